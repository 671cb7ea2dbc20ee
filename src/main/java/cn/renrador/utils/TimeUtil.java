/*
 * Turns Unix timestamps into text in the device's default time zone. Every seconds variant
 * multiplies by 1000 and ends in TimeMillisecond2Date, and the fixed-pattern helpers use
 * "yyyy-MM-dd HH:mm".
 */
package cn.renrador.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    public static String TimeStamp2Date(long timestampSeconds, String format) {
        // Seconds become milliseconds here, so 1 gives 1000. Values above Long.MAX_VALUE / 1000
        // wrap around in the multiplication.
        return TimeMillisecond2Date(timestampSeconds * 1000, format);
    }

    @SuppressLint("SimpleDateFormat")
    public static String TimeMillisecond2Date(long timeMiliseconds, String format) {
        // A new formatter is built on each call, so calls share no SimpleDateFormat state. An
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(new Date(timeMiliseconds));
    }

    public static String TimeStamp2Date(String timestampSeconds, String format) {
        // Text that is null or not a number makes Long.parseLong throw NumberFormatException.
        return TimeStamp2Date(Long.parseLong(timestampSeconds), format);
    }

    /**
     * 格式化输出 只支持“yyyy-MM-dd HH:mm”
     *
     * @param timestampSeconds 时间戳 秒
     * @return 格式化输出的时间
     */
    public static String getFormatDateTime(String timestampSeconds) {
        return getFormatDateTime(Long.parseLong(timestampSeconds));
    }

    public static String getFormatDateTime(long timestampSeconds) {
        return TimeStamp2Date(timestampSeconds, "yyyy-MM-dd HH:mm");
    }

    public static String getFormatDateTimeFromMillisecond(long millisecond) {
        return TimeMillisecond2Date(millisecond, "yyyy-MM-dd HH:mm");
    }
}
