/*
 * Robolectric tests of the account screens against the server that AccountSupport.server() starts.
 * They cover login and skipping login on the next start, offline login, and social buttons whose
 * apps are missing. They also cover sign-up with its SMS code countdown and field checks, password
 * reset, and the links on the login screen. setUp clears the static signed-in user and grants the
 * runtime permissions the screens ask for, so no prompt interrupts a flow. tearDown drops sticky
 * EventBus events so that one test's events cannot reach the next. Each test takes a fresh random
 * phone number so registrations rarely collide on the shared server.
 */
package cn.renrador.app.module.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.notehandwrite.LogSplashActivity;
import cn.renrador.app.notehandwrite.NoteSplashActivity;
import cn.renrador.app.notehandwrite.main.NoteMainActivity;
import cn.renrador.app.utils.PreferencesUtil;
import standin.StandInPen;
import standin.AccountEndpoints;

import static cn.renrador.app.module.login.AccountSupport.click;
import static cn.renrador.app.module.login.AccountSupport.toastIs;
import static cn.renrador.app.module.login.AccountSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AccountSupport.server();
        // The signed-in user is static and outlives a test, so it is cleared to keep an earlier
        // login out.
        BaseActivity.userInfo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Fills the username and password fields without submitting.
     */
    private static void type(LogSplashActivity login, String user, String psw) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(psw);
    }

    @Test
    public void loginStoresTheUserAndTheNextStartSkipsTheLoginScreen() {
        String phone = AccountSupport.phone();
        // Registers directly through the API so the login has a known account; the last argument
        // is the sex value sent to the server.
        AccountSupport.register(phone, "secret1", "Ann", "1");
        LogSplashActivity login = Robolectric.setupActivity(LogSplashActivity.class);

        type(login, phone, "wrong1");
        click(login.findViewById(R.id.btn_commit));
        // A wrong password only shows a toast: nothing is started and no userId is stored.
        waitFor(() -> toastIs(R.string.account_pwd_error));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", RobotApplication.sharedPreferences.getString("userId", ""));

        type(login, phone, "secret1");
        click(login.findViewById(R.id.btn_commit));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(NoteMainActivity.class.getName(), main.getComponent().getClassName());
        StandInPen.putInRange();
        Robolectric.buildActivity(NoteMainActivity.class, main).setup();
        // The stored user is checked only after NoteMainActivity has been set up, because the main
        // screen is where the id is stored.
        assertFalse(RobotApplication.sharedPreferences.getString("userId", "").isEmpty());
        assertEquals("Ann", RobotApplication.sharedPreferences.getString("userName", ""));
        assertEquals(phone, PreferencesUtil.getUserJson().getPhoneNumber());

        NoteSplashActivity splash = Robolectric.setupActivity(NoteSplashActivity.class);
        // The splash screen moves on after a delay, so two seconds of main-looper time are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NoteMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A new login screen is prefilled with the last phone number that logged in.
        LogSplashActivity again = Robolectric.setupActivity(LogSplashActivity.class);
        assertEquals(phone, ((EditText) again.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void loginWithoutNetworkSaysSo() {
        LogSplashActivity login = Robolectric.setupActivity(LogSplashActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report no connection; the toast appears at once, so
        // no waitFor is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, "13900000000", "secret1");
        click(login.findViewById(R.id.btn_commit));
        assertTrue(toastIs(R.string.net_error));
    }

    @Test
    public void socialButtonsSayTheAppIsNotInstalled() {
        LogSplashActivity login = Robolectric.setupActivity(LogSplashActivity.class);
        // Each pair is a social button id and the toast shown when its app is not installed; none
        // of these apps is installed here.
        int[][] cases = {{R.id.iv_qq, R.string.alert_qq_app_not_install},
                {R.id.iv_wchat, R.string.alert_wechat_app_not_install},
                {R.id.iv_sina, R.string.alert_sina_app_not_intstall}};
        for (int[] c : cases) {
            click(login.findViewById(c[0]));
            assertTrue(toastIs(c[1]));
        }
        // LoginMainActivity is checked too, with one button only.
        LoginMainActivity second = Robolectric.setupActivity(LoginMainActivity.class);
        click(second.findViewById(R.id.iv_qq));
        assertTrue(toastIs(R.string.alert_qq_app_not_install));
    }

    /**
     * Runs the whole form: it requests a code and waits for the countdown text, reads the code the
     * server issued for that phone, fills matching passwords and submits.
     */
    private static void signUp(LoginRegisterActivity reg, String phone) {
        reg.et_phone.setText(phone);
        click(reg.btn_code);
        waitFor(() -> reg.btn_code.getText().toString().startsWith("Again in"));
        reg.et_code.setText(AccountEndpoints.lastCode(phone));
        reg.et_psw.setText("secret1");
        reg.et_psw_confirm.setText("secret1");
        click(reg.btn_commit);
    }

    @Test
    public void signUpKeepsTheCountdownAndRefusesARegisteredPhone() {
        String phone = AccountSupport.phone();
        LoginRegisterActivity reg = Robolectric.setupActivity(LoginRegisterActivity.class);
        signUp(reg, phone);
        // A successful sign-up finishes the screen.
        waitFor(reg::isFinishing);
        assertTrue(toastIs(R.string.alert_regist_success));

        // A fresh screen restores the phone number and the running countdown, so the code button
        // stays disabled.
        LoginRegisterActivity reopened = Robolectric.setupActivity(LoginRegisterActivity.class);
        assertEquals(phone, reopened.et_phone.getText().toString());
        assertFalse(reopened.btn_code.isEnabled());
        assertTrue(reopened.btn_code.getText().toString().startsWith("Again in"));

        // A minute later a new code may be asked for.
        reg.getSharedPreferences("sp_timer", 0).edit()
                .putLong("regist_get_phone_code_remain", System.currentTimeMillis() / 1000 - 61).commit();
        // The stored time is in seconds, and setting it 61 s in the past ends the minute: at now =
        // 1000 s it stores 939, so 61 s have passed and the new screen starts with an empty phone
        // field.
        LoginRegisterActivity later = Robolectric.setupActivity(LoginRegisterActivity.class);
        assertEquals("", later.et_phone.getText().toString());
        signUp(later, phone);
        // The phone is already registered, so the server refuses it and the screen stays open on
        // child 0 of its animator.
        waitFor(() -> toastIs(R.string.user_register));
        assertFalse(later.isFinishing());
        assertEquals(0, later.viewAnimator.getDisplayedChild());
    }

    @Test
    public void signUpChecksTheFieldsInOrderAndAWrongCode() {
        LoginRegisterActivity reg = Robolectric.setupActivity(LoginRegisterActivity.class);
        // The cases follow the check order, and each one makes the earlier fields valid so only
        // one field fails. They are a 7-digit phone, a blank code, a 5-character password wrapped
        // in spaces, and then a confirmation that differs.
        Object[][] cases = {{"1390013", "1", "secret1", "secret1", R.string.alert_phone_number_error},
                {"13900130000", "  ", "secret1", "secret1", R.string.alert_phone_code_error},
                {"13900130000", "1", " 12345 ", " 12345 ", R.string.alert_psw_len_error},
                {"13900130000", "1", "secret1", "secret2", R.string.alert_psw_confirm_error}};
        for (Object[] c : cases) {
            reg.et_phone.setText((String) c[0]);
            reg.et_code.setText((String) c[1]);
            reg.et_psw.setText((String) c[2]);
            reg.et_psw_confirm.setText((String) c[3]);
            // The commit button stays enabled with bad input, and errors appear in tvInfo instead.
            assertTrue(reg.btn_commit.isEnabled());
            click(reg.btn_commit);
            assertEquals(reg.getString((Integer) c[4]), reg.tvInfo.getText().toString());
        }
        reg.et_phone.setText("1390013");
        // An invalid phone number does disable the code button.
        assertFalse(reg.btn_code.isEnabled());

        String phone = AccountSupport.phone();
        reg.et_phone.setText(phone);
        click(reg.btn_code);
        waitFor(() -> reg.btn_code.getText().toString().startsWith("Again in"));
        reg.et_code.setText("1");
        reg.et_psw.setText("secret1");
        reg.et_psw_confirm.setText("secret1");
        // Toasts are cleared so the count below sees only the reply to this commit.
        ShadowToast.reset();
        click(reg.btn_commit);
        waitFor(() -> toastIs(R.string.code_error));
        waitFor(() -> reg.viewAnimator.getDisplayedChild() == 0);
        assertFalse(reg.isFinishing());
        // The wrong code is reported by exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void resetPasswordWithTheSmsCode() {
        String phone = AccountSupport.phone();
        AccountSupport.register(phone, "secret1", "Ann", "0");
        LoginForgetPswActivity reset = Robolectric.setupActivity(LoginForgetPswActivity.class);
        reset.et_phone.setText(phone);
        click(reset.btn_code);
        waitFor(() -> reset.btn_code.getText().toString().startsWith("Again in"));
        // The phone field is locked while the countdown runs.
        assertFalse(reset.et_phone.isEnabled());

        reset.et_code.setText("1");
        reset.et_psw.setText("newpass1");
        reset.et_psw_confirm.setText("newpass1");
        click(reset.btn_commit);
        // Here the wrong-code message is matched as a literal string, not through a resource.
        waitFor(() -> "The code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        reset.et_code.setText(AccountEndpoints.lastCode(phone));
        click(reset.btn_commit);
        waitFor(reset::isFinishing);
        assertTrue(toastIs(R.string.alert_reset_success));
        // After the reset the old password is refused and the new one accepted; each
        // AccountSupport.login call also stores the returned userId.
        assertEquals("-2002", AccountSupport.login(phone, "secret1").getError());
        assertEquals("0", AccountSupport.login(phone, "newpass1").getError());

        // Like sign-up, reopening restores the phone number and keeps the code button disabled.
        LoginForgetPswActivity reopened = Robolectric.setupActivity(LoginForgetPswActivity.class);
        assertEquals(phone, reopened.et_phone.getText().toString());
        assertFalse(reopened.btn_code.isEnabled());
    }

    @Test
    public void theRegisterLinkOpensSignUp() {
        LogSplashActivity login = Robolectric.setupActivity(LogSplashActivity.class);
        click(login.findViewById(R.id.tv_regist));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        click(login.findViewById(R.id.tv_forgot_psw));
        assertEquals(LoginForgetPswActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
