/*
 * Shows the signed-in user's profile and lets the user edit and save it or log out. Edits from the
 * text fields, sex buttons and image picker are written straight into the shared
 * BaseActivity.userInfo. isChanged compares that object's toString() hash with savedHash, taken at
 * the last setUpUserInfo, and also checks for a picked avatarUri; the save button is enabled only
 * when one of these differs. setMode switches between viewing and editing, and back or cancel in
 * edit mode restores the stored profile instead of closing the screen. Saving goes through the
 * presenter, which answers with onUpdateResult or onError.
 */
package cn.renrador.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.common.ImagePickerDia;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.message.UserInfoMessage;
import cn.renrador.app.notehandwrite.LogSplashActivity;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.entity.UserEntity;

import com.bumptech.glide.Glide;

import javax.inject.Inject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class UserDetialActivity extends BaseActivity implements UserDetialContract.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener, ImagePickerDia.ImagePickerListener {

    @Inject
    UserDetialContract.Presenter presenter;
    @BindView(R.id.iv_user_logo)
    ImageView iv_user;
    @BindView(R.id.et_name)
    AppCompatEditText et_name;
    @BindView(R.id.rp_sex)
    RadioGroup radioGroup;
    @BindView(R.id.rb_fm)
    AppCompatRadioButton rb_fm;
    @BindView(R.id.rb_m)
    AppCompatRadioButton rb_m;
    @BindView(R.id.et_sign)
    AppCompatEditText et_sign;
    @BindView(R.id.va_btn)
    ViewAnimator va_btn;
    @BindView(R.id.female)
    TextView female;
    @BindView(R.id.iv_pick_img)
    ImageView iv_pick_img;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.back)
    ImageView ivBack;

    @BindView(R.id.psw)
    View psw;

    @BindView(R.id.btn_save)
    Button btn_save;

    @BindView(R.id.viewAnimator)
    ViewAnimator viewAnimator;

    ProgressDialog pd;
    private ACache aCache;

    /**
     * Hash of userInfo.toString() recorded by setUpUserInfo; this is the baseline that isChanged
     * compares against.
     */
    private int savedHash;
    private boolean isEditMode = false;

    /**
     * Uri.EMPTY means no avatar has been picked. The checks compare references, so only that exact
     * instance counts as none.
     */
    private Uri avatarUri = Uri.EMPTY;

    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, UserDetialActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "用户详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent; on API 23 and above its icons are also drawn dark for
        // a light background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        aCache = ACache.get(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading));
        radioGroup.setOnCheckedChangeListener(this);
        // Each edit goes into userInfo at once, so isChanged sees it, and back in edit mode has to
        // restore it.
        et_name.addTextChangedListener(new TextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                BaseActivity.userInfo.setUserName(s.toString());
                btn_save.setEnabled(isChanged());
            }
        });

        et_sign.addTextChangedListener(new TextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                BaseActivity.userInfo.setAbout(s.toString());
                btn_save.setEnabled(isChanged());
            }
        });
        // Hides the psw view when PreferencesUtil.loginFrom3() is true; setMode sets this view's
        // visibility again on every switch.
        if (PreferencesUtil.loginFrom3()) {
            psw.setVisibility(View.GONE);
        }
        tvEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        iv_pick_img.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
        tvEdit.setVisibility(View.VISIBLE);

        // Before user info loads, the name and avatar come from shared preferences; avatarUri is
        // still EMPTY here, so the stored picture is loaded.
        et_name.setText(RobotApplication.sharedPreferences.getString("userName",""));
        Glide.with(this).load(avatarUri != Uri.EMPTY ? avatarUri : RobotApplication.sharedPreferences.getString("userPicture",""))
                .placeholder(R.mipmap.ic_avatar_default_circle)
                .error(R.mipmap.ic_avatar_default_circle)
                .skipMemoryCache(true)
                .bitmapTransform(new CropCircleTransformation(this)).into(iv_user);

    }

    @Override
    protected void onUserInfoLoaded(UserEntity info) {
        super.onUserInfoLoaded(info);
        // Passes the loaded entity on to the presenter's getUserInfo.
        presenter.getUserInfo(info);
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // Builds the per-activity component from the base component and a module that holds this
        // view, then fills in presenter.
        DaggerUserDetialComponent
                .builder()
                .baseActivityComponent(baseActivityComponent)
                .userDetialModule(new UserDetialModule(this))
                .build()
                .inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem edit = menu.findItem(R.id.action_edit);
        // Hides the edit item while editing; setMode calls invalidateOptionsMenu, so this runs
        // again after each switch.
        edit.setVisible(!isEditMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:
                setMode(true);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // The label that setMode sets shows the current mode: "编辑" while viewing, "取消"
                // while editing.
                if(tvEdit.getText().toString().trim().equals("编辑")){
                    setMode(true);
                }else {
                    // The cancel label drops the edits, as back does in edit mode.
                    onBackPressed();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_pick_img:
                //选择更换头像
                ImagePickerDia.newInstance().show(getSupportFragmentManager(), ImagePickerDia.class.getName());
                break;
            case R.id.btn_login_out:
                //登出
                //用于自动登录的参数
                PreferencesUtil.recordLoginType(false);
                //调用登出接口
                loginOut();

                // 启动acticity并打开登录界面
                Intent intent = new Intent(this, LogSplashActivity.class);
                startActivity(intent);
                //清空sp
                RobotApplication.sharedPreferences.edit().remove("userId").commit();
                RobotApplication.sharedPreferences.edit().remove("userName").commit();
                RobotApplication.sharedPreferences.edit().remove("userPicture").commit();
                //退出应用
                RobotApplication.isExit = true;

                aCache.remove("shouxiebao");
                finish();
                finishAllActivity();
                break;
            case R.id.btn_save:
                // Saving needs a network. The phone number stored in preferences is copied into
                // userInfo before the update, and the progress dialog is closed by onUpdateResult
                // or onError.
                if (Utils.isNetworkAvailable(getContext())){
                    pd.show();
                    userInfo.setPhoneNumber(RobotApplication.sharedPreferences.getString("phoneNum",""));
                    presenter.updateUserInfo(userInfo,avatarUri);
                }else {
                    PPWriteToast.show(R.string.net_error, Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    @Override
    public void onUpdateResult(boolean result) {
        if (pd.isShowing())
            pd.dismiss();

        // Success leaves edit mode; failure keeps edit mode on.
        setMode(!result);

        Toast.makeText(this, result ? R.string.alert_update_success : R.string.alert_update_error, Toast.LENGTH_SHORT).show();
        // Both branches reset savedHash to the current userInfo. On success a sticky
        // UserInfoMessage is posted, so subscribers that register later still receive it.
        if (result) {
            setUpUserInfo(userInfo);
            //更新用户信息成功,则修改主界面用户信息
            EventBus.getDefault().postSticky(new UserInfoMessage(userInfo));
        } else {
            setUpUserInfo(userInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and does not close the screen. The unsaved
        // edits, already written into userInfo, go back to the user as last stored.
        if (isEditMode) {
            setMode(false);
            // Restores only name, about and sex. When nothing is stored, the edited values stay
            // and become the new baseline in setUpUserInfo.
            UserEntity stored = PreferencesUtil.getUserJson();
            if (stored != null) {
                userInfo.setUserName(stored.getUserName());
                userInfo.setAbout(stored.getAbout());
                userInfo.setSex(stored.getSex());
            }
            setUpUserInfo(userInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setUpUserInfo(UserEntity info) {
        et_name.setText(info.getUserName());
        et_sign.setText(info.getAbout());
        // Sex 1 is male, 2 is female. Any other value shows the other child of viewAnimator.
        if (info.getSex() == 1) {
            viewAnimator.setDisplayedChild(0);
            rb_m.setChecked(true);
        } else if (info.getSex() == 2) {
            viewAnimator.setDisplayedChild(0);
            rb_fm.setChecked(true);
        } else {
            viewAnimator.setDisplayedChild(1);
        }

        // Checked before savedHash is reset below, so the avatar reloads only when it or the text
        // differs from the last baseline.
        if (isChanged()) {
            Glide.with(this).load(avatarUri != Uri.EMPTY ? avatarUri : info.getAvatar())
                    .placeholder(R.mipmap.ic_avatar_default_circle)
                    .error(R.mipmap.ic_avatar_default_circle)
                    .skipMemoryCache(true)
                    .bitmapTransform(new CropCircleTransformation(this)).into(iv_user);
        }

        // New baseline: after this, isChanged is false until the text or sex changes, or while a
        // picked avatar Uri is held.
        savedHash = info.toString().hashCode();
    }

    private boolean isChanged() {
        // True when an avatar was picked or userInfo's text differs. E.g. editing the name from
        // "a" to "b" changes toString, so the hash differs; typing "a" back matches savedHash
        // again and disables save.
        return avatarUri != Uri.EMPTY || userInfo.toString().hashCode() != savedHash;
    }

    private void setMode(boolean enterEditMode) {
        // Always shows the first child, the one setUpUserInfo uses for sex 1 or 2. When sex is
        // neither, save is enabled right away on any switch.
        viewAnimator.setDisplayedChild(0);
        if (userInfo.getSex() != 1 && userInfo.getSex() != 2) {
            btn_save.setEnabled(true);
        }

        this.isEditMode = enterEditMode;

        // In edit mode the picker shows and back hides; psw shows only outside edit mode, and
        // va_btn shows its second child while editing.
        iv_pick_img.setVisibility(enterEditMode ? View.VISIBLE : View.GONE);
        ivBack.setVisibility(enterEditMode ? View.GONE : View.VISIBLE);
        tvEdit.setText(enterEditMode?"取消":"编辑");
        et_name.setCursorVisible(true);
        et_name.setEnabled(enterEditMode);
        et_sign.setEnabled(enterEditMode);
        rb_fm.setEnabled(enterEditMode);
        rb_m.setEnabled(enterEditMode);
        psw.setVisibility(!enterEditMode ? View.VISIBLE : View.GONE);
        va_btn.setDisplayedChild(enterEditMode ? 1 : 0);
        invalidateOptionsMenu();
        // Puts the cursor at the end of the name text.
        et_name.setSelection(et_name.getText().length());
    }

    @Override
    public void onError(String msg) {
        if (pd.isShowing())
            pd.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the screen is destroyed.
        presenter.destory();
        tvEdit.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id but rb_fm maps to 1, matching setUpUserInfo.
        userInfo.setSex(checkedId == R.id.rb_fm ? 2 : 1);
        btn_save.setEnabled(isChanged());
    }


    /**
     * Leaves afterTextChanged to subclasses, so each field's watcher only has to supply that
     * method.
     */
    abstract static class TextListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    @Override
    public void onImagePickResult(Uri path) {
        // Shows the picked image at once with a circle crop. Storing the Uri is enough on its own
        // to make isChanged true, and the Uri is sent with the next save.
        Glide.with(this).load(path).error(R.mipmap.ic_avatar_default).bitmapTransform(new CropCircleTransformation(this)).into(iv_user);
        avatarUri = path;
        btn_save.setEnabled(isChanged());
    }
}
