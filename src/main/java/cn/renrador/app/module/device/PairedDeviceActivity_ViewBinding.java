/*
 * Binds PairedDeviceActivity's rlv field to the RecyclerView with id rlv. The view is looked up in
 * the window's decor view unless another root is passed in. unbind nulls the field and works only
 * once.
 */
package cn.renrador.app.module.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class PairedDeviceActivity_ViewBinding implements Unbinder {
  private PairedDeviceActivity target;

  @UiThread
  public PairedDeviceActivity_ViewBinding(PairedDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PairedDeviceActivity_ViewBinding(PairedDeviceActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type, naming the field in the message.
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PairedDeviceActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
  }
}
