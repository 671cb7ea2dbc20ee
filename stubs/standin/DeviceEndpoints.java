/*
 * Firmware images sit in a map by pen model and kind, filled only through publishFirmware;
 * firmware/info builds ble and mcu versions and download addresses from it, and firmware/file
 * serves the stored bytes or a 404. A token is a random hex string kept in TOKENS once the
 * password grant passes, and the meeting route accepts only a bearer header holding one of them,
 * numbering the meeting 1000 plus the count of tokens handed out.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the pen's OTA server (the newest firmware of a pen model and its images) and for
 * the instant-meeting service (a token for a pen, then a meeting for that token). Firmware is
 * what publishFirmware put on it; tokens are those it handed out.
 */
public final class DeviceEndpoints {

    /** Per pen model, per kind (1 BLE, 2 MCU): the version (13 is "1.3") and its image. */
    private static final Map<Integer, Map<Integer, Object[]>> FIRMWARE = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private DeviceEndpoints() {
    }

    static void register() {
        StandInServer.handle("/firmware/info", DeviceEndpoints::info);
        StandInServer.handle("/firmware/file", DeviceEndpoints::file);
        StandInServer.handle("/oauth2/token", DeviceEndpoints::token);
        StandInServer.handle("/security/meeting/yiwen/instant", DeviceEndpoints::meeting);
    }

    /** Puts a firmware image of a pen model on the server; the check offers it from then on. */
    public static synchronized void publishFirmware(int deviceVersion, int kind, int version, byte[] image) {
        Map<Integer, Object[]> model = FIRMWARE.get(deviceVersion);
        if (model == null) {
            model = new HashMap<>();
            FIRMWARE.put(deviceVersion, model);
        }
        model.put(kind, new Object[]{version, image});
    }

    private static synchronized void info(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JSONObject answer = new JSONObject();
        try {
            Map<Integer, Object[]> model = FIRMWARE.get(number(p.get("device_version")));
            if (model == null) {
                answer.put("code", 0).put("msg", "no firmware for device " + p.get("device_version"));
            } else {
                JSONObject data = new JSONObject().put("jedi_version", 0);
                String[] names = {null, "ble", "mcu"};
                for (int kind = 1; kind <= 2; kind++) {
                    Object[] image = model.get(kind);
                    data.put(names[kind] + "_version", image == null ? 0 : image[0]);
                    data.put(names[kind] + "_url", image == null ? "" : StandInServer.baseUrl()
                            + "firmware/file?device_version=" + p.get("device_version") + "&kind=" + kind);
                }
                answer.put("code", 1).put("msg", "").put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.json(ex, answer.toString());
    }

    private static synchronized void file(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Map<Integer, Object[]> model = FIRMWARE.get(number(p.get("device_version")));
        Object[] image = model == null ? null : model.get(number(p.get("kind")));
        if (image == null) {
            StandInServer.reply(ex, 404, "text/plain", "no such firmware".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.reply(ex, 200, "application/octet-stream", (byte[]) image[1]);
        }
    }

    /** The password grant: a pen's number (its address) and the number's last 8 characters. */
    private static synchronized void token(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String user = p.get("username");
        if (!"password".equals(p.get("grant_type")) || user == null || user.length() < 8
                || !user.substring(user.length() - 8).equals(p.get("password"))) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = Long.toHexString(RANDOM.nextLong());
        TOKENS.add(token);
        StandInServer.json(ex, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
    }

    private static synchronized void meeting(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : "";
        StandInServer.json(ex, TOKENS.contains(token)
                ? "{\"code\":1,\"data\":{\"meeting_id\":" + (1000 + TOKENS.size()) + "}}"
                : "{\"code\":0,\"msg\":\"invalid token\"}");
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
