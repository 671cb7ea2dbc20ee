/*
 * Looks up the provision page's back button, title texts and content container, stores them in the
 * target activity's fields, and routes back-button clicks to the activity's onViewClicked. The
 * one-argument constructor searches the window's decor view, so the activity's layout must already
 * be set when it runs. unbind reverses every step and may run only once.
 */
package cn.renrador.app.module.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the provision page's title bar and content area, as ButterKnife 8.8.1 generates it.
 */
public class FuckActivity_ViewBinding implements Unbinder {
  private FuckActivity target;

  /**
   * Kept only so unbind can detach the listener from the same view.
   */
  private View viewBackbut;

  @UiThread
  public FuckActivity_ViewBinding(FuckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FuckActivity_ViewBinding(final FuckActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names both the field and the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.backBut, "field 'backBut' and method 'onViewClicked'");
    target.backBut = Utils.castView(view, R.id.backBut, "field 'backBut'", ImageView.class);
    viewBackbut = view;
    // A DebouncingOnClickListener ignores clicks that arrive while an earlier one is still being
    // handled, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuckActivity target = this.target;
    // A second call throws, because target is cleared right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBut = null;
    target.titleText = null;
    target.titleRight = null;
    target.contentView = null;

    // Removing the listener drops its hold on the activity through target.
    viewBackbut.setOnClickListener(null);
    viewBackbut = null;
  }
}
