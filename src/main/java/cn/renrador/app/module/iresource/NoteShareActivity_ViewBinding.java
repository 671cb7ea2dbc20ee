/*
 * Looks up the share screen's back button, confirm text and RecyclerView in a root view, stores
 * them on the activity's fields and sends both clicks to its onClick. unbind undoes all of this
 * and may run only once.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class NoteShareActivity_ViewBinding implements Unbinder {
    private NoteShareActivity target;
    private View backView;
    private View confirmView;

    @UiThread
    public NoteShareActivity_ViewBinding(NoteShareActivity target) {
        // Without an explicit root, the window's decor view is searched, so setContentView must
        // have run before this constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoteShareActivity_ViewBinding(final NoteShareActivity target, View source) {
        this.target = target;
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // The same view is stored as a field and also given the listener; castView throws if the
        // id turns out to be a different widget type.
        backView = Utils.findRequiredView(source, R.id.back, "field 'backImageView' and method 'onClick'");
        target.backImageView = Utils.castView(backView, R.id.back, "field 'backImageView'", ImageView.class);
        backView.setOnClickListener(click);
        confirmView = Utils.findRequiredView(source, R.id.tv_confirm, "field 'confirmTextView' and method 'onClick'");
        target.confirmTextView = Utils.castView(confirmView, R.id.tv_confirm, "field 'confirmTextView'", TextView.class);
        confirmView.setOnClickListener(click);
        // The list only needs a field, so it gets no listener and no entry in unbind's listener
        // cleanup.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoteShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.backImageView = null;
        target.confirmTextView = null;
        target.recyclerView = null;
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
