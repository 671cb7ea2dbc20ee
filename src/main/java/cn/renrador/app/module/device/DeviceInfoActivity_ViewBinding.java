/*
 * Binds DeviceInfoActivity's layout views to its fields and sends clicks on six of them to
 * target.OnClick. The two-argument constructor looks up each required view by id in source, casts
 * it to the field's type, and for each clickable view keeps it in a private field and attaches a
 * DebouncingOnClickListener. The one-argument form uses the window's decor view as source. unbind
 * reverses all of this: it clears every bound field, removes and drops the six listeners, and may
 * run only once.
 */
package cn.renrador.app.module.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private DeviceInfoActivity target;

  /**
   * Clickable views are held here so unbind can remove their listeners after the target fields
   * have been cleared.
   */
  private View tvRenameView;

  private View updateFirmwareView;

  private View rlVersionView;

  private View mBackView;

  private View mDisconnectView;

  private View llTokenView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // Searches the whole window, so it must run after the activity's content view is set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the exception that ButterKnife throws when the id is
    // missing or the view has the wrong type.
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    // Clickable views are first found as plain Views and then cast, so the same object gets both
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_devices_rename, "field 'tvRename' and method 'OnClick'");
    target.tvRename = Utils.castView(view, R.id.tv_devices_rename, "field 'tvRename'", TextView.class);
    tvRenameView = view;
    // The debouncing listener drops a repeat click that comes in before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same OnClick, which has to tell them apart by the id of p0.
        target.OnClick(p0);
      }
    });
    target.tv_firmware_ver = Utils.findRequiredViewAsType(source, R.id.tv_firmware_ver, "field 'tv_firmware_ver'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_firmware, "field 'update_firmware' and method 'OnClick'");
    target.update_firmware = Utils.castView(view, R.id.update_firmware, "field 'update_firmware'", TextView.class);
    updateFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Divider-like fields are bound as plain View with no cast.
    target.lineone = Utils.findRequiredView(source, R.id.lineone, "field 'lineone'");
    target.rl_battery = Utils.findRequiredViewAsType(source, R.id.rl_battery, "field 'rl_battery'", RelativeLayout.class);
    target.linetwo = Utils.findRequiredView(source, R.id.linetwo, "field 'linetwo'");
    view = Utils.findRequiredView(source, R.id.rl_version, "field 'rl_version' and method 'OnClick'");
    target.rl_version = Utils.castView(view, R.id.rl_version, "field 'rl_version'", RelativeLayout.class);
    rlVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.battery_level_img = Utils.findRequiredViewAsType(source, R.id.battery_level_img, "field 'battery_level_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'OnClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect, "field 'mDisconnect' and method 'OnClick'");
    target.mDisconnect = Utils.castView(view, R.id.disconnect, "field 'mDisconnect'", TextView.class);
    mDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The remaining fields are bound without listeners.
    target.etHoldTime = Utils.findRequiredViewAsType(source, R.id.et_hold_time, "field 'etHoldTime'", EditText.class);
    target.rbNewState = Utils.findRequiredViewAsType(source, R.id.tb_new_state, "field 'rbNewState'", Switch.class);
    target.rlState = Utils.findRequiredViewAsType(source, R.id.rl_state, "field 'rlState'", RelativeLayout.class);
    target.vState = Utils.findRequiredView(source, R.id.view_state, "field 'vState'");
    target.tvStateInfo = Utils.findRequiredViewAsType(source, R.id.tv_state_info, "field 'tvStateInfo'", TextView.class);
    target.llNewState = Utils.findRequiredViewAsType(source, R.id.ll_new_state, "field 'llNewState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_token, "field 'llToken' and method 'OnClick'");
    target.llToken = Utils.castView(view, R.id.ll_token, "field 'llToken'", LinearLayout.class);
    llTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds its views after unbinding.
    target.tv_device_name = null;
    target.tvRename = null;
    target.tv_firmware_ver = null;
    target.update_firmware = null;
    target.lineone = null;
    target.rl_battery = null;
    target.linetwo = null;
    target.rl_version = null;
    target.battery_level_img = null;
    target.mBack = null;
    target.mDisconnect = null;
    target.etHoldTime = null;
    target.rbNewState = null;
    target.rlState = null;
    target.vState = null;
    target.tvStateInfo = null;
    target.llNewState = null;
    target.llToken = null;

    // Each listener captures target, so removing them stops the views from keeping the activity
    // reachable.
    tvRenameView.setOnClickListener(null);
    tvRenameView = null;
    updateFirmwareView.setOnClickListener(null);
    updateFirmwareView = null;
    rlVersionView.setOnClickListener(null);
    rlVersionView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
    mDisconnectView.setOnClickListener(null);
    mDisconnectView = null;
    llTokenView.setOnClickListener(null);
    llTokenView = null;
  }
}
