package cn.renrador.app.config;

/**
 * App-wide flags.
 */
public class AppConfig {

    /**
     * Set once the note list has been opened.
     */
    public static boolean FIRST_IN = false;
}
