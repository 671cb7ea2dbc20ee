/*
 * Thin wrapper over android.util.Log at the debug, info and error levels. The single-argument
 * forms use the fixed tag. The varargs forms concatenate their arguments with no separator under
 * the given tag.
 */
package cn.renrador.utils.log;

import android.util.Log;

/**
 * The program's log, under one tag unless another is given.
 */
public class CLog {

    private static final String TAG = "RenraDor";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            // append(Object) writes null as "null", so d(tag, "x=", null) logs "x=null".
            sb.append(o);
        }
        return sb.toString();
    }
}
