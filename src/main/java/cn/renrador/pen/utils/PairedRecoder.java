/*
 * Keeps a newest-first list of pen descriptors as one JSON string in a private preferences file.
 * Every call reads and parses the whole list with Gson, and save and remove write the whole list
 * back. The edit methods run under the class lock, so two saves cannot lose each other's entries,
 * while getLast only reads.
 */
package cn.renrador.pen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.pen.model.DeviceDescriptor;

/**
 * The pens connected before, newest first, kept in the app's preferences.
 */
public class PairedRecoder {

    private static final String PREFS = "pen_paired";
    private static final String KEY = "history";

    private static SharedPreferences prefs() {
        return cn.renrador.app.utils.Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized List<DeviceDescriptor> getPairedHistory() {
        // An absent key reads as "[]", an empty list, and the null check below also covers a
        // stored JSON null.
        List<DeviceDescriptor> list = new Gson().fromJson(prefs().getString(KEY, "[]"),
                new TypeToken<List<DeviceDescriptor>>() {
                }.getType());
        return list == null ? new ArrayList<DeviceDescriptor>() : list;
    }

    /**
     * Puts the pen first, replacing an earlier record of the same address.
     */
    public static synchronized void save(DeviceDescriptor descriptor) {
        List<DeviceDescriptor> list = getPairedHistory();
        // Removing before inserting at 0 keeps one record per address, compared without regard to
        // letter case, with the saved pen at the front.
        removeFrom(list, descriptor.getMac());
        list.add(0, descriptor);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new list for the next read.
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    public static synchronized void remove(String mac) {
        List<DeviceDescriptor> list = getPairedHistory();
        removeFrom(list, mac);
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    /**
     * The pen connected last, or null.
     */
    public static DeviceDescriptor getLast() {
        List<DeviceDescriptor> list = getPairedHistory();
        return list.isEmpty() ? null : list.get(0);
    }

    private static void removeFrom(List<DeviceDescriptor> list, String mac) {
        for (int i = list.size() - 1; i >= 0; i--) {
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i.
            if (list.get(i).getMac().equalsIgnoreCase(mac)) {
                list.remove(i);
            }
        }
    }
}
