/*
 * Connects the share and select buttons found under a dialog's root view to its onClicked method,
 * and detaches them again on unbind.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class LocalPhotoDialog_ViewBinding implements Unbinder {
    private LocalPhotoDialog target;
    private View shareView;
    private View selectView;

    @UiThread
    public LocalPhotoDialog_ViewBinding(final LocalPhotoDialog target, View source) {
        this.target = target;
        // One debouncing listener serves both buttons and passes the clicked view on, so onClicked
        // must tell them apart by the view's id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        };
        // findRequiredView throws if the id is missing from the layout; the description string
        // only feeds that error message.
        shareView = Utils.findRequiredView(source, R.id.btn_share, "method 'onClicked'");
        shareView.setOnClickListener(click);
        selectView = Utils.findRequiredView(source, R.id.btn_select, "method 'onClicked'");
        selectView.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. The views are kept in fields only so their listeners can be
        // removed here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        shareView.setOnClickListener(null);
        shareView = null;
        selectView.setOnClickListener(null);
        selectView = null;
    }
}
