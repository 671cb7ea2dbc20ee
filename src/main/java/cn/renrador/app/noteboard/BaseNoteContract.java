/*
 * Declares the note screen's contract. The View exposes its board, pen service and loading state,
 * and it receives connection icons, page text and navigation requests. The Presenter tracks the
 * pen connection and device type and inserts content returned to the activity. In
 * BaseNotePresenter, once destory has run, calls no longer reach the view.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.content.Context;

import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.views.widget.WhiteBoardView;

/**
 * The note screen and the presenter that keeps its pen connection, page text and inserted photos.
 */
public interface BaseNoteContract {

    interface View {
        Context getContext();

        void showLoading(boolean show);

        void showLoading(boolean show, String msg);

        void showRetry(String msg);

        boolean isLoading();

        WhiteBoardView getWhiteBoardView();

        IRemoteRobotService getPenService();

        void shareImage(String path);

        void insertPhoto();

        String toFrontBlock();

        String toNextBlock();

        void insertBlock();

        void toNoteEdit();

        void toDeviceManage();

        void toServerResourceSelect(int type);

        /**
         * BaseNotePresenter asks this before every single insertion, so a batch can stop part way
         * through.
         */
        boolean allowInsertPhoto();

        boolean onChangeDeviceType(DeviceType type);

        void onDeviceConfirm();

        /**
         * Takes the drawable resource id of the connection icon to show.
         */
        void onChangeDeviceConnStatus(int resId);

        /**
         * Receives the text in the form current/total.
         */
        void onPageInfoUpdated(String info);
    }

    interface Presenter {
        void init();

        void destory();

        /**
         * The type of the connected pen, TOUCH when none is connected. With autoConnect and no
         * pen, the user is sent to connect one.
         */
        DeviceType checkDeviceConn(boolean autoConnect);

        boolean isConnectDevice();

        void disconnectDevice();

        DeviceType getCurrDeviceType();

        /**
         * True only while a batch of downloaded files is being inserted.
         */
        boolean isDownLoadUrl();

        void setDevicePageInfo(int current, int total);

        /**
         * Inserts the photo or the downloaded files that onActivityResult put on the activity's
         * intent, then removes them from it.
         */
        void checkIntentInsertPhoto(Activity activity);
    }
}
