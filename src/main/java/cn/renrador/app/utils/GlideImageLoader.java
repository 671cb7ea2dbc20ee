/*
 * Loads a local file through Glide, decoded at the cell's width and height and centre-cropped to
 * fill it, with the request tied to the activity's lifecycle.
 */
package cn.renrador.app.utils;

import android.app.Activity;
import android.widget.ImageView;

import cn.renrador.app.module.imagepicker.ImagePicker;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The picker's image loader: Glide loads the file into the cell.
 */
public class GlideImageLoader implements ImagePicker.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }
}
