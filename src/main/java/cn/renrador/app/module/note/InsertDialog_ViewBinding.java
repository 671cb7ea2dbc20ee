/*
 * Binds an insert dialog that has no fields. Seven buttons, including close, route taps to one
 * onClick that must switch on the view id. unbind detaches them and can run only once.
 */
package cn.renrador.app.module.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * ButterKnife binding for InsertDialog: every button's click goes to its onClick.
 */
public class InsertDialog_ViewBinding implements Unbinder {
  private InsertDialog target;
  private View[] clickViews;

  @UiThread
  public InsertDialog_ViewBinding(final InsertDialog target, View source) {
    this.target = target;

    // The array is the only reference the binding keeps to these buttons, so unbind can clear
    // every listener from it. Any missing id throws during construction.
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.btn_insert_page, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_insert_photo, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_import_pdf, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_import_ppt, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_import_word, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'")};
    for (View view : clickViews) {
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
    // Checks the binding's own target, so a second call throws before the already nulled
    // clickViews is iterated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
