/*
 * Binds an eraser dialog. Three option layouts and two texts become dialog fields, and the three
 * options plus the close button send taps to the dialog's onClick. The four clicked views are
 * collected in one array so that setup and unbind treat them alike.
 */
package cn.renrador.app.module.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * ButterKnife binding for EraserDialog: the three clear options and their texts, and the clicks
 * of the options and the close button.
 */
public class EraserDialog_ViewBinding implements Unbinder {
  private EraserDialog target;
  /**
   * Holds its own references, so unbind can still detach the listeners after the dialog's fields
   * are nulled.
   */
  private View[] clickViews;

  @UiThread
  public EraserDialog_ViewBinding(final EraserDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a LinearLayout; the quoted text
    // goes into that message.
    target.btnCleanPath = Utils.findRequiredViewAsType(source, R.id.btn_clean_path, "field 'btnCleanPath' and method 'onClick'", LinearLayout.class);
    target.btnCleanImg = Utils.findRequiredViewAsType(source, R.id.btn_clean_img, "field 'btnCleanImg' and method 'onClick'", LinearLayout.class);
    target.btnCleanAll = Utils.findRequiredViewAsType(source, R.id.btn_clean_all, "field 'btnCleanAll' and method 'onClick'", LinearLayout.class);
    target.tvClearAll = Utils.findRequiredViewAsType(source, R.id.tv_clear_all, "field 'tvClearAll'", TextView.class);
    target.tvClearImg = Utils.findRequiredViewAsType(source, R.id.tv_clear_img, "field 'tvClearImg'", TextView.class);
    // The close button is clicked but never stored on the dialog.
    clickViews = new View[] {target.btnCleanPath, target.btnCleanImg, target.btnCleanAll,
        Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'")};
    for (View view : clickViews) {
      // Each view gets its own debounced listener, all calling the same onClick, so the dialog
      // tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    EraserDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCleanPath = null;
    target.btnCleanImg = null;
    target.btnCleanAll = null;
    target.tvClearAll = null;
    target.tvClearImg = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
