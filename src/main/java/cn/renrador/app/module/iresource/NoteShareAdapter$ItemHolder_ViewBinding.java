/*
 * Finds a share grid row's CheckableImageView and AppCompatCheckBox inside the row's view and
 * stores them on its holder; unbind clears both.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.CheckableImageView;

/**
 * Binds NoteShareAdapter.ItemHolder; ButterKnife looks it up by the holder's binary name.
 */
public class NoteShareAdapter$ItemHolder_ViewBinding implements Unbinder {
    private NoteShareAdapter.ItemHolder target;

    @UiThread
    public NoteShareAdapter$ItemHolder_ViewBinding(NoteShareAdapter.ItemHolder target, View source) {
        this.target = target;
        // Both lookups throw if the row layout lacks the id or holds another widget type under it,
        // so a changed layout fails when the holder is created.
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", CheckableImageView.class);
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoteShareAdapter.ItemHolder target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.iv = null;
        target.cb = null;
    }
}
