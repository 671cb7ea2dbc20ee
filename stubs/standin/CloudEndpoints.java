/*
 * Every route looks up or creates the caller's User under one lock on USERS, runs its Action, and
 * wraps the result: a returned String becomes a code "0" message, anything else code "1" data, and
 * a JSON or runtime failure a plain-text 400 instead. Notes keep their block keys in page order,
 * and blocks live in a per-user map that notes/delete clears along with the note. Trail uploads
 * bump a block's updated time, and item_outcome reruns recognise only while recogAt is not past
 * updated. recognise sets recogAt to at least updated + 1, so a second call with no new trails
 * reuses the stored outcome.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the cloud-note server (the paths of cn.renrador.app.http.HttpConfig): notes, their
 * pages (blocks) and the trails written on them, kept in memory per user_id. Every answer is
 * {"code":"1","data":...}, or {"code":"0","msg":...} when the note or block is unknown.
 * Recognition is a plain stand-in: no served package reads handwriting, so its outcome describes
 * the block's uploaded trails (strokes, points and their extent).
 */
final class CloudEndpoints {

    private static final class Note {
        String key;
        String title;
        int deviceType;
        int direct;
        long updated;
        final List<String> blocks = new ArrayList<>();
    }

    private static final class Block {
        String key;
        String info = "";
        long updated;
        long recogAt;
        String outcome = "";
        String language = "zh_CN";
        final List<JSONObject> trails = new ArrayList<>();
    }

    private static final class User {
        final Map<String, Note> notes = new LinkedHashMap<>();
        final Map<String, Block> blocks = new HashMap<>();
    }

    private static final Map<String, User> USERS = new HashMap<>();

    private CloudEndpoints() {
    }

    static void register() {
        route("notes/create", CloudEndpoints::createNote);
        route("notes/list", CloudEndpoints::listNotes);
        route("notes/delete", CloudEndpoints::deleteNotes);
        route("notes/rename", CloudEndpoints::renameNote);
        route("blocks/create", CloudEndpoints::createBlock);
        route("blocks/note", CloudEndpoints::noteBlocks);
        route("trails/create_items", CloudEndpoints::createTrails);
        route("trails/block", CloudEndpoints::blockTrails);
        route("trails/delete_for_block", CloudEndpoints::deleteTrails);
        route("blocks/recog", CloudEndpoints::recog);
        route("blocks/item_outcome", CloudEndpoints::outcome);
    }

    private interface Action {
        /** The answer's data, or a String message for code "0". */
        Object run(User user, Map<String, String> p) throws JSONException;
    }

