/*
 * Drives DebugActivity against StandInPen after logging in and connecting through
 * DeviceTestSupport. Each button is clicked and the main looper idled, then the pen's recorded
 * state or the screen's text is checked. The second test checks that, after a pause and resume and
 * then destruction, a key press no longer reaches the screen.
 */
package cn.renrador.app.module.device;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.renrador.app.R;
import cn.renrador.app.module.sync.SyncOfflineNoteActivity;
import standin.StandInPen;

import static cn.renrador.app.module.device.DeviceTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Idling after each click lets the pen's answer reach the screen before anything is checked.
     */
    private static void click(DebugActivity debug, int id) {
        debug.findViewById(id).performClick();
        idle();
    }

    @Test
    public void theCommandsReachThePenAndItsReadingsAreShown() throws Exception {
        DeviceTestSupport.logIn();
        StandInPen pen = StandInPen.putInRange();
        Application app = RuntimeEnvironment.getApplication();
        // The connected device is passed as the "device" extra, which the screen reads when it is
        // created.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class,
                new Intent(app, DebugActivity.class).putExtra("device", DeviceTestSupport.connect())).setup().get();
        idle();
        // The pen holds one offline note.
        assertTrue(debug.offlineNumText.getText().toString().endsWith(" 1"));

        // Stopping and then starting the upload flips pen.reporting to false and back to true.
        click(debug, R.id.stop_upload);
        assertFalse(pen.reporting);
        click(debug, R.id.start_upload);
        assertTrue(pen.reporting);

        debug.pwdOldText.setText("123456");
        debug.pwdEdit.setText("654321");
        click(debug, R.id.setpwd);
        // An empty sleep time is not sent.
        click(debug, R.id.sleep_time);
        // With the field empty, the pen keeps its sleep time of 30.
        assertEquals(30, pen.sleepMinutes);
        debug.sleepTimeEdit.setText("12");
        click(debug, R.id.sleep_time);
        click(debug, R.id.clear_data);
        // The password, the sleep time and the cleared notes are checked only after all three
        // commands have run.
        assertEquals("654321", pen.password);
        assertEquals(12, pen.sleepMinutes);
        assertTrue(pen.notes.isEmpty());

        click(debug, R.id.get_sleep_time);
        pen.pressKey(3);
        pen.turnTo(7, 0);
        idle();
        // The sleep time read back from the pen is shown in the red button colour, with 12 at the
        // end of the text.
        assertEquals(app.getResources().getColor(R.color.btn_text_red), debug.deviceSleepTime.getCurrentTextColor());
        assertTrue(debug.deviceSleepTime.getText().toString().endsWith(" 12"));
        assertEquals("3", ((TextView) debug.findViewById(R.id.show_click_event)).getText().toString());
        assertEquals("7", ((TextView) debug.findViewById(R.id.show_page_number)).getText().toString());

        // The surrounding spaces are trimmed, so the sync screen receives "654321" as its "pwd"
        // extra.
        debug.syncPwdEdit.setText(" 654321 ");
        click(debug, R.id.sync_c7);
        Intent sync = shadowOf(debug).getNextStartedActivity();
        assertEquals(SyncOfflineNoteActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("654321", sync.getStringExtra("pwd"));
    }

    @Test
    public void aScreenResumedTwiceHearsThePenNoMoreOnceClosed() throws Exception {
        DeviceTestSupport.logIn();
        StandInPen pen = StandInPen.putInRange();
        ActivityController<DebugActivity> screen = Robolectric.buildActivity(DebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("device", DeviceTestSupport.connect())).setup();
        idle();
        // The extra pause and resume sends the screen through registration a second time.
        screen.pause().resume();
        idle();
        screen.pause().stop().destroy();
        idle();
        pen.pressKey(3);
        idle();
        // After destroy, the key press must leave the field empty, so every registration made
        // while resumed has to be undone.
        assertEquals("", ((TextView) screen.get().findViewById(R.id.show_click_event)).getText().toString());
    }
}
