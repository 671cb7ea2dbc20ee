/*
 * Lets the thumbnail adapter report a tapped page back to the screen without depending on the
 * activity class.
 */
package cn.renrador.app.noteboard;

/**
 * The playback screen as the thumbnail strip sees it. It is also the click listener of its own
 * buttons.
 */
public interface NoteEditContract {

    interface View extends android.view.View.OnClickListener {
        void setClickItem(int position, NoteEditThumbAdapter.ThumbEntity entity);
    }
}
