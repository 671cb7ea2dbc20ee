/*
 * Base of every screen. onCreate registers the screen, builds its component and lets the subclass
 * inject, then takes the logged-in user from preferences or sends the user to login. onPostCreate,
 * which runs after the subclass's onCreate, passes that user to onUserInfoLoaded once. A static
 * list of live screens lets finishAllActivity close them all. The alert helpers route button taps
 * back through overridable handlers, keyed by a flag.
 */
package cn.renrador.app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.notehandwrite.LogSplashActivity;
import cn.renrador.app.repository.UserRepository;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.UserEntity;

/**
 * The screens' base: injects the screen's component, loads the stored user, and keeps the list
 * of live screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The logged-in user: the stored one, or the one a login just returned; set before a
     * subclass's onCreate goes on, null when nobody is logged in.
     */
    public static UserEntity userInfo;

    /**
     * Static and shared by all screens: added to in onCreate and removed from in onDestroy, so it
     * holds only screens not yet destroyed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Inject
    protected UserRepository userRepository;

    protected ACache aCache;

    private ProgressDialog progressDialog;

    /**
     * Keeps onUserInfoLoaded to at most one call per screen instance.
     */
    private boolean userInfoLoaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        // ACache.get returns one cache per cache folder, so every screen shares the same instance.
        aCache = ACache.get(this);
        BaseActivityComponent component = new AppActivityComponent(this);
        // The subclass fills its injected fields here; if it leaves userRepository unset, the
        // component's shared repository is used instead.
        inject(component);
        if (userRepository == null) {
            userRepository = component.getUserRepository();
        }
        // An empty userId means nobody is logged in; then the stored JSON is not read and stored
        // stays null.
        String uid = RobotApplication.sharedPreferences.getString("userId", "");
        UserEntity stored = TextUtils.isEmpty(uid) ? null : PreferencesUtil.getUserJson();
        // A stored user always replaces the static one, so each new screen picks up the last saved
        // profile. With none stored, a user kept in memory from a login still lets the screen
        // open. Only with neither, and only if the subclass allows it, does the screen hand over
        // to LogSplashActivity.
        if (stored != null) {
            userInfo = stored;
        } else if (userInfo == null && shouldKickToLogin()) {
            LogSplashActivity.launch(this);
            // Finishing here makes isFinishing true, so onPostCreate skips onUserInfoLoaded.
            finish();
        }
    }

    /**
     * onUserInfoLoaded runs once the subclass's onCreate is done, so its views and presenter are
     * there.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!userInfoLoaded && userInfo != null && !isFinishing()) {
            userInfoLoaded = true;
            onUserInfoLoaded(userInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing is dismissed before the window goes away, which avoids a
        // leaked window.
        ACTIVITIES.remove(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each subclass fills its own injected fields from the component here, before the user is
     * loaded.
     */
    protected abstract void inject(BaseActivityComponent baseActivityComponent);

    /**
     * The page name the analytics calls report.
     */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether a screen opened with no stored user sends the user to the login screen.
     */
    protected boolean shouldKickToLogin() {
        return true;
    }

    /**
     * Called once per screen, after the subclass's onCreate, and only when a user is known and the
     * screen is not finishing.
     */
    protected void onUserInfoLoaded(UserEntity userEntity) {
    }

    /**
     * Created on first use with the loading text, then reused; onDestroy dismisses it if it is
     * still showing.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        return progressDialog;
    }

    public void finishAllActivity() {
        // A copy is iterated so that the list may change while looping. The list is cleared at
        // once, since the screens' onDestroy calls come later and then find nothing to remove.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
        ACTIVITIES.clear();
    }

    /**
     * Tells the server that the user logs out; the caller clears what is stored.
     */
    public void loginOut() {
        // Only the in-memory user is cleared here. The userId in preferences stays until the
        // caller removes it; otherwise the next screen's onCreate would load the user again.
        userRepository.logout();
        userInfo = null;
    }

    public Context getContext() {
        return this;
    }

    protected AlertDialog mAlertDialog;

    public void alertMsg(String msg) {
        alertMsg(msg, false, 0);
    }

    /**
     * The cancel button, when shown, uses the shared cancel text.
     */
    public void alertMsg(String msg, boolean showCancel, int flag) {
        alertMsg(msg, showCancel, flag, R.string.cancel);
    }

    /**
     * Shows msg; its buttons call onAlertMsgConfirmHandler or onAlertMsgCancelHandler with flag.
     */
    public void alertMsg(String msg, boolean showCancel, final int flag, int negativeTextRes) {
        // Not cancelable, so the dialog closes only through its buttons and a handler always
        // receives the flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAlertMsgConfirmHandler(flag);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(negativeTextRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAlertMsgCancelHandler(flag);
                }
            });
        }
        // Keeps the newest dialog, the one isAlertDialogShowing reports on.
        mAlertDialog = builder.show();
    }

    public boolean isAlertDialogShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * Does nothing by default; subclasses override it and switch on flag to tell their alerts
     * apart.
     */
    public void onAlertMsgConfirmHandler(int flag) {
    }

    public void onAlertMsgCancelHandler(int flag) {
    }
}
