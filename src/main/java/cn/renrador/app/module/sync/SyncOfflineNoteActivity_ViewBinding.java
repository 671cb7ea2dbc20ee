/*
 * Looks up four views from SyncOfflineNoteActivity's layout and stores them in its fields; unbind
 * sets those fields back to null. The one-argument constructor uses the window's decor view as the
 * root for the lookups.
 */
package cn.renrador.app.module.sync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class SyncOfflineNoteActivity_ViewBinding implements Unbinder {
  private SyncOfflineNoteActivity target;

  @UiThread
  public SyncOfflineNoteActivity_ViewBinding(SyncOfflineNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SyncOfflineNoteActivity_ViewBinding(SyncOfflineNoteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name appears in that error.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.va_sync = Utils.findRequiredViewAsType(source, R.id.va_sync, "field 'va_sync'", ViewAnimator.class);
    target.tv_remain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'tv_remain'", TextView.class);
    // The field synchronIv is bound to the view with id complete, not to an id of the same name.
    target.synchronIv = Utils.findRequiredViewAsType(source, R.id.complete, "field 'synchronIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncOfflineNoteActivity target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.va_sync = null;
    target.tv_remain = null;
    target.synchronIv = null;
  }
}
