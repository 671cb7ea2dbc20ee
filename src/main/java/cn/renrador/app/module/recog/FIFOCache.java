/*
 * Keeps up to a fixed number of strings under increasing long keys, and evicts the oldest
 * insertion once that limit is passed. All access goes through synchronized methods on the cache
 * object. A registered listener is told when an add brings the size to the warning threshold.
 */
package cn.renrador.app.module.recog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FIFOCache {
    long count;
    private final int MAX_CACHE_SIZE;
    private final float DEFAULT_LOAD_FACTORY = 0.75f;
    LinkedHashMap<Long,String> map;
    private int toastNum = 800;
    private Context context;


    /**
     * The limit is capped at 5000, and the warning threshold is four fifths of the limit: a
     * request for 1000 gives 800, and a request for 6000 gives 5000 and 4000.
     */
    public FIFOCache(int cacheSize) {
        if (cacheSize > 5000) {
            MAX_CACHE_SIZE = 5000;
        } else {
            MAX_CACHE_SIZE = cacheSize;
        }
        Log.d("RequestBodyMyPro", "FIFOCache.MAX_CACHE_SIZE=" + MAX_CACHE_SIZE);
        toastNum = MAX_CACHE_SIZE * 4 / 5;
        Log.d("RequestBodyMyPro", "FIFOCache.toastNum=" + toastNum);
        // Sized so the limit fits without rehashing: 5000 / 0.75 rounds up to 6667, and adding one
        // gives 6668.
        int cap = (int) Math.ceil( MAX_CACHE_SIZE / DEFAULT_LOAD_FACTORY) + 1;
        // insertion-ordered map that drops the oldest entry once full
        map = new LinkedHashMap<Long,String>(cap,DEFAULT_LOAD_FACTORY,false){
            private static final long serialVersionUID = 2009680157678631777L;

            @Override
            protected boolean removeEldestEntry(java.util.Map.Entry eldest) {
                // Checked after each put, so the map briefly holds one entry over the limit before
                // the eldest is dropped.
                return size() > MAX_CACHE_SIZE;
            }
        };

    }

    public synchronized void add(String value) {
        map.put(count,value);

        // Fires only when the size lands exactly on the threshold. Once eviction holds the size at
        // the limit, it does not fire again until removals or clear bring the size back below.
        if (map.size() == toastNum) {
            remindListener.remind(String.valueOf(toastNum));
        }
        count++;
    }

    public synchronized String get(int key) {
        return map.get((long) key);
    }

    public synchronized void remove(int key) {
        map.remove((long) key);
    }

    public synchronized Set getAll() {
        // Returns a copy of the entries taken under this lock, so it can be iterated outside it.
        return new LinkedHashSet<>(map.entrySet());
    }

    public synchronized void clear() {
        map.clear();
        // Key numbering restarts at 0.
        count = 0;
    }

public synchronized ArrayList<String> getList() {

    ArrayList<String> arraylist = new ArrayList<String>();
    for (Map.Entry<Long, String> entry : map.entrySet()) {
        if (entry != null) {
            arraylist.add(entry.getValue());
        }
    }
    return arraylist;
}

    public synchronized int size() {
        int size = 0;
        try {
            size = map.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    private RemindListener remindListener = null;

    public interface RemindListener {
        void remind(String size);
    }

    public void remindListener(RemindListener remindListener) {
        this.remindListener = remindListener;
    }

}
