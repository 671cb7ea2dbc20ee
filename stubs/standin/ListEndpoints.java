/*
 * Counts live in one map keyed by user_id and flag, guarded by its own lock; tags/hot copies the
 * entries under that lock, sorts them by count outside it and answers at most HOT_COUNT, while
 * tags with equal counts keep no set order.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen's hot tags: "tags/add" counts a tag a user searched for (per user and flag),
 * "tags/hot" answers that user's most searched tags, most first.
 */
final class ListEndpoints {

    private static final int HOT_COUNT = 10;

    /** user_id + "/" + flag -> tag -> times searched */
    private static final Map<String, Map<String, Integer>> COUNTS = new HashMap<>();

    private ListEndpoints() {
    }

    static void register() {
        StandInServer.handle("/tags/add", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                String tag = p.get("tag");
                if (tag != null && !tag.trim().isEmpty()) {
                    synchronized (COUNTS) {
                        Map<String, Integer> counts = counts(p);
                        Integer n = counts.get(tag);
                        counts.put(tag, n == null ? 1 : n + 1);
                    }
                }
                StandInServer.json(ex, "{\"code\":\"1\",\"data\":null}");
            }
        });
        StandInServer.handle("/tags/hot", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                final List<Map.Entry<String, Integer>> entries;
                synchronized (COUNTS) {
                    entries = new ArrayList<>(counts(p).entrySet());
                }
                Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                        return b.getValue().compareTo(a.getValue());
                    }
                });
                try {
                    JSONArray data = new JSONArray();
                    for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(HOT_COUNT, entries.size()))) {
                        data.put(new JSONObject().put("tag", e.getKey()).put("count", e.getValue()));
                    }
                    StandInServer.json(ex, new JSONObject().put("code", "1").put("data", data).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private static Map<String, Integer> counts(Map<String, String> p) {
        String key = p.get("user_id") + "/" + p.get("flag");
        Map<String, Integer> counts = COUNTS.get(key);
        if (counts == null) {
            counts = new HashMap<>();
            COUNTS.put(key, counts);
        }
        return counts;
    }
}
