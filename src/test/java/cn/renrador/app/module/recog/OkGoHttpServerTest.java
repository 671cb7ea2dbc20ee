/*
 * Checks OkGoHttpServer's upload, download and delete calls against the server StandInServer
 * starts, all under one user and one page. download fetches the page's strokes as the data array,
 * and clear deletes by kind and asserts code 1. Each test ends by clearing everything, so the
 * shared page is empty for the next test. The first test checks the server-side times of a list
 * upload; the second checks how a photo's position, size and rotation come back.
 */
package cn.renrador.app.module.recog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.renrador.app.http.HttpConfig;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkGoHttpServerTest {

    private static final String USER = "cloud-user";
    private static final String PAGE = "page-clear";

    @Before
    public void setUp() {
        CloudTestSupport.useStandInServer();
    }

    /**
     * Fetches the strokes of PAGE under the note key note-clear and returns the data array, one
     * object per stroke in upload order, which the second test relies on.
     */
    private static JSONArray download() throws Exception {
        final String[] answer = new String[1];
        OkGoHttpServer.getTrailsBlockClass(HttpConfig.trailsBlocksUrl, "note-clear", USER, HttpConfig.sourceID, PAGE, "0", "50", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
            }
        });
        CloudTestSupport.waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONArray("data");
    }

    /** As the editor's clear choices send it: type "1" photos, "0" pen, null everything. */
    private static void clear(String type) throws Exception {
        final String[] answer = new String[1];
        OkGoHttpServer.deleteForBlock(HttpConfig.delete_for_block, PAGE, USER, type, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
            }
        });
        CloudTestSupport.waitFor(() -> answer[0] != null);
        assertEquals("1", new JSONObject(answer[0]).getString("code"));
    }

    @Test
    public void theListUploadStampsItsStrokesWithTheTimeOfSending() throws Exception {
        // Whole seconds are compared because the server stores only whole seconds; before and
        // after bracket the moment of sending.
        long before = System.currentTimeMillis() / 1000;
        final String[] answer = new String[1];
        OkGoHttpServer.addTrailsListClass(HttpConfig.trailsItemsUrl, PAGE, USER, HttpConfig.sourceID,
                Arrays.asList("1,2,1.5,1.5,0,17", "3,4,1.5,1.5,0,0"), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
            }
        });
        CloudTestSupport.waitFor(() -> answer[0] != null);
        long after = System.currentTimeMillis() / 1000;
        JSONObject stroke = download().getJSONObject(0);
        // The server keeps the whole seconds it is sent, times 1000.
        long start = stroke.getLong("start_at") / 1000;
        assertTrue(start >= before && start <= after);
        assertTrue(stroke.getLong("end_at") / 1000 <= after + 1);
        // Clearing every kind leaves PAGE empty for the other test.
        clear(null);
    }

    @Test
    public void photosComeBackWithTheirSizeAndTurnAndTheClearChoicesDeleteByKind() throws Exception {
        PhotoEntity photo = new PhotoEntity();
        photo.setX(1);
        photo.setY(2);
        photo.setWidth(30);
        photo.setHeight(40);
        // Rotation 90 is sent with the photo and read back from the last four bytes of its record.
        photo.setRotate(90);
        TrailsEntity photoTrail = new TrailsEntity();
        photoTrail.setBlock(PAGE);
        photoTrail.setTrailType(1);
        photoTrail.setExtInfo("/photo.jpg");
        photoTrail.setTrails(Arrays.<PointEntity>asList(photo));
        // A two-point pen stroke and the photo are uploaded together with device type 90.
        assertEquals("1", new JSONObject(CloudTestSupport.upload(USER, PAGE,
                CloudTestSupport.stroke(PAGE, 2), photoTrail)).getString("code"));

        JSONArray trails = download();
        assertEquals(2, trails.length());
        // Index 1 is the photo because it was sent second; type 1 marks photos and 0 pen strokes.
        JSONObject sent = trails.getJSONObject(1);
        assertEquals(1, sent.getInt("type"));
        // The 20-byte record holds four floats at offsets 0, 4, 8 and 12 for x, y, width and
        // height, then the rotation as an integer. x 1 and y 2 come back as 100 and 200 because of
        // the scaling by 100, while width 30 and height 40 come back unscaled.
        byte[] record = Utils.decode64(sent.getString("data"));
        assertEquals(20, record.length);
        assertEquals(100f, Utils.byte2float(record, 0), 0f);
        assertEquals(200f, Utils.byte2float(record, 4), 0f);
        assertEquals(30f, Utils.byte2float(record, 8), 0f);
        assertEquals(40f, Utils.byte2float(record, 12), 0f);
        assertEquals(90, Utils.bytesToInteger(Arrays.copyOfRange(record, 16, 20)));

        // Clearing type "1" removes only the photo and leaves the pen stroke.
        clear("1");
        trails = download();
        assertEquals(1, trails.length());
        assertEquals(0, trails.getJSONObject(0).getInt("type"));

        clear(null);
        assertEquals(0, download().length());
    }
}
