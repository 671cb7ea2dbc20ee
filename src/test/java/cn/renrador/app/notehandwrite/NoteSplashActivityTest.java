/*
 * Checks the launch path when no user is stored: the splash starts nothing at first, then after
 * two seconds of main-looper time starts LogSplashActivity and finishes itself.
 */
package cn.renrador.app.notehandwrite;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteSplashActivityTest {

    @Test
    public void withNoStoredUserTheSplashOpensTheLoginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start and resume, so any delayed start is
        // already posted but not yet run.
        NoteSplashActivity splash = Robolectric.buildActivity(NoteSplashActivity.class, launcher).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances only virtual time on the main looper; the splash's delayed step runs here, not
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LogSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Builds the login screen from the exact intent the splash started, so its extras reach it
        // as they would on a device.
        LogSplashActivity login = Robolectric.buildActivity(LogSplashActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.btn_commit).isShown());
    }
}
