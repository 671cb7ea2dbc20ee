/*
 * Binds the About screen's views. The constructor finds each view by id in the source view and
 * stores it in the screen's field, and unbind clears those fields again. findRequiredViewAsType
 * throws an IllegalStateException naming the field when an id is missing or the view has another
 * type, so a changed layout fails at binding rather than later.
 */
package cn.renrador.app.module.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the About screen's views, as ButterKnife 8.8.1 generates it.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;


  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Binds against the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    target.update_display = Utils.findRequiredViewAsType(source, R.id.update_display, "field 'update_display'", ViewAnimator.class);
    // Field names differ from the ids here: tv_app_name is bound to tv_name, and tv_app_version to
    // tv_version.
    target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_app_name'", TextView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_app_version'", TextView.class);
    target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.sp_language, "field 'mSpinner'", Spinner.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.llHide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'llHide'", LinearLayout.class);
    target.termTextView = Utils.findRequiredViewAsType(source, R.id.term_text, "field 'termTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the screen's references to its views, so they cannot be used after
    // unbind.
    target.update_display = null;
    target.tv_app_name = null;
    target.tv_app_version = null;
    target.llComplete = null;
    target.mSpinner = null;
    target.tvLanguage = null;
    target.llHide = null;
    target.termTextView = null;

  }
}
