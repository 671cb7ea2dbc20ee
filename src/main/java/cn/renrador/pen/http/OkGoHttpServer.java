/*
 * Builds and sends signed HTTP requests for notes, blocks and handwriting trails through OkGo,
 * with one static method per server call. Each request-building method appends its path to
 * HttpConfig.baseUrl and takes a ten-digit seconds timestamp from getTimestamp. It then joins its
 * fields into an alphabetically ordered key=value string and hands that, with the full URL and
 * HTTP method, to getToken, which signs it with HttpConfig.secretKey through MacSignature. The
 * same values, plus e, source and token, are then sent as request parameters, and the response
 * goes to the caller's StringCallback. Byte-array trails become Base64 text before signing, so the
 * signed text and the sent value are the same string. The class keeps no state of its own.
 */
package cn.renrador.pen.http;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and read only HttpConfig, so calls need no instance and may be made in
 * any order; each call computes its own timestamp and token.
 */
public class OkGoHttpServer {

    /**
     * 新建笔记功能
     *
     * @param url    请求链接
     * @param user_id
     * @param source
     * @param device_type
     * @param note_key
     * @param direct
     * @param task
     * @param trails      手写坐标串
     * @param language    识别语言
     * @param callback    请求回调
     */
    public static void createNoteClass(String url, String user_id, int source, int device_type, String note_key, int direct,
                                       String task, byte[] trails, String language,StringCallback callback) {
        // Any exception while building the request is only printed, so the request is not sent and
        // callback is never invoked; callers get no failure signal in that case.
        try {
            // The full URL, base plus path, is what getToken signs, so changing HttpConfig.baseUrl
            // changes every token even when the fields are the same.
            String url2 = HttpConfig.baseUrl + url;// 请求url

            // The one value e is both written into the signature and sent as the "e" parameter;
            // reading the clock twice could make the two differ by a second.
            String e = getTimestamp();// 时间戳、当前时间（ms）前10位
            String sourceS = String.valueOf(source);// 客户端source参数
            // A null or empty trails array gives an empty string, which is then signed as
            // "trails=" and sent as an empty parameter.
            String trailss = getTrails(trails);
            // Keys appear in alphabetical order with raw, unencoded values joined by "&". The
            // token is left out because it is computed from this text. The order in which params
            // are added below does not affect the signature.
            String signature = "device_type=" + device_type
                    + "&direct=" + direct
                    + "&e=" + e
                    + "&language=" + language
                    + "&source=" + sourceS
                    + "&task=" + task
                    + "&trails=" + trailss
                    + "&user_id=" + user_id;
            // Signs "POST&" plus the URL-encoded URL and signature; if signing fails, token is an
            // empty string and the request is still sent.
            String token = getToken(url2, signature, "POST");


            // execute hands the request to OkGo, which reports the response or error through
            // callback, so this method returns before any reply arrives.
            OkGo.<String>post(url2)
                    .params("device_type", String.valueOf(device_type))
                    .params("direct", String.valueOf(direct))
                    .params("language",  language)
                    .params("task",  task)
                    .params("trails",  trailss)
                    .params("user_id", user_id)
                    .params("e",e)
                    .params("source",sourceS)
                    .params("token",  token)
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向笔记中添加笔段 (画线功能)
     *
     * @param url  请求链接
     * @param user_id
     * @param source   编號
     * @param note_key 笔记ID
     * @param trails   手写坐标串
     * @param draw     背景画线
     * @param callback 请求回调
     */
    public static void appendNoteClass(String url, String user_id, int source, String note_key, byte[] trails, int draw, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            String trailss = getTrails(trails);
            // draw is an int, so it appears in the signature as its decimal text, for example 1
            // gives "draw=1", matching the String.valueOf sent below.
            String signature = "draw=" + draw
                    + "&e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&trails=" + trailss
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("draw", String.valueOf(draw))
                    .params("note_key", note_key)
                    .params("trails", trailss)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新笔记背景图
     *
     * @param url
     * @param user_id
     * @param source
     * @param note_key
     * @param callback
     */
    public static void drawNoteClass(String url, String user_id, int source, String note_key, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // Only the identifiers and timestamp are signed here; there is no payload field.
            String signature = "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取笔记数据 (GET)
     *
     * @param url
     * @param source
     * @param note_key
     * @param callback
     */
    public static void privateItemNoteClass(String url, int source, String note_key, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // Signed with sendType "GET", so the signing base starts "GET&"; user_id is neither
            // signed nor sent for this call.
            String signature = "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS;
            String token = getToken(url2, signature, "GET");

            // OkGo sends these params as the query string of the GET request instead of a form
            // body.
            OkGo.<String>get(url2)
                    .params("note_key", note_key)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建Block
     *
     * @param url
     * @param user_id
     * @param source
     * @param note_key
     * @param last_key
     * @param language
     * @param follow
     * @param callback
     */
    public static void createBlockClass(String url, String user_id, int source, String note_key, String last_key,
                                        String language,
                                        int follow,
                                        StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // follow is an int appended as decimal text, so the signed "follow=0" matches the int
            // parameter OkGo sends.
            String signature = "e=" + e
                    + "&follow=" + follow
                    + "&language=" + language
                    + "&last_key=" + last_key
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("follow", follow)
                    .params("language", language)
                    .params("last_key", last_key)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加单条trails数据
     *
     * @param url
     * @param block_key
     * @param user_id
     * @param source
     * @param type
     * @param color
     * @param ext
     * @param dataApi
     * @param start_at
     * @param end_at
     * @param callback
     */
    public static void addSingleTrailsClass(String url,
                                            String block_key,
                                            String user_id,
                                            int source,
                                            int type,
                                            int color,
                                            String ext,
                                            byte[] dataApi,
                                            long start_at,
                                            long end_at,
                                            StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            String data = getTrails(dataApi);
            // ext and trails_key are each signed with a single space as their value ("ext= "), the
            // same text sent for both params below; URLEncoder in getToken later turns that space
            // into "+". start_at and end_at are signed as their long decimal text.
            String signature = "block_key=" + block_key
                    + "&color=" + color
                    + "&data=" + data
                    + "&e=" + e
                    + "&end_at=" + end_at
                    + "&ext= "
                    + "&source=" + sourceS
                    + "&start_at=" + start_at
                    + "&trails_key= "
                    + "&type=" + type
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            // data carries the Base64 from getTrails; type, color, start_at and end_at are passed
            // as numbers and sent as their decimal text.
            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("data", data)
                    .params("type", type)
                    .params("color", color)
                    .params("start_at", start_at)
                    .params("end_at", end_at)
                    .params("ext", " ")
                    .params("e", e)
                    .params("trails_key", " ")
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动识别服务
     *
     * @param url
     * @param user_id
     * @param source
     * @param block_key
     * @param language
     * @param follow
     * @param callback
     */
    public static void recogBlockClass(String url, String user_id, int source, String block_key,
                                       String language,

                                       int follow,
                                       StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // Fields block_key, e, follow, language, source and user_id are signed in alphabetical
            // order; each is also sent as a parameter.
            String signature = "block_key=" + block_key
                    + "&e=" + e
                    + "&follow=" + follow
                    + "&language=" + language
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("language", language)
                    .params("follow", follow)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取笔记下所有笔迹Block key List(对应识别)
     *
     * @param url
     * @param user_id
     * @param source
     * @param note_key 笔记id
     * @param callback
     */
    public static void recogNotesItemClass(String url, String user_id, int source, String note_key, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // The signed fields and sent params are the same four: e, note_key, source and
            // user_id.
            String signature =   "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前 block 笔迹对应识别
     *
     * @param url
     * @param user_id
     * @param source
     * @param block_key block数据Identify
     * @param callback
     */
    public static void recogBlockKeyClass(String url, String user_id, int source, String block_key, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // Keyed by block_key rather than note_key; the other signed fields are the usual e,
            // source and user_id.
            String signature = "block_key=" + block_key
                    + "&e=" + e
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建笔记Create NoteBook
     *
     * @param url
     * @param user_id
     * @param source
     * @param device_type
     * @param direct
     * @param title
     * @param callback
     */
    public static void createCloudNoteClass(String url, String user_id, int source, int device_type,
                                            int direct,
                                            String title,
                                            StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // title is placed in the signature raw; getToken URL-encodes the whole string once, so
            // spaces or "&" in a title are escaped there, for example "a&b" becomes "a%26b".
            String signature = "device_type=" + device_type
                    + "&direct=" + direct
                    + "&e=" + e
                    + "&source=" + sourceS
                    + "&title=" + title
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");
            // device_type and direct are sent as String.valueOf text so they match the decimal
            // digits in the signature.
            OkGo.<String>post(url2)
                    .params("device_type", String.valueOf(device_type))
                    .params("direct", String.valueOf(direct))
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("title", title)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记列表notebooks
     *
     * @param url
     * @param user_id
     * @param source
     * @param limit
     * @param offset
     * @param callback
     */
    public static void getNoteListClass(String url, String user_id, int source, String limit, String offset, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // limit and offset are taken as strings and used verbatim in both the signature and
            // the params, so no number formatting can make them differ.
            String signature = "e=" + e
                    + "&limit=" + limit
                    + "&offset=" + offset
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("limit", limit)
                    .params("offset", offset)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记搜索
     *
     * @param url
     * @param user_id
     * @param source
     * @param key
     * @param limit
     * @param offset
     * @param callback
     */
    public static void searchNoteClass(String url, String user_id, int source, String key, String limit, String offset, StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // key is the search text; like the other values it is signed raw and only encoded as
            // part of the whole signature inside getToken.
            String signature = "e=" + e
                    + "&key=" + key
                    + "&limit=" + limit
                    + "&offset=" + offset
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("key", key)
                    .params("limit", limit)
                    .params("offset", offset)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记下拥有的笔本信息
     *
     * @param url
     * @param note_key 笔记ID
     * @param user_id
     * @param source
     * @param callback
     */
    public static void getBlocksNoteInfoClass(String url, String note_key,
                                              String user_id,
                                              int source,
                                              StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // The fields and signature text are the same as in deleteNoteClass; only the path
            // passed in url tells the two calls apart.
            String signature =  "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向笔记添加笔本block
     * @param url
     * @param note_key 笔记ID
     * @param user_id
     * @param source
     * @param last_key
     * @param callback
     */
    public static void createBlocksNoteInfoClass(String url,
                                                 String note_key,
                                                 String user_id,
                                                 int source,
                                                 String last_key,
                                                 StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // last_key sits between e and note_key to keep the alphabetical order of the signed
            // keys.
            String signature = "e=" + e
                    + "&last_key=" + last_key
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("last_key", last_key)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void originalSingleClass(String url, String block_key, String trails_key, String user_id, byte[] data, String callback) {

    }

    /**
     * 添加trails数据
     *
     * @param url
     * @param block_key
     * @param user_id
     * @param source
     * @param trails      手写坐标
     * @param callback
     */
    public static void addTrailsListClass(String url, String block_key,
                                          String user_id,
                                          int source,
                                          byte[] trails,
                                          StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            // start_at and end_at are seconds since the epoch with their milliseconds, written as
            // plain decimal text. end_at is read from a second clock call with 100 ms added, so it
            // lies at least 100 ms after start_at.
            String start_at = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            String end_at = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String sourceS = String.valueOf(source);
            // The raw trail bytes become Base64 through OkGoUtils and are embedded as the data
            // field of the JSON object, not sent on their own.
            String trailC = OkGoUtils.getBase64Byte(trails);
            // The object has type and color fixed at 0 and ext empty; block holds block_key, and
            // start_at and end_at hold the decimal-second strings.
            JSONObject paramsJson_t = new JSONObject();
            paramsJson_t.put("block", block_key);
            paramsJson_t.put("type", 0);
            paramsJson_t.put("color", 0);
            paramsJson_t.put("ext", "");
            paramsJson_t.put("data", trailC);
            paramsJson_t.put("start_at", start_at);
            paramsJson_t.put("end_at", end_at);

            // The whole JSON text is encoded again through OkGoUtils.getBase64, so the trails
            // parameter is Base64 of a JSON object whose data field is itself Base64.
            String trailss = OkGoUtils.getBase64(paramsJson_t.toString());
            String signature = "block_key=" + block_key
                    + "&e=" + e
                    + "&source=" + sourceS
                    + "&trails=" + trailss
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", trailss)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单条添加trails数据
     *
     * @param url
     * @param block_key
     * @param user_id
     * @param source
     * @param trails      手写坐标
     * @param deviceType
     * @param callback
     */
    public static void addTrailsEntityClass(String url, String block_key,
                                            String user_id,
                                            int source,
                                            String trails,
                                            int deviceType,
                                            StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // trails is signed and sent exactly as the caller gives it, with no encoding here.
            String signature =  "block_key=" + block_key
                    + "&e=" + e
                    + "&source=" + sourceS
                    + "&trails=" + trails
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", trails)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量添加trails数据
     *
     * @param url
     * @param block_key
     * @param user_id
     * @param source
     * @param trails      手写坐标，每条以","分隔
     * @param callback
     */
    public static void addTrailsListClass(String url, String block_key,
                                          String user_id,
                                          int source,
                                          List<String> trails,
                                          StringCallback callback) {
        try {
            // b collects only the last segment, the points after the last closing flag, and stays
            // null when there are none.
            byte[] b = null;

            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            // These use the same seconds-with-milliseconds form as the byte-array overload; they
            // are read once, so every segment object in this call gets identical start_at and
            // end_at values.
            String start_at = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            String end_at = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String sourceS = String.valueOf(source);

            // Each finished segment becomes one JSON object in this array. If trails is null or no
            // entry has six fields, the array stays empty and "[]" is still encoded, signed and
            // sent.
            JSONArray arrayJar = new JSONArray();
            if (trails != null) {
                //不为空
                int length = trails.size();
                List<Byte> bacList = new ArrayList<Byte>();

                // Both Java overloads named addTrailsListClass accept a null fourth argument, so a
                // call passing a bare null there does not compile without a cast.
                for (int i = 0; i < length; i++) {
                    // 拆分字符为"," 然后把结果交给数组strArray
                    // The limit -1 keeps an empty flag as the sixth field; entries with fewer
                    // than six fields are skipped.
                    String[] strArray = trails.get(i).split(",", -1);

                    if (strArray.length > 5) {
                        // The first five fields must parse as numbers; a malformed value throws
                        // NumberFormatException, which the outer catch prints, so nothing is sent
                        // for the whole list.
                        byte[] x = OkGoUtils.floatToByte(Float.valueOf(strArray[0]));

                        byte[] y = OkGoUtils.floatToByte(Float.valueOf(strArray[1]));

                        byte[] z = OkGoUtils.floatToByte(Float.valueOf(strArray[2]));

                        byte[] d = OkGoUtils.floatToByte(Float.valueOf(strArray[3]));

                        // Each point adds the first four bytes of each of the four float
                        // conversions and of the tolh conversion of the fifth field, 20 bytes per
                        // point in the order x, y, z, d, fifth field.
                        byte[] b5 = OkGoUtils.tolh(Integer.valueOf(strArray[4]));

                        if (bacList == null) {
                            bacList = new ArrayList<Byte>();
                        }

                        //转化成byte数组 for server
                        bacList.add(x[0]);
                        bacList.add(x[1]);
                        bacList.add(x[2]);
                        bacList.add(x[3]);
                        bacList.add(y[0]);
                        bacList.add(y[1]);
                        bacList.add(y[2]);
                        bacList.add(y[3]);
                        bacList.add(z[0]);
                        bacList.add(z[1]);
                        bacList.add(z[2]);
                        bacList.add(z[3]);
                        bacList.add(d[0]);
                        bacList.add(d[1]);
                        bacList.add(d[2]);
                        bacList.add(d[3]);
                        bacList.add(b5[0]);
                        bacList.add(b5[1]);
                        bacList.add(b5[2]);
                        bacList.add(b5[3]);

                        // An empty sixth field or "17" keeps the current segment open; any other
                        // value closes it after this point's bytes have been added. For example,
                        // flags "", "", "1" give one segment of 3 × 20 = 60 bytes.
                        if (TextUtils.isEmpty(strArray[5]) || strArray[5].equals(("17"))) {

                        } else {
                            //数据转换，结束当前一段
                            byte[] segment = null;
                            // bacList is never empty here because this point's 20 bytes were just
                            // added, so segment is always filled before encoding.
                            if (bacList.size() > 0) {
                                segment = new byte[bacList.size()];
                                for (int i_byte = 0; i_byte < bacList.size(); i_byte++) {
                                    segment[i_byte] = bacList.get(i_byte);
                                }
                            }

                            String trailC = OkGoUtils.getBase64Byte(segment);
                            JSONObject paramsJson_t = new JSONObject();
                            paramsJson_t.put("block", block_key);
                            paramsJson_t.put("type", 0);
                            paramsJson_t.put("color", 0);
                            paramsJson_t.put("ext", "");
                            paramsJson_t.put("data", trailC);
                            paramsJson_t.put("start_at", start_at);
                            paramsJson_t.put("end_at", end_at);

                            // Segments go into the array in the order their closing flags appear
                            // in the list.
                            arrayJar.put(paramsJson_t);

                            // A fresh list starts the next segment, so bytes never carry over
                            // between objects.
                            bacList = new ArrayList<Byte>();
                        }
                    }
                }
                // 剩余未结束的一段
                if (bacList.size() > 0) {
                    // Points after the last closing flag are copied into b. For example, flags "",
                    // "1", "" give a 40-byte segment in the loop and a 20-byte remainder here.
                    b = new byte[bacList.size()];
                    for (int i_byte = 0; i_byte < bacList.size(); i_byte++) {
                        b[i_byte] = bacList.get(i_byte);
                    }
                }
            }

            // The remainder becomes the final array element with the same fixed fields and shared
            // timestamps as the closed segments.
            if (b != null) {
                String trailC = OkGoUtils.getBase64Byte(b);
                JSONObject paramsJson_tt = new JSONObject();
                paramsJson_tt.put("block", block_key);
                paramsJson_tt.put("type", 0);
                paramsJson_tt.put("color", 0);
                paramsJson_tt.put("ext", "");
                paramsJson_tt.put("data", trailC);
                paramsJson_tt.put("start_at", start_at);
                paramsJson_tt.put("end_at", end_at);
                arrayJar.put(paramsJson_tt);
            }
            // The JSON array text is Base64-encoded as one string, and that string is both signed
            // and sent as trails.
            String trailss = OkGoUtils.getBase64(arrayJar.toString());

            String signature =  "block_key=" + block_key
                    + "&e=" + e
                    + "&source=" + sourceS
                    + "&trails=" + trailss
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", trailss)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Block下trails数据列表
     *
     * @param url
     * @param note_key  笔记ID
     * @param user_id
     * @param source
     * @param block_key 笔本Identify
     * @param offset
     * @param limit
     * @param callback
     */
    public static void getTrailsBlockClass(String url,
                                           String note_key,
                                           String user_id,
                                           int source,
                                           String block_key,
                                           String offset,
                                           String limit,
                                           StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // block_key, note_key, offset and limit are all signed; offset and limit are strings
            // placed in alphabetical position among the other keys.
            String signature = "block_key=" + block_key
                    + "&e=" + e
                    + "&limit=" + limit
                    + "&note_key=" + note_key
                    + "&offset=" + offset
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("limit", limit)
                    .params("e", e)
                    .params("offset", offset)
                    .params("note_key", note_key)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除笔记
     *
     * @param url
     * @param note_key 笔记ID
     * @param user_id
     * @param source
     * @param callback
     */
    public static void deleteNoteClass(String url,
                                       String note_key,
                                       String user_id,
                                       int source,
                                       StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // A delete signs only the identifiers and timestamp, the same shape as
            // recogNotesItemClass.
            String signature = "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记重命名
     *
     * @param url
     * @param note_key 笔记ID
     * @param user_id
     * @param source
     * @param title    标题
     * @param callback
     */
    public static void renameNoteClass(String url,
                                       String note_key,
                                       String user_id,
                                       int source,
                                       String title,
                                       StringCallback callback) {
        try {
            String url2 = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String sourceS = String.valueOf(source);
            // title appears after source and before user_id to keep the signed keys alphabetical.
            String signature = "e=" + e
                    + "&note_key=" + note_key
                    + "&source=" + sourceS
                    + "&title=" + title
                    + "&user_id=" + user_id;
            String token = getToken(url2, signature, "POST");

            OkGo.<String>post(url2)
                    .params("user_id", user_id)
                    .params("title", title)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", sourceS)
                    .params("token",  token)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes with commons-codec Base64 into one unbroken string; for example bytes {1, 2, 3} give
     * "AQID". Null or empty input returns the empty string.
     */
    private static String getTrails(byte[] trails) {
        String str64 = "";
        if (trails != null && trails.length > 0) {
            Charset charset = Charset.forName("UTF-8");
            byte[] encode = Base64.encodeBase64(trails);
            str64 = new String(encode, charset);
        }
        return str64;
    }

    /**
     * 获取unix时间戳。
     *
     * @return
     */
    private static String getTimestamp() {
        // Cutting the 13-digit millisecond text to its first 10 characters gives whole seconds;
        // for example 1234567890123 becomes "1234567890". This equals dividing by 1000 only while
        // the millisecond value has 13 digits.
        long timeMillis = System.currentTimeMillis();//ms
        String timemillis13 = String.valueOf(timeMillis);//13位
        return timemillis13.substring(0, 10);//10位；
    }

    private static String getToken(String url, String signature,String sendType) {
        String token = "";
        try {
            // 需要签名的数据
            StringBuilder accum = new StringBuilder();
            // The signing base is method, URL and signature, each URL-encoded except the method,
            // joined by "&". For example, "e=1&source=2" becomes "e%3D1%26source%3D2", so the
            // separator "&" characters stay distinct from those inside the signed fields.
            accum.append(sendType).append("&");
            accum.append(URLEncoder.encode(url, "utf-8")).append("&");
            accum.append(URLEncoder.encode(signature, "utf-8"));

            // 签名私钥
            String secretKey = HttpConfig.secretKey + "&";
            // The secret key has "&" appended before it is passed to MacSignature.macUrlSignature
            // along with the signing base.
            token = MacSignature.macUrlSignature(accum.toString(), secretKey);

        } catch (Exception e) {
            // On any exception the empty initial token is returned, and callers send the request
            // with that empty token.
            e.printStackTrace();
        }
        return token;
    }
}
