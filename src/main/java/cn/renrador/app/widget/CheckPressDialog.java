/*
 * Builds a progress dialog that shows the check_pen_pressing string and that the user cannot
 * cancel, so whoever shows it must also dismiss it.
 */
package cn.renrador.app.widget;

import android.app.ProgressDialog;
import android.content.Context;

import cn.renrador.app.R;

/**
 * Shown while the pen checks its pressure sensor.
 */
public class CheckPressDialog extends ProgressDialog {

    public CheckPressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.check_pen_pressing));
        setCancelable(false);
    }
}
