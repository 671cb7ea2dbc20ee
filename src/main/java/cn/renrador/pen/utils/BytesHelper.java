/*
 * Turns the signed bytes read from the pen into unsigned values, either one byte or a big-endian
 * pair, and formats byte arrays as upper-case hex text.
 */
package cn.renrador.pen.utils;

/**
 * Reads the pen's bytes as unsigned numbers.
 */
public class BytesHelper {

    public BytesHelper() {
    }

    public int bytesToInteger(byte b) {
        // Masking with 0xff drops the sign extension, so byte -1 gives 255 instead of -1.
        return b & 0xff;
    }

    /**
     * @param high the high byte, given first
     * @param low  the low byte
     */
    public int bytesToInteger(byte high, byte low) {
        // Example: high 0x01 and low 0xFF give 256 + 255 = 511.
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * Hex of the bytes, two digits each and space apart; "" for null.
     */
    public String bytes2Str(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
