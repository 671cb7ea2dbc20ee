/*
 * Two items are equal when their paths match, so separate objects for the same file find each
 * other in a list or set.
 */
package cn.renrador.app.module.imagepicker.bean;

import java.io.Serializable;

/**
 * A picture on the device, by its file path.
 */
public class ImageItem implements Serializable {
    public String path;

    @Override
    public boolean equals(Object o) {
        // An item with a null path equals nothing, itself included.
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
