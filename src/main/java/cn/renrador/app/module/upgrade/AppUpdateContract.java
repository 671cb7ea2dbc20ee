/*
 * Declares the two sides of the app update screen. The presenter runs the version check, the APK
 * download and the APK check, and reports each step back through the View callbacks as a result or
 * an error.
 */
package cn.renrador.app.module.upgrade;

import java.io.File;

import cn.renrador.app.base.BasePresenter;
import cn.renrador.app.base.BaseView;
import cn.renrador.app.module.about.UpdateInfoData;

/**
 * The update check, the APK download with its progress, and the check before installing.
 */
public interface AppUpdateContract {
    interface View extends BaseView {
        void checkVersionResult(UpdateInfoData updateInfoData);

        void installApk(String path);

        void downLoadComplite(UpdateInfoData updateInfoData, File apkFile);

        void downLoadError(String errorMsg);

        /**
         * May be called off the main thread.
         */
        void downloadProgress(int progress);

        void installError(String message);
    }

    interface Presenter extends BasePresenter {
        void checkUpdate();

        void downLoadApk(UpdateInfoData updateInfoData);

        /**
         * In AppUpdatePresenter this always ends in exactly one of installApk or installError.
         */
        void checkApk(File apkFile, UpdateInfoData updateInfoData);
    }
}
