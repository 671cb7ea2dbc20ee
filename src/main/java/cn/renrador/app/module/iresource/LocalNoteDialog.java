/*
 * Host screens implement DialogCallback. A deletion reports every key in one comma-joined string,
 * so the receiver splits on commas to get each key back.
 */
package cn.renrador.app.module.iresource;

import android.support.v4.app.DialogFragment;

import cn.renrador.model.entity.note.NoteEntity;

/**
 * A note's actions, answered to the host screen.
 */
public class LocalNoteDialog extends DialogFragment {

    public interface DialogCallback {
        void startEditMode(NoteEntity noteEntity);

        /**
         * @param noteKeys the keys of the deleted notes, comma-joined
         */
        void deleteCallback(String noteKeys);
    }
}
