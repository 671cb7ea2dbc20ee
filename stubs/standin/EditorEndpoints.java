/*
 * Uploaded files are stored under the key user_id/name, decoded from Base64, with their type kept
 * in TYPES under the same key; list and upload answer items whose url points back at
 * resources/file with that key. The file route finds the user's map from the part of the key
 * before the first '/', then answers a 404, a rendered PNG for "pdf" or the raw bytes.
 */
package standin;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the server that keeps a user's documents for the note editor's import
 * (ServerResourceActivity): resources/upload stores a file, resources/list lists the user's files
 * of a type ("pdf", "ppt", "word"), resources/file hands a file back. The board inserts that address
 * as a picture, so a PDF is handed back as a PNG of its first page (rendered with PDFBox); PPT and
 * Word files are handed back as they were sent. Kept in memory per user_id.
 */
final class EditorEndpoints {

    private static final Map<String, Map<String, byte[]>> FILES = new HashMap<>();
    private static final Map<String, String> TYPES = new HashMap<>();

    private EditorEndpoints() {
    }

    static void register() {
        // PDF pages are rendered without a display.
        System.setProperty("java.awt.headless", "true");
        StandInServer.handle("/resources/upload", ex -> {
            try {
                Map<String, String> p = StandInServer.params(ex);
                String key = p.get("user_id") + "/" + p.get("name");
                synchronized (FILES) {
                    FILES.computeIfAbsent(p.get("user_id"), u -> new LinkedHashMap<>())
                            .put(key, Base64.getDecoder().decode(p.get("data")));
                    TYPES.put(key, p.get("type"));
                }
                StandInServer.json(ex, new JSONObject().put("code", "1").put("data", item(key)).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        StandInServer.handle("/resources/list", ex -> {
            try {
                Map<String, String> p = StandInServer.params(ex);
                JSONArray data = new JSONArray();
                synchronized (FILES) {
                    List<String> keys = new ArrayList<>(FILES.getOrDefault(p.get("user_id"), new HashMap<>()).keySet());
                    for (String key : keys) {
                        if (TYPES.get(key).equals(p.get("type"))) {
                            data.put(item(key));
                        }
                    }
                }
                StandInServer.json(ex, new JSONObject().put("code", "1").put("data", data).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        StandInServer.handle("/resources/file", ex -> {
            String key = StandInServer.params(ex).get("key");
            byte[] bytes;
            String type;
            synchronized (FILES) {
                Map<String, byte[]> files = FILES.get(key.substring(0, key.indexOf('/')));
                bytes = files == null ? null : files.get(key);
                type = TYPES.get(key);
            }
            if (bytes == null) {
                StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            } else if ("pdf".equals(type)) {
                StandInServer.reply(ex, 200, "image/png", firstPage(bytes));
            } else {
                StandInServer.reply(ex, 200, "application/octet-stream", bytes);
            }
        });
    }

    /** The document's first page as a PNG, at 72 dpi (one pixel a point). */
    private static byte[] firstPage(byte[] pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new PDFRenderer(doc).renderImageWithDPI(0, 72), "png", out);
            return out.toByteArray();
        }
    }

    private static JSONObject item(String key) throws IOException, JSONException {
        return new JSONObject().put("key", key)
                .put("url", StandInServer.baseUrl() + "resources/file?key=" + URLEncoder.encode(key, "UTF-8"));
    }
}
