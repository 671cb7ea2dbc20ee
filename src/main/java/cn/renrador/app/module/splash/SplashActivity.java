/*
 * Shows a splash layout, posts a delayed message to its own handler, and finishes when that
 * message arrives.
 */
package cn.renrador.app.module.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import cn.renrador.app.R;

/**
 * Shows the splash and, after its delay, hands what 0 to handleMessage, where a subclass picks
 * the next screen.
 */
public class SplashActivity extends Activity implements Handler.Callback {

    /**
     * The delay is in milliseconds, as sendEmptyMessageDelayed expects.
     */
    protected static final long SPLASH_DELAY = 1500;

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * activity, and it calls back into this activity.
     */
    private final Handler handler = new Handler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.sendEmptyMessageDelayed(0, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages prevents handleMessage from running after the activity has
        // been destroyed, for example when the user leaves within the 1500 ms delay.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        finish();
        // Returning true tells the Handler the message was handled, so Handler.handleMessage is
        // not called for it.
        return true;
    }
}
