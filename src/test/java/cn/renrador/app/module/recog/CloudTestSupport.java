/*
 * Holds helpers for the cloud tests in this package. useStandInServer sets HttpConfig.baseUrl to
 * the address StandInServer.start returns, and stroke builds a TrailsEntity. upload sends trails
 * through OkGoHttpServer and blocks until its callback has fired. Callbacks run on the main
 * looper, which Robolectric runs only when idled, so waitFor idles it in a loop and fails after
 * ten seconds.
 */
package cn.renrador.app.module.recog;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.renrador.app.http.HttpConfig;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import standin.StandInServer;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points the cloud settings at the stand-in server and waits for the answers on the main looper. */
final class CloudTestSupport {

    private CloudTestSupport() {
    }

    static void useStandInServer() {
        HttpConfig.baseUrl = StandInServer.start();
    }

    /**
     * Checks the condition every 10 ms and idles the main looper between checks so that posted
     * callbacks can run; the assertion fails the test once 10000 ms pass without success.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A pen stroke through (x, 2x) for x = 1..points, as the board records it. */
    static TrailsEntity stroke(String block, int points) {
        TrailsEntity stroke = new TrailsEntity();
        stroke.setBlock(block);
        stroke.setTrailType(0);
        stroke.setColor(0xFF000000);
        stroke.setExtInfo("pen");
        stroke.setStartTime(1000L);
        stroke.setEndTime(2000L);
        // With points = 3 this adds (1,2), (2,4) and (3,6), each with width 1.5.
        for (int x = 1; x <= points; x++) {
            PointEntity p = new PointEntity();
            p.setX(x);
            p.setY(2 * x);
            p.setWidth(1.5f);
            stroke.addTrail(p);
        }
        return stroke;
    }

    /** Uploads the trails as the editor does (device type 90 scales by 100) and waits for the answer. */
    static String upload(String user, String block, TrailsEntity... trails) throws Exception {
        List<TrailsEntity> list = new ArrayList<>();
        for (TrailsEntity t : trails) {
            list.add(t);
        }
        // The one-element array lets the anonymous callback store the answer from inside; null
        // means no answer yet, and an error is stored as text so the wait still ends.
        final String[] answer = new String[1];
        // Device type 90 makes coordinates arrive multiplied by 100: the recognition test reads x
        // 1..3 back as 100..300.
        OkGoHttpServer.addTrailsEntityClass(HttpConfig.trailsItemsUrl, block, user, HttpConfig.sourceID, list, 90, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                answer[0] = "error " + e;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
