/*
 * Stores display and connection settings in the "settings" SharedPreferences file, which
 * PreferencesUtil.getPressure also reads. When its key is absent, each getter writes the given
 * default back and returns it, so the first default wins. For example, isHorizontal(ctx, true) on
 * a fresh install stores true, and a later isHorizontal(ctx, false) still returns true. Setters
 * use commit, a synchronous disk write.
 */
package cn.renrador.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtils {

    private static final String SP_SETTINGS = "settings";

    private static final String KEY_IS_HORIZONTAL = "KEY_IS_HORIZONTAL";
    private static final String KEY_STROKE = "KEY_STROKE";
    private static final String KEY_NOTNUMBER = "KEY_NOTNUMBER";
    private static final String KEY_IS_BINDER = "KEY_IS_BINDER";

    /**
     * Also called by isHorizontal to save the first default.
     */
    public static void setHorizontal(Context context, boolean isHorizontal) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_HORIZONTAL, isHorizontal);
        editor.commit();
    }

    public static boolean isHorizontal(Context context, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        // contains is checked instead of relying on the default of getBoolean, so the default can
        // be saved on the first read.
        if (!sp.contains(KEY_IS_HORIZONTAL)) {
            setHorizontal(context, def);
        } else {
            def = sp.getBoolean(KEY_IS_HORIZONTAL, def);
        }
        return def;
    }

    /**
     * 获取笔记本本数
     *
     * @param context 上下文
     * @param def     默认本数
     * @return sp 中存储的笔记本本数
     */
    public static long getNoteNumber(Context context, long def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        if (!sp.contains(KEY_NOTNUMBER)) {
            // On the first read the default is saved: getNoteNumber(ctx, 5) stores 5 and returns
            // 5.
            setNoteNumber(context, def);
        } else {
            def = sp.getLong(KEY_NOTNUMBER, def);
        }
        return def;
    }

    /**
     * 设置笔记薄数目
     *
     * @param context    上下文
     * @param noteNumber 本数
     */
    public static void setNoteNumber(Context context, long noteNumber) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_NOTNUMBER, noteNumber);
        editor.commit();
    }

    /**
     * Stores the string under KEY_STROKE, the key getModeView reads.
     */
    public static void setModeView(Context context, String type) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_STROKE, type);
        editor.commit();
    }

    public static String getModeView(Context context, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        if (!sp.contains(KEY_STROKE)) {
            setModeView(context, def);
        } else {
            def = sp.getString(KEY_STROKE, def);
        }
        return def;
    }

    /**
     * 连接笔
     *
     * @param context   application
     * @param isBinder  是否常连接
     */
    public static void setConnectServiceBinder(Context context, boolean isBinder) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_BINDER, isBinder);
        editor.commit();
    }

    public static boolean isConnectServiceBinder(Context context, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        if (!sp.contains(KEY_IS_BINDER)) {
            setConnectServiceBinder(context, def);
        } else {
            // A stored false comes back as false even when def is true, because def only matters
            // while the key is absent.
            def = sp.getBoolean(KEY_IS_BINDER, def);
        }
        return def;
    }


}
