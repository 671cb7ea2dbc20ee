/*
 * Checks that SyncOfflineNoteActivity moves the notes stored on a StandInPen into the cloud. Two
 * notes are written in the pen's record format and the pen is connected through DeviceTestSupport.
 * The screen is then started with the note count as its data extra. After btn is tapped, the
 * screen finishes and the pen's store empties. The server then lists two notes, read with plain
 * OkHttp form posts, whose stroke counts are one and two.
 */
package cn.renrador.app.module.sync;

import android.app.Application;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.renrador.app.R;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.module.device.DeviceTestSupport;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInPen;

import static cn.renrador.app.module.device.DeviceTestSupport.waitFor;
import static cn.renrador.views.utils.PenDataUtilTest.record;
import static cn.renrador.views.utils.PenDataUtilTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncOfflineNoteActivityTest {

    /**
     * Posts user_id and then the key/value pairs in order, so keyValues must have an even length;
     * returns the data array of the JSON answer.
     */
    private static JSONArray post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("user_id", DeviceTestSupport.user);
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        String answer = new OkHttpClient().newCall(new Request.Builder().url(HttpConfig.baseUrl + path)
                .post(form.build()).build()).execute().body().string();
        return new JSONObject(answer).getJSONArray("data");
    }

    /** The number of strokes of each of the user's cloud notes, fewest first. */
    private static List<Integer> cloudStrokes() throws Exception {
        List<Integer> strokes = new ArrayList<>();
        JSONArray notes = post("notes/list");
        for (int i = 0; i < notes.length(); i++) {
            strokes.add(post("trails/block", "block_key", notes.getJSONObject(i).getString("block_key")).length());
        }
        // Sorting makes the check independent of the order in which the server lists the notes.
        Collections.sort(strokes);
        return strokes;
    }

    @Test
    public void twoStoredNotesBecomeTwoCloudNotesWithTheirStrokes() throws Exception {
        DeviceTestSupport.logIn();
        StandInPen pen = StandInPen.putInRange();
        // The pen may still hold notes from earlier tests, so its store is emptied first.
        pen.notes.clear();
        ByteArrayOutputStream one = new ByteArrayOutputStream(), two = new ByteArrayOutputStream();
        // The records whose last value is 0 mark where strokes end, which gives note one two
        // strokes and note two one stroke, the counts expected at the end.
        write(one, record(1000, 1000, 100), record(1200, 1100, 100), record(1200, 1100, 0),
                record(3000, 3000, 100), record(3100, 3000, 0));
        write(two, record(500, 600, 90), record(700, 800, 90), record(700, 800, 0));
        pen.notes.add(one.toByteArray());
        pen.notes.add(two.toByteArray());
        assertEquals(2, DeviceTestSupport.connect().getOfflineNoteNum());

        Application app = RuntimeEnvironment.getApplication();
        SyncOfflineNoteActivity sync = Robolectric.buildActivity(SyncOfflineNoteActivity.class,
                new Intent(app, SyncOfflineNoteActivity.class).putExtra("data", 2)).setup().get();
        DeviceTestSupport.idle();
        // The label shows 2, the number of notes waiting.
        assertEquals(app.getString(R.string.offline_note_num, 2), sync.tv_remain.getText().toString());

        sync.findViewById(R.id.btn).performClick();
        // Sending runs in the background; the test waits for the screen to finish and then polls
        // the cloud until both notes are listed.
        waitFor(sync::isFinishing);
        assertTrue(pen.notes.isEmpty());
        waitFor(() -> cloudStrokes().equals(Arrays.asList(1, 2)));
    }
}
