/*
 * Image button that opens an insert dialog on tap and hands it the callback that was set last.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Insert tool button. A tap opens the InsertDialog, whose choices go to the InsertCallback.
 */
public class InsertView extends AppCompatImageView implements View.OnClickListener {

    private InsertCallback callback;

    public InsertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself as its own listener. A later setOnClickListener replaces this,
        // and the dialog then no longer opens.
        setOnClickListener(this);
    }

    public void setInsertCallbcak(InsertCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        AppCompatActivity act = AppCompatProvider.getAppCompatActivity(v);
        // With no hosting AppCompatActivity, the tap does nothing.
        if (act != null) {
            InsertDialog dialog = InsertDialog.newInstance();
            // Passes the callback current at tap time, which is null if setInsertCallbcak was
            // never called.
            dialog.setCallback(callback);
            dialog.show(act.getSupportFragmentManager(), InsertDialog.class.getName());
        }
    }

    public interface InsertCallback {
        void onPageInsert();

        void onInsertPhoto();

        void onTakePhoto();

        void onImportPDF();

        void onImportPPT();

        void onImportWord();
    }
}
