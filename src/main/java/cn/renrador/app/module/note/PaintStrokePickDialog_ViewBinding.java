/*
 * Connects PaintStrokePickDialog's four view fields to views found by id in the inflated layout,
 * and clears them again on unbind. findRequiredViewAsType throws an exception naming the field
 * when a view is missing or is of the wrong type, so the layout must contain all four ids.
 */
package cn.renrador.app.module.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class PaintStrokePickDialog_ViewBinding implements Unbinder {
  private PaintStrokePickDialog target;

  @UiThread
  public PaintStrokePickDialog_ViewBinding(PaintStrokePickDialog target, View source) {
    this.target = target;

    target.surebtn = Utils.findRequiredViewAsType(source, R.id.creat_new_note, "field 'surebtn'", Button.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.sizeSeekbar = Utils.findRequiredViewAsType(source, R.id.size_seekbar, "field 'sizeSeekbar'", SeekBar.class);
    target.gridview_color = Utils.findRequiredViewAsType(source, R.id.gridview_color, "field 'gridview_color'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintStrokePickDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surebtn = null;
    target.tvProgress = null;
    target.sizeSeekbar = null;
    target.gridview_color = null;
  }
}
