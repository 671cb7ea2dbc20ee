/*
 * Holds one update record and writes it as JSON with Gson, which reads fields by reflection, so
 * the private fields appear in the output even without setters.
 */
package cn.renrador.app.module.about;

import com.google.gson.Gson;

/**
 * The newest release the server offers: its version code, what it changes, where its APK is and
 * the APK's MD5.
 */
public class UpdateInfoData {
    private int version;
    public String description;
    private String url;
    private String md5;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
