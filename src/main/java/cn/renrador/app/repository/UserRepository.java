/*
 * Each call builds its API client when subscribed, runs the request on the IO scheduler and turns
 * failures into ordinary values before switching to the main thread. Login and third-party
 * registration persist a successful user through store, which writes the JSON copy and the name
 * and picture preferences. Logout only notifies the server.
 */
package cn.renrador.app.repository;

import com.google.gson.Gson;

import java.util.Map;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.UserEntity;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The logged-in user: logs in, registers third-party accounts and logs out through the account
 * server, and stores the user that comes back. Answers arrive on the main thread; a failure comes
 * back as a value (an entity with an error code, or false), never as onError.
 */
public class UserRepository {

    /**
     * The error code of an answer that never came.
     */
    public static final String ERROR_NETWORK = "-1";

    private final Gson gson = new Gson();

    private LoginApi api() {
        // A new client is built on every call; inside defer this happens at subscription, on the
        // IO thread.
        return HttpService.generateWithPublicParams(LoginApi.class);
    }

    public Observable<UserEntity> login(String user, String psw) {
        return Observable.defer(() -> api().login(user, psw))
                .subscribeOn(Schedulers.io())
                .doOnNext(entity -> {
                    // Only an answer with error "0" and a non-empty user is stored; any other
                    // answer still reaches the subscriber unchanged.
                    if ("0".equals(entity.getError()) && !entity.isEmpty()) {
                        store(entity);
                    }
                })
                .onErrorReturn(throwable -> {
                    UserEntity failed = new UserEntity();
                    failed.setError(ERROR_NETWORK);
                    return failed;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers, or finds again, a third-party account and stores it as the logged-in user.
     */
    public Observable<Boolean> regist(Map<String, String> params) {
        return Observable.defer(() -> api().regist(params))
                .subscribeOn(Schedulers.io())
                .map(entity -> {
                    // Unlike login, the error code is not checked here; any non-empty answer
                    // counts as success.
                    if (entity.isEmpty()) {
                        return false;
                    }
                    store(entity);
                    return true;
                })
                .onErrorReturn(throwable -> false)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tells the server; what the app keeps is cleared by the caller.
     */
    public void logout() {
        String userId = RobotApplication.sharedPreferences.getString("userId", "");
        api().logout(userId).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> null)
                .subscribe();
    }

    /**
     * Keeps the user where the screens read it: the JSON copy and the app's preferences. The
     * "userId" is stored by the note list when the login's UserInfoMessage reaches it, which is how
     * it tells a first login.
     */
    public void store(UserEntity entity) {
        PreferencesUtil.saveUser(gson.toJson(entity));
        // commit writes synchronously, and runs on the IO thread when called from login or regist;
        // a null name or picture is stored as an empty string.
        RobotApplication.sharedPreferences.edit()
                .putString("userName", entity.getUserName() == null ? "" : entity.getUserName())
                .putString("userPicture", entity.getAvatar() == null ? "" : entity.getAvatar())
                .commit();
    }
}
