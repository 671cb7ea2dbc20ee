/*
 * Reverses the order of the colon-separated fields of an address string, and null stays null.
 */
package cn.renrador.pen.utils;

/**
 * Pen address helpers.
 */
public class Utils {

    /**
     * The address with its bytes in reverse order, e.g. "AA:BB:CC" gives "CC:BB:AA".
     */
    public static String reverseMac(String mac) {
        if (mac == null) {
            return null;
        }
        // A string without colons becomes one part and comes back unchanged.
        String[] parts = mac.split(":");
        StringBuilder sb = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            sb.append(parts[i]);
            if (i > 0) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
