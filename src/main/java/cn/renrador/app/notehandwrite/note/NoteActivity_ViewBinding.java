/*
 * Binds NoteActivity's widget fields to views in its content layout and clears them again. The
 * constructor first lets BaseNoteActivity_ViewBinding bind its own fields, then looks up each id
 * under the given source view and stores the typed result on the activity. unbind reverses this,
 * clearing these fields before calling the superclass so both levels are released. A binding is
 * single-use: after unbind its target is null, and a second unbind throws.
 */
package cn.renrador.app.notehandwrite.note;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.internal.Utils;

import cn.renrador.app.module.note.EraserView;
import cn.renrador.app.module.note.InsertView;
import cn.renrador.app.module.note.PaintStrokeView;
import cn.renrador.app.module.note.SingleCheckLayout;
import cn.renrador.app.noteboard.BaseNoteActivity_ViewBinding;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.widget.ProgressLayout;

/**
 * 用途： 笔记界面view
 */

public class NoteActivity_ViewBinding extends BaseNoteActivity_ViewBinding {
    private NoteActivity target;

    @UiThread
    public NoteActivity_ViewBinding(NoteActivity target) {
        // Uses the window's decor view as the lookup root, so this has to run once the content
        // layout is attached to the window; before that, the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoteActivity_ViewBinding(NoteActivity target, View source) {
        // The superclass binds its fields first, so by the time these lookups run, the base-level
        // views are already set on the target.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
        // id is absent under source or the view is not of the given class. So the layout must
        // contain every id below, with matching view types.
        target.singleCheckLayout = Utils.findRequiredViewAsType(source, R.id.sl_tool_parent, "field 'singleCheckLayout'", SingleCheckLayout.class);
        target.paintStrokeView = Utils.findRequiredViewAsType(source, R.id.paintStrokeView, "field 'paintStrokeView'", PaintStrokeView.class);
        target.eraserView = Utils.findRequiredViewAsType(source, R.id.eraserView, "field 'eraserView'", EraserView.class);
        target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
        target.insertView = Utils.findRequiredViewAsType(source, R.id.insertView, "field 'insertView'", InsertView.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
        target.current_page = Utils.findRequiredViewAsType(source, R.id.current_page, "field 'current_page'", TextView.class);
        target.press_page = Utils.findRequiredViewAsType(source, R.id.press_page, "field 'press_page'", TextView.class);
        // Field names do not always follow the ids: button is read from add_two, and ivText (next
        // lines) is a LinearLayout. Search by id, not by field name, when editing the layout.
        target.button = Utils.findRequiredViewAsType(source, R.id.add_two, "field 'button'", Button.class);
        target.va_tool_switcher = Utils.findRequiredViewAsType(source, R.id.va_tool_switcher, "field 'va_tool_switcher'", ViewAnimator.class);
        target.mNoteName = Utils.findRequiredViewAsType(source, R.id.note_name, "field 'mNoteName'", TextView.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.noteProgressView, "field 'progressLayout'", ProgressLayout.class);
        target.mToDevice = Utils.findRequiredViewAsType(source, R.id.to_device, "field 'mToDevice'", ImageView.class);
        target.llNoteTitle = Utils.findRequiredViewAsType(source, R.id.ll_note_title, "field 'llNoteTitle'", LinearLayout.class);
        target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
        target.iv_stretch = Utils.findRequiredViewAsType(source, R.id.iv_stretch, "field 'iv_stretch'", ImageView.class);
        target.iv_full_screen = Utils.findRequiredViewAsType(source, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
        target.iv_rotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'iv_rotate'", ImageView.class);
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
        target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.note_edit_title, "field 'tvEditTitle'", TextView.class);
        target.ivEditIcon = Utils.findRequiredViewAsType(source, R.id.edit_icon, "field 'ivEditIcon'", ImageView.class);
        target.tvX = Utils.findRequiredViewAsType(source,R.id.tv_x,"field 'tvX'",TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source,R.id.tv_version,"field 'tvVersion'",TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before clearing, so the fields can still be nulled after
        // this.target is reset.
        NoteActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as spent, which is what makes a repeated unbind
        // hit the exception above.
        this.target = null;

        target.singleCheckLayout = null;
        target.paintStrokeView = null;
        target.eraserView = null;
        target.iv_edit = null;
        target.insertView = null;
        target.iv_left = null;
        target.iv_right = null;
        target.tv_page = null;
        target.current_page = null;
        target.press_page = null;
        target.button = null;
        target.va_tool_switcher = null;
        target.mNoteName = null;
        target.progressLayout = null;
        target.mToDevice = null;
        target.llNoteTitle = null;
        target.llComplete = null;
        target.iv_stretch = null;
        target.iv_full_screen = null;
        target.iv_rotate = null;
        target.iv_delete = null;
        target.ivText = null;
        target.ivBack = null;
        target.tvEditTitle = null;
        target.ivEditIcon = null;
        target.tvX = null;
        target.tvVersion = null;

        // The superclass is unbound last, after this level's fields are released.
        super.unbind();
    }
}
