/*
 * Binds the seven views of one document list row into LocalDocumentAdapter.ItemHolder and clears
 * them again on unbind. Only the two-argument constructor exists, because a holder has no window
 * of its own. The caller passes the row's root view as source, and every id is looked up inside
 * it.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds LocalDocumentAdapter.ItemHolder; ButterKnife looks it up by the holder's binary name.
 */
public class LocalDocumentAdapter$ItemHolder_ViewBinding implements Unbinder {
    private LocalDocumentAdapter.ItemHolder target;

    @UiThread
    public LocalDocumentAdapter$ItemHolder_ViewBinding(LocalDocumentAdapter.ItemHolder target, View source) {
        this.target = target;
        // A required lookup: a missing id or a view of another class throws, with the quoted field
        // name in the message.
        target.va = Utils.findRequiredViewAsType(source, R.id.va, "field 'va'", ViewAnimator.class);
        target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ViewGroup.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
        // cb is cast to AppCompatCheckBox, so the row layout must use that class or a subclass at
        // this id.
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalDocumentAdapter.ItemHolder target = this.target;
        // Throws when the bindings were already cleared, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.va = null;
        target.item = null;
        target.tv_name = null;
        target.tv_time = null;
        target.tv_size = null;
        target.iv_logo = null;
        target.cb = null;
    }
}
