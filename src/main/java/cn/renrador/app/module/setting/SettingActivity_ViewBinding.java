/*
 * Finds the two switches and the spinner in SettingActivity's layout, stores them in its fields,
 * and clears them again in unbind().
 */
package cn.renrador.app.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the settings screen's switches and spinner, as ButterKnife 8.8.1 generates it.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;


  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the root that is searched, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the named type.
    target.sw_pressure = Utils.findRequiredViewAsType(source, R.id.pressure_switch, "field 'sw_pressure'", SwitchCompat.class);
    target.sw_direction = Utils.findRequiredViewAsType(source, R.id.direction_switch, "field 'sw_direction'", SwitchCompat.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // unbind() works only once. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners were added here, so clearing the three fields is all that unbinding needs to
    // do.
    target.sw_pressure = null;
    target.sw_direction = null;
    target.spinner = null;

  }
}
