/*
 * Implements the note presenter against a view that can be cleared: destory nulls the view, and
 * every method that reaches the view checks it first. The pen's state is read fresh from the
 * service on each check and cached only as currDeviceType, which falls back to TOUCH when there is
 * no pen, no service or an error. checkIntentInsertPhoto consumes one-shot extras from the
 * activity's intent, removing each one so a later call does not insert the same content twice.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import cn.renrador.app.R;
import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.views.widget.WhiteBoardView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Keeps the note screen's pen connection state, writes its page text and inserts the photos and
 * downloaded files handed back to it.
 */
public class BaseNotePresenter implements BaseNoteContract.Presenter {

    /**
     * onActivityResult checks the device again when the device manager opened here returns.
     */
    static final int REQUEST_DEVICE_MANAGE = 3;

    private BaseNoteContract.View view;
    /**
     * Only checkDeviceConn sets this from a pen; init and disconnectDevice reset it.
     */
    private DeviceType currDeviceType = DeviceType.TOUCH;
    /**
     * Raised only while the downloaded-file loop in checkIntentInsertPhoto runs, and read through
     * isDownLoadUrl.
     */
    private boolean downLoadUrl;

    public BaseNotePresenter(BaseNoteContract.View view) {
        this.view = view;
    }

    @Override
    public void init() {
        // Forgets any cached pen type; the next checkDeviceConn reads it again from the service.
        currDeviceType = DeviceType.TOUCH;
    }

    @Override
    public void destory() {
        // Later calls see the null view and either return early or fall back to the cached type.
        view = null;
    }

    /**
     * Null when the view is gone, the view has no pen service yet, nothing is connected or the
     * remote call fails.
     */
    private RobotDevice connectedDevice() {
        IRemoteRobotService service = view == null ? null : view.getPenService();
        if (service != null) {
            try {
                return service.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Without a pen, auto-connect opens the device manager, unless the board is written by touch.
     */
    @Override
    public DeviceType checkDeviceConn(boolean autoConnect) {
        if (view == null) {
            return currDeviceType;
        }
        RobotDevice device = connectedDevice();
        // No pen means TOUCH; otherwise the pen's reported version is mapped to its type.
        currDeviceType = device == null ? DeviceType.TOUCH : DeviceType.toDeviceType(device.getDeviceVersion());
        // The icon is refreshed on every check, whether or not a pen is connected.
        view.onChangeDeviceConnStatus(device == null ? R.drawable.icon_dis_connected_new : R.drawable.icon_connect_new);
        WhiteBoardView board = view.getWhiteBoardView();
        // A missing pen service or board, or touch writing, keeps the device manager closed even
        // when autoConnect is true.
        if (device == null && autoConnect && view.getPenService() != null && board != null && !board.isTouchWrite()) {
            // The cast requires the view's context to be an Activity, which also receives the
            // result.
            Activity act = (Activity) view.getContext();
            act.startActivityForResult(new Intent(act, DeviceManageActivity.class), REQUEST_DEVICE_MANAGE);
        }
        return currDeviceType;
    }

    @Override
    public boolean isConnectDevice() {
        // Asks the service directly and leaves currDeviceType unchanged.
        return connectedDevice() != null;
    }

    @Override
    public void disconnectDevice() {
        IRemoteRobotService service = view == null ? null : view.getPenService();
        if (service != null) {
            try {
                service.disconnectDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reset even when the service is missing or the call fails.
        currDeviceType = DeviceType.TOUCH;
    }

    @Override
    public DeviceType getCurrDeviceType() {
        return currDeviceType;
    }

    @Override
    public boolean isDownLoadUrl() {
        return downLoadUrl;
    }

    /**
     * Writes "current/total", the form the page buttons parse.
     */
    @Override
    public void setDevicePageInfo(int current, int total) {
        if (view != null) {
            // For example, page 3 of 12 gives "3/12".
            view.onPageInfoUpdated(current + "/" + total);
        }
    }

    @Override
    public void checkIntentInsertPhoto(Activity activity) {
        // Nothing is consumed when the view or board is gone, so the extras stay on the intent for
        // a later call.
        if (view == null || view.getWhiteBoardView() == null) {
            return;
        }
        WhiteBoardView board = view.getWhiteBoardView();
        Intent intent = activity.getIntent();
        if (intent.getBooleanExtra("KEY_SELECT_PICTURE", false)) {
            String path = intent.getStringExtra("IMAGE_URL");
            // An explicit file path takes priority over the intent's data URI.
            Uri uri = path != null ? Uri.fromFile(new File(path)) : intent.getData();
            // Extras are cleared before decoding, so a failed insert is not tried again on the
            // next call.
            intent.removeExtra("KEY_SELECT_PICTURE");
            intent.removeExtra("IMAGE_URL");
            intent.setData(null);
            // When insertion is not allowed the picked image is dropped, since its extras are
            // already gone.
            if (uri != null && view.allowInsertPhoto()) {
                Bitmap bmp = null;
                try {
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                board.insertPhoto(bmp);
            }
        }
        // Checked on every call, independently of whether a picture was handled above.
        ArrayList<String> files = intent.getStringArrayListExtra("KEY_SELECT_DOWN_FILE");
        if (files != null) {
            intent.removeExtra("KEY_SELECT_DOWN_FILE");
            // The board shows its own downloading text, so the loading overlay stays away meanwhile.
            downLoadUrl = true;
            for (String url : files) {
                // Asked again for each file, so the batch can stop inserting part way through.
                if (view.allowInsertPhoto()) {
                    board.insertPhoto(url);
                }
            }
            downLoadUrl = false;
        }
    }
}
