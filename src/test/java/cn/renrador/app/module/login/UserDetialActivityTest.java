/*
 * Drives the profile screen UserDetialActivity under Robolectric, using an account that
 * AccountSupport registers and logs in before each test. Each test sets up the activity and acts
 * on its public view fields. It then checks the views, the user saved by PreferencesUtil,
 * BaseActivity.userInfo and what the server reports. The first test saves a renamed user with a
 * picked avatar and compares the local and server copies. The second checks that leaving edit mode
 * restores the saved values, and the third logs out.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.common.ImagePickerDia;
import cn.renrador.app.notehandwrite.LogSplashActivity;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.UserEntity;
import standin.AccountEndpoints;

import static cn.renrador.app.module.login.AccountSupport.click;
import static cn.renrador.app.module.login.AccountSupport.toastIs;
import static cn.renrador.app.module.login.AccountSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDetialActivityTest {

    private String phone;

    @Before
    public void setUp() {
        AccountSupport.server();
        // The static user is reset before each login, so no value from an earlier test in the same
        // process carries into this one.
        BaseActivity.userInfo = null;
        phone = AccountSupport.phone();
        // Registered with sex "1", which the screen shows as rb_m checked; the first test later
        // saves rb_fm and reads sex 2 back.
        AccountSupport.register(phone, "secret1", "Ann", "1");
        AccountSupport.login(phone, "secret1");
    }

    @After
    public void tearDown() {
        // Sticky events stay posted until removed, so clearing them keeps one test's messages from
        // reaching the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void showsEditsAndSavesTheProfileWithANewAvatar() throws IOException {
        UserDetialActivity profile = Robolectric.setupActivity(UserDetialActivity.class);
        assertEquals("Ann", profile.et_name.getText().toString());
        assertTrue(profile.rb_m.isChecked());
        // The fields start read-only, and tapping tvEdit switches them into edit mode.
        assertFalse(profile.et_name.isEnabled());

        click(profile.tvEdit);
        assertTrue(profile.et_name.isEnabled());
        // Here btn_save follows the sign field: non-empty text enables it and clearing the text
        // disables it again.
        profile.et_sign.setText("hello");
        assertTrue(profile.btn_save.isEnabled());
        profile.et_sign.setText("");
        assertFalse(profile.btn_save.isEnabled());

        profile.et_name.setText("Bob");
        profile.rb_fm.setChecked(true);
        // A three-byte file in the cache folder is the picked image; only its file Uri is handed
        // back to the screen.
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        click(profile.iv_pick_img);
        // The picker dialog is found by its class-name tag, and its photo choice starts an
        // ACTION_GET_CONTENT intent; receiveResult then delivers the file Uri as the chosen
        // content.
        click(profile.getSupportFragmentManager().findFragmentByTag(ImagePickerDia.class.getName()).getView().findViewById(R.id.tv_pick_photo));
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        click(profile.btn_save);
        // Saving answers asynchronously, so the test polls until the success toast appears; tvEdit
        // then shows its non-edit label again.
        waitFor(() -> toastIs(R.string.alert_update_success));
        assertEquals("编辑", profile.tvEdit.getText().toString());

        UserEntity stored = PreferencesUtil.getUserJson();
        assertEquals("Bob", stored.getUserName());
        // Choosing rb_fm is stored as sex 2.
        assertEquals(2, stored.getSex());
        assertTrue(stored.getAvatar().contains("account/avatar/"));
        // Logging in again returns the server's copy, which must match the locally stored name and
        // avatar path.
        UserEntity onServer = AccountSupport.login(phone, "secret1");
        assertEquals("Bob", onServer.getUserName());
        assertEquals(stored.getAvatar(), onServer.getAvatar());
    }

    @Test
    public void backOrCancelDropsTheUnsavedEdits() {
        UserDetialActivity profile = Robolectric.setupActivity(UserDetialActivity.class);
        click(profile.tvEdit);
        profile.et_name.setText("Bob");
        profile.et_sign.setText("hello");
        profile.rb_fm.setChecked(true);
        // In edit mode, back cancels the edit instead of finishing, and both the views and
        // BaseActivity.userInfo return to the saved values.
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        assertEquals("Ann", profile.et_name.getText().toString());
        assertEquals("", profile.et_sign.getText().toString());
        assertTrue(profile.rb_m.isChecked());
        assertEquals("Ann", BaseActivity.userInfo.getUserName());

        click(profile.tvEdit);
        profile.et_name.setText("Bob");
        // Tapping tvEdit a second time cancels the edit in the same way.
        click(profile.tvEdit);
        assertEquals("编辑", profile.tvEdit.getText().toString());
        assertEquals("Ann", profile.et_name.getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLoginScreen() {
        String userId = RobotApplication.sharedPreferences.getString("userId", "");
        // The userId stored by setUp's login must be logged in before the screen opens, so the
        // final check shows that the logout reached the server.
        assertTrue(AccountEndpoints.isLoggedIn(userId));
        UserDetialActivity profile = Robolectric.setupActivity(UserDetialActivity.class);
        click(profile.findViewById(R.id.btn_login_out));
        assertEquals(LogSplashActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", RobotApplication.sharedPreferences.getString("userId", ""));
        assertTrue(RobotApplication.isExit);
        assertTrue(profile.isFinishing());
        // The server-side logout completes after the screen has finished, so it is polled.
        waitFor(() -> !AccountEndpoints.isLoggedIn(userId));
    }
}
