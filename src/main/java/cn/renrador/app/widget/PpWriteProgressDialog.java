/*
 * A plain ProgressDialog subclass whose constructor only passes the context through and sets
 * nothing else.
 */
package cn.renrador.app.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog in the app's style.
 */
public class PpWriteProgressDialog extends ProgressDialog {

    public PpWriteProgressDialog(Context context) {
        super(context);
    }
}
