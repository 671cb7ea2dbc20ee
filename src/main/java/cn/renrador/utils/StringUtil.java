/*
 * Null-or-empty string check and a hashed file stem for URLs.
 */
package cn.renrador.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A file stem made from the URL, the same for the same URL.
     */
    public static String getJpgNameForUrl(String url) {
        // md5Hex gives 32 lower-case hex characters, so any URL maps to a stem that is valid in a
        // file name.
        return DigestUtils.md5Hex(url);
    }
}
