/*
 * Runs every login path for the login view. Password login goes through UserRepository.login. A
 * social login first obtains the third-party profile, then builds a parameter map and registers it
 * through UserRepository.regist. QQ and Weibo results arrive through the inherited
 * LoginAuthCallback, for which this object passes itself as the listener. WeChat results arrive
 * when the activity calls onComplete with an authorisation code. Every path ends in
 * iView.loginState.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.api.SinaApi;
import cn.renrador.app.api.WChatApi;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.http.JsonConverterFactory;
import cn.renrador.app.message.UserInfoMessage;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.Utils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends LoginAuthCallback implements LoginContract.Presenter {
    /**
     * Base URLs for the Retrofit clients built in the Weibo and WeChat branches of onComplete.
     */
    private final String WCHAT_BASE_URL = "https://api.weixin.qq.com/";
    private final String SINA_BASE_URL = "https://api.weibo.com/";
    private LoginContract.View iView;
    private UserRepository userRepository;
    /**
     * Each held subscription is unsubscribed before it is replaced, so a repeated tap cancels the
     * previous request of the same kind instead of running two at once.
     */
    private Subscription registSub;
    private Subscription loginSub;
    /**
     * Set only by loginByQQ, and read later by the QQ branch of onComplete and by
     * initQQOpenidAndToken, so a QQ login must start through loginByQQ before its result is
     * handled.
     */
    private Tencent mTencent;

    @Inject
    public LoginPresenter(LoginContract.View view, UserRepository repository) {
        this.iView = view;
        this.userRepository = repository;
    }

    /**
     * Registers a social account. A true result reports "Success!", and false reports the network
     * error text. Either way the view closes its dialog.
     */
    private void regist(Map<String, String> param) {
        unsubscribe(registSub);
        registSub = userRepository.regist(param)
                .subscribe(success -> {
                    iView.loginState(success, success ? "Success!" : iView.getContext().getString(R.string.net_error));
                });
        collectSubscribes(registSub);
    }

    @Override
    public void login(String userName, String psw) {
        iView.showProgress(true);
        unsubscribe(loginSub);
        // The view receives the entity before its error code is checked, so getUserKeyFloder has
        // data even when login fails.
        loginSub = userRepository.login(userName, psw)
                .subscribe(userEntity -> {
                    iView.getUserEntity(userEntity);
                    // The error string is parsed as an int. For example, "0" means success,
                    // "-2002" or "-1002" gives the account/password message, and anything else,
                    // such as "-1", gives the network error.
                    int errorCode = Integer.parseInt(userEntity.getError());
                    if (errorCode == 0) {
                        iView.loginState(true, "Success!");
                        // commit() writes the phone number synchronously. The sticky post keeps
                        // the UserInfoMessage for subscribers that register after this point.
                        RobotApplication.sharedPreferences.edit().putString("phoneNum", userName).commit();
                        EventBus.getDefault().postSticky(new UserInfoMessage(userEntity));
                    } else if (errorCode == -2002) {
                        iView.loginState(false, Utils.getString(R.string.account_pwd_error));
                    } else if (errorCode == -1002) {
                        iView.loginState(false, Utils.getString(R.string.account_pwd_error));
                    } else {
                        iView.loginState(false, Utils.getString(R.string.net_error));
                    }
                });
        collectSubscribes(loginSub);
    }

    @Override
    public void loginByQQ(Tencent tencent) {
        // The view's context is cast to Activity, so this requires the view to be an Activity, as
        // LoginMainActivity is. Progress is shown only when the QQ SSO login can actually start.
        if (tencent.isSupportSSOLogin((Activity) iView.getContext())) {
            iView.showProgress(true);
            mTencent = tencent;
            mTencent.login((Activity) iView.getContext(), "all", this);
        } else {
            Toast.makeText(iView.getContext(), R.string.alert_qq_app_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginBySina(SsoHandler ssoHandler) {
        if (ssoHandler.isWeiboAppInstalled()) {
            iView.showProgress(true);
            // This presenter is the Weibo auth listener, and the result reaches onComplete with
            // platform Sina once the activity forwards onActivityResult to the SsoHandler.
            ssoHandler.authorize(this);
        } else {
            Toast.makeText(iView.getContext(), R.string.alert_sina_app_not_intstall, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginByWchat(IWXAPI api) {
        if (api.isWXAppInstalled()) {
            iView.showProgress(true);
            final SendAuth.Req req = new SendAuth.Req();
            //应用的作用域，获取个人信息
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态，授权请求后原样带回给第三方
            req.state = "renrador_request";
            // After the request is sent, nothing more happens here. The result returns through the
            // activity's AuthorMessage subscriber, which calls onComplete with the code.
            api.sendReq(req);
        } else {
            Toast.makeText(iView.getContext(), R.string.alert_wechat_app_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(PlatFrom platFrom, String msg) {
        switch (platFrom) {
            case QQ:
                iView.loginState(false, iView.getContext().getString(R.string.social_login_error));
                break;
            case Sina:
                iView.loginState(false, iView.getContext().getString(R.string.social_login_error));
                break;
            case WChat:
                iView.loginState(false, iView.getContext().getString(R.string.social_login_error));
                break;
        }
        iView.showProgress(false);
    }

    @Override
    public void onComplete(PlatFrom platFrom, Object result) {
        // The login type is recorded as true before any outcome is known. A later failed
        // loginState overwrites it with false.
        PreferencesUtil.recordLoginType(true);
        switch (platFrom) {
            case QQ: {
                // Continues only if the token fields could be read and applied to mTencent, then
                // fetches the QQ profile with that token.
                if (initQQOpenidAndToken((JSONObject) result)) {
                    UserInfo info = new UserInfo(iView.getContext(), mTencent.getQQToken());
                    info.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            try {
                                JSONObject json = (JSONObject) o;
                                // ExtSource marks the platform: "3" for QQ here, "1" for Weibo and
                                // "2" for WeChat. ExtID is the QQ openid from the original login
                                // result, not from the profile.
                                LinkedHashMap<String, String> param = new HttpService.ParamBuilder()
                                        .put("Account", "")
                                        .put("Password", "")
                                        .put("UserName", json.getString("nickname"))
                                        .put("PhoneNumber", "")
                                        .put("ExtID", ((JSONObject) result).getString("openid"))
                                        .put("ExtSource", "3")
                                        .put("Sex", getSex(json.getString("gender")))
                                        .put("Avatar", json.getString("figureurl_qq_2"))
                                        .put("FileIdent", iView.getUserKeyFloder()).build();
                                regist(param);
                            } catch (Exception e) {
                                e.printStackTrace();
                                iView.loginState(false, iView.getContext().getString(R.string.data_error));
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            iView.loginState(false, iView.getContext().getString(R.string.social_login_error));
                        }

                        @Override
                        public void onCancel() {
                            iView.loginState(false, iView.getContext().getString(R.string.login_cancel));
                        }
                    });
                } else {
                    iView.loginState(false, "Get access_token error.");
                }
            }
            break;
            case Sina: {
                Bundle data = (Bundle) result;
                String access_token = data.getString("access_token");
                String uid = data.getString("uid");
                // The client is built per call. Subscription happens on the IO scheduler and
                // delivery on the main thread. On a network error onErrorReturn reports failure
                // and emits null, which the subscriber below then ignores.
                subscription = new Retrofit.Builder().baseUrl(SINA_BASE_URL).addConverterFactory(JsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build().create(SinaApi.class).getUserInfo(access_token, uid)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Func1<Throwable, JSONObject>() {
                            @Override
                            public JSONObject call(Throwable throwable) {
                                iView.loginState(false, iView.getContext().getString(R.string.net_error));
                                return null;
                            }
                        })
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject data) {
                                if (data != null) {
                                    // FileIdent is read before parsing. If a required profile
                                    // field is missing, getString throws a JSONException and the
                                    // view gets the data-error message.
                                    String fileIdent = iView.getUserKeyFloder();
                                    try {
                                        String userName = data.getString("name");
                                        String avatar = data.getString("avatar_large");
                                        String gender = data.getString("gender");
                                        LinkedHashMap<String, String> param = new HttpService.ParamBuilder()
                                                .put("Account", "")
                                                .put("Password", "")
                                                .put("UserName", userName)
                                                .put("PhoneNumber", "")
                                                .put("ExtID", uid)
                                                .put("ExtSource", "1")
                                                .put("Sex", getSex(gender))
                                                .put("Avatar", avatar)
                                                .put("FileIdent", fileIdent).build();
                                        regist(param);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        iView.loginState(false, iView.getContext().getString(R.string.data_error));
                                    }
                                }
                            }
                        });
            }
            break;
            case WChat: {
                String code = (String) result;
                WChatApi wapi = new Retrofit.Builder().baseUrl(WCHAT_BASE_URL).addConverterFactory(JsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build().create(WChatApi.class);
                String appid = "YOUR_WECHAT_APP_ID";
                String secret = "YOUR_WECHAT_APP_SECRET";
                // The token exchange and the profile request both run on IO threads and are
                // chained with flatMap. The switch to the main thread happens before the error
                // handler, so loginState is called on the UI thread.
                subscription = wapi.getToken(appid, secret, code).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                            @Override
                            public Observable<JSONObject> call(JSONObject tokenResponse) {
                                // If the token response lacks either field, the matching value
                                // stays null and is still passed to getUserInfo.
                                String token = null;
                                String openid = null;
                                try {
                                    token = tokenResponse.getString("access_token");
                                    openid = tokenResponse.getString("openid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return wapi.getUserInfo(token, openid);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Func1<Throwable, JSONObject>() {
                            @Override
                            public JSONObject call(Throwable throwable) {
                                iView.loginState(false, iView.getContext().getString(R.string.net_error));
                                return null;
                            }
                        })
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject json) {
                                if (json != null) {
                                    try {
                                        // WeChat's "sex" value is sent as received, without going
                                        // through getSex as the QQ and Weibo paths do.
                                        LinkedHashMap<String, String> param = new HttpService.ParamBuilder()
                                                .put("Account", "")
                                                .put("Password", "")
                                                .put("UserName", json.getString("nickname"))
                                                .put("PhoneNumber", "")
                                                .put("ExtID", json.getString("openid"))
                                                .put("ExtSource", "2")
                                                .put("Sex", json.getString("sex"))
                                                .put("Avatar", json.getString("headimgurl"))
                                                .put("FileIdent", iView.getUserKeyFloder()).build();
                                        regist(param);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        iView.loginState(false, iView.getContext().getString(R.string.data_error));
                                    }
                                }
                            }
                        });
            }
            break;
        }
    }

    /**
     * Maps a platform gender string to the server's sex code. "男" or "m" maps to "1", "女" or "f"
     * maps to "2", and anything else, such as "n", maps to "0".
     */
    private String getSex(String gender) {
        String sex;
        switch (gender) {
            case "男":
            case "m":
                sex = "1";
                break;
            case "女":
            case "f":
                sex = "2";
                break;
            default:
                sex = "0";
        }
        return sex;
    }

    /**
     * Returns false only when reading a field throws. When every field is present but one is
     * empty, it returns true without setting the token or openid on mTencent.
     */
    private boolean initQQOpenidAndToken(JSONObject jsonObject) {
        boolean success = true;
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
