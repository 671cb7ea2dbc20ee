/*
 * Tests the device manager screen under Robolectric, with every test logging in through
 * DeviceTestSupport first. The first test covers the whole pairing flow. Scanning lists the pen,
 * and clicking its row connects it, records it in PairedRecoder and closes the screen with
 * RESULT_OK. Reopening the screen shows the paired mark, and a long press forgets the pen. The
 * second test swaps a TestScheduler in for the RxJava computation scheduler to drive the
 * five-second scan timeout and the retry, and the third checks what happens when Bluetooth is off.
 */
package cn.renrador.app.module.device;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.renrador.app.R;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.pen.utils.PairedRecoder;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.StandInPen;

import static cn.renrador.app.module.device.DeviceTestSupport.idle;
import static cn.renrador.app.module.device.DeviceTestSupport.laidOut;
import static cn.renrador.app.module.device.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the permissions granted, a new user id
        // and the app's hosts pointing at StandInServer.
        DeviceTestSupport.logIn();
    }

    @After
    public void tearDown() {
        // Undoes the computation-scheduler hook set in the timeout test; without it, later tests
        // in the same JVM would keep a TestScheduler whose time never moves.
        RxJavaHooks.reset();
    }

    /**
     * Reads the text of the view with this id in the first row; laidOut runs a layout pass first,
     * because a RecyclerView that was never measured and laid out has no child views.
     */
    private static String row(RecyclerView list, int id) {
        return ((TextView) laidOut(list).getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Visibility of the first row's paired mark: View.VISIBLE once the list shows the pen as
     * paired, View.GONE otherwise.
     */
    private static int pairedMark(DeviceManageActivity manager) {
        return laidOut(manager.rlv).getChildAt(0).findViewById(R.id.tv_device_paired).getVisibility();
    }

    @Test
    public void theScanListsThePenAndTheChosenOneIsConnectedAndPaired() throws Exception {
        StandInPen pen = StandInPen.putInRange();
        // setup() runs create, start, resume and visible, so the scan starts here.
        DeviceManageActivity manager = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        // Runs the posted main-looper work so the scan result reaches the list before the row is
        // read.
        idle();
        assertEquals("Stand-in Pen", row(manager.rlv, R.id.tv_device_name));
        // The row exists here without laidOut because row() on the line above already laid the
        // list out.
        assertEquals(View.GONE, manager.rlv.getChildAt(0).findViewById(R.id.tv_device_paired).getVisibility());

        manager.rlv.getChildAt(0).performClick();
        idle();
        // A single click must connect the pen, finish the screen with RESULT_OK and make the pen's
        // address the last entry in the paired history.
        assertTrue(pen.isConnected());
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(StandInPen.ADDRESS, PairedRecoder.getLast().getMac());

        // Opened again, the pen shows as paired; a long press forgets it.
        DeviceManageActivity again = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        // Polls instead of idling once, because the mark may depend on work that does not finish
        // within one pass; waitFor fails after 10 seconds.
        waitFor(() -> pairedMark(again) == View.VISIBLE);
        // The long press empties the paired history at once, as the next line checks, while the
        // row's mark clears only later.
        again.rlv.getChildAt(0).performLongClick();
        assertTrue(PairedRecoder.getPairedHistory().isEmpty());
        waitFor(() -> pairedMark(again) == View.GONE);
    }

    @Test
    public void aScanThatFindsNothingEndsAfterFiveSecondsAndRetryFindsThePen() {
        // A virtual clock: its time moves only through advanceTimeBy, so the five-second timeout
        // is tested without real waiting.
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns this clock, until tearDown resets
        // the hooks.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on by hand; the last test shows that with it off, the screen asks
        // to enable it instead of scanning.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Makes bindService for RemoteRobotService return the binder of a service that Robolectric
        // really created, so the screen can bind the pen service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteRobotService.class),
                Robolectric.setupService(RemoteRobotService.class).onBind(null));

        DeviceManageActivity manager = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        idle();
        // With no pen put in range in this test, the scan is running and finds nothing.
        assertTrue(manager.scan_refresh.isRefreshing());
        // At 4 of the 5 seconds the error text must still be hidden.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idle();
        assertEquals(View.GONE, manager.mTextError.getVisibility());
        // The fifth second ends the scan: refreshing stops and the device_not_found message is
        // shown.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertFalse(manager.scan_refresh.isRefreshing());
        assertEquals(View.VISIBLE, manager.mTextError.getVisibility());
        assertEquals(app.getString(R.string.device_not_found), manager.mTextError.getText().toString());

        // The pen comes into range only after the failed scan, so only the retry click can find
        // it.
        StandInPen.putInRange();
        manager.findViewById(R.id.btn_retry).performClick();
        // The clock is not advanced again, so the pen is listed well before a second timeout could
        // fire.
        idle();
        assertEquals(View.GONE, manager.mTextError.getVisibility());
        assertEquals("Stand-in Pen", row(manager.rlv, R.id.tv_device_name));
    }

    @Test
    public void withBluetoothOffTheScanAsksToTurnItOn() {
        // Bluetooth is never enabled in this test, so create() alone already starts the
        // ACTION_REQUEST_ENABLE activity and no scan runs.
        DeviceManageActivity manager = Robolectric.buildActivity(DeviceManageActivity.class).create().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(manager).getNextStartedActivity().getAction());
        assertFalse(manager.scan_refresh.isRefreshing());
    }
}
