/*
 * Runs AboutActivity against the account endpoints. A release numbered above the installed one is
 * offered, downloaded and handed to the package installer, while an equal number is never offered.
 * The second test also checks that the language choice survives reopening the screen, and that
 * text sent from the feedback screen reaches the server.
 */
package cn.renrador.app.module.about;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.renrador.app.R;
import cn.renrador.app.module.feedback.FeedbackActivity;
import cn.renrador.app.module.login.AccountSupport;
import standin.AccountEndpoints;

import static cn.renrador.app.module.login.AccountSupport.click;
import static cn.renrador.app.module.login.AccountSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        AccountSupport.server();
    }

    @Test
    public void offersANewerVersionDownloadsItAndOpensTheInstaller() throws Exception {
        // One non-zero byte makes the final array comparison able to catch a file that was created
        // but never filled in.
        byte[] apk = new byte[100000];
        apk[7] = 42;
        // 131 is above 130, the release number the next test shows is not offered to the installed
        // app.
        AccountEndpoints.publishRelease(131, "Faster sync", apk);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The update display switches to child 1 only once an offer is ready, and waitFor keeps
        // polling until then.
        waitFor(() -> about.update_display.getDisplayedChild() == 1);

        Dialog offer = ShadowDialog.getLatestDialog();
        click(offer.findViewById(R.id.ppw_positive));
        // The download finishes off the main thread, so the test waits for the installer intent to
        // appear.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is opened on the downloaded file, whose bytes must equal the published
        // package exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theSameVersionIsNotOfferedAndTheLanguageIsKept() {
        AccountEndpoints.publishRelease(130, "Same", new byte[10]);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        waitFor(() -> about.update_display.getDisplayedChild() == 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Version 1.3.0", about.tv_app_version.getText().toString());

        // The spinner's listener is called directly with position 1; the reopened screen must show
        // position 1, which proves the choice was stored.
        about.mSpinner.getOnItemSelectedListener().onItemSelected(about.mSpinner, null, 1, 1);
        AboutActivity reopened = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(1, reopened.mSpinner.getSelectedItemPosition());

        click(reopened.findViewById(R.id.feedback));
        Intent next = shadowOf(reopened).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((android.widget.EditText) feedback.findViewById(R.id.et_feedback)).setText("Works well");
        click(feedback.findViewById(R.id.btn_feedback_send));
        // The feedback screen finishes only after sending, so once it finishes the server can be
        // queried.
        waitFor(feedback::isFinishing);
        assertTrue(AccountEndpoints.feedbackOf("").contains("Works well"));
    }
}
