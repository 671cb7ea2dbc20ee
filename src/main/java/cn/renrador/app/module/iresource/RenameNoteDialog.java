/*
 * Shows an alert with a single-line text field prefilled with the note's current title. Confirming
 * trims the text, writes it into the same NoteEntity the caller passed to getInstance and calls
 * back the host activity; cancel or a blank title change nothing.
 */
package cn.renrador.app.module.iresource;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import cn.renrador.app.R;
import cn.renrador.model.entity.note.NoteEntity;

/**
 * Edits a note's title; on OK the new title is set on the note and handed to the host.
 */
public class RenameNoteDialog extends DialogFragment {

    public interface EditNoteNameCallback {
        void renameCallback(NoteEntity note);
    }

    private NoteEntity note;
    private EditNoteNameCallback callback;

    public static RenameNoteDialog getInstance(NoteEntity note) {
        RenameNoteDialog dialog = new RenameNoteDialog();
        // onCreateDialog reads the title from this field, so the dialog has to be created through
        // getInstance.
        dialog.note = note;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement EditNoteNameCallback, or this cast throws
        // ClassCastException at attach time.
        callback = (EditNoteNameCallback) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setId(R.id.rename_note_title);
        editText.setSingleLine();
        editText.setHint(R.string.list_title_hint);
        editText.setText(note.getTitle());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.list_rename)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = editText.getText().toString().trim();
                        // A title of only spaces trims to empty and is ignored; the dialog still
                        // closes.
                        if (!TextUtils.isEmpty(title)) {
                            note.setTitle(title);
                            callback.renameCallback(note);
                        }
                    }
                })
                .create();
    }
}
