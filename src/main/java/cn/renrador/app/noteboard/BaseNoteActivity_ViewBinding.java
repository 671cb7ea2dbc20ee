/*
 * Binds BaseNoteActivity's views by id, routes retry button clicks to its onClick, and undoes all
 * of it in unbind. The one-argument constructor looks the views up under the window's decor view.
 * Each required view throws if it is missing or has the wrong type, and the message names the
 * field.
 */
package cn.renrador.app.noteboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.views.widget.WhiteBoardView;

/**
 * ButterKnife binding for BaseNoteActivity: the loading overlay, the board and the retry button.
 */
public class BaseNoteActivity_ViewBinding implements Unbinder {
  private BaseNoteActivity target;
  /**
   * Kept so that unbind can remove the click listener.
   */
  private View retryView;

  @UiThread
  public BaseNoteActivity_ViewBinding(BaseNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseNoteActivity_ViewBinding(final BaseNoteActivity target, View source) {
    this.target = target;

    target.noteProgressView = Utils.findRequiredViewAsType(source, R.id.noteProgressView, "field 'noteProgressView'", ProgressLayout.class);
    target.whiteBoardView = Utils.findRequiredViewAsType(source, R.id.whiteBoardView, "field 'whiteBoardView'", WhiteBoardView.class);
    View view = Utils.findRequiredView(source, R.id.btn_retry, "field 'retryBut' and method 'onClick'");
    target.retryBut = Utils.castView(view, R.id.btn_retry, "field 'retryBut'", Button.class);
    retryView = view;
    // The debouncing listener ignores repeated clicks until the first one has been handled, so a
    // quick double tap retries once.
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
    BaseNoteActivity target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteProgressView = null;
    target.whiteBoardView = null;
    target.retryBut = null;
    // Removing the listener drops its reference to the activity.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
