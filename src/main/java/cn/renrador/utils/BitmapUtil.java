/*
 * Reads an image file's EXIF orientation as a rotation in degrees and decodes images behind
 * content Uris into bitmaps. Both decode paths share one private helper that opens the Uri through
 * the content resolver and returns null on any failure. The sized path runs that helper twice,
 * once for the bounds and once for the pixels.
 */
package cn.renrador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: decoding from a Uri and the photo's EXIF rotation.
 */
public class BitmapUtil {

    /**
     * The rotation the EXIF data asks for, in degrees (0 when unknown).
     */
    public static int readPictureDegree(String path) {
        try {
            // A file without an orientation tag reads as ORIENTATION_NORMAL and so gives 0.
            // Flipped or transposed orientations also fall to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the image, sampled down to about the given size; null when it cannot be read.
     */
    public static Bitmap safeDecodeStream(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the image would still cover the target after one more
        // halving. Example: 4000x3000 toward 1000x700 goes to 2, then 4 (1000x750), and stops
        // because 4000/8 is below 1000. A zero or negative target keeps the full size.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return decode(context, uri, options);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        return decode(context, uri, null);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        // try-with-resources closes the stream after each pass, and any exception, such as a Uri
        // that cannot be opened, becomes null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
