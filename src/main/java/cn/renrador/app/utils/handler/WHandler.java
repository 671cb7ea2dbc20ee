/*
 * Subclasses put their work in onMessage. handleMessage passes each message on only while the
 * weakly held activity is still reachable and not finishing, and drops it otherwise.
 */
package cn.renrador.app.utils.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its activity weakly and hands messages on only while the
 * activity is alive.
 */
public abstract class WHandler extends Handler {
    private final WeakReference<Activity> activityRef;

    public WHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        // The weak reference keeps queued messages from holding the activity in memory. A
        // collected or finishing activity means the message is ignored without notice.
        if (activity != null && !activity.isFinishing()) {
            onMessage(msg);
        }
    }

    public abstract void onMessage(Message msg);
}
