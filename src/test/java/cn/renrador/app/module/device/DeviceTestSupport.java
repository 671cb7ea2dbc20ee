/*
 * Static helpers for the device tests. logIn prepares global app state: it grants permissions,
 * turns on the Bluetooth LE feature, stores a random user in preferences, and points every host
 * URL at one StandInServer. connect binds the pen service and connects the pen, while idle,
 * waitFor and laidOut drive the main looper and list layout. All state sits in static fields, so
 * logIn must run before connect or before any screen opens, and each call overwrites the previous
 * test's values.
 */
package cn.renrador.app.module.device;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.model.RobotDevice;
import standin.StandInPen;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user who allowed the permissions, the settings pointed at the stand-in server, and
 * the stand-in pen in range; connecting it as the device manager does.
 */
public final class DeviceTestSupport {

    /**
     * The id logIn stored last, as a decimal string between 9000 and 1008999.
     */
    public static String user;
    /**
     * Set by the binding callback in connect; it stays null until the main looper has run that
     * callback.
     */
    public static IRemoteRobotService service;

    private DeviceTestSupport() {
    }

    public static void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone has Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // nextInt(1000000) yields 0 to 999999, so ids run from 9000 to 1008999; a new id per call
        // makes it unlikely that a test reuses an earlier test's user.
        user = String.valueOf(9000 + new java.util.Random().nextInt(1000000));
        // commit() writes synchronously, so the screen opened next can already read the id.
        RobotApplication.sharedPreferences.edit().putString("userId", user).commit();
        // The id is spliced in without quotes, so userID is a JSON number.
        PreferencesUtil.saveUser("{\"userID\":" + user + ",\"userName\":\"Ann\"}");
        // The app's base URL, the OTA URL and both DeviceInfoActivity hosts all get the same
        // server and therefore share its state.
        String base = StandInServer.start();
        HttpConfig.baseUrl = base;
        DeviceRepository.otaBaseUrl = base;
        DeviceInfoActivity.oauthHost = base;
        DeviceInfoActivity.meetingHost = base;
    }

    /** Connects the pen through the pen service and returns it as the service knows it. */
    public static RobotDevice connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The connection callback runs only when the main looper is idled, which is why idle()
        // follows; without it, service would still be null on the next call.
        new RenraDorServiceImpl(app).bindRenraDorService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IRemoteRobotService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        idle();
        // Fails the test here if connectDevice does not report success.
        assertTrue(service.connectDevice(StandInPen.ADDRESS));
        // Runs what the connection posted, so getConnectedDevice reflects the new connection.
        idle();
        return service.getConnectedDevice();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, which includes callbacks that background work
        // posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 10,000 ms of wall-clock time from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // An expired deadline fails the test with "timed out" instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The condition is checked before any wait, so one that is already true returns at
            // once; otherwise each pass runs main-thread work and then sleeps 10 ms to let other
            // threads progress.
            idle();
            Thread.sleep(10);
        }
    }

    /** Lays the list out, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY forces a 1080 by 4000 pixel size whatever the layout params say, which is tall
        // enough for the few rows the device tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
