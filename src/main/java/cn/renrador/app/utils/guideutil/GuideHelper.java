/*
 * Tips are built with inflate and grouped into pages with addPage. show then puts the current page
 * into a full-screen frame, made lazily and added once to the activity's content view. Each show
 * rebuilds the frame's children, and next advances the shared page counter and shows again, so the
 * counter is the only record of progress. dismiss removes the frame and forgets it, so a later
 * show builds a new frame from the page already reached.
 */
package cn.renrador.app.utils.guideutil;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed overlay over the activity that shows tip pages one after another: a tap on the overlay
 * moves to the next page, and past the last page the overlay goes.
 */
public class GuideHelper {

    private static final int AUTO_PLAY_MS = 3000;

    private final Activity activity;
    private final List<TipData[]> pages = new ArrayList<>();
    private FrameLayout layout;
    private int page;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public View inflate(@LayoutRes int layoutId) {
        // The overlay is passed only for layout parameters and not attached; show adds the view
        // with its own parameters.
        return LayoutInflater.from(activity).inflate(layoutId, getLayout(), false);
    }

    public GuideHelper addPage(TipData... tips) {
        pages.add(tips);
        return this;
    }

    /**
     * Shows the current page; with autoPlay the pages also move on by themselves.
     */
    public void show(final boolean autoPlay) {
        if (page >= pages.size()) {
            dismiss();
            return;
        }
        FrameLayout root = getLayout();
        root.removeAllViews();
        for (TipData tip : pages.get(page)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, tip.gravity);
            // A view can have only one parent, so a tip that was shown before is detached first.
            if (tip.view.getParent() != null) {
                ((ViewGroup) tip.view.getParent()).removeView(tip.view);
            }
            root.addView(tip.view, lp);
        }
        if (root.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(autoPlay);
            }
        });
        if (autoPlay) {
            // The page is captured so a timer only advances from the page it was set for: tapped
            // on from page 0 at 1 s, the timer at 3 s finds page 1 and does nothing, and page 1's
            // own timer fires at 4 s. The layout check stops a timer from reopening a dismissed
            // guide.
            final int shown = page;
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (page == shown && layout != null) next(true);
                }
            }, AUTO_PLAY_MS);
        }
    }

    private void next(boolean autoPlay) {
        page++;
        show(autoPlay);
    }

    public void dismiss() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
    }

    private FrameLayout getLayout() {
        if (layout == null) {
            layout = new FrameLayout(activity);
            // A translucent black backing dims the screen under the tips.
            layout.setBackgroundColor(0xB3000000);
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    public static class TipData {
        final View view;
        final int gravity;

        public TipData(View view, int gravity) {
            this.view = view;
            this.gravity = gravity;
        }
    }
}
