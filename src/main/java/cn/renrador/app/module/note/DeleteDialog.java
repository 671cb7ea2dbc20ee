/*
 * A centered confirm dialog for deleting, sized to its content, that hands each of its two buttons
 * to a click listener the caller supplies.
 */
package cn.renrador.app.module.note;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.renrador.app.R;

public class DeleteDialog extends Dialog{

    private View.OnClickListener onConfirmClickListener;
    private View.OnClickListener onCancelClickListener;

    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The listeners are only attached in onCreate, so whatever is passed here is what the buttons
     * use; this dialog does not dismiss itself.
     */
    public DeleteDialog(Context context, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        super(context, R.style.updateall_dialog);
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.delete_dialog);
        findViewById(R.id.tv_dlg_confirm).setOnClickListener(onConfirmClickListener);
        findViewById(R.id.tv_dlg_cancel).setOnClickListener(onCancelClickListener);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        // Set after setContentView so the window wraps the inflated layout instead of using the
        // theme's width.
        win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
