/*
 * Landscape editor variant that differs from NoteEditActivity only by its landscape content
 * layout.
 */
package cn.renrador.app.notehandwrite.note;

import cn.renrador.app.notehandwrite.R;

public class NoteEditActivity_land extends NoteEditActivity {
    @Override
    protected int getContentLayout() {
        return R.layout.activity_note_edit_layout_land;
    }
}
