/*
 * Login screen: takes a phone number and password, or a QQ, Weibo or WeChat sign-in, and hands
 * each attempt to LoginPresenter, which reports back through loginState and showProgress. On
 * success it opens NoteMainActivity and finishes. QQ and Weibo results return through
 * onActivityResult. WeChat results arrive as an AuthorMessage on EventBus, which is received only
 * between onStart and onStop. The social buttons use the three SDK handles built in inject.
 */
package cn.renrador.app.notehandwrite;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.message.AuthorMessage;
import cn.renrador.app.module.login.LoginAuthCallback;
import cn.renrador.app.module.login.LoginContract;
import cn.renrador.app.module.login.LoginForgetPswActivity;
import cn.renrador.app.module.login.LoginPresenter;
import cn.renrador.app.module.login.LoginRegisterActivity;
import cn.renrador.app.notehandwrite.main.NoteMainActivity;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.MTAReportUtil;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.wxop.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 *
 */
public class LogSplashActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {
    /**
     * Views bound by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_psw)
    EditText et_psw;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.iv_sina)
    ImageView iv_sina;
    @BindView(R.id.iv_qq)
    ImageView iv_qq;
    @BindView(R.id.iv_wchat)
    ImageView iv_wchat;

    /**
     * Created in onCreate. showProgress calls it without a null check, so the presenter must not
     * call showProgress earlier.
     */
    ProgressDialog pd;

    /**
     * Built in initView with a fresh UserRepository; every click route except register and
     * forgot-password goes through it.
     */
    LoginPresenter presenter;

    /**
     * Rebuilt on each checkPermission call so it holds only the permissions still missing at that
     * moment.
     */
    private final List<String> mPermissionList = new ArrayList<>();
    private final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * The six runtime permissions asked for on Android 6.0 and later.
     */
    private final String mPermission[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    /**
     * 启动活动
     * @param act
     */
    public static void launch(Activity act){
        Intent intent = new Intent(act,LogSplashActivity.class);
        act.startActivity(intent);
    }

    @Override
    public String getActivityName(){
        return "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag is applied only on API 23+, the first level that defines it,
        // so text stays dark on the translucent bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_log_splash);
        // Must follow setContentView, since the bound views are looked up in the layout just
        // inflated; initView then relies on et_username.
        ButterKnife.bind(this);

        initView();

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading));
        // Runs after the dialog is built; it only prompts for permissions and does not wait for
        // the answer.
        checkPermission();
    }

    private void checkPermission(){
        // Below Android 6.0 permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
//判断是否有没有权限
            for (int i = 0; i < mPermission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, mPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(mPermission[i]);
                }
            }
//没有权限的去申请权限
            if (mPermissionList.size() != 0) {
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void inject(BaseActivityComponent activityComponent) {
        // Instead of using the component, this hook creates the WeChat, Weibo and QQ handles
        // directly from fixed app id strings; the social click cases depend on these being set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mSsoHandler = new SsoHandler(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    private void initView() {

        presenter = new LoginPresenter(this,new UserRepository());
        // Prefills the last stored phone number; the "" default leaves the field empty when none
        // is saved.
        if (!TextUtils.isEmpty(RobotApplication.sharedPreferences.getString("phoneNum",""))){
            et_username.setText(RobotApplication.sharedPreferences.getString("phoneNum",""));
        }

    }


    /**
     * Six ids routed here by ButterKnife; tv_regist and tv_forgot_psw have no fields but still
     * reach this handler.
     */
    @OnClick({R.id.btn_commit,R.id.tv_regist,R.id.tv_forgot_psw,R.id.iv_qq,R.id.iv_sina,R.id.iv_wchat})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Without a network the presenter is not called and no statistics event is sent;
                // only a toast appears.
                if(Utils.isNetworkAvailable(this)){
                    presenter.login(et_username.getText().toString(),et_psw.getText().toString());
                    StatService.trackCustomEvent(this, MTAReportUtil.BUTTON_CLICK_LOGIN, "");
                }else{
                    Toast.makeText(this,this.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_regist:
                LoginRegisterActivity.launch(this);
                break;
            case R.id.tv_forgot_psw:
                LoginForgetPswActivity.launch(this);
                break;
            case R.id.iv_qq:
                // Each social login passes the matching SDK handle from inject to the presenter.
                presenter.loginByQQ(mTencent);
                break;
            case R.id.iv_sina:
                presenter.loginBySina(mSsoHandler);
                break;
            case R.id.iv_wchat:
                presenter.loginByWchat(api);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onAuthorResult runs only while the screen is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorResult(AuthorMessage msg) {

        // Code 1 is treated as a WeChat success, and msg.getMsg() is passed on as the WeChat
        // result; any other code only hides the progress dialog.
        if(msg.getCode() != 1){
            showProgress(false);
        }else{
            presenter.onComplete(LoginAuthCallback.PlatFrom.WChat,msg.getMsg());
        }

        // Social buttons are re-enabled whatever the outcome.
        enableSocialButton(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Re-enables the social buttons before either SDK handles the result.
        enableSocialButton(true);

        // QQ's login request code goes to the Tencent SDK, with the presenter as its listener;
        // every other request code is handed to the Weibo SsoHandler.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, presenter);
        } else {
            // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    private void enableSocialButton(boolean enable) {
        iv_qq.setClickable(enable);
        iv_sina.setClickable(enable);
        iv_wchat.setClickable(enable);
    }

    /**
     * Called by the presenter when a login ends; the dialog is dismissed first in both cases.
     */
    @Override
    public void loginState(boolean state, String msg) {
        if(pd != null){
            pd.dismiss();
        }

        if(state){
            // RESULT_OK lets a caller that started this screen for a result know the login
            // succeeded before it closes.
            setResult(RESULT_OK);
            startActivity(new Intent(this, NoteMainActivity.class));
            finish();
        }else{
            // On failure the stored login type is reset to false and the presenter's message is
            // shown.
            PreferencesUtil.recordLoginType(false);
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(boolean show) {
        if(show){
            pd.show();
        }else{
            pd.dismiss();
        }
    }

    /**
     * These three fields are assigned in inject.
     */
    @Inject
    IWXAPI api;
    @Inject
    SsoHandler mSsoHandler;
    @Inject
    Tencent mTencent;


    @Override
    public String getUserKeyFloder() {
        // Requires getUserEntity to have stored a user in userInfo first.
        return userInfo.getFileIdent();
    }

    @Override
    public void getUserEntity(UserEntity userEntity) {
        userInfo = userEntity;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Time of the last back press; 0 means none yet.
     */
    private long lastTime = 0;
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 1000 ms exit the process. Example: a press at t=5000 stores 5000 and
        // shows the toast; a press at 5600 gives 600 < 1000 and exits; a press at 6200 instead
        // gives 1200, which only restarts the window.
        if(currentTime - lastTime < 1000){
            System.exit(0);
        }else{
            lastTime = currentTime;
            PPWriteToast.show(R.string.title_check_exit, Toast.LENGTH_SHORT);
        }

    }
}
