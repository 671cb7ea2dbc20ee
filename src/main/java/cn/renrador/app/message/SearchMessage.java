/*
 * An immutable event; requestCode lets a receiver check that the search was its own before it uses
 * the tag.
 */
package cn.renrador.app.message;

/**
 * The tag picked on the search screen, for the screen that asked with requestCode.
 */
public class SearchMessage {
    private final int requestCode;
    private final String tag;

    public SearchMessage(int requestCode, String tag) {
        this.requestCode = requestCode;
        this.tag = tag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTag() {
        return tag;
    }
}
