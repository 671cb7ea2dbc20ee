/*
 * Adds an inflated overlay as a child over whatever content the layout holds, hidden at first.
 * showProgress and showRetry switch the overlay between a spinner with an optional message and a
 * retry text. isProgressing and isRetry read back which mode is showing from the views'
 * visibility.
 */
package cn.renrador.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.renrador.app.R;

/**
 * Wraps content with an overlay that shows a spinner (with an optional message) or a retry text
 * (id progress_layout_retry_text) over it.
 */
public class ProgressLayout extends FrameLayout {

    private final View overlay;
    private final View bar;
    private final TextView msg;
    private final TextView retry;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false so that it can be added explicitly and kept in a field.
        overlay = LayoutInflater.from(context).inflate(R.layout.progress_layout, this, false);
        bar = overlay.findViewById(R.id.progress_layout_bar);
        msg = (TextView) overlay.findViewById(R.id.progress_layout_msg);
        retry = (TextView) overlay.findViewById(R.id.progress_layout_retry_text);
        addView(overlay);
        overlay.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are added after the overlay from the constructor. The overlay
        // is moved to the front once inflation ends so that it is drawn above them.
        overlay.bringToFront();
    }

    public void showProgress(boolean show) {
        showProgress(show, null);
    }

    public void showProgress(boolean show, String message) {
        overlay.setVisibility(show ? VISIBLE : GONE);
        // Both show and hide reset to spinner mode and hide the retry text. After showRetry,
        // showProgress(false) removes the overlay, and the next showProgress(true) shows the
        // spinner.
        bar.setVisibility(VISIBLE);
        retry.setVisibility(GONE);
        msg.setText(message);
        msg.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void showRetry(String message) {
        overlay.setVisibility(VISIBLE);
        bar.setVisibility(GONE);
        msg.setVisibility(GONE);
        retry.setText(message);
        retry.setVisibility(VISIBLE);
    }

    public boolean isProgressing() {
        // Both checks depend on the overlay's visibility. After showProgress(false) both return
        // false, even though the bar stays marked visible.
        return overlay.getVisibility() == VISIBLE && bar.getVisibility() == VISIBLE;
    }

    public boolean isRetry() {
        return overlay.getVisibility() == VISIBLE && retry.getVisibility() == VISIBLE;
    }
}
