/*
 * Opens the note editor for a result. The isHorizontalNote flag chooses NoteEditActivity_land or
 * this class, and the intent carries the note under "data" plus the orientation flag.
 */
package cn.renrador.app.notehandwrite.note;

import android.app.Activity;
import android.content.Intent;

import cn.renrador.model.entity.note.NoteEntity;

public class NoteEditActivity extends cn.renrador.app.noteboard.NoteEditActivity {


    public static void launch(Activity act, NoteEntity noteEntity, int requestCode,boolean isHorizontalNote) {
        Intent intent = null;
        if (isHorizontalNote) {
            intent = new Intent(act, NoteEditActivity_land.class);
        } else {
            intent = new Intent(act, NoteEditActivity.class);
        }
        intent.putExtra("data", noteEntity);
        intent.putExtra("isHorizontalNote",isHorizontalNote);
        act.startActivityForResult(intent, requestCode);
    }
}
