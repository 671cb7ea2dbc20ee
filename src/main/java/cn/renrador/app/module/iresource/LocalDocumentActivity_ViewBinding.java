/*
 * Binds LocalDocumentActivity's list, progress layout and refresh layout to their views and routes
 * taps on the retry text to onReTry. The constructor does all lookups, and unbind undoes them
 * once. The retry view is kept so that its listener can be removed.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.ProgressLayout;

public class LocalDocumentActivity_ViewBinding implements Unbinder {
    private LocalDocumentActivity target;
    private View retryView;

    @UiThread
    public LocalDocumentActivity_ViewBinding(LocalDocumentActivity target) {
        // Without an explicit root, the lookups search the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocalDocumentActivity_ViewBinding(final LocalDocumentActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is missing or the view has another type, and the
        // quoted name goes into that error.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.local_res_progress, "field 'progressLayout'", ProgressLayout.class);
        target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipRefresh'", SwipeRefreshLayout.class);
        retryView = Utils.findRequiredView(source, R.id.progress_layout_retry_text, "method 'onReTry'");
        // ButterKnife's debouncing listener ignores rapid repeat taps, so onReTry is not fired
        // twice by one quick double tap.
        retryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReTry();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalDocumentActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerview = null;
        target.progressLayout = null;
        target.swipRefresh = null;
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
