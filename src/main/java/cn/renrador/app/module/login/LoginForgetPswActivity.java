/*
 * Password-reset screen: the user requests an SMS code for a phone number, then submits that code
 * with a new password typed twice. Button clicks check the input and call ForgotPswPresenter,
 * which answers through codeResult and commitResult. A 60-second resend countdown runs on a
 * handler that reposts itself every second. The request time and phone number are saved in
 * "sp_timer" so syncTime can resume the countdown when the screen is reopened.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.renrador.app.R;
import cn.renrador.app.anotations.TimerSP;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.utils.MTAReportUtil;
import cn.renrador.app.utils.Utils;
import cn.renrador.app.utils.handler.WHandler;

import com.google.gson.Gson;
import com.tencent.wxop.stat.StatService;

import javax.inject.Inject;

public class LoginForgetPswActivity extends BaseActivity implements View.OnClickListener, ForgotPswContract.View {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_psw)
    EditText et_psw;
    @BindView(R.id.et_psw_confirm)
    EditText et_psw_confirm;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_title_name)
    TextView tvName;
    @BindView(R.id.anim_view)
    ViewAnimator viewAnimator;

    /**
     * Key for the code-request time in epoch seconds. codeResult writes it and syncTime reads it.
     */
    private final String TIME_REMAIN = "get_phone_code_remain";
    private final String REQUEST_CODE_PHONE_NUM = "REQUEST_CODE_PHONE_NUM";
    private final int MSG_TICK = 0;


    @Inject
    ForgotPswPresenter presenter;
    @TimerSP
    @Inject
    SharedPreferences sp;

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // The presenter is built here directly, with this activity as its view and a new Gson.
        presenter = new ForgotPswPresenter(this, new Gson());
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    public static void launch(Activity act) {
        act.startActivity(new Intent(act, LoginForgetPswActivity.class));
    }

    @Override
    public String getActivityName() {
        return "忘记密码";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏背景为白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_login_forgetpsw);
        ButterKnife.bind(this);
        initView();
        syncTime();
        viewAnimator.setDisplayedChild(0);
    }

    private void initView() {
        tvName.setText("忘记密码");
        // Points sp at the "sp_timer" file before syncTime reads it, since onCreate calls syncTime
        // right after initView.
        sp = getSharedPreferences("sp_timer", MODE_PRIVATE);
    }



    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void btnCodeStatusListener(CharSequence c) {
        // The code button needs more than 8 characters, so at least 9, while commit only rejects
        // fewer than 8.
        btn_code.setEnabled(c.length() > 8);
    }

    @OnTextChanged(value = {R.id.et_phone, R.id.et_code, R.id.et_psw, R.id.et_psw_confirm},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void clearErrorStatus(CharSequence s) {
        // Only enables commit once all four fields are non-empty. Trimming and length checks wait
        // until the click.
        btn_commit.setEnabled(et_phone.getText().length() > 0 && et_code.getText().length() > 0 && et_psw.getText().length() > 0 && et_psw_confirm.getText().length() > 0);
    }

    @OnClick({R.id.back, R.id.btn_code, R.id.btn_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_commit:
                String phone = et_phone.getText().toString().trim();
                // Checks run in order and stop at the first failure, writing its message to
                // tvInfo. For example, a 7-character phone shows the phone error even if the
                // passwords also differ.
                if (phone.length() < 8) {
                    tvInfo.setText(getString(R.string.alert_phone_number_error));
                    return;
                }
                String code = et_code.getText().toString().trim();
                if (code.length() == 0) {
                    tvInfo.setText(getString(R.string.alert_phone_code_error));
                    return;
                }
                String psw = et_psw.getText().toString().trim();
                if (psw.length() < 6) {
                    tvInfo.setText(getString(R.string.alert_psw_len_error));
                    return;
                }
                String psw_confirm = et_psw_confirm.getText().toString().trim();
                if (!TextUtils.equals(psw, psw_confirm)) {
                    tvInfo.setText(getString(R.string.alert_psw_confirm_error));
                    return;
                }
                tvInfo.setText("");
                presenter.commit(phone, code, psw);

                // Child 1 stays shown until commitResult switches back to child 0.
                viewAnimator.setDisplayedChild(1);
                break;
            case R.id.btn_code:
                // MTA 统计 按钮点击
                if (Utils.isNetworkAvailable(this)) {
                    // Disabled up front so the code cannot be requested again while this request
                    // is pending. codeResult re-enables it on failure.
                    btn_code.setEnabled(false);
                    presenter.getCode(et_phone.getText().toString().trim());
                    StatService.trackCustomEvent(this, MTAReportUtil.BUTTON_CLICK_SMS_FORGETPASSWORD, "");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    WHandler timer = new WHandler(this) {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // arg1 holds the seconds left before this tick, and each tick subtracts one,
                    // so a message with 60 shows 59 and a message with 1 ends the countdown. While
                    // time remains, the phone field and code button stay disabled, and the next
                    // tick is posted one second later with the reduced value.
                    int second = msg.arg1 - 1;
                    et_phone.setEnabled(second <= 0);
                    btn_code.setEnabled(second <= 0);

                    if (second > 0) {
                        btn_code.setText(getString(R.string.timer_msg, second));

                        Message delayMsg = this.obtainMessage();
                        delayMsg.what = MSG_TICK;
                        delayMsg.arg1 = second;
                        this.sendMessageDelayed(delayMsg, 1000);
                    } else {
                        btn_code.setText(getString(R.string.get_phone_code));
                    }
                    break;
            }
        }
    };

    private void syncTime() {
        long currentTime = System.currentTimeMillis() / 1000;
        if (sp != null) {
            // Remaining = saved request time + 60 - now. For example, saved 1000 and now 1030
            // gives 30, so the phone is restored and the first tick shows 29. A missing key reads
            // as 0, which gives a negative value and no countdown.
            long remainTime = sp.getLong(TIME_REMAIN, 0) + 60 - currentTime;
            if (remainTime > 0) {
                et_phone.setText(sp.getString(REQUEST_CODE_PHONE_NUM,""));

                Message msg = timer.obtainMessage();
                msg.what = MSG_TICK;
                msg.arg1 = (int) remainTime;
                msg.sendToTarget();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void codeResult(boolean success, String message) {
        // On success the button stays disabled and the countdown takes over. On failure it is
        // re-enabled and the message is shown.
        btn_code.setEnabled(!success);
        if (success) {
            // Saving the time and phone lets syncTime resume this countdown if the screen is
            // recreated within 60 seconds.
            sp.edit()
                    .putLong(TIME_REMAIN, System.currentTimeMillis() / 1000)
                    .putString(REQUEST_CODE_PHONE_NUM,et_phone.getText().toString().trim())
                    .apply();
            Message msg = timer.obtainMessage();
            msg.what = MSG_TICK;
            msg.arg1 = 60;
            msg.sendToTarget();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void commitResult(boolean success, String msg) {
        // The toast shows in both cases, and on success the screen also finishes.
        if (success) {
            finish();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        viewAnimator.setDisplayedChild(0);
    }
}
