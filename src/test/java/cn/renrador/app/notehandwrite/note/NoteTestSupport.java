package cn.renrador.app.notehandwrite.note;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.views.module.NoteManageModule;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user, a note of that user, and the note opened as the note list opens it. */
public final class NoteTestSupport {

    public static final long USER = 7;

    private NoteTestSupport() {
    }

    public static Application signIn() {
        HttpConfig.baseUrl = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RobotApplication.sharedPreferences.edit().putString("userId", String.valueOf(USER)).commit();
        PreferencesUtil.saveUser("{\"userID\":" + USER + "}");
        return app;
    }

    public static NoteEntity newNote(String title) {
        return new NoteManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession())
                .createNote(title, false, USER);
    }

    /** NoteMainActivity's way: NoteActivity.launch, then the started intent is opened. */
    public static NoteActivity open(NoteEntity note) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteActivity.launch(app, note, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final NoteActivity act = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        waitFor(() -> act.getWhiteBoardView().getIsDrawAreaComplete() && !act.isLoading());
        return act;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            Thread.sleep(10);
        }
    }

    /** A finger stroke from (x, y) to the right across the view. */
    public static void stroke(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 10, y + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 100, y + 30, 0));
        idle(500);
    }

    public static Intent nextStarted(Activity act) {
        return shadowOf(act).getNextStartedActivity();
    }
}
