/*
 * Shared setup for the note tests: signIn points HttpConfig.baseUrl at a started StandInServer,
 * grants permissions, stores user USER and binds the pen service, and must run before newNote or
 * open. open launches a note the way the note list does and returns only once settled holds, and
 * the tests then poll their own conditions with waitFor, which advances the main looper between
 * checks. stroke feeds synthetic touch events to a view, and idle advances virtual main-looper
 * time.
 */
package cn.renrador.app.notehandwrite.note;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import com.lzy.okgo.OkGo;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.views.module.NoteManageModule;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user, a note of that user, and the note opened as the note list opens it. */
public final class NoteTestSupport {

    /**
     * User id 7, written to the preferences and the saved user and sent as user_id in every server
     * request.
     */
    public static final long USER = 7;

    private NoteTestSupport() {
    }

    public static Application signIn() {
        HttpConfig.baseUrl = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // commit() writes synchronously, so the user id is stored before any screen reads it.
        RobotApplication.sharedPreferences.edit().putString("userId", String.valueOf(USER)).commit();
        PreferencesUtil.saveUser("{\"userID\":" + USER + "}");
        // The pen service runs as Android runs it, so that the note screen binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteRobotService.class),
                Robolectric.setupService(RemoteRobotService.class).onBind(null));
        // ButterKnife takes clicks again once a reset it posts has run; an earlier test may have
        // ended before it ran.
        try {
            // Sets ButterKnife's static click gate directly, since one test's unrun reset would
            // otherwise block the next test's first click.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    public static NoteEntity newNote(String title) {
        return new NoteManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession())
                .createNote(title, false, USER);
    }

    /** NoteMainActivity's way: NoteActivity.launch, then the started intent is opened. */
    public static NoteActivity open(NoteEntity note) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the intent from a plain Activity, and the screen is then built from that
        // started intent.
        NoteActivity.launch(list, note, true);
        Intent intent = shadowOf(list).getNextStartedActivity();
        final NoteActivity act = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        // The cloud setup starts a second after onResume; it ends once the page is downloaded.
        idle(1500);
        waitFor(() -> settled(act));
        return act;
    }

    /** No request is under way or waiting for the main thread, and the page is not loading. */
    public static boolean settled(NoteActivity act) {
        // Calls are counted before and again after idling, so a request that a main-thread
        // callback starts during the idle keeps this false.
        boolean quiet = OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0;
        idle(100);
        // getBlockfalg is the activity's field as named; all four conditions must hold at once.
        return quiet && act.getBlockfalg && !act.isLoading()
                && OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is 15 s of real time; each round advances 100 ms of main-looper time and
        // sleeps 10 ms so background network threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            Thread.sleep(10);
        }
    }

    /** A finger stroke from (x, y) to the right across the view. */
    public static void stroke(View view, float x, float y) {
        // The stroke runs 120 ms: DOWN at (x, y), ten MOVEs 10 ms apart stepping 10 right and 3
        // down, then UP at (x + 100, y + 30).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 10, y + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 100, y + 30, 0));
        // Idles so the board handles the finished stroke before callers read its trails.
        idle(500);
    }

    public static Intent nextStarted(Activity act) {
        // Takes the next intent from the activity's queue of started activities, so each call
        // returns a later one, and null once none is left.
        return shadowOf(act).getNextStartedActivity();
    }
}
