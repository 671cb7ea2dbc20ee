/*
 * Shows a centered, full-width dialog with a text field holding the current name fully selected,
 * plus confirm and cancel buttons. The click handlers for both buttons come from the caller.
 * getRename returns the entered name with surrounding whitespace trimmed.
 */
package cn.renrador.app.module.note;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.renrador.app.R;

public class RenameDialog extends Dialog {
    private Context mContext;
    private String preName;
    private EditText editText;
    private android.view.View.OnClickListener onCancelClickListener;
    private android.view.View.OnClickListener onConfirmClickListener;

    /**
     * This constructor leaves preName and both listeners null.
     */
    public RenameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public RenameDialog(Context context, String preName, android.view.View.OnClickListener onConfirmClickListener,
                        android.view.View.OnClickListener onCancelClickListener) {
        super(context, R.style.updateall_dialog);
        this.mContext=context;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.preName = preName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_dialog);
        // Handlers are attached here, so with the theme-only constructor both buttons get null and
        // do nothing when tapped.
        findViewById(R.id.tv_dlg_confirm).setOnClickListener(onConfirmClickListener);
        findViewById(R.id.tv_dlg_cancel).setOnClickListener(onCancelClickListener);
        editText = findViewById(R.id.rename_et);
        // Calling selectAll right after setText lets typing replace the old name at once.
        editText.setText(preName);
        editText.selectAll();
        editText.setHighlightColor(ContextCompat.getColor(mContext,R.color.rename_color));
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.dialog_anim);
        win.setGravity(Gravity.CENTER);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Works only after onCreate, since editText stays null until the dialog has been shown.
     */
    public String getRename() {
        return editText.getText().toString().trim();
    }
}
