/*
 * Wraps one private SharedPreferences file and reads or writes three values in it. Each getter
 * falls back to a default when its key was never written. Each setter saves at once with commit(),
 * so a later read, even through another instance, sees the new value.
 */
package cn.renrador.model.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings screens' values, kept in the "settings" preferences that PreferencesUtil and
 * SettingUtils read: pressure (KEY_PRESSURE), landscape notes (KEY_IS_HORIZONTAL) and the video
 * quality index.
 */
public class SettingEntity {

    private static final String SP_SETTINGS = "settings";
    private static final String KEY_PRESSURE = "KEY_PRESSURE";
    private static final String KEY_IS_HORIZONTAL = "KEY_IS_HORIZONTAL";
    private static final String KEY_VIDEO_QUALITY = "KEY_VIDEO_QUALITY";

    private final SharedPreferences sp;

    public SettingEntity(Context context) {
        sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
    }

    public boolean isPressure() {
        // Pressure defaults to on, landscape to off (isDirection) and video quality to index 0.
        return sp.getBoolean(KEY_PRESSURE, true);
    }

    public void setPressure(boolean pressure) {
        sp.edit().putBoolean(KEY_PRESSURE, pressure).commit();
    }

    public boolean isDirection() {
        return sp.getBoolean(KEY_IS_HORIZONTAL, false);
    }

    public void setDirection(boolean horizontal) {
        sp.edit().putBoolean(KEY_IS_HORIZONTAL, horizontal).commit();
    }

    public int getVideoQuality() {
        return sp.getInt(KEY_VIDEO_QUALITY, 0);
    }

    public void setVideoQuality(int quality) {
        sp.edit().putInt(KEY_VIDEO_QUALITY, quality).commit();
    }
}
