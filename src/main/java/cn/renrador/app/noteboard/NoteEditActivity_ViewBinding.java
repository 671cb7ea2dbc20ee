/*
 * Connects the edit screen's views to the activity's fields: the constructor looks up each id in
 * the source view, checks its type and stores it, and unbind clears them all again. The
 * one-argument constructor uses the window's decor view as source, so it must run after the
 * content view is set. Binding and unbinding must stay paired, and the target field doubles as the
 * bound flag.
 */
package cn.renrador.app.noteboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.views.widget.WhiteBoardView;

/**
 * ButterKnife binding for NoteEditActivity; it also serves its notehandwrite subclasses, which
 * ButterKnife finds through the superclass chain. Both edit layouts carry every id.
 */
public class NoteEditActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it to refuse a second call.
   */
  private NoteEditActivity target;

  @UiThread
  public NoteEditActivity_ViewBinding(NoteEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteEditActivity_ViewBinding(NoteEditActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from the
    // layout or the view has another type, so a layout without one of these ids cannot open this
    // screen.
    target.white_board_view = Utils.findRequiredViewAsType(source, R.id.white_board_view, "field 'white_board_view'", WhiteBoardView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", View.class);
    target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_note_play, "field 'rlPlay'", RelativeLayout.class);
    target.btn_splite = Utils.findRequiredViewAsType(source, R.id.btn_splite, "field 'btn_splite'", Button.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
    target.seekbar_rl = Utils.findRequiredViewAsType(source, R.id.seekbar_rl, "field 'seekbar_rl'", RelativeLayout.class);
    // Field and id names differ here and in a few other lines (ibtn_contrl from ibtn_play, rlPlay
    // from rl_note_play, progressLayout from progress_view); the id decides which view is found.
    target.ibtn_contrl = Utils.findRequiredViewAsType(source, R.id.ibtn_play, "field 'ibtn_contrl'", Button.class);
    target.btEdit = Utils.findRequiredViewAsType(source, R.id.bt_edit, "field 'btEdit'", Button.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressLayout'", ProgressLayout.class);
    target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rl_note_edit, "field 'rlEdit'", RelativeLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_edit_delete, "field 'ivDelete'", Button.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mEditIcon = Utils.findRequiredViewAsType(source, R.id.edit_icon, "field 'mEditIcon'", TextView.class);
    target.mNoteEditTitle = Utils.findRequiredViewAsType(source, R.id.note_edit_title, "field 'mNoteEditTitle'", TextView.class);
    target.llEditView = Utils.findRequiredViewAsType(source, R.id.ll_note_edit_view, "field 'llEditView'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_edit_title, "field 'llTitle'", LinearLayout.class);
    target.tvPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_play_speed, "field 'tvPlaySpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteEditActivity target = this.target;
    // The target is cleared before the fields, so a second unbind fails fast instead of clearing
    // an activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected with the window even while the activity
    // object lives on; code reading them after unbind sees null.
    target.white_board_view = null;
    target.seekBar = null;
    target.viewLine = null;
    target.rlPlay = null;
    target.btn_splite = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_page = null;
    target.seekbar_rl = null;
    target.ibtn_contrl = null;
    target.btEdit = null;
    target.rlv = null;
    target.progressLayout = null;
    target.rlEdit = null;
    target.ivDelete = null;
    target.mBack = null;
    target.mEditIcon = null;
    target.mNoteEditTitle = null;
    target.llEditView = null;
    target.llTitle = null;
    target.tvPlaySpeed = null;
  }
}
