/*
 * Landscape NoteActivity variant that only swaps in the activity_note_land layout.
 */
package cn.renrador.app.notehandwrite.note;

import cn.renrador.app.notehandwrite.R;

public class NoteActivity_land extends NoteActivity {
    @Override
    protected int getContentLayout() {
        return R.layout.activity_note_land;
    }
}
