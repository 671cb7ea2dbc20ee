/*
 * Turns the screen's two steps into LoginApi calls that run on the io scheduler and report back on
 * the main thread. getCode keeps a value from its reply in token, and commit refuses to send
 * anything until that value exists.
 */
package cn.renrador.app.module.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import cn.renrador.app.R;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.utils.Utils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests the SMS code for a password reset, then sends the code with the new password. The
 * resend countdown lives in the activity.
 */
public class ForgotPswPresenter extends BaseActivityPresenter implements ForgotPswContract.Presenter {

    private final ForgotPswContract.View iView;
    private final Gson gson;
    private final LoginApi api;

    /**
     * The server's token for the last code sent; commit hands it back with the code.
     */
    private String token;

    @Inject
    public ForgotPswPresenter(ForgotPswContract.View view, Gson gson) {
        this.iView = view;
        this.gson = gson;
        this.api = HttpService.generateWithPublicParams(LoginApi.class);
    }

    @Override
    public void getCode(String phone) {
        // Cancelling the earlier request first means only the latest code request can report back
        // or overwrite token.
        unsubscribe(subscription);
        subscription = api.getCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The stored value is the reply's "status" field read as a string.
                    token = gson.fromJson(result, JsonObject.class).get("status").getAsString();
                    iView.codeResult(true, Utils.getString(R.string.alert_get_phone_code_success));
                }, throwable -> iView.codeResult(false, Utils.getString(R.string.net_error)));
    }

    @Override
    public void commit(String phone, String code, String psw) {
        // Without a prior successful getCode, the error is shown at once and no request is made.
        if (token == null) {
            iView.commitResult(false, Utils.getString(R.string.alert_code_error));
            return;
        }
        // The reply is parsed into JSON on the io thread, before the switch to the main thread.
        collectSubscribes(api.resetPassword(token, code, phone, psw)
                .subscribeOn(Schedulers.io())
                .map(result -> gson.fromJson(result, JsonObject.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // Any status above 0 counts as success; 0 or below passes the server's own msg
                    // text to the view.
                    if (json.get("status").getAsInt() > 0) {
                        iView.commitResult(true, Utils.getString(R.string.alert_reset_success));
                    } else {
                        iView.commitResult(false, json.get("msg").getAsString());
                    }
                }, throwable -> iView.commitResult(false, Utils.getString(R.string.net_error))));
    }
}
