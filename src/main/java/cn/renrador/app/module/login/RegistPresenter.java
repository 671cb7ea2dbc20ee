/*
 * Drives phone registration: it requests an SMS code, runs a 60-second resend countdown that
 * survives reopening the screen, then verifies the code and submits the account. getCode saves the
 * request time and phone number in SharedPreferences and starts TimerHandler, which re-posts
 * itself once a second and reports each step through iView.phoneCodeStatus. syncTime rebuilds the
 * countdown from those saved values. regist chains code verification into the registration call
 * and reports each stage to the view. getCode must succeed before regist, because the status it
 * stores in resCode is sent with the pasted code.
 */
package cn.renrador.app.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.renrador.app.R;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.base.BaseActivityPresenter;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegistPresenter extends BaseActivityPresenter implements RegistContract.Presenter {

    private RegistContract.View iView;
    private SharedPreferences sp;

    private LoginApi api;


    private TimerHandler timer;

    // Time (in seconds) when the last code was requested; a new request is allowed 60s later
    private final String TIME_REMAIN = "regist_get_phone_code_remain";

    /**
     * Phone number saved with the request time; syncTime restores it into the view while the
     * countdown is still running.
     */
    private final String REQUEST_CODE_PHONE_NUM = "REGIST_REQUEST_CODE_PHONE_NUM";

    /**
     * The only message type TimerHandler handles; arg1 carries the seconds left before the handler
     * decrements it.
     */
    private final int MSG_TICK = 0;

    public RegistPresenter(RegistContract.View iView, SharedPreferences sp) {
        this.iView = iView;
        this.sp = sp;
        // TimerHandler binds to the Looper of the thread that builds this presenter, so ticks and
        // their view updates run on that thread.
        this.timer = new TimerHandler(iView.getContext());
        api = HttpService.generateWithPublicParams(LoginApi.class);
    }

    @Override
    public void syncTime() {
        // Seconds left = saved request time + 60 - now. E.g. saved 1000 and now 1025 gives 35, and
        // the first tick then shows 34. Nothing happens when no time was saved (default 0) or when
        // 60 seconds have passed.
        long now = System.currentTimeMillis() / 1000;
        long remain = sp.getLong(TIME_REMAIN, 0) + 60 - now;
        if (remain > 0) {
            iView.setPhoneNum(sp.getString(REQUEST_CODE_PHONE_NUM, ""));
            Message msg = timer.obtainMessage();
            msg.what = MSG_TICK;
            msg.arg1 = (int) remain;
            msg.sendToTarget();
        }
    }

    @Override
    public void getCode(String phoneNum) {
        // Drops an earlier request still in flight, so only the latest response updates the view
        // and the timer.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = api.getCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        iView.codeResult(false, throwable.getMessage());
                        return null;
                    }
                })
                .subscribe((new Action1<String>() {
                    @Override
                    public void call(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The response status is kept for regist, which sends it to
                                // verifyCode with the user's pasted code.
                                resCode = jsonObject.getString("status");
                                iView.codeResult(true, iView.getContext().getString(R.string.alert_get_phone_code_success));
                                // Stores the time in seconds, matching the arithmetic in syncTime;
                                // the phone number is read from the view, not taken from the
                                // phoneNum argument.
                                sp.edit().putLong(TIME_REMAIN, System.currentTimeMillis() / 1000).putString(REQUEST_CODE_PHONE_NUM, iView.getPhoneNum()).apply();
                                Message msg = timer.obtainMessage();
                                msg.what = MSG_TICK;
                                // arg1 = 60 shows 59 at once, because the handler decrements
                                // before it displays.
                                msg.arg1 = 60;
                                msg.sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                iView.codeResult(false, e.getMessage());
                            }
                        }
                    }
                }));

    }

    /**
     * Status from the last successful getCode response; it stays null until one arrives.
     */
    private String resCode;

    @Override
    public void regist(String appId, String pasteCode, String phone, String psw) {

        // Verification runs on io, parsing on main, registration on io and reporting on main; each
        // observeOn moves the steps after it to that thread.
        subscription = api.verifyCode(resCode, pasteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        iView.verifyResult(false);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (s == null) {
                            return false;
                        } else {
                            try {
                                JSONObject json = new JSONObject(s);
                                // Any status above zero accepts the code; zero or below is passed
                                // to the view through verifyResultCode.
                                boolean accepted = json.getInt("status") > 0;
                                if (accepted) {
                                    iView.verifyResult(true);
                                } else {
                                    iView.verifyResultCode(json.getInt("status"));
                                }
                                return accepted;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }

                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<UserEntity>>() {
                    @Override
                    public Observable<UserEntity> call(Boolean verified) {
                        // Runs on io, so api.regist is called off the main thread. Only a verified
                        // code builds the request, with appId as FileIdent and fixed empty or "0"
                        // values for the other profile fields.
                        if (!verified) {
                            return null;
                        } else {
                            LinkedHashMap<String, String> param = new HttpService.ParamBuilder()
                                .put("Account", "")
                                .put("Password", psw)
                                .put("UserName", "")
                                .put("PhoneNumber", phone)
                                .put("ExtID", "")
                                .put("ExtSource", "0")
                                .put("Sex", "0")
                                .put("Avatar", "")
                                .put("FileIdent", appId)
                                .build();
                        return api.regist(param);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, UserEntity>() {
                    @Override
                    public UserEntity call(Throwable throwable) {
                        throwable.printStackTrace();
                        iView.commitResult(false,throwable.getMessage());
                        return null;
                    }
                })
                .subscribe(new Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity entity) {
                        // A null entity means the failure was already reported. A non-empty entity
                        // is success; an empty one carries the server error.
                        if (entity != null) {
                            if (!entity.isEmpty()){
                                iView.commitResult(true, Utils.getString(R.string.alert_regist_success));
                            }else {
                                iView.commitResult(false, entity.getError());
                            }

                        }
                    }
                });
    }

    @Override
    public void destory() {
        super.destory();
        // Removes pending tick messages, so the countdown stops posting to the view once the
        // presenter is destroyed.
        timer.removeCallbacksAndMessages(null);
    }

    /**
     * A non-static inner class, so it reads iView and MSG_TICK from the enclosing presenter. The
     * weak reference lets the context be collected, and ticks stop once it is.
     */
    class TimerHandler extends Handler {
        private WeakReference<Context> mActivityRef = null;

        public TimerHandler(Context context) {
            mActivityRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityRef.get() != null) {
                switch (msg.what) {
                    case MSG_TICK:
                        int tick = msg.arg1;
                        // Pre-decrement: arg1 2 shows 1 and posts 1 for a second later; arg1 1
                        // reaches 0, resets the button text and ends the chain.
                        if (--tick > 0) {
                            iView.phoneCodeStatus(true, iView.getContext().getString(R.string.timer_msg, tick));
                            Message msgdl = obtainMessage();
                            msgdl.what = MSG_TICK;
                            msgdl.arg1 = tick;
                            sendMessageDelayed(msgdl, 1000);
                        } else {
                            iView.phoneCodeStatus(false, iView.getContext().getString(R.string.get_phone_code));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
