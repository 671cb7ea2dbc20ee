/*
 * Binds a paint-mode dialog. The pen, pressure pen and finger buttons all tap into one onClick,
 * which tells them apart by id.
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
 * ButterKnife binding for PaintModeChooseDialog: every button's click goes to its onClick.
 */
public class PaintModeChooseDialog_ViewBinding implements Unbinder {
  private PaintModeChooseDialog target;
  private View[] clickViews;

  @UiThread
  public PaintModeChooseDialog_ViewBinding(final PaintModeChooseDialog target, View source) {
    this.target = target;

    // Held so unbind can clear each listener; a missing id throws while the dialog binds.
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.btn_pen, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_pen_pressure, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.btn_finger, "method 'onClick'")};
    for (View view : clickViews) {
      // After a tap, further taps on debounced views are ignored until a runnable posted to the
      // view re-enables them.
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
    // Throws on a second call, before the nulled array would be iterated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
