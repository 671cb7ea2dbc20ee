/*
 * One lazily made, process-wide instance, created under the class lock, carries the picker's
 * settings. The caller sets them before opening the grid, and ImageGridActivity reads the image
 * loader and the select limit from it. Nothing here resets the instance, so settings stay in
 * effect for later pickers until changed.
 */
package cn.renrador.app.module.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import cn.renrador.app.module.imagepicker.view.CropImageView;

/**
 * The picker's settings, shared by the screen that opens ImageGridActivity and the grid itself.
 */
public class ImagePicker {

    /**
     * Shows a picture from the device in a grid cell.
     */
    public interface ImageLoader {
        void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
    }

    private static ImagePicker instance;

    /**
     * Null until set; the grid then leaves its cells blank instead of failing.
     */
    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /**
     * In single mode one picture is taken; in multi mode up to the select limit.
     */
    public int getSelectLimit() {
        // With multiMode false the limit is 1 whatever selectLimit holds, so one tap ends the
        // pick; with the defaults it is 9.
        return multiMode ? selectLimit : 1;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
