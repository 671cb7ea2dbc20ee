/*
 * Tests RecognitionActivity, opened with a block key and an isRecog flag, against strokes uploaded
 * first through CloudTestSupport. When the server answers, the screen replaces the waiting text in
 * tv_recog with a summary of the page. The tests check that summary and the copy button, and what
 * happens when the screen is destroyed before the answer or the page is unknown. They also check
 * the text, PDF and JPEG shares. setUp stores a fixed userId and resets FileProvider's cache so
 * that each test's share files resolve.
 */
package cn.renrador.app.module.recog;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.lzy.okgo.OkGo;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.utils.LogToFile;
import cn.renrador.app.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {

    private static final String USER = "recog-user";
    private static final String TEXT = "识别 text 42";

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        CloudTestSupport.useStandInServer();
        RobotApplication.sharedPreferences.edit().putString("userId", USER).commit();
        PreferencesUtil.saveUser("{}");
    }

    /** Opened with the extras the editor's text button puts on the intent. */
    private static ActivityController<RecognitionActivity> open(String block, String isRecog) {
        return build(block, isRecog).setup();
    }

    /**
     * build stops before any lifecycle call so a test can inspect the screen right after onCreate;
     * open runs the full setup.
     */
    private static ActivityController<RecognitionActivity> build(String block, String isRecog) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecognitionActivity.class)
                .putExtra("block_key", block).putExtra("isRecog", isRecog);
        return Robolectric.buildActivity(RecognitionActivity.class, intent);
    }

    private static EditText text(RecognitionActivity screen) {
        return screen.findViewById(R.id.tv_recog);
    }

    @Test
    public void recognisesTheWrittenPageAndCopiesTheText() throws Exception {
        // Strokes of 3 and 2 points give the expected 2 strokes and 5 points. Scaled by 100 on
        // upload, x runs from 100 to 300 and y from 200 to 600, which is the range in the summary.
        CloudTestSupport.upload(USER, "page-1", CloudTestSupport.stroke("page-1", 3), CloudTestSupport.stroke("page-1", 2));
        // Checked right after onCreate: the server's answers may come while the rest of the
        // set-up runs.
        ActivityController<RecognitionActivity> controller = build("page-1", "true").create();
        final RecognitionActivity screen = controller.get();
        final String waiting = screen.getString(R.string.on_recog);
        assertEquals(waiting, text(screen).getText().toString());
        controller.start().postCreate(null).resume().visible();

        CloudTestSupport.waitFor(() -> !waiting.equals(text(screen).getText().toString()));
        assertEquals("2 笔，5 点，范围 (100.0, 200.0) 至 (300.0, 600.0)", text(screen).getText().toString());

        // The copy button puts exactly the shown text on the clipboard.
        screen.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(screen).getText().toString(), clipboard.getText().toString());
    }

    @Test
    public void leavingTheScreenStopsTheResultFetchItQueued() throws Exception {
        CloudTestSupport.upload(USER, "page-2", CloudTestSupport.stroke("page-2", 3));
        ActivityController<RecognitionActivity> controller = open("page-2", "false");
        RecognitionActivity screen = controller.get();
        // The screen is destroyed before the answer arrives. Idling two seconds of main-looper
        // time lets the queued fetch come due, and the test then waits until OkGo has no running
        // calls.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CloudTestSupport.waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The waiting text is still shown, which proves no answer reached the destroyed screen.
        assertEquals(screen.getString(R.string.on_recog), text(screen).getText().toString());
    }

    @Test
    public void aPageTheServerDoesNotKnowShowsEmptyContent() throws Exception {
        final RecognitionActivity screen = open("never-uploaded", "false").get();
        // As in the test above, two seconds of looper time pass so that the fetch is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CloudTestSupport.waitFor(() -> "内容为空!!!".equals(text(screen).getText().toString()));
    }

    /** Picks a share choice and returns the file the chooser hands on. */
    private static File share(RecognitionActivity screen, int which) {
        // The share button opens a list dialog, and which picks an item by index: 1 text, 2 PDF
        // and 3 JPEG in these tests. The chooser wraps the send intent, whose stream Uri ends with
        // the name of a file under LogToFile.logPath.
        screen.findViewById(R.id.iv_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        return new File(LogToFile.logPath, uri.getLastPathSegment());
    }

    @Test
    public void theTextAndPdfSharesHoldTheShownText() throws Exception {
        ActivityController<RecognitionActivity> controller = open("page-x", "false");
        RecognitionActivity screen = controller.get();
        text(screen).setText(TEXT);

        File txt = share(screen, 1);
        // The text share writes the shown text plus one newline, in UTF-8.
        assertEquals(TEXT + "\n", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));

        File pdf = share(screen, 2);
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(TEXT, PdfTextExtractor.getTextFromPage(reader, 1).trim());
        reader.close();

        // Destroying the screen deletes both share files.
        controller.destroy();
        assertTrue(!txt.exists() && !pdf.exists());
    }

    @Test
    public void theJpegShareIsASnapshotOfTheText() {
        RecognitionActivity screen = open("page-x", "false").get();
        text(screen).setText(TEXT);
        // The JPEG goes to a share folder under the public Pictures directory, and it must be the
        // only file there.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share");

        screen.findViewById(R.id.iv_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);

        File[] written = dir.listFiles();
        assertEquals(1, written.length);
        // Its size matches tv_recog's, which shows the image is a snapshot of that view.
        Bitmap jpeg = BitmapFactory.decodeFile(written[0].getPath());
        assertEquals(text(screen).getWidth(), jpeg.getWidth());
        assertEquals(text(screen).getHeight(), jpeg.getHeight());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
