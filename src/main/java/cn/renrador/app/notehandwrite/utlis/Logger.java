/*
 * One shared instance writes error-level lines under a fixed tag; a null message is logged as the
 * text "null".
 */
package cn.renrador.app.notehandwrite.utlis;

import android.util.Log;

/**
 * The note screens' log.
 */
public class Logger {

    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public void e(String msg) {
        Log.e("NoteHandWrite", String.valueOf(msg));
    }
}
