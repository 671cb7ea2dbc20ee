/*
 * Finds DebugActivity's text and edit views by id, stores them in the activity's fields, and
 * attaches one debounced listener to each of eight buttons. Each listener passes the pressed view
 * to the activity's single handler. Every lookup is required, so a layout missing any of these ids
 * makes the constructor throw with the field or method name. unbind nulls the fields and detaches
 * the listeners, and may run only once.
 */
package cn.renrador.app.module.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds DebugActivity's views by id and sends every button's click to target.OnClick.
 */
public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Holds the eight click targets in lookup order, reset_time first, so unbind detaches exactly
   * the views that got listeners.
   */
  private View[] clickViews;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;
    target.offlineNumText = Utils.findRequiredViewAsType(source, R.id.offline_num, "field 'offlineNumText'", TextView.class);
    target.pwdOldText = Utils.findRequiredViewAsType(source, R.id.c7_old_pwd, "field 'pwdOldText'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.c7_pwd, "field 'pwdEdit'", EditText.class);
    target.syncPwdEdit = Utils.findRequiredViewAsType(source, R.id.c7_syncoff_line_pwd, "field 'syncPwdEdit'", EditText.class);
    target.showNumberPage = Utils.findRequiredViewAsType(source, R.id.show_page_number, "field 'showNumberPage'", TextView.class);
    target.showKeyEvent = Utils.findRequiredViewAsType(source, R.id.show_click_event, "field 'showKeyEvent'", TextView.class);
    target.sleepTimeEdit = Utils.findRequiredViewAsType(source, R.id.time, "field 'sleepTimeEdit'", EditText.class);
    target.deviceSleepTime = Utils.findRequiredViewAsType(source, R.id.device_sleep_time, "field 'deviceSleepTime'", TextView.class);
    // reset_time is both a field and a click target, so a single lookup serves both, and its view
    // becomes the array's first element.
    View view = Utils.findRequiredView(source, R.id.reset_time, "field 'reset_time' and method 'OnClick'");
    target.reset_time = Utils.castView(view, R.id.reset_time, "field 'reset_time'", Button.class);
    clickViews = new View[]{view,
        Utils.findRequiredView(source, R.id.start_upload, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.stop_upload, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.setpwd, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.sync_c7, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.clear_data, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.sleep_time, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.get_sleep_time, "method 'OnClick'")};
    // Each button gets its own listener, but all of them call the same OnClick, so the activity
    // must tell buttons apart from the view it receives.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second call throws, because target is cleared right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offlineNumText = null;
    target.pwdOldText = null;
    target.pwdEdit = null;
    target.syncPwdEdit = null;
    target.showNumberPage = null;
    target.showKeyEvent = null;
    target.sleepTimeEdit = null;
    target.deviceSleepTime = null;
    target.reset_time = null;

    // Detaching the listeners releases their references to the activity through target.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
    clickViews = null;
  }
}