    private static void route(String path, final Action action) {
        StandInServer.handle("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                JSONObject answer = new JSONObject();
                try {
                    Object data;
                    synchronized (USERS) {
                        User user = USERS.get(p.get("user_id"));
                        if (user == null) {
                            user = new User();
                            USERS.put(p.get("user_id"), user);
                        }
                        data = action.run(user, p);
                    }
                    if (data instanceof String) {
                        answer.put("code", "0").put("msg", data);
                    } else {
                        answer.put("code", "1").put("data", data);
                    }
                } catch (JSONException | RuntimeException e) {
                    StandInServer.reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StandInServer.json(ex, answer.toString());
            }
        });
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(text(p, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The server's time form, UTC with milliseconds: 2018-06-01T08:00:00.123Z. */
    static String utc(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static Block block(User user, String key) {
        Block b = user.blocks.get(key);
        if (b == null) {
            b = new Block();
            b.key = key;
            b.updated = System.currentTimeMillis();
            user.blocks.put(key, b);
        }
        return b;
    }

    private static Object createNote(User user, Map<String, String> p) throws JSONException {
        String key = text(p, "note_key");
        if (key.isEmpty()) {
            return "note_key is empty";
        }
        Note note = user.notes.get(key);
        if (note == null) {
            note = new Note();
            note.key = key;
            note.title = text(p, "title");
            note.deviceType = number(p, "device_type", 0);
            note.direct = number(p, "direct", 0);
            user.notes.put(key, note);
        }
        String blockKey = text(p, "block_key");
        if (!blockKey.isEmpty() && !note.blocks.contains(blockKey)) {
            note.blocks.add(blockKey);
            block(user, blockKey);
        }
        note.updated = System.currentTimeMillis();
        return new JSONObject().put("note_key", key).put("block_key", blockKey);
    }

    /** Newest note first, limit notes from offset. */
    private static Object listNotes(User user, Map<String, String> p) throws JSONException {
        List<Note> all = new ArrayList<>(user.notes.values());
        JSONArray data = new JSONArray();
        int offset = Math.max(0, number(p, "offset", 0));
        int limit = number(p, "limit", 10);
        for (int i = all.size() - 1 - offset; i >= 0 && data.length() < limit; i--) {
            Note n = all.get(i);
            data.put(new JSONObject().put("note_key", n.key)
                    .put("block_key", n.blocks.isEmpty() ? "" : n.blocks.get(0))
                    .put("title", n.title).put("device_type", n.deviceType).put("direct", n.direct)
                    .put("updated_at", utc(n.updated)));
        }
        return data;
    }

    /** note_key is a comma-separated list. */
    private static Object deleteNotes(User user, Map<String, String> p) throws JSONException {
        JSONArray deleted = new JSONArray();
        for (String key : text(p, "note_key").split(",")) {
            Note n = user.notes.remove(key.trim());
            if (n != null) {
                for (String b : n.blocks) {
                    user.blocks.remove(b);
                }
                deleted.put(n.key);
            }
        }
        return new JSONObject().put("note_key", deleted);
    }

    private static Object renameNote(User user, Map<String, String> p) throws JSONException {
        Note n = user.notes.get(text(p, "note_key"));
        if (n == null) {
            return "no such note";
        }
        n.title = text(p, "title");
        n.updated = System.currentTimeMillis();
        return new JSONObject().put("note_key", n.key).put("title", n.title);
    }

    /** Puts the page after last_key, else before next_key, else at the end. */
    private static Object createBlock(User user, Map<String, String> p) throws JSONException {
        Note n = user.notes.get(text(p, "note_key"));
        String key = text(p, "block_key");
        if (n == null) {
            return "no such note";
        }
        if (key.isEmpty()) {
            return "block_key is empty";
        }
        n.blocks.remove(key);
        int last = n.blocks.indexOf(text(p, "last_key"));
        int next = n.blocks.indexOf(text(p, "next_key"));
        n.blocks.add(last >= 0 ? last + 1 : next >= 0 ? next : n.blocks.size(), key);
        Block b = block(user, key);
        if (p.containsKey("info")) {
            b.info = text(p, "info");
        }
        n.updated = System.currentTimeMillis();
        return new JSONObject().put("block_key", key).put("note_key", n.key);
    }

    private static Object noteBlocks(User user, Map<String, String> p) throws JSONException {
        Note n = user.notes.get(text(p, "note_key"));
        if (n == null) {
            return "no such note";
        }
        JSONArray data = new JSONArray();
        for (String key : n.blocks) {
            Block b = block(user, key);
            data.put(new JSONObject().put("block_key", key).put("info", b.info)
                    .put("updated_at", utc(b.updated)));
        }
        return data;
    }

    /** trails is Base64 of a JSON array of {block,type,color,ext,data,start_at,end_at}. */
    private static Object createTrails(User user, Map<String, String> p) throws JSONException {
        String json = new String(Base64.getMimeDecoder().decode(text(p, "trails")), StandardCharsets.UTF_8);
        JSONArray trails = new JSONArray(json.isEmpty() ? "[]" : json);
        long now = System.currentTimeMillis();
        for (int i = 0; i < trails.length(); i++) {
            JSONObject t = trails.getJSONObject(i);
            // Kept in microseconds: the editor sends milliseconds and divides by 1000 when it downloads.
            t.put("start_at", t.optLong("start_at") * 1000).put("end_at", t.optLong("end_at") * 1000);
            Block b = block(user, t.optString("block", text(p, "block_key")));
            b.trails.add(t);
            b.updated = now;
        }
        return new JSONObject().put("block_key", text(p, "block_key")).put("count", trails.length());
    }

    private static Object blockTrails(User user, Map<String, String> p) {
        Block b = user.blocks.get(text(p, "block_key"));
        JSONArray data = new JSONArray();
        if (b != null) {
            int offset = Math.max(0, number(p, "offset", 0));
            int end = Math.min(b.trails.size(), offset + number(p, "limit", 50));
            for (int i = offset; i < end; i++) {
                data.put(b.trails.get(i));
            }
        }
        return data;
    }

    /** Deletes the block's trails of the given type (0 pen, 1 photo), or all without a type. */
    private static Object deleteTrails(User user, Map<String, String> p) throws JSONException {
        Block b = user.blocks.get(text(p, "block_key"));
        if (b == null) {
            return "no such block";
        }
        String type = text(p, "type");
        int deleted = 0;
        for (Iterator<JSONObject> it = b.trails.iterator(); it.hasNext(); ) {
            JSONObject t = it.next();
            if (type.isEmpty() || type.equals(String.valueOf(t.optInt("type")))) {
                it.remove();
                deleted++;
            }
        }
        b.updated = System.currentTimeMillis();
        return new JSONObject().put("block_key", b.key).put("deleted", deleted);
    }

    private static Object recog(User user, Map<String, String> p) throws JSONException {
        Block b = user.blocks.get(text(p, "block_key"));
        if (b == null) {
            return "no such block";
        }
        if (!text(p, "language").isEmpty()) {
            b.language = text(p, "language");
        }
        recognise(b);
        return new JSONObject().put("block_key", b.key);
    }

    /** The block's last outcome; trails newer than it are recognised first. */
    private static Object outcome(User user, Map<String, String> p) throws JSONException {
        Block b = user.blocks.get(text(p, "block_key"));
        if (b == null) {
            return "no such block";
        }
        if (b.recogAt <= b.updated) {
            recognise(b);
        }
        return new JSONObject().put("block_key", b.key).put("outcome", b.outcome)
                .put("recog_at", utc(b.recogAt)).put("updated_at", utc(b.updated));
    }

    /**
     * Describes the block's trails: pen strokes, photos, points and the points' extent. Each point
     * is 20 bytes, low byte first: x, y, width, height (floats) and rotation (int).
     */
    private static void recognise(Block b) {
        int strokes = 0;
        int photos = 0;
        int points = 0;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (JSONObject t : b.trails) {
            if (t.optInt("type") != 0) {
                photos++;
                continue;
            }
            strokes++;
            ByteBuffer data = ByteBuffer.wrap(Base64.getMimeDecoder().decode(t.optString("data")))
                    .order(ByteOrder.LITTLE_ENDIAN);
            for (; data.remaining() >= 20; points++) {
                float x = data.getFloat();
                float y = data.getFloat();
                data.position(data.position() + 12);
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        boolean en = "en_US".equals(b.language);
        StringBuilder s = new StringBuilder();
        s.append(strokes).append(en ? " strokes, " : " 笔，").append(points).append(en ? " points" : " 点");
        if (points > 0) {
            s.append(String.format(Locale.US, en ? ", from (%.1f, %.1f) to (%.1f, %.1f)" : "，范围 (%.1f, %.1f) 至 (%.1f, %.1f)",
                    minX, minY, maxX, maxY));
        }
        if (photos > 0) {
            s.append(en ? ", " : "，").append(photos).append(en ? " photos" : " 张图片");
        }
        b.outcome = s.toString();
        b.recogAt = Math.max(System.currentTimeMillis(), b.updated + 1);
    }
}
