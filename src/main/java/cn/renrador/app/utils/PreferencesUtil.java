/*
 * Reads and writes app state in Android SharedPreferences: page number, category, a user record
 * kept as JSON, login type and a pressure flag. Each helper except getPressure opens its file by
 * name on every call through the static context. All writes use commit, which saves to disk before
 * returning.
 */
package cn.renrador.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.renrador.model.entity.UserEntity;

import com.google.gson.Gson;

public class PreferencesUtil {
    private static final String KEY_PRESSURE = "KEY_PRESSURE";
    private static final String REPORT_CATEGORY = "report_category";
    public static final String REPORT_PAGE = "report_page";
    private static final String SP_SETTINGS = "settings";

    /**
     * Taken once, when the class is first loaded.
     */
    public static Context context = Utils.getContext();

    /**
     * App所需的sp
     */
    public static SharedPreferences getAppSP() {
        return context.getSharedPreferences("pp_write", context.MODE_PRIVATE);
    }

    /**
     * 页码存储变量
     */
    private static SharedPreferences getPageSP() {
        return context.getSharedPreferences("pp_write_page", context.MODE_PRIVATE);
    }

    /**
     * 分类  存储变量
     */
    private static SharedPreferences getCategorySP() {
        // Same file as getPageSP, so page and category share pp_write_page under different keys.
        return context.getSharedPreferences("pp_write_page", context.MODE_PRIVATE);
    }

    /**
     * 用户信息  存储变量
     */
    private static SharedPreferences getUserSP() {
        return context.getSharedPreferences("user_entity", context.MODE_PRIVATE);
    }


    /**
     * 记录页码
     */
    public static void savePage(int pageNo) {
        getPageSP().edit().putInt(REPORT_PAGE, pageNo).commit();
    }

    /**
     * 获取页码
     */
    public static int getPage() {
        // Gives 0 when no page was saved.
        return getPageSP().getInt(REPORT_PAGE, 0);
    }

    /**
     * 记录分类
     */
    public static void saveCategory(int category) {
        // Stored as text, so saveCategory(3) reads back as "3", and getCategory gives "" when
        // nothing was saved.
        getCategorySP().edit().putString(REPORT_CATEGORY, String.valueOf(category)).commit();
    }

    /**
     * 获取分类
     */
    public static String getCategory() {
        return getCategorySP().getString(REPORT_CATEGORY, "");
    }


    /**
     * 用户信息
     */
    public static void saveUser(String userJson) {
        getUserSP().edit().putString("user", userJson)
                .commit();
    }

    /**
     * Returns null when nothing was saved or the saved text is empty; otherwise Gson maps the JSON
     * fields onto UserEntity.
     */
    public static UserEntity getUserJson() {
        String userJson = getUserSP().getString("user", "");
        if (!TextUtils.isEmpty(userJson)) {
            Gson gson = new Gson();
            return gson.fromJson(userJson, UserEntity.class);
        }
        return null;
    }


    /**
     * 记录登录类型
     */
    public static void recordLoginType(boolean isThirdParty) {
        getAppSP().edit().putBoolean("LoginBy", isThirdParty)
                .commit();

    }

    /**
     * 是否为第三方登录，默认 true
     */
    public static boolean loginFrom3() {
        return getAppSP().getBoolean("LoginBy", true);

    }


    public static boolean getPressure(Context context) {
        // Reads the same settings file that SettingUtils uses, through the passed context rather
        // than the static one, and gives true when the key is absent.
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, context.MODE_PRIVATE);
        return sp.getBoolean(KEY_PRESSURE, true);
    }

}
