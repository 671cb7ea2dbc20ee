/*
 * Static helpers with no shared mutable state. The date formats are created on each call because
 * SimpleDateFormat is not thread-safe.
 */
package cn.renrador.app.module.recog;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the cloud-note requests: Base64, the 4-byte little-endian packing of the trail points,
 * and the server's UTC times.
 */
public class Utils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static String getBase64(String str) {
        return getBase64Byte(str.getBytes(UTF8));
    }

    /** Base64 of the bytes, "" for null. */
    public static String getBase64Byte(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(Base64.encodeBase64(bytes), UTF8);
    }

    public static byte[] decode64(String str) {
        // A null text is decoded as empty text instead of throwing.
        return Base64.decodeBase64(str == null ? "" : str);
    }

    public static byte[] floatToByte(float f) {
        // Packs the float's raw IEEE 754 bits, so byte2float restores the value exactly.
        return tolh(Float.floatToIntBits(f));
    }

    /** The int's 4 bytes, low byte first. */
    public static byte[] tolh(int n) {
        // For 0x01020304 this yields the bytes 04 03 02 01.
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    public static float byte2float(byte[] b, int index) {
        return Float.intBitsToFloat(toInt(b, index));
    }

    public static int bytesToInteger(byte[] b) {
        return toInt(b, 0);
    }

    private static int toInt(byte[] b, int i) {
        // Reverses tolh. b needs at least i + 4 bytes, or an ArrayIndexOutOfBoundsException is
        // thrown. Masking each byte with 0xff stops sign extension of negative bytes.
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    /**
     * The server's UTC time ("2018-06-01T08:00:00.123Z") as local time "yyyy-MM-dd HH:mm:ss.SSS";
     * text of another shape comes back unchanged.
     */
    public static String UTCStringtODefaultString(String utc) {
        SimpleDateFormat in = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        // Only the parser is set to UTC, and the output format uses the device's default zone. At
        // UTC+8, for example, 08:00:00.123Z becomes 16:00:00.123.
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(LOCAL_PATTERN, Locale.US).format(in.parse(utc));
        } catch (ParseException e) {
            return utc;
        }
    }

    /** Local time "yyyy-MM-dd HH:mm:ss.SSS" in milliseconds, 0 for text of another shape. */
    public static long date2TimeStamp(String date) {
        try {
            // Parses in the device's default zone. parse accepts text that only starts with a
            // matching time and ignores the rest.
            return new SimpleDateFormat(LOCAL_PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
