/*
 * Runs the app update flow for an AppUpdateContract.View. checkUpdate releases any earlier check
 * subscription and delivers the server's reply on the main thread. downLoadApk streams the body on
 * an io thread into a versioned file in the cache directory, reports percent progress from that
 * thread, and hands the file back on the main thread. checkApk hashes the file on the caller's
 * thread and either passes its path on for installing or deletes it and reports an error.
 */
package cn.renrador.app.module.upgrade;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.renrador.app.R;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.module.about.UpdateInfoData;
import cn.renrador.app.utils.Utils;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for its newest release, downloads the APK with progress and checks its MD5
 * before offering it to the installer.
 */
public class AppUpdatePresenter extends BaseActivityPresenter implements AppUpdateContract.Presenter {

    private final AppUpdateContract.View view;

    public AppUpdatePresenter(AppUpdateContract.View view) {
        this.view = view;
    }

    private LoginApi api() {
        return HttpService.generateWithPublicParams(LoginApi.class);
    }

    /**
     * An unanswered check counts as no newer version.
     */
    @Override
    public void checkUpdate() {
        // The previous check's subscription is released before the field is overwritten, so only
        // one check is held at a time.
        unsubscribe(subscription);
        subscription = api().checkUpdate()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> new UpdateInfoData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::checkVersionResult);
    }

    @Override
    public void downLoadApk(UpdateInfoData updateInfoData) {
        // Named by version, for example version 25 gives update_25.apk, so a file left from the
        // same version is overwritten by the new download.
        File apk = new File(view.getContext().getCacheDir(), "update_" + updateInfoData.getVersion() + ".apk");
        // Kept apart from the subscription field, so a later checkUpdate does not release a
        // download in progress.
        collectSubscribes(api().download(updateInfoData.getUrl())
                .subscribeOn(Schedulers.io())
                .flatMap(body -> Observable.fromCallable(() -> save(body, apk)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> view.downLoadComplite(updateInfoData, file),
                        throwable -> view.downLoadError(Utils.getString(R.string.net_error))));
    }

    /**
     * Copies the body in 8 KB chunks and reports progress only when the whole percent changes, so
     * the view gets at most 101 progress calls however large the file is.
     */
    private File save(ResponseBody body, File apk) throws Exception {
        long total = body.contentLength();
        long done = 0;
        // Starts at -1 so that the first chunk always reports, even when it rounds to 0%.
        int shown = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // Multiplies before dividing so the percent is not truncated to 0: 20,000 of
                // 80,000 bytes gives 2,000,000 / 80,000 = 25. An unknown length, where
                // contentLength is -1, keeps progress at 0.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != shown) {
                    shown = progress;
                    view.downloadProgress(progress);
                }
            }
        }
        // Both streams are already closed by the try-with-resources when the file is returned.
        return apk;
    }

    @Override
    public void checkApk(File apkFile, UpdateInfoData updateInfoData) {
        try (InputStream in = new FileInputStream(apkFile)) {
            // The hex digest is compared without regard to case. A null MD5 from the server
            // compares false, and the file is then deleted like any mismatch.
            if (DigestUtils.md5Hex(in).equalsIgnoreCase(updateInfoData.getMd5())) {
                view.installApk(apkFile.getAbsolutePath());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a mismatch, a failed read or any exception, so a rejected file never stays in
        // the cache.
        apkFile.delete();
        view.installError(Utils.getString(R.string.apk_check_error));
    }
}
