/*
 * Binds a consent dialog activity's info text and its two answer texts. Taps on either answer go
 * to the activity's single OnClick, which has to tell them apart by view id. unbind reverses all
 * of this and can run only once.
 */
package cn.renrador.app.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the consent dialog's text and its two answers, as ButterKnife 8.8.1 generates it.
 */
public class LoginDialogActivity_ViewBinding implements Unbinder {
  private LoginDialogActivity target;

  private View viewTvCancel;
  private View viewTvSuccess;

  @UiThread
  public LoginDialogActivity_ViewBinding(LoginDialogActivity target) {
    // Uses the window's decor view as the search root, so this must run after the content view is
    // set. A missing id makes findRequiredView throw with the quoted field text.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDialogActivity_ViewBinding(final LoginDialogActivity target, View source) {
    this.target = target;

    View view;
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'OnClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // Kept here so unbind can still detach the listener after the activity's field has been
    // cleared.
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_success, "field 'tvSuccess' and method 'OnClick'");
    target.tvSuccess = Utils.castView(view, R.id.tv_success, "field 'tvSuccess'", TextView.class);
    viewTvSuccess = view;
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
    LoginDialogActivity target = this.target;
    // A second unbind throws here instead of failing on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfo = null;
    target.tvCancel = null;
    target.tvSuccess = null;

    // Removing the listeners drops the anonymous listeners, which still capture the activity.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSuccess.setOnClickListener(null);
    viewTvSuccess = null;
  }
}
