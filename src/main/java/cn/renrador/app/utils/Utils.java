/*
 * Holds the application context set once by init, and offers a connectivity check and a
 * phone-number check.
 */
package cn.renrador.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * The application context and small checks the screens share.
 */
public class Utils {

    private static Context context;

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void init(Context ctx) {
        // The application context is kept instead of the caller's, so the static field does not
        // hold an activity; getContext and getString need init to have run.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean isPhoneNumber(String phone) {
        // For example, "13812345678" passes, "12812345678" fails on its second digit, and null
        // gives false.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
