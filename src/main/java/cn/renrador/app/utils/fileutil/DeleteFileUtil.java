/*
 * Deletes a folder tree depth first.
 */
package cn.renrador.app.utils.fileutil;

import java.io.File;

/**
 * Deletes files and folders on disk.
 */
public class DeleteFileUtil {

    /**
     * Deletes the folder with everything below it; false when it is no folder or a part stays.
     */
    public static boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.isDirectory()) {
            return false;
        }
        return delete(dirFile);
    }

    private static boolean delete(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder must be empty to delete; a failed child does
                // not stop its siblings and only makes the result false.
                ok &= delete(child);
            }
        }
        // file.delete() runs before ok is tested, so the folder is still tried even after a child
        // failed.
        return file.delete() && ok;
    }
}
