/*
 * Binds NoteSettingActivity's version label and two switches, and routes clicks on the device row
 * to its onClick. unbind reverses this by clearing the fields and the click listener, and may run
 * once per binding.
 */
package cn.renrador.app.notehandwrite.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.notehandwrite.R;

public class NoteSettingActivity_ViewBinding implements Unbinder {
  private NoteSettingActivity target;

  /**
   * Kept only so unbind can detach the click listener from this row.
   */
  private View view2131689796;

  @UiThread
  public NoteSettingActivity_ViewBinding(NoteSettingActivity target) {
    // Searches the whole window's decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteSettingActivity_ViewBinding(final NoteSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message.
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    target.sw_direction = Utils.findRequiredViewAsType(source, R.id.direction_switch, "field 'sw_direction'", SwitchCompat.class);
    target.sw_pressure = Utils.findRequiredViewAsType(source, R.id.pressure_switch, "field 'sw_pressure'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.item_my_device, "method 'onClick'");
    view2131689796 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap starts
    // one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteSettingActivity target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_app_version = null;
    target.sw_direction = null;
    target.sw_pressure = null;

    view2131689796.setOnClickListener(null);
    view2131689796 = null;
  }
}
