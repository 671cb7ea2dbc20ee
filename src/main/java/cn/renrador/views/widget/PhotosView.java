/*
 * Holds the photo views and finds them by tag or disposes them all.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The board's photo layer; every child is a PhotoView tagged with its file name.
 */
public class PhotosView extends RelativeLayout {

    public PhotosView(Context context) {
        super(context);
    }

    /**
     * Removes and releases every photo.
     */
    public void disposePhotos() {
        // Walks from the last child down so that removing index i never shifts a child that has
        // not been visited yet; each photo is released only after it has left the layout.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            PhotoView photo = (PhotoView) getChildAt(i);
            removeViewAt(i);
            photo.release();
        }
    }

    public PhotoView containsTag(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            // A null tag never matches, and the first child with an equal tag wins.
            if (tag != null && tag.equals(getChildAt(i).getTag())) {
                return (PhotoView) getChildAt(i);
            }
        }
        return null;
    }
}
