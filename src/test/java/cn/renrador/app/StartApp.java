/*
 * Wires the whole app to StandInServer by overwriting every static base URL and host. It grants
 * the runtime permissions and the BLE feature, puts StandInPen in range, and then launches
 * NoteSplashActivity under Robolectric. The loop idles the main looper, prints the current
 * screen's visible text and latest toast, and follows the next activity that screen started. It
 * stops when no activity is started or after MOST_SCREENS screens.
 */
package cn.renrador.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.HttpService;
import cn.renrador.app.module.device.DeviceInfoActivity;
import cn.renrador.app.module.device.DeviceRepository;
import cn.renrador.app.notehandwrite.NoteSplashActivity;
import standin.StandInPen;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its host would: the stand-in server, the stand-in pen in range, the
 * settings pointed at 127.0.0.1, the runtime permissions granted, then the launcher activity;
 * follows each screen that is started and prints what it shows. Asserts nothing; run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Caps the walk so that screens which keep starting one another cannot loop forever.
     */
    private static final int MOST_SCREENS = 8;

    @Test
    public void start() {
        String base = StandInServer.start();
        System.out.println("stand-in server: " + base);
        // All five statics must be set before the first activity is built, because the screens
        // read them while starting.
        HttpConfig.baseUrl = base;
        HttpService.baseUrl = base;
        DeviceRepository.otaBaseUrl = base;
        DeviceInfoActivity.oauthHost = base;
        DeviceInfoActivity.meetingHost = base;

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        StandInPen.putInRange();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, NoteSplashActivity.class);
        Activity screen = Robolectric.buildActivity(NoteSplashActivity.class, launcher).setup().get();
        // The loop ends on whichever comes first: the cap, a screen that started nothing, or an
        // intent whose class could not be loaded.
        for (int i = 0; i < MOST_SCREENS && screen != null; i++) {
            // Three seconds of looper time lets delayed posts, such as a splash delay, run before
            // the screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(screen);
            // getNextStartedActivity consumes the intent, so each started activity is followed
            // only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so only explicit intents can
            // be followed.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("cannot open " + intent);
            return null;
        }
    }

    /**
     * The title is quoted and a finishing screen is flagged, which shows when a screen closed
     * itself right after starting another.
     */
    private static void print(Activity screen) {
        System.out.println("== screen " + screen.getClass().getName() + " \"" + screen.getTitle() + "\""
                + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children, because the recursion
        // below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Views without an id print with no prefix; otherwise the resource entry name is
            // printed, followed by a colon.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            // Empty text falls back to the hint; with no hint either, string concatenation prints
            // "(hint) null".
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : "(hint) " + tv.getHint();
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children print at the same indent as their parent, so the output is flat rather
                // than nested.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
