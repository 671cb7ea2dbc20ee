/*
 * Registration screen: the user enters a phone number, requests an SMS code, sets and confirms a
 * password, and submits. onClick checks input locally before anything reaches the presenter. The
 * presenter answers through the RegistContract.View methods, which re-enable fields, show errors
 * and switch the ViewAnimator back from child 1 to child 0. The presenter is created in inject,
 * asked to syncTime during onCreate, and given destory during onDestroy.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.utils.MTAReportUtil;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.Utils;

import com.tencent.wxop.stat.StatService;

import javax.inject.Inject;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener, RegistContract.View{
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_psw)
    EditText et_psw;
    @BindView(R.id.et_psw_confirm)
    EditText et_psw_confirm;
    @BindView(R.id.btn_code)
    Button btn_code;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.anim_view)
    ViewAnimator viewAnimator;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.tv_title_name)
    TextView tvName;

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    /**
     * Assigned in inject below; the MembersInjector can also set it from a provider.
     */
    @Inject
    RegistPresenter presenter;

    /**
     * Starts the screen from any activity with a plain intent carrying no extras.
     */
    public static void launch(Activity act){
        Intent intent =new Intent(act,LoginRegisterActivity.class);
        act.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏颜色为黑
        }
        setContentView(R.layout.activity_login_register);
        ButterKnife.bind(this);
        initView();
        // Skips syncTime when no presenter was created.
        if (presenter != null) {
            presenter.syncTime();
        }
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the presenter directly instead of using baseActivityComponent, passing this view
        // and the private "sp_timer" preferences, the same file RegistModule supplies.
        presenter = new RegistPresenter(this,getSharedPreferences("sp_timer", MODE_PRIVATE));
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    private void initView(){
        tvName.setText("新用户注册");
    }

    @OnTextChanged(value = {R.id.et_phone},callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void btnCodeStatusListener(CharSequence c){
        // Runs after every phone edit, so the code button is enabled only while the text passes
        // Utils.isPhoneNumber; codeResult and phoneCodeStatus can change it until the next edit.
        btn_code.setEnabled(Utils.isPhoneNumber(c.toString()));
    }

    @OnTextChanged(value = {R.id.et_phone,R.id.et_code,R.id.et_psw,R.id.et_psw_confirm},callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void clearErrorStatus(){
       // Lengths here are untrimmed: a code field holding "   " has length 3 and enables commit,
       // but onClick trims it to "" and stops with the code error.
       btn_commit.setEnabled( et_phone.getText().length() > 0
                               && et_code.getText().length() > 0
                               && et_psw.getText().length() > 0
                               && et_psw_confirm.getText().length() > 0) ;
    }

    @Override
    @OnClick({R.id.back,R.id.btn_code,R.id.btn_commit,R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_code:
                if (Utils.isNetworkAvailable(this)) {
                    // Disabled before the request so repeated taps do not send several; codeResult
                    // or phoneCodeStatus sets it again.
                    btn_code.setEnabled(false);
                    presenter.getCode(et_phone.getText().toString().trim());
                    StatService.trackCustomEvent(this, MTAReportUtil.BUTTON_CLICK_SMS_REGISTER,"");
                }else{
                    Toast.makeText(this,R.string.net_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_commit:
                String phone = et_phone.getText().toString().trim();
                // Checks run in order and stop at the first failure, so tvInfo shows one message;
                // a 7-character phone fails here even if the passwords also differ.
                if (phone.length() < 8) {
                    tvInfo.setText(getString(R.string.alert_phone_number_error));
                    break;
                }
                String code = et_code.getText().toString().trim();
                if (code.length() == 0){
                    tvInfo.setText(getString(R.string.alert_phone_code_error));
                    break;
                }
                String psw = et_psw.getText().toString().trim();
                // Measured after trimming, so " abc12 " becomes "abc12" (5 characters) and is
                // rejected.
                if (psw.length() < 6){
                    tvInfo.setText(getString(R.string.alert_psw_len_error));
                    break;
                }
                String psw_confirm = et_psw_confirm.getText().toString().trim();
                if(!TextUtils.equals(psw,psw_confirm)){
                    tvInfo.setText(getString(R.string.alert_psw_confirm_error));
                    break;
                }
                // Clears any earlier error once every check has passed.
                tvInfo.setText("");
                if (Utils.isNetworkAvailable(this)) {
                    presenter.regist("YOUR_APP_ID",code, phone,psw);
                    // Child 1 stays shown until commitResult, verifyResult or verifyResultCode
                    // sets child 0 again.
                    viewAnimator.setDisplayedChild(1);
                }else {
                    PPWriteToast.show(R.string.net_error, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, LoginAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPhoneNum() {
        return et_phone.getText().toString().trim();
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        et_phone.setText(phoneNum);
    }

    @Override
    public void codeResult(boolean success,String msg) {
        // While success is true, the phone cannot be edited and no new code can be requested.
        et_phone.setEnabled(!success);
        btn_code.setEnabled(!success);
    }

    @Override
    public void commitResult(boolean success,String msg) {
        // finish() does not return early, so on success the toast and the animator reset below
        // still run.
        if (success) {
            this.finish();
        }
        // The message "-2006" is replaced by the user_register string; any other message is shown
        // as given.
        if (msg.equals("-2006")){
            Toast.makeText(this,getString(R.string.user_register), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    public void verifyResult(boolean success) {
        if (!success){
            tvInfo.setText(getString(R.string.alert_code_error));
        }
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    public void verifyResultCode(int code) {
        // The error code is not read; every value shows the same code_error toast.
        Toast.makeText(this,getString(R.string.code_error), Toast.LENGTH_SHORT).show();
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    public void phoneCodeStatus(boolean isTicking, String msg) {
        // While isTicking is true, the phone field and the code button stay disabled and msg
        // replaces the button label.
        et_phone.setEnabled(!isTicking);
        btn_code.setEnabled(!isTicking);
        btn_code.setText(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no presenter was ever created.
        if (presenter != null) {
            presenter.destory();
        }
    }
}
