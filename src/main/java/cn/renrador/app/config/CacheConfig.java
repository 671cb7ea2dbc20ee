/*
 * Paths under one folder on external storage. ROOT and the Dir paths are computed once, when the
 * class first loads, so later appends can add names directly.
 */
package cn.renrador.app.config;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage; every folder name ends with a separator.
 */
public class CacheConfig {

    /**
     * Always ends with a separator; for example, the data folder is ROOT + "data" + separator.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "renrador" + File.separator;

    public static class Dir {
        /**
         * One folder per note key below it holds the note's page snapshots.
         */
        public static String DIR_NAME_DATA = ROOT + "data" + File.separator;

        /**
         * Photos taken for a note.
         */
        public static String DIR_NAME_PHOTO = ROOT + "photo" + File.separator;
    }
}
