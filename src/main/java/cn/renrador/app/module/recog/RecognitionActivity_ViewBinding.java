/*
 * Binds a recognition activity's back, copy and share images and its result text field. It
 * attaches no listeners, so unbind only clears the fields.
 */
package cn.renrador.app.module.recog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class RecognitionActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which marks the binding as cleared.
     */
    private RecognitionActivity target;

    @UiThread
    public RecognitionActivity_ViewBinding(RecognitionActivity target) {
        // Searches from the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecognitionActivity_ViewBinding(RecognitionActivity target, View source) {
        this.target = target;
        // Fields only: the activity sets its own click listeners in initView.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
        // Each lookup throws if the id is absent or the view has another type; tvRecog must be an
        // EditText.
        target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.tvRecog = Utils.findRequiredViewAsType(source, R.id.tv_recog, "field 'tvRecog'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecognitionActivity target = this.target;
        // A second unbind throws here instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivCopy = null;
        target.ivShare = null;
        target.tvRecog = null;
    }
}
