/*
 * Builds one Rx chain per update. An optional avatar upload yields the user with its new avatar
 * URL, and that user's fields go to updateUser. A non-empty answer is stored before the screen
 * hears the result. The work runs on the io scheduler, and the view is called on the main thread.
 */
package cn.renrador.app.module.login;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import cn.renrador.app.R;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the stored user and sends profile edits: a newly picked avatar is uploaded first, then the
 * profile; the user the server answers with is stored.
 */
public class UserDetialPresenter extends BaseActivityPresenter implements UserDetialContract.Presenter {

    private final UserDetialContract.View view;
    private final UserRepository repository;

    public UserDetialPresenter(UserDetialContract.View view, UserRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getUserInfo(UserEntity info) {
        // Shows the given user as it is; nothing is fetched.
        view.setUpUserInfo(info);
    }

    @Override
    public void updateUserInfo(UserEntity info, Uri uri) {
        LoginApi api = HttpService.generateWithPublicParams(LoginApi.class);
        // The comparison is by reference, so only the Uri.EMPTY constant skips the upload.
        // fromCallable defers the read until subscription, so the read runs on the io thread like
        // the requests.
        Observable<UserEntity> withAvatar = uri == Uri.EMPTY ? Observable.just(info)
                : Observable.fromCallable(() -> read(uri))
                .flatMap(bytes -> api.uploadAvatar(RequestBody.create(MediaType.parse("image/*"), bytes)))
                .map(answer -> {
                    // The upload answer must be JSON with a url member; a missing member or
                    // non-JSON text throws here and ends in onError. This mutates the caller's
                    // info in place.
                    info.setAvatar(new Gson().fromJson(answer, JsonObject.class).get("url").getAsString());
                    return info;
                });
        // Sex is sent as its decimal string, and all five fields are sent even when they are
        // unchanged.
        collectSubscribes(withAvatar
                .flatMap(user -> api.updateUser(new HttpService.ParamBuilder()
                        .put("UserName", user.getUserName())
                        .put("About", user.getAbout())
                        .put("Sex", String.valueOf(user.getSex()))
                        .put("Avatar", user.getAvatar())
                        .put("PhoneNumber", user.getPhoneNumber())
                        .build()))
                .doOnNext(user -> {
                    // An empty user from the server is not stored, and it is reported to the view
                    // as a failure.
                    if (!user.isEmpty()) {
                        repository.store(user);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> view.onUpdateResult(!user.isEmpty()),
                        throwable -> view.onError(Utils.getString(R.string.net_error))));
    }

    private byte[] read(Uri uri) throws Exception {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads up to 8192 bytes at a time until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
