/*
 * Answers the account, app-update, feedback and legal-page routes that register() hands to
 * StandInServer, keeping every record in static maps. All handlers except page, which touches no
 * shared state, are static synchronized, as are the four public query methods, so they all take
 * turns on the class lock. A user answer is a copy of the stored map plus error "0"; a failed
 * login, registration or update carries only an error code. The code route issues a token that
 * verify and reset check against the code sent. Login, or registering through an ExtSource other
 * than "0", marks the user logged in. The update check gives a release's description, download
 * path and MD5 only once publishRelease has stored an apk.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server: users with their passwords and profiles, SMS codes (the "SMS"
 * is printed and kept for lastCode), avatars, logout, feedback, the app's newest release and the
 * two legal pages. State is in memory.
 */
public final class AccountEndpoints {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<Long, Map<String, Object>> USERS = new LinkedHashMap<>();
    private static final Map<Long, String> PASSWORDS = new HashMap<>();
    /** token -> {phone, code} */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();
    private static final Map<String, byte[]> AVATARS = new HashMap<>();
    private static final Map<String, List<String>> FEEDBACK = new HashMap<>();
    private static final List<String> LOGGED_IN = new ArrayList<>();
    private static long nextId = 1000;

    private static int releaseVersion;
    private static String releaseDescription;
    private static byte[] releaseApk;

    private AccountEndpoints() {
    }

    static void register() {
        StandInServer.handle("/account/login", AccountEndpoints::login);
        StandInServer.handle("/account/code", AccountEndpoints::code);
        StandInServer.handle("/account/verify", AccountEndpoints::verify);
        StandInServer.handle("/account/regist", AccountEndpoints::regist);
        StandInServer.handle("/account/reset", AccountEndpoints::reset);
        StandInServer.handle("/account/update", AccountEndpoints::update);
        StandInServer.handle("/account/avatar", AccountEndpoints::avatar);
        StandInServer.handle("/account/logout", AccountEndpoints::logout);
        StandInServer.handle("/app/update", AccountEndpoints::updateInfo);
        StandInServer.handle("/app/apk", AccountEndpoints::apk);
        StandInServer.handle("/app/feedback", AccountEndpoints::feedback);
        StandInServer.handle("/license/", AccountEndpoints::page);
    }

    /** The code last sent by SMS to this phone, as the phone's owner would read it. */
    public static synchronized String lastCode(String phone) {
        return LAST_CODE.get(phone);
    }

    /** Puts a new release on the server; the update check offers it from then on. */
    public static synchronized void publishRelease(int version, String description, byte[] apk) {
        releaseVersion = version;
        releaseDescription = description;
        releaseApk = apk;
    }

    /** Whether the user has logged in and not logged out since. */
    public static synchronized boolean isLoggedIn(String userId) {
        return LOGGED_IN.contains(userId);
    }

    /** The feedback texts a user has sent. */
    public static synchronized List<String> feedbackOf(String userId) {
        return FEEDBACK.getOrDefault(userId, new ArrayList<>());
    }

    private static Map<String, Object> answer(Map<String, Object> user) {
        Map<String, Object> map = new LinkedHashMap<>(user);
        map.put("error", "0");
        return map;
    }

    private static String error(String code) {
        return "{\"error\":\"" + code + "\"}";
    }

