/*
 * Static helpers for the iresource screen tests. One static user id is shared by the app's own
 * requests and by post(), which imitates another device of that user. logIn must run first: it
 * starts StandInServer, sets HttpConfig.baseUrl, grants permissions, stores the user, makes
 * RemoteRobotService bindable and re-enables ButterKnife clicks. idle, waitFor and settle drive
 * the main looper, wall-clock polling and OkGo's dispatcher, while shown, row and click lay out,
 * read and press list rows.
 */
package cn.renrador.app.module.iresource;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.lzy.okgo.OkGo;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.pen.service.RemoteRobotService;
import standin.StandInServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user as the program stores one (a new id each test, as the stand-in server keeps its
 * state), the stand-in server, and reading lists.
 */
final class ListTestSupport {

    /**
     * Decimal id between 7000 and 1006999, set by logIn.
     */
    static String user;

    private ListTestSupport() {
    }

    static void logIn() {
        // nextInt(1000000) yields 0 to 999999, which is added to 7000.
        user = String.valueOf(7000 + new java.util.Random().nextInt(1000000));
        // post() builds its URLs from this same field, so a test that changes baseUrl also changes
        // where post() sends its requests.
        HttpConfig.baseUrl = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        RobotApplication.sharedPreferences.edit().putString("userId", user).commit();
        // The id is spliced in without quotes, so userID is a JSON number.
        PreferencesUtil.saveUser("{\"userID\":" + user + ",\"userName\":\"Ann\"}");
        // The pen service runs as Android runs it, so that the screens bind it.
        Application app = RuntimeEnvironment.getApplication();
        // bindService for RemoteRobotService then returns the binder of a service that Robolectric
        // created and started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteRobotService.class),
                Robolectric.setupService(RemoteRobotService.class).onBind(null));
        // ButterKnife takes clicks again only once a reset it posts has run; a test that ended before
        // it ran would leave them off.
        try {
            // The flag is static, hence the null target in setBoolean; if the field is missing,
            // logIn fails with IllegalStateException instead of leaving clicks off.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like the device tests' waitFor: the condition is checked first, then main-looper work runs
     * and the thread sleeps 10 ms, for at most 10 seconds of wall-clock time.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits until none of the app's requests is under way, then runs the answers they posted. */
    static void settle() throws Exception {
        // Counts only calls on OkGo's shared client; requests made by post() use their own
        // OkHttpClient and are not waited for.
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Once the calls are done, this runs the answers they posted to the main thread.
        idle();
    }

    /** Lays the list out and reads the text view with this id from every row. */
    static List<String> shown(RecyclerView list, int textId) {
        // 20000 pixels of height lets every row the tests expect be laid out, for example 25 notes
        // in two columns, not just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row must have a TextView with textId; otherwise findViewById returns
            // null and the read throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int i) {
        // Calls shown only for its layout pass; the titles are dropped, but every row must have a
        // local_note_title view.
        shown(list, R.id.local_note_title);
        return list.getChildAt(i);
    }

    /** A call to the stand-in server as another device of the user would make it. */
    static String post(String path, String... keyValues) throws Exception {
        // user_id always comes first, and the rest are read as key and value pairs, so an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        FormBody.Builder form = new FormBody.Builder().add("user_id", user);
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // The path is appended to baseUrl as it stands, for example "notes/list", and the call
        // runs synchronously on a fresh client, returning the body as text.
        return new OkHttpClient().newCall(new Request.Builder().url(HttpConfig.baseUrl + path)
                .post(form.build()).build()).execute().body().string();
    }

    static void click(View view) {
        // idle runs whatever the click posted before the caller checks anything.
        view.performClick();
        idle();
    }
}
