/*
 * Runs DeviceInfoActivity against StandInPen and the device endpoints on StandInServer, after
 * logging in and connecting. open() builds a fresh screen around the same RobotDevice each time,
 * so device changes made before it are visible. The tests cover the display of name, version and
 * battery; the firmware offer and its rejection for equal versions or bad server replies; and
 * rename, sleep time and data mode reaching the pen. They also cover the meeting link and the
 * disconnect.
 */
package cn.renrador.app.module.device;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renrador.app.R;
import cn.renrador.app.module.upgrade.UpdateFirmwareActivity;
import cn.renrador.pen.model.RobotDevice;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.DeviceEndpoints;
import standin.StandInPen;
import standin.StandInServer;

import static cn.renrador.app.module.device.DeviceTestSupport.idle;
import static cn.renrador.app.module.device.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInPen pen;
    private RobotDevice device;

    @Before
    public void setUp() throws Exception {
        DeviceTestSupport.logIn();
        // The firmware check answers before the screen goes on.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        pen = StandInPen.putInRange();
        device = DeviceTestSupport.connect();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the immediate IO scheduler does not carry over into
        // other tests.
        RxJavaHooks.reset();
    }

    private DeviceInfoActivity open() {
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent(app, DeviceInfoActivity.class).putExtra("device", device)).setup().get();
        // Idles so that the pen's answers to the screen's start-up requests have arrived before
        // anything is asserted.
        idle();
        return info;
    }

    @Test
    public void theScreenShowsThePenAndANewerFirmwareIsSentToIt() throws Exception {
        byte[] image = new byte[40];
        // 13 stands for 1.3, one step above the pen's 1.2; after the update the pen holds {1, 3}.
        DeviceEndpoints.publishFirmware(StandInPen.MODEL, 1, 13, image);
        DeviceInfoActivity info = open();
        assertEquals("Stand-in Pen", info.tv_device_name.getText().toString());
        assertEquals(app.getString(R.string.version_v, "2.3.1.2"), info.tv_firmware_ver.getText().toString());
        assertEquals(R.mipmap.icon_battery_75, shadowOf(info.battery_level_img.getDrawable()).getCreatedFromResId());

        info.update_firmware.performClick();
        Intent update = shadowOf(info).getNextStartedActivity();
        assertEquals(UpdateFirmwareActivity.class.getName(), update.getComponent().getClassName());
        UpdateFirmwareActivity screen = Robolectric.buildActivity(UpdateFirmwareActivity.class, update).setup().get();
        // The update screen finishes by itself when the transfer ends; the bar then shows 40, the
        // image's byte count.
        waitFor(screen::isFinishing);
        assertArrayEquals(new byte[]{1, 3}, pen.ble);
        assertEquals(40, ((ProgressBar) screen.findViewById(R.id.pb_firmware)).getProgress());
        assertEquals(app.getString(R.string.firmware_update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirmwareNoNewerThanThePensIsNotOffered() {
        DeviceEndpoints.publishFirmware(StandInPen.MODEL, 1, 12, new byte[8]);
        // 1.2 and 2.3 are exactly the versions the pen already has, so neither of them is offered.
        DeviceEndpoints.publishFirmware(StandInPen.MODEL, 2, 23, new byte[8]);
        DeviceInfoActivity info = open();
        info.update_firmware.performClick();
        idle();
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(app.getString(R.string.none_firmware_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckTheServerAnswersBadlyOffersNoUpdate() {
        // What the app would die of reaches the test.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler dies = main.getUncaughtExceptionHandler();
        // An exception that escapes on this thread is rethrown as an AssertionError; the previous
        // handler is restored in finally so it does not leak into later tests.
        main.setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e);
        });
        try {
            // One reply is not JSON at all, and the other is JSON with code 1; both must end with
            // the no-update toast.
            for (String body : new String[]{"<html>busy</html>", "{\"code\":1,\"msg\":\"\"}"}) {
                // A new path for each reply keeps the two handlers apart, and otaBaseUrl is
                // pointed at the one just added.
                String path = "bad" + System.nanoTime() + "/";
                StandInServer.handle("/" + path + "firmware/info", ex -> StandInServer.json(ex, body));
                DeviceRepository.otaBaseUrl = StandInServer.start() + path;
                DeviceInfoActivity info = open();
                info.update_firmware.performClick();
                idle();
                assertNull(shadowOf(info).getNextStartedActivity());
                assertEquals(app.getString(R.string.none_firmware_update), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            main.setUncaughtExceptionHandler(dies);
        }
    }

    @Test
    public void eachBatteryLevelHasItsImage() {
        int[][] levels = {{1, R.mipmap.icon_battery_00}, {4, R.mipmap.icon_battery_50},
                {0xFE, R.mipmap.icon_charge}, {0xFF, R.mipmap.icon_battery_100}};
        for (int[] level : levels) {
            // The level is changed on the shared device before open(), so the new screen reads it
            // from its intent extra.
            device.setBattery(level[0]);
            assertEquals(level[1], shadowOf(open().battery_level_img.getDrawable()).getCreatedFromResId());
        }
    }

    private String rename(DeviceInfoActivity info, String name) {
        info.tvRename.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The latest dialog after confirming is the result dialog, and its message tells whether
        // the rename succeeded.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void renameSleepTimeAndCompatibilityModeReachThePen() {
        DeviceInfoActivity info = open();
        assertEquals(app.getString(R.string.edit_device_name_success), rename(info, "Desk Pen"));
        assertEquals("Desk Pen", pen.name);
        // Longer than the pen takes.
        assertEquals(app.getString(R.string.edit_device_name_fail), rename(info, "A name far too long for it"));
        assertEquals("Desk Pen", pen.name);

        info.etHoldTime.setText("15");
        // Pressing done on the keyboard sends the sleep time, 15 here.
        info.etHoldTime.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(15, pen.sleepMinutes);

        info.rbNewState.setPressed(true);
        info.rbNewState.setChecked(true);
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, pen.dataMode);
        assertEquals(app.getString(R.string.new_state_info), info.tvStateInfo.getText().toString());
        // A newly opened screen shows the new state checked, so the choice comes back from the pen
        // or from storage.
        assertTrue(open().rbNewState.isChecked());
    }

    @Test
    public void theMeetingLinkGetsATokenForThePenAndOpensTheMeetingApp() throws Exception {
        DeviceInfoActivity info = open();
        info.llToken.performClick();
        // The token is fetched before anything starts, so the test waits until an activity is
        // started and then expects a store link to the meeting app.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.inpor.fastmeetingcloud",
                shadowOf(info).getNextStartedActivity().getData().toString());
    }

    @Test
    public void disconnectingOpensTheDeviceManager() {
        DeviceInfoActivity info = open();
        info.mDisconnect.performClick();
        idle();
        // Disconnecting drops the pen and closes this screen, then DeviceManageActivity is
        // started.
        assertTrue(!pen.isConnected() && info.isFinishing());
        assertEquals(DeviceManageActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