    private static Map<String, Object> find(String key, String value) {
        for (Map<String, Object> user : USERS.values()) {
            if (value != null && !value.isEmpty() && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> byId(String userId) {
        try {
            return USERS.get(Long.valueOf(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static synchronized void login(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String account = p.getOrDefault("Account", "");
        Map<String, Object> user = find("account", account);
        if (user == null) {
            user = find("phoneNumber", account);
        }
        if (user == null || !PASSWORDS.get((Long) user.get("userID")).equals(p.get("Password"))) {
            StandInServer.json(ex, error("-2002"));
            return;
        }
        LOGGED_IN.add(String.valueOf(user.get("userID")));
        StandInServer.json(ex, GSON.toJson(answer(user)));
    }

    private static synchronized void code(HttpExchange ex) throws IOException {
        String phone = StandInServer.params(ex).getOrDefault("PhoneNumber", "");
        if (phone.isEmpty()) {
            StandInServer.reply(ex, 400, "text/plain", "no phone number".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        String token = UUID.randomUUID().toString();
        CODES.put(token, new String[]{phone, code});
        LAST_CODE.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": your code is " + code);
        StandInServer.json(ex, "{\"status\":\"" + token + "\"}");
    }

    private static boolean codeMatches(String token, String code) {
        String[] sent = token == null ? null : CODES.get(token);
        return sent != null && sent[1].equals(code);
    }

    private static synchronized void verify(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        StandInServer.json(ex, "{\"status\":" + (codeMatches(p.get("token"), p.get("code")) ? 1 : -1) + "}");
    }

    private static synchronized void regist(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String source = p.getOrDefault("ExtSource", "0");
        Map<String, Object> user;
        if ("0".equals(source)) {
            if (find("phoneNumber", p.get("PhoneNumber")) != null) {
                StandInServer.json(ex, error("-2006"));
                return;
            }
            user = null;
        } else {
            user = null;
            for (Map<String, Object> u : USERS.values()) {
                if (source.equals(u.get("extSource")) && p.getOrDefault("ExtID", "").equals(u.get("extID"))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            long id = nextId++;
            user = new LinkedHashMap<>();
            user.put("userID", id);
            String account = p.getOrDefault("Account", "");
            user.put("account", account.isEmpty() ? p.getOrDefault("PhoneNumber", "") : account);
            user.put("userName", p.getOrDefault("UserName", ""));
            user.put("about", "");
            user.put("sex", parseSex(p.get("Sex")));
            user.put("avatar", p.getOrDefault("Avatar", ""));
            user.put("phoneNumber", p.getOrDefault("PhoneNumber", ""));
            user.put("extID", p.getOrDefault("ExtID", ""));
            user.put("extSource", source);
            user.put("fileIdent", p.getOrDefault("FileIdent", ""));
            USERS.put(id, user);
            PASSWORDS.put(id, p.getOrDefault("Password", ""));
        }
        if (!"0".equals(source)) {
            LOGGED_IN.add(String.valueOf(user.get("userID")));
        }
        StandInServer.json(ex, GSON.toJson(answer(user)));
    }

    private static int parseSex(String sex) {
        try {
            return Integer.parseInt(sex);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static synchronized void reset(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String[] sent = CODES.get(p.getOrDefault("token", ""));
        Map<String, Object> user = find("phoneNumber", p.get("PhoneNumber"));
        if (!codeMatches(p.get("token"), p.get("code")) || !sent[0].equals(p.get("PhoneNumber"))) {
            StandInServer.json(ex, "{\"status\":-1,\"msg\":\"The code is wrong\"}");
        } else if (user == null) {
            StandInServer.json(ex, "{\"status\":-2,\"msg\":\"This phone number is not registered\"}");
        } else {
            PASSWORDS.put((Long) user.get("userID"), p.getOrDefault("Password", ""));
            CODES.remove(p.get("token"));
            StandInServer.json(ex, "{\"status\":1,\"msg\":\"ok\"}");
        }
    }

    private static synchronized void update(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Map<String, Object> user = byId(p.get("userId"));
        if (user == null) {
            StandInServer.json(ex, error("-1003"));
            return;
        }
        user.put("userName", p.getOrDefault("UserName", ""));
        user.put("about", p.getOrDefault("About", ""));
        user.put("sex", parseSex(p.get("Sex")));
        user.put("avatar", p.getOrDefault("Avatar", ""));
        StandInServer.json(ex, GSON.toJson(answer(user)));
    }

    private static synchronized void avatar(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] image = AVATARS.get(ex.getRequestURI().getPath().substring("/account/avatar/".length()));
            if (image == null) {
                StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            } else {
                StandInServer.reply(ex, 200, "image/*", image);
            }
            return;
        }
        String userId = StandInServer.params(ex).get("userId");
        if (byId(userId) == null) {
            StandInServer.reply(ex, 403, "text/plain", new byte[0]);
            return;
        }
        String name = userId + "-" + (AVATARS.size() + 1);
        AVATARS.put(name, StandInServer.body(ex));
        StandInServer.json(ex, "{\"url\":\"" + StandInServer.baseUrl() + "account/avatar/" + name + "\"}");
    }

    private static synchronized void logout(HttpExchange ex) throws IOException {
        LOGGED_IN.remove(StandInServer.params(ex).getOrDefault("userId", ""));
        StandInServer.json(ex, "{\"status\":1}");
    }

    private static synchronized void updateInfo(HttpExchange ex) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", releaseVersion);
        if (releaseApk != null) {
            info.put("description", releaseDescription);
            info.put("url", "app/apk?version=" + releaseVersion);
            info.put("md5", md5(releaseApk));
        }
        StandInServer.json(ex, GSON.toJson(info));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void apk(HttpExchange ex) throws IOException {
        if (releaseApk == null || !String.valueOf(releaseVersion).equals(StandInServer.params(ex).get("version"))) {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(ex, 200, "application/vnd.android.package-archive", releaseApk);
        }
    }

    private static synchronized void feedback(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        FEEDBACK.computeIfAbsent(p.getOrDefault("userId", ""), k -> new ArrayList<>()).add(p.getOrDefault("content", ""));
        StandInServer.json(ex, "{\"status\":1}");
    }

    private static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = path.endsWith("agreement.html") ? "User agreement"
                : path.endsWith("terms.html") ? "Privacy policy and terms" : null;
        if (title == null) {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>This page is served by the stand-in account server.</p></body></html>";
        StandInServer.reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
