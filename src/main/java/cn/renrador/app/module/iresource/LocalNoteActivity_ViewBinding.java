/*
 * Binds the views of the local note screen into LocalNoteActivity's fields and nulls them on
 * unbind. The one-argument constructor searches the whole window, and the two-argument one
 * searches only the given root. Every lookup is required, so a layout missing any of the 24 ids
 * fails the whole binding at construction. Unlike the document screen's binding, no listeners are
 * attached here, which is why unbind only has fields to clear.
 */
package cn.renrador.app.module.iresource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.SqureImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds LocalNoteActivity's views; NoteMainActivity is bound through it as its subclass.
 */
public class LocalNoteActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as spent.
     */
    private LocalNoteActivity target;

    @UiThread
    public LocalNoteActivity_ViewBinding(LocalNoteActivity target) {
        // Passing the decor view makes every id below resolvable anywhere in the activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocalNoteActivity_ViewBinding(LocalNoteActivity target, View source) {
        this.target = target;
        // Field names and ids need not match: opneBt takes R.id.open and imageView takes
        // R.id.close_iv, so search by id when tracing a view.
        target.opneBt = Utils.findRequiredViewAsType(source, R.id.open, "field 'opneBt'", LinearLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'imageView'", ImageView.class);
        target.addBt = Utils.findRequiredViewAsType(source, R.id.add_note, "field 'addBt'", Button.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        // ivUserIcon is cast to the project's SqureImageView, so the layout must use that class at
        // this id.
        target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", SqureImageView.class);
        target.ll_head = Utils.findRequiredViewAsType(source, R.id.ll_edit_head, "field 'll_head'", LinearLayout.class);
        // isHorizontal is a CheckBox view, not a boolean.
        target.isHorizontal = Utils.findRequiredViewAsType(source, R.id.cb_ishorizontal, "field 'isHorizontal'", CheckBox.class);
        target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_local_edit, "field 'llEdit'", LinearLayout.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_note_delete, "field 'llDelete'", LinearLayout.class);
        target.llDirect = Utils.findRequiredViewAsType(source, R.id.ll_direct, "field 'llDirect'", LinearLayout.class);
        target.llHide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'llHide'", LinearLayout.class);
        target.llConnect = Utils.findRequiredViewAsType(source, R.id.ll_device_connect, "field 'llConnect'", LinearLayout.class);
        target.llAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
        target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_title_select, "field 'tvSelect'", TextView.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.llWeek = Utils.findRequiredViewAsType(source, R.id.ll_week, "field 'llWeek'", LinearLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.imageViewConnect = Utils.findRequiredViewAsType(source, R.id.iv_device_connect, "field 'imageViewConnect'", ImageView.class);
        target.synchronIv = Utils.findRequiredViewAsType(source, R.id.iv_synchronization, "field 'synchronIv'", ImageView.class);
        // rlBase and rl_note_title are both RelativeLayouts, and the class check fails if the
        // layout changes either one to another container.
        target.rlBase = Utils.findRequiredViewAsType(source, R.id.rl_title_base, "field 'rlBase'", RelativeLayout.class);
        target.rl_note_title = Utils.findRequiredViewAsType(source, R.id.rl_note_title, "field 'rl_note_title'", RelativeLayout.class);
        target.tvNoteInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvNoteInfo'", TextView.class);
        // The refresh container is the SmartRefreshLayout library's class, so the layout at
        // R.id.refresh must use it.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        // rlv binds R.id.recyclerview, the same id that LocalDocumentActivity's list uses.
        target.rlv = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rlv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalNoteActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling each field lets the views be collected while the activity object lives on, and
        // any later access to them sees null.
        target.opneBt = null;
        target.imageView = null;
        target.addBt = null;
        target.tvUserName = null;
        target.ivUserIcon = null;
        target.ll_head = null;
        target.isHorizontal = null;
        target.llEdit = null;
        target.llDelete = null;
        target.llDirect = null;
        target.llHide = null;
        target.llConnect = null;
        target.llAbout = null;
        target.tvSelect = null;
        target.llSearch = null;
        target.llWeek = null;
        target.ivSearch = null;
        target.imageViewConnect = null;
        target.synchronIv = null;
        target.rlBase = null;
        target.rl_note_title = null;
        target.tvNoteInfo = null;
        target.refreshLayout = null;
        target.rlv = null;
    }
}
