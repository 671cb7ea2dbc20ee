/*
 * Names files after the current time, with a new formatter on each call because SimpleDateFormat
 * is not thread-safe.
 */
package cn.renrador.app.utils.fileutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File-name helpers of the note screen.
 */
public class FileUtils {

    /**
     * The current time in pattern, e.g. "20240105_093000" for "yyyyMMdd_HHmmss".
     */
    public static String getDateFormatName(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
