/*
 * Opens a non-cancellable progress dialog and later closes it; the caller keeps the returned
 * dialog between the two calls.
 */
package cn.renrador.app.utils.fileutil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while the note screen waits for the server.
 */
public class MyDialogUtils {

    /**
     * Shows a loading dialog with msg and returns it, to be closed with closeDialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back and outside taps cannot close it, so closeDialog must be called on every path.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already closed dialog is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
