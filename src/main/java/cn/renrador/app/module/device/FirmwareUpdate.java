/*
 * Gson maps fields by name, so the snake_case names in Data must match the server's JSON keys;
 * renaming one loses its value. toJsonString writes the same shape back out.
 */
package cn.renrador.app.module.device;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The OTA server's answer to a firmware check: code 1 or more with the newest versions and where
 * to download their images, or a code below 1 with a message.
 */
public class FirmwareUpdate {

    /**
     * Package-private with no getter; read only inside this package or through toString.
     */
    int code;
    String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Prints data through Data.toString, which shows the versions but not the urls.
        return "FirmwareUpdate{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }

    /**
     * Versions are written without their dot: 13 is "1.3". An empty url means no image of that
     * kind.
     */
    public static class Data implements Serializable {
        /**
         * Stays 0 when the key is missing from the JSON, since Gson leaves an int at its default.
         */
        private int ble_version;
        private int mcu_version;
        private int jedi_version;
        private String ble_url;
        private String mcu_url;

        public int getBle_version() {
            return ble_version;
        }

        public int getMcu_version() {
            return mcu_version;
        }

        public int getJedi_version() {
            return jedi_version;
        }

        public String getBle_url() {
            return ble_url;
        }

        public String getMcu_url() {
            return mcu_url;
        }

        @Override
        public String toString() {
            return "Data{ble=" + ble_version + ", mcu=" + mcu_version + ", jedi=" + jedi_version + '}';
        }
    }
}
