/*
 * The host activity must implement CreateNoteCallback: onAttach casts it, so any other host throws
 * ClassCastException when the dialog attaches. The dialog's view comes from a layout. Only the
 * confirm button reports, passing the trimmed title and the checkbox state; cancel just closes the
 * dialog.
 */
package cn.renrador.app.module.iresource;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.renrador.app.R;

/**
 * Asks for a new note's title and orientation and hands them to the host.
 */
public class CreateNoteDialog extends DialogFragment {

    public interface CreateNoteCallback {
        void createNote(String title, boolean isHorizontal);
    }

    private CreateNoteCallback callback;

    public static CreateNoteDialog newInstance() {
        return new CreateNoteDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on every attach, so the callback follows the activity if it is recreated.
        callback = (CreateNoteCallback) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because AlertDialog supplies the parent when it shows the
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_note_dialog, null);
        final EditText title = (EditText) view.findViewById(R.id.create_note_title);
        final CheckBox horizontal = (CheckBox) view.findViewById(R.id.create_note_horizontal);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.list_new_note)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The title can be empty; the host receives it as it is.
                        callback.createNote(title.getText().toString().trim(), horizontal.isChecked());
                    }
                })
                .create();
    }
}
