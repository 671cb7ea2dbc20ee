/*
 * Decodes an image file with a power-of-two downsample so that its longer side is at most 2048
 * pixels. It then re-encodes the bitmap as JPEG at falling quality until the bytes fit a size
 * budget, and decodes those bytes back into a bitmap.
 */
package cn.renrador.app.utils.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Loads an image file as a smaller bitmap.
 */
public class BitmapHelper {

    private static final int MAX_SIDE = 2048;

    private final String path;

    private BitmapHelper(String path) {
        this.path = path;
    }

    public static BitmapHelper instance(String path) {
        return new BitmapHelper(path);
    }

    /**
     * Decodes the image and lowers its JPEG quality until it takes at most targetSize KB, or the
     * quality reaches 10; null when the file is no image.
     */
    public Bitmap compressToTargetSize(String path, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits, using integer division. For a
        // 5000x3000 image the side is 5000 at 1, 2500 at 2 and 1250 at 4, so inSampleSize ends at
        // 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops from 100 in steps of 10. out.size()/1024 truncates, so 1500 bytes counts
        // as 1 KB. The loop stops at quality 10 even if the output is still over targetSize.
        while (out.size() / 1024 > targetSize && quality > 10) {
            quality -= 10;
            out.reset();
            source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The source is recycled only after its last compress. The returned bitmap is a new decode
        // of the final JPEG bytes, so it carries that quality loss.
        source.recycle();
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
