/*
 * Binds a share dialog's photo button to its image field and routes clicks on it and on the look
 * text to onClick; unbind clears the field and both listeners.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class NoteShareDialog_ViewBinding implements Unbinder {
    private NoteShareDialog target;
    private View imageView;
    private View lookView;

    @UiThread
    public NoteShareDialog_ViewBinding(final NoteShareDialog target, View source) {
        this.target = target;
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        imageView = Utils.findRequiredView(source, R.id.ibtn_share_photo, "field 'image' and method 'onClick'");
        target.image = Utils.castView(imageView, R.id.ibtn_share_photo, "field 'image'", ImageView.class);
        imageView.setOnClickListener(click);
        // The look text is needed only for its click, so no field on the dialog receives it.
        lookView = Utils.findRequiredView(source, R.id.tv_look, "method 'onClick'");
        lookView.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // image is cleared through target before target itself is nulled; swapping these two lines
        // would throw a NullPointerException.
        target.image = null;
        target = null;
        imageView.setOnClickListener(null);
        imageView = null;
        lookView.setOnClickListener(null);
        lookView = null;
    }
}
