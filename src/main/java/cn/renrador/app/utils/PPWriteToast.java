/*
 * Shows a toast on the application context from any thread: on the main thread it appears at once,
 * and elsewhere it is posted to the main looper. The resource overloads resolve the text first,
 * the context-free one through Utils, which must have been initialised.
 */
package cn.renrador.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast on the application's context; callable from any thread.
 */
public class PPWriteToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId, int duration) {
        show(Utils.getString(resId), duration);
    }

    public static void show(Context context, int resId, int duration) {
        show(context.getString(resId), duration);
    }

    public static void show(final String text, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
