/*
 * Copies the content behind an Android Uri into a file and returns that file, or null when any
 * step of the copy throws. The two-argument overload builds a path in the app cache directory and
 * delegates to the three-argument form, which streams the bytes through the ContentResolver.
 */
package cn.renrador.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Uri 转 实体File
 */
public class UriDecoder {
    private Context context;

    public UriDecoder(Context context) {
        this.context = context;
    }

    public static UriDecoder instance(Context context) {
        return new UriDecoder(context);
    }

    @Nullable
    public final File decodeToFile(@NonNull Uri fileUri, @NonNull String fileName) {
        // The directory string ends in a separator because the other overload joins the directory
        // and the name by plain concatenation.
        return decodeToFile(fileUri, context.getCacheDir().getAbsolutePath() + File.separator, fileName);
    }

    /**
     * uri 转 file
     *
     * @param fileUri 路径
     */
    @Nullable
    public final File decodeToFile(@NonNull Uri fileUri, @NonNull String fileDir, @NonNull String fileName) {
        // An existing file with this name is overwritten, since FileOutputStream truncates it.
        File file = new File(fileDir + fileName);
        ContentResolver resolver = context.getContentResolver();
        // Both streams are closed however the copy ends.
        try (InputStream inputStream = resolver.openInputStream(fileUri);
             FileOutputStream outputStream = new FileOutputStream(file)) {
            byte data[] = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1.
            while ((length = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, length);
            }
            outputStream.flush();
        } catch (Exception e) {
            // Any exception, including a Uri that cannot be opened, prints its trace and yields
            // null. A partly written file is not deleted.
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
