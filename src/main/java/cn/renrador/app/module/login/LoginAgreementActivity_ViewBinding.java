/*
 * Finds the agreement page's WebView and back ImageView in the activity's root view and stores
 * them on its fields; no click handler is bound.
 */
package cn.renrador.app.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the agreement page's views, as ButterKnife 8.8.1 generates it.
 */
public class LoginAgreementActivity_ViewBinding implements Unbinder {
  private LoginAgreementActivity target;


  @UiThread
  public LoginAgreementActivity_ViewBinding(LoginAgreementActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAgreementActivity_ViewBinding(final LoginAgreementActivity target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAgreementActivity target = this.target;
    // A second unbind throws; otherwise both fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.ivBack = null;

  }
}
