/*
 * Runs the login screen, which offers account-and-password login and social login through QQ,
 * Weibo or WeChat, and hands every attempt to a LoginPresenter built in initView. The presenter
 * reports back through the LoginContract.View methods at the bottom of the class: showProgress
 * toggles the dialog, and loginState closes it and either finishes with RESULT_OK or shows a
 * toast. Social results come back by two routes: onActivityResult for QQ and Weibo, and an
 * EventBus AuthorMessage for WeChat. The EventBus route works only between onStart and onStop.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.message.AuthorMessage;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.tv_title_name)
    TextView tvName;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.iv_qq)
    ImageView iv_qq;
    @BindView(R.id.iv_sina)
    ImageView iv_sina;
    @BindView(R.id.iv_wchat)
    ImageView iv_wchat;
    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_psw)
    EditText et_psw;
    /**
     * The three social SDK handles are assigned in inject() and handed to the presenter when their
     * button is tapped.
     */
    @Inject
    IWXAPI api;
    @Inject
    SsoHandler mSsoHandler;
    @Inject
    Tencent mTencent;
    LoginPresenter presenter;
    ProgressDialog pd;

    public static void launch(Activity act) {
        Intent intent = new Intent(act, LoginMainActivity.class);
        act.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the layout draw under it, and the light status bar flag is
        // guarded because that flag exists only from API 23.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_loain_main);
        ButterKnife.bind(this);
        initView();
        // The dialog is created here, so any presenter callback must arrive after onCreate,
        // because showProgress and loginState dereference pd.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading));
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // These assignments build the SDK objects directly from this activity rather than taking
        // them from the component argument.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mSsoHandler = new SsoHandler(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    private void initView() {
        presenter = new LoginPresenter(this, new UserRepository());
    }

    @Override
    @OnClick({R.id.back, R.id.tv_forgot_psw, R.id.tv_regist, R.id.btn_commit, R.id.iv_qq, R.id.iv_sina, R.id.iv_wchat})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_commit:
                // Only password login checks connectivity before it starts. The social buttons go
                // straight to the presenter, which checks whether the matching app is installed.
                if (Utils.isNetworkAvailable(this)) {
                    presenter.login(et_username.getText().toString(), et_psw.getText().toString());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_regist:
                LoginRegisterActivity.launch(this);
                break;
            case R.id.tv_forgot_psw:
                LoginForgetPswActivity.launch(this);
                break;
            case R.id.iv_qq:
                presenter.loginByQQ(mTencent);
                break;
            case R.id.iv_sina:
                presenter.loginBySina(mSsoHandler);
                break;
            case R.id.iv_wchat:
                presenter.loginByWchat(api);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so a WeChat result posted
        // while the screen is stopped is not delivered to this activity.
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
        // Only code 1 counts as a successful WeChat authorisation. Its message text is passed as
        // the authorisation code, which the presenter's WChat branch casts to String. Any other
        // code just hides the progress dialog.
        if (msg.getCode() != 1) {
            showProgress(false);
        } else {
            presenter.onComplete(LoginAuthCallback.PlatFrom.WChat, msg.getMsg());
        }
        enableSocialButton(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The social buttons are made clickable again before the result is dispatched, whichever
        // platform it belongs to.
        enableSocialButton(true);
        // QQ login request code; everything else goes to the Weibo SSO handler
        if (requestCode == Constants.REQUEST_LOGIN) {
            // The presenter was passed as the listener for the QQ login, so the SDK delivers the
            // parsed result to its onComplete or onError.
            Tencent.onActivityResultData(requestCode, resultCode, data, presenter);
        } else {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // The superclass is called last, after the SDK handlers have consumed the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void enableSocialButton(boolean enabled) {
        iv_qq.setClickable(enabled);
        iv_sina.setClickable(enabled);
        iv_wchat.setClickable(enabled);
    }

    @Override
    public void loginState(boolean isSuccess, String state) {
        pd.dismiss();
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        } else {
            PreferencesUtil.recordLoginType(false);
            Toast.makeText(this, state, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            pd.show();
        } else {
            pd.dismiss();
        }
    }

    @Override
    public String getUserKeyFloder() {
        return userInfo.getFileIdent();
    }

    @Override
    public void getUserEntity(UserEntity userEntity) {
        // Stores the entity in the inherited userInfo field before the presenter inspects its
        // error code.
        userInfo = userEntity;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
