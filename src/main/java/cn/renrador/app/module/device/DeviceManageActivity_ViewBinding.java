/*
 * Binds a DeviceManageActivity's views and click handlers. The constructor looks up each required
 * view by id inside the source view, stores it in the activity's fields, and attaches debounced
 * click listeners to the back and retry buttons; unbind reverses all of this. The one-argument
 * constructor uses the window's decor view as the source, so it only works once the content view
 * is set. Unbind may run only once per binding: it clears target first, so a second call throws.
 */
package cn.renrador.app.module.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.ProgressLayout;

public class DeviceManageActivity_ViewBinding implements Unbinder {
  private DeviceManageActivity target;

  /**
   * Kept only so unbind can detach the back button's click listener.
   */
  private View view2131689655;

  /**
   * Kept only so unbind can detach the retry button's click listener; the activity has no field
   * for this view.
   */
  private View view2131689891;

  @UiThread
  public DeviceManageActivity_ViewBinding(DeviceManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManageActivity_ViewBinding(final DeviceManageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails here instead of leaving a null field.
    target.scan_refresh = Utils.findRequiredViewAsType(source, R.id.scan_refresh, "field 'scan_refresh'", SwipeRefreshLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progresslayout, "field 'progressLayout'", ProgressLayout.class);
    target.mRlvLl = Utils.findRequiredViewAsType(source, R.id.rlv_ll, "field 'mRlvLl'", LinearLayout.class);
    target.mTextPrompt = Utils.findRequiredViewAsType(source, R.id.text_prompt, "field 'mTextPrompt'", TextView.class);
    target.mTextError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'mTextError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view2131689655 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onReTry'");
    view2131689891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReTry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManageActivity target = this.target;
    // Reading and clearing target before anything else makes a second unbind fail loudly instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scan_refresh = null;
    target.rlv = null;
    target.progressLayout = null;
    target.mRlvLl = null;
    target.mTextPrompt = null;
    target.mTextError = null;
    target.mBack = null;

    // Removing the listeners drops the anonymous handlers that still reference the activity
    // through target.
    view2131689655.setOnClickListener(null);
    view2131689655 = null;
    view2131689891.setOnClickListener(null);
    view2131689891 = null;
  }
}
