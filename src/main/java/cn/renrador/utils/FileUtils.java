/*
 * Static filesystem helpers that read a name's suffix, check for folders, write a bitmap as a
 * JPEG, give the external storage root, make time-based file stems and rename files. None keeps
 * state, and the write and rename helpers report failure as false rather than by throwing.
 */
package cn.renrador.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the note board: names, folders and saving bitmaps.
 */
public class FileUtils {

    /**
     * The lower-case suffix after the last dot, without it; empty when there is none.
     */
    public static String getFileSuffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // For "a.tar.GZ" this gives "gz". A trailing dot gives "", and ".png" gives "png".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Writes the bitmap as JPEG, making the folders it needs.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked. A folder that could not be made shows up as an
        // IOException from the stream, which returns false.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100. The result is compress's own success flag, and the stream is
            // closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getExternalSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The current time as a file stem, e.g. 20240131_235959.
     */
    public static String getDateFormatName() {
        return getDateFormatName("yyyyMMdd_HHmmss", System.currentTimeMillis());
    }

    public static String getDateFormatName(String pattern, long time) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads. The default locale decides the digits and names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Renames a file or folder; a missing source is left alone.
     */
    public static boolean fileRename(String from, String to) {
        File source = new File(from);
        // renameTo's own result is returned, so a failed move gives false without a reason.
        return source.exists() && source.renameTo(new File(to));
    }
}
