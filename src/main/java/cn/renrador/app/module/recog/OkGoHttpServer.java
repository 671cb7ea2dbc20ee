/*
 * Sends signed requests about notes, blocks and handwriting strokes to a remote service through
 * OkGo, and the request methods all take the same path. Each one joins HttpConfig.baseUrl with a
 * path and takes one ten-digit seconds value from getTimestamp. It writes its fields as a
 * key=value string with the keys in alphabetical order, and getToken URL-encodes that string with
 * the verb and signs it using HttpConfig.secretKey. The same fields plus the token go out as
 * request parameters, and the reply reaches the caller's StringCallback. Stroke uploads first pack
 * point values into byte records, encode them, wrap them in JSON and encode the JSON text again.
 * Any exception while a request is built is printed and swallowed, so the callback is not invoked
 * for that request.
 */
package cn.renrador.app.module.recog;

import android.text.TextUtils;

import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static request builders and keeps no state of its own; the shared inputs are values
 * read from HttpConfig: the base URL, the secret key, and for some methods the source ID or a
 * fixed path.
 */
public class OkGoHttpServer {

    /**
     * 创建笔记
     * @param url  URL路径
     * @param user_id 用户 ID
     * @param sourceID 笔记来源
     * @param device_type 设备类型
     * @param notekey 笔记 ID
     * @param orientation 笔记显示方向
     * @param format_id 笔记版式Id
     * @param content 笔迹
     * @param language 语言
     * @param mCallBcak 回调接口
     */
    public  static void createNoteClass(String url, String user_id, int sourceID, int device_type, String notekey,
                                  int orientation, String format_id, byte[] content, String language, StringCallback mCallBcak){
        // The token is computed only over the base string, so every field sent below must also
        // appear there with the same value, and the token itself must stay out of it. With
        // alphabetical keys, device_type leads and user_id ends the string. The content bytes
        // travel as Base64 text in "trails", and null or empty content becomes an empty value.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            // This one timestamp string feeds both the signed text and the "e" parameter; reading
            // the clock twice could let the two differ by a second.
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String trails = getTrails(content);
            String base ="device_type="+String.valueOf(device_type)+"&direct="+String.valueOf(orientation)+"&e="+
                    timestamp+"&language="+language+"&source="+source+"&task="+
                    format_id+"&trails="+trails+"&user_id="+user_id;
            // The verb is the first part of the signed text, so "POST" here has to match the
            // OkGo.post call that follows.
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("device_type",String.valueOf(device_type))
                    .params("direct",String.valueOf(orientation))
                    .params("language",language)
                    .params("task",format_id)
                    .params("trails",trails)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * 增量创建笔记
     *
     * @param url
     * @param user_id
     * @param sourceID
     * @param notekey
     * @param content
     * @param draw
     */
    public  static void appendNoteClass(String url, String user_id, int sourceID, String notekey, byte[] content,
                                    int draw,StringCallback mCallBcak){
        try {
            // Same signing pattern as createNoteClass, with draw and note_key in place of the
            // device, direction, language and task fields.
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String trails = getTrails(content);
            // draw is an int written in decimal both here and in the parameter, for example 1
            // becomes "draw=1"; note_key sits between e and source to keep the keys alphabetical.
            String base ="draw="+String.valueOf(draw)+"&e="+timestamp+"&note_key="+
                    notekey+"&source="+source+"&trails="+trails+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("draw",String.valueOf(draw))
                    .params("note_key",notekey)
                    .params("trails",trails)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void drawNoteClass(String url, String user_id, int sourceID,String notekey,
                               StringCallback mCallBcak){
        // Signs and posts just four fields, note_key, user_id, e and source, following the pattern
        // described for createNoteClass.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&note_key="+ notekey+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("note_key",notekey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void privateItemNoteClass(String url, int sourceID, String notekey,
                               StringCallback mCallBcak){
        // The only request here sent with GET. user_id is neither signed nor sent, so the signed
        // text holds just e, note_key and source.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&note_key="+notekey+"&source="+source;
            // "GET" must match the OkGo.get call below, because a signature made with the other
            // verb would not describe this request.
            String token = getToken(nohttpUrl, base, "GET");
            OkGo.<String>get(nohttpUrl)
                    .params("note_key",notekey)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * 创建区块
     */
    public static void createBlockClass(String url, String user_id, int sourceID,String notekey,String lastKey , String language,int follow,
                                  StringCallback mCallBcak){
        // follow is an int that is concatenated in decimal into the signed text and passed to
        // params as an int. lastKey is signed and sent even when empty, giving
        // "...&last_key=&note_key=..." in that case.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&follow="+follow+"&language="+language+"&last_key="+
                    lastKey+"&note_key="+notekey+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("follow",follow)
                    .params("language",language)
                    .params("last_key",lastKey)
                    .params("note_key",notekey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /*
 *
 *
 * 识别
 * */
    public static void recogBlockClass(String url, String user_id, int sourceID,String blockKey, String language,int follow,
                                 StringCallback mCallBcak){
        // Same pattern with block_key in place of note_key. block_key sorts before e, so it opens
        // the signed string, and follow is handled as an int, as in createBlockClass.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="block_key="+blockKey+"&e="+timestamp+"&follow="+follow+
                    "&language="+language+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("block_key",blockKey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("language",language)
                    .params("follow",follow)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Signs and posts note_key, user_id, e and source, the same field set as drawNoteClass, sent
     * to the path the caller supplies.
     */
    public static void recogNotesItemClass(String url, String user_id, int sourceID,String notekey,
                                     StringCallback mCallBcak){
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&note_key="+notekey+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("note_key",notekey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Signs and posts block_key, user_id, e and source, so it is the block counterpart of
     * recogNotesItemClass.
     */
    public static void recogBlockKeyClass(String url, String user_id, int sourceID,String blockKey,
                                    StringCallback mCallBcak){
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="block_key="+blockKey+"&e="+timestamp+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("block_key",blockKey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /*
     **云端笔记
     */
    public static void createCloudNoteClass(String notekey, String blockKey, String user_id, int sourceID, int pentype, int orientation, String title, StringCallback mCallBcak){

        // The path comes from HttpConfig.createCloudUrl and not from a caller argument, so this
        // method always posts to that one address.
        try {
            String nohttpUrl = HttpConfig.baseUrl + HttpConfig.createCloudUrl;
            String timestamp = getTimestamp();
            // A pentype of -1 becomes 2 before both signing and sending, so the signed device_type
            // and the sent one agree; for example -1 is signed as "device_type=2".
            if (pentype==-1){
                pentype = 2;
            }
            String source = String.valueOf(sourceID);
            // title is placed raw in the signed text; spaces or '&' inside it are only encoded
            // later, when getToken URL-encodes the whole string.
            String base = "block_key="+blockKey+"&device_type="+String.valueOf(pentype)+"&direct="+
                    String.valueOf(orientation)+"&e="+timestamp+"&note_key="+notekey+"&source="+
                    source+"&title="+title+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("device_type",String.valueOf(pentype))
                    .params("direct",String.valueOf(orientation))
                    .params("user_id",user_id)
                    .params("note_key",notekey)
                    .params("block_key",blockKey)
                    .params("e",timestamp)
                    .params("title",title)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public  static void getNoteListClass(String url, String user_id, int sourceID,String limit,int offset,
                                   StringCallback mCallBcak){
        // offset arrives as an int and is turned into myOffset once for signing, while params
        // receives the int itself. An offset of 20 is signed as "offset=20". limit is a string and
        // is used unchanged in both places.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String myOffset = String.valueOf(offset);
            String base ="e="+timestamp+"&limit="+limit+"&offset="+
                    myOffset+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("limit",limit)
                    .params("offset",offset)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void getBlcokInfoClass(String url, String user_id, String notekey,
                                   StringCallback mCallBcak){
        // source is read from HttpConfig.sourceID instead of a parameter, so callers cannot choose
        // it for this request.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(HttpConfig.sourceID);
            String base ="e="+timestamp+"&note_key="+notekey+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("note_key",notekey)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void searchNoteClass(String url, String user_id, int sourceID, String key, String limit, String offset,
                                 StringCallback mCallBcak){
        // key, limit and offset are strings placed unchanged in the signed text. A search key
        // containing '&' or '=' is still carried intact, because getToken encodes it as %26 or %3D
        // along with the rest of the string.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&key="+key+"&limit="+limit+"&offset="+
                    offset+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("key",key)
                    .params("limit",limit)
                    .params("offset",offset)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void getBlocksNoteInfoClass(String url, String notekey, String user_id,int sourceID,
                                       StringCallback mCallBcak){
        // Signs the same four fields as deleteNoteClass, e, note_key, source and user_id, and
        // posts them to the caller's path.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="e="+timestamp+"&note_key="+notekey+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("note_key",notekey)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*
     * info, last_key and next_key are only signed and sent when not empty
     **/
    public  static void createBlocksNoteInfoClass(final String url, String notekey, String user_id, int sourceID,final String blockKey
            , final String lastKey, final String nextKey, final String info, final StringCallback mCallBcak){
        // The three flags record which optional fields were added to the signed text, so that
        // exactly the same set is added to the parameters. Both decisions use TextUtils.isEmpty,
        // so null and "" are treated alike.
        try {
            final String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            boolean isInfo = false;
            boolean isLast = false;
            boolean isNext = false;
            // Optional fields are spliced in between "e" and "note_key" so the signed string stays
            // in alphabetical key order. With only lastKey set, it reads
            // "block_key=..&e=..&last_key=..&note_key=..&source=..&user_id=..".
            String blocks1 ="block_key="+blockKey+"&e="+timestamp;
            String blocks0 = "&info="+info;
            String blocks2 = "&last_key="+lastKey;
            String blocks3 = "&next_key="+nextKey;
            String blocks4 = "&note_key="+notekey+"&source="+
                    source+"&user_id="+user_id;
            if (!TextUtils.isEmpty(info)){
                isInfo = true;
                blocks1= blocks1+blocks0;
            }
            if (!TextUtils.isEmpty(lastKey)){
                isLast = true;
                blocks1= blocks1+blocks2;
            }
            if (!TextUtils.isEmpty(nextKey)){
                isNext = true;
                blocks1= blocks1+blocks3;
            }
            blocks1= blocks1+blocks4;
            String token = getToken(nohttpUrl, blocks1, "POST");
            // HttpParams gathers the parameters because the set varies from call to call. The
            // order of the puts does not affect the token, which depends on blocks1 alone.
            HttpParams myParams = new HttpParams();
            if (isInfo){
                myParams.put("info",info);
            }
            if (isLast){
                myParams.put("last_key",lastKey);
            }
            if (isNext){
                myParams.put("next_key",nextKey);
            }
            myParams.put("user_id",user_id);
            myParams.put("block_key",blockKey);
            myParams.put("e",timestamp);
            myParams.put("note_key",notekey);
            myParams.put("source",source);
            myParams.put("token",token);
            OkGo.<String>post(nohttpUrl)
                    .params(myParams)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param url
     * @param notekey
     * @param user_id
     * @param sourceID
     * @param blockKey
     * @param lastKey
     * @param language
     * @param lexicon
     * @param sample
     * @param mCallBcak
     */
    public static void createBlockTargetClass(final String url, String notekey, String user_id, int sourceID, final String blockKey
            , String lastKey, String language, String lexicon, String sample, final StringCallback mCallBcak){

    }
    public static void addTrailsListClass(String url, String blockKey, String user_id, int sourceID, byte[] trailsJSON,
                                    StringCallback mCallBcak){
        // Wraps the whole byte array as a single stroke object with type 0, colour 0 and an empty
        // ext. The JSON object itself, not an array, is what gets encoded into "trails", unlike
        // the list overloads, which encode a JSON array.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            // Millisecond time with scale 3 gives seconds in plain decimal, so 1234567890123
            // becomes "1234567890.123". end_at adds 100 ms, giving "1234567890.223". The clock is
            // read twice, so the gap can be slightly more than 0.1 s.
            String start_at = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            String end_at = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String source = String.valueOf(sourceID);
            // The raw bytes go through Utils.getBase64Byte into "data", and the JSON text holding
            // them goes through Utils.getBase64 for "trails", so the stroke bytes are encoded
            // twice before being signed.
            String data = Utils.getBase64Byte(trailsJSON);
            JSONObject trail = new JSONObject();
            trail.put("block",blockKey);
            trail.put("type",0);
            trail.put("color",0);
            trail.put("ext","");
            trail.put("data",data);
            trail.put("start_at",start_at);
            trail.put("end_at",end_at);
            String trails = Utils.getBase64(trail.toString());
            String base ="block_key="+blockKey+"&e="+timestamp+"&source="+source+
                    "&trails="+trails+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("block_key",blockKey)
                    .params("e",timestamp)
                    .params("trails",trails)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * Each point is packed as 20 bytes: x, y, width, height and rotation
     **/
    public static void addTrailsEntityClass(final String url, String blockKey, String user_id, int sourceID, List<TrailsEntity> trailsEntities, int deviceType,
                                      StringCallback mCallBcak){
        try {

            // Builds one JSON object for each TrailsEntity whose point list is not null; entities
            // with a null list are skipped. A null or empty entity list yields "[]", which is
            // still encoded, signed and posted.
            final String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            JSONArray array = new JSONArray();
            if (trailsEntities != null && trailsEntities.size() > 0) {
                int len = trailsEntities.size();
                for (int i = 0; i < len; i++) {
                    byte[] cnt = null;
                    TrailsEntity trailEntity = trailsEntities.get(i);
                    List<PointEntity> pointEntities = trailEntity.getTrails();
                    if (pointEntities != null) {
                        int len2 = pointEntities.size();
                        // last collects the point records of the current trail only, and a new
                        // list is created for every trail.
                        List<Byte> last = new ArrayList<>();
                        PointEntity pointEntity = null;
                        float wx = 0.0f;
                        float wy = 0.0f;
                        float width = 0.0f;
                        float height = 0.0f;
                        int rotate = 0;
                        // These three DevicePoint objects are reused for every point of the trail;
                        // each point sets every value that is read back afterwards.
                        DevicePoint drawP = new DevicePoint();
                        DevicePoint lastDp = new DevicePoint();
                        DevicePoint dpoint = new DevicePoint();
                        for (int j = 0; j < len2; j++) {
                            pointEntity = pointEntities.get(j);

                            float sx = pointEntity.getX();
                            float sy = pointEntity.getY();
                            // deviceType selects the coordinate conversion. 90 scales by 100, so x
                            // 1.5 becomes 150.0. -1 chains three DevicePoint conversions with
                            // device type 3, feeding each window coordinate in as the next
                            // original. Any other value runs one conversion with that device type,
                            // and every conversion uses upright orientation, the down state and
                            // pressure 1023.
                            if (deviceType == 90) {
                                wx = sx * 100;
                                wy = sy * 100;
                            }else if(deviceType==-1){

                                drawP.setDeviceType(3);
                                drawP.setIsHorizontal(false);
                                drawP.setStateValue(DevicePoint.POINT_STATE_DOWN);
                                drawP.setPressureValue((short) 1023);
                                drawP.setOriginalX(sx);
                                drawP.setOriginalY(sy);
                                float mm_x = drawP.getWindowX();
                                float mm_y = drawP.getWindowY();
                                lastDp.setDeviceType(3);
                                lastDp.setIsHorizontal(false);
                                lastDp.setStateValue(DevicePoint.POINT_STATE_DOWN);
                                lastDp.setPressureValue((short) 1023);
                                lastDp.setOriginalX(mm_x);
                                lastDp.setOriginalY(mm_y);
                                float mm_x2 = lastDp.getWindowX();
                                float mm_y2 = lastDp.getWindowY();
                                dpoint.setDeviceType(3);
                                dpoint.setIsHorizontal(false);
                                dpoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
                                dpoint.setPressureValue((short) 1023);
                                dpoint.setOriginalX(mm_x2);
                                dpoint.setOriginalY(mm_y2);
                                wx = dpoint.getWindowX();
                                wy = dpoint.getWindowY();
                            } else {
                                drawP.setDeviceType(deviceType);
                                drawP.setIsHorizontal(false);
                                drawP.setStateValue(DevicePoint.POINT_STATE_DOWN);
                                drawP.setPressureValue((short) 1023);
                                drawP.setOriginalX(sx);
                                drawP.setOriginalY(sy);
                                wx = drawP.getWindowX();
                                wy = drawP.getWindowY();
                            }

                            byte[] xBytes = Utils.floatToByte(wx);
                            byte[] yBytes = Utils.floatToByte(wy);

                            byte[] widthBytes = null;
                            byte[] heightBytes = null;
                            byte[] rotateBytes = null;
                            width = pointEntity.getWidth();
                            widthBytes = Utils.floatToByte(width);
                            // Trail type 0 writes height 0 and rotation 0. Any other type casts
                            // each point to PhotoEntity to get its height and rotation, so those
                            // trails must hold PhotoEntity points; otherwise the
                            // ClassCastException reaches the catch below and the whole request is
                            // dropped.
                            if (trailEntity.getTrailType() == 0) {
                                height = 0;
                                heightBytes = Utils.floatToByte(height);
                                rotate = 0;
                                rotateBytes = Utils.tolh(rotate);
                            } else {
                                PhotoEntity pe = (PhotoEntity) pointEntity;
                                height = pe.getHeight();
                                heightBytes = Utils.floatToByte(height);
                                rotate = pe.getRotate();
                                rotateBytes = Utils.tolh(rotate);
                            }
                            // Within a record, x starts at byte 0, y at 4, width at 8, height at
                            // 12 and rotation at 16. A trail of three points therefore yields 60
                            // bytes.
                            last.add(xBytes[0]);
                            last.add(xBytes[1]);
                            last.add(xBytes[2]);
                            last.add(xBytes[3]);
                            last.add(yBytes[0]);
                            last.add(yBytes[1]);
                            last.add(yBytes[2]);
                            last.add(yBytes[3]);
                            last.add(widthBytes[0]);
                            last.add(widthBytes[1]);
                            last.add(widthBytes[2]);
                            last.add(widthBytes[3]);
                            last.add(heightBytes[0]);
                            last.add(heightBytes[1]);
                            last.add(heightBytes[2]);
                            last.add(heightBytes[3]);
                            last.add(rotateBytes[0]);
                            last.add(rotateBytes[1]);
                            last.add(rotateBytes[2]);
                            last.add(rotateBytes[3]);
                        }
                        // Copies the boxed bytes into a primitive array. For a trail with no
                        // points, cnt stays null and is passed on as it is.
                        if (last.size() > 0) {
                            cnt = new byte[last.size()];
                            for (int k = 0; k < last.size(); k++) {
                                cnt[k] = last.get(k);
                            }
                        }
                        String data = Utils.getBase64Byte(cnt);
                        JSONObject trail = new JSONObject();
                        trail.put("block", blockKey);
                        // Any non-zero trail type is sent as 1, so only 0 or 1 appears in "type".
                        // Colour, ext and the start and end times are copied from the entity
                        // unchanged.
                        trail.put("type", trailEntity.getTrailType() == 0 ? 0 : 1);
                        trail.put("color", trailEntity.getColor());
                        trail.put("ext", trailEntity.getExtInfo());
                        trail.put("data", data);
                        trail.put("start_at", trailEntity.getStartTime());
                        trail.put("end_at", trailEntity.getEndTime());
                        array.put(trail);
                    }
                }
            }
            String value = array.toString();

            // The whole array text is encoded once more, and this encoded value is both signed and
            // sent as "trails".
            String trails = Utils.getBase64(value);
            String base ="block_key="+blockKey+"&e="+timestamp+"&source="+source+"&trails="+trails+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("block_key",blockKey)
                    .params("e",timestamp)
                    .params("trails",trails)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void addSingleTrailsClass(String url, String blockKey, String user_id, int sourceID, final int type, int color, String ext,
                                      byte[] data, long start_at, long end_at, StringCallback mCallBcak){
        // Sends one stroke's fields as separate parameters instead of a JSON object; "data" is
        // Base64 text from getTrails, and it is empty for null or empty bytes.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String trails = getTrails(data);
            // trails_key is signed as a single space and sent as " ", so the two match. start_at
            // and end_at are longs written in decimal, and start_at sorts after source to keep the
            // keys alphabetical.
            String base ="block_key="+blockKey+"&color="+color+"&data="+trails+"&e="+timestamp+"&end_at="+
                    end_at+"&ext="+ext+"&source="+source+"&start_at="+start_at+"&trails_key= &type="+type+"&user_id="+
                    user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("block_key",blockKey)
                    .params("data",trails)
                    .params("type",type)
                    .params("color",color)
                    .params("start_at",start_at)
                    .params("end_at",end_at)
                    .params("ext",ext)
                    .params("e",timestamp)
                    .params("trails_key"," ")
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * Each entry is "x,y,width,height,rotate,state"; a state other than 17 closes the current stroke
     **/
    public static void addTrailsListClass(String url, String blockKey, String user_id, int sourceID, List<String> trailsList,
                                    StringCallback mCallBcak){
        try {
            // Groups the text entries into strokes, then builds one JSON object per stroke. These
            // are encoded, signed and posted the same way as in addTrailsEntityClass.
            final String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            // Seconds with their milliseconds as plain decimal text, a different form from the
            // ten-digit string used for "e".
            String start_at = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            String end_at = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String source = String.valueOf(sourceID);
            byte[] btes = null;
            JSONArray array = new JSONArray();
            // A null list leaves the array empty and btes null, so "[]" is encoded and posted.
            if(trailsList!=null){
                List<Byte> last = new ArrayList<Byte>();
                int len = trailsList.size();
                for (int i = 0;i<len;i++){
                    String entry = trailsList.get(i);
                    // Each entry needs at least six comma-separated fields: four floats, an
                    // integer rotation and a state; a shorter entry is skipped. A non-numeric
                    // field makes Float.valueOf or Integer.valueOf throw, and the catch drops the
                    // whole request.
                    String[] fields = entry.split(",");
                    if (fields.length >= 6) {
                        float sx = Float.valueOf(fields[0]);
                        float sy = Float.valueOf(fields[1]);
                        float pwidth = Float.valueOf(fields[2]);
                        float pheight = Float.valueOf(fields[3]);
                        int rotation = Integer.valueOf(fields[4]);

                        byte[] xBytes = Utils.floatToByte(sx);
                        byte[] yBytes = Utils.floatToByte(sy);
                        byte[] widthBytes = Utils.floatToByte(pwidth);
                        byte[] heightBytes = Utils.floatToByte(pheight);
                        byte[] rotateBytes = Utils.tolh(rotation);

                        if (last==null){
                            last = new ArrayList<>();
                        }
                        last.add(xBytes[0]);
                        last.add(xBytes[1]);
                        last.add(xBytes[2]);
                        last.add(xBytes[3]);

                        last.add(yBytes[0]);
                        last.add(yBytes[1]);
                        last.add(yBytes[2]);
                        last.add(yBytes[3]);

                        last.add(widthBytes[0]);
                        last.add(widthBytes[1]);
                        last.add(widthBytes[2]);
                        last.add(widthBytes[3]);

                        last.add(heightBytes[0]);
                        last.add(heightBytes[1]);
                        last.add(heightBytes[2]);
                        last.add(heightBytes[3]);

                        last.add(rotateBytes[0]);
                        last.add(rotateBytes[1]);
                        last.add(rotateBytes[2]);
                        last.add(rotateBytes[3]);

                        // State 17, or an empty state, keeps the point in the open stroke. Any
                        // other state closes it: the bytes so far become one trail object and last
                        // starts over. For example, states 17, 17, 20, 17 give one trail of 60
                        // bytes, with the fourth point carried over.
                        if (TextUtils.isEmpty(fields[5]) || fields[5].equals("17")){
                        }else {
                            byte[] can = null;
                            if (last.size()>0){
                                can = new byte[last.size()];
                                for (int k=0;k<last.size();k++){
                                    can[k] = last.get(k);
                                }
                            }
                            String data = Utils.getBase64Byte(can);
                            JSONObject trail = new JSONObject();
                            trail.put("block",blockKey);
                            trail.put("type",0);
                            trail.put("color",0);
                            trail.put("ext","");
                            trail.put("data",data);
                            // Every trail built in one call shares the same start_at and end_at,
                            // taken once at the top of the method.
                            trail.put("start_at",start_at);
                            trail.put("end_at",end_at);
                            array.put(trail);
                            last = new ArrayList<>();
                        }
                    }
                }

                // Points left after the last closing state become btes and then a final trail
                // below. A list whose states are all 17 therefore still sends one trail with all
                // of its points.
                if (last.size()>0){
                    btes = new byte[last.size()];
                    for (int k=0;k<last.size();k++){
                        btes[k] = last.get(k);
                    }
                }
            }

            if (btes!=null) {
                String data = Utils.getBase64Byte(btes);
                JSONObject trail = new JSONObject();
                trail.put("block", blockKey);
                trail.put("type", 0);
                trail.put("color", 0);
                trail.put("ext", "");
                trail.put("data", data);
                trail.put("start_at", start_at);
                trail.put("end_at", end_at);
                array.put(trail);
            }
            String value = array.toString();

            String trails = Utils.getBase64(value);
            String base ="block_key="+blockKey+"&e="+timestamp+"&source="+source+"&trails="+trails+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("block_key",blockKey)
                    .params("e",timestamp)
                    .params("trails",trails)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void getTrailsBlockClass(String url, String notekey, String user_id, int sourceID, String blockKey, String offset, String limit,
                                     StringCallback mCallBcak){
        // offset and limit are strings signed and sent unchanged; note_key and block_key are both
        // included, and block_key opens the signed text.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base ="block_key="+blockKey+"&e="+timestamp+"&limit="+limit+"&note_key="+notekey+"&offset="+
                    offset+"&source="+source+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            // Writes the signed text and the URL to the log at error level, so user_id and the
            // keys appear in the log.
            Logger.getLogger().e("getTrailsBlockClass: data:"+base +"  postUrl:"+nohttpUrl);
            OkGo.<String>post(nohttpUrl)
                    .params("block_key",blockKey)
                    .params("user_id",user_id)
                    .params("limit",limit)
                    .params("e",timestamp)
                    .params("offset",offset)
                    .params("note_key",notekey)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     *
     *
     *删除层
     *
     **/
    public static void deleteForBlock(String url, String blockKey, final String user_id, String type,
                                      StringCallback mCallBcak){
        try {
            // source is taken from HttpConfig.sourceID rather than from a parameter.
            int sourceID=HttpConfig.sourceID;
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String base;
            // type joins the signed text, between source and user_id, only when it is non-empty. A
            // null or "" type leaves the signed string with block_key, e, source and user_id only.
            if(TextUtils.isEmpty(type)) {
                base = "block_key=" + blockKey + "&e=" + timestamp + "&source=" + String.valueOf(sourceID) + "&user_id=" + user_id;
            }else {
                base ="block_key="+blockKey+"&e="+timestamp+"&source="+String.valueOf(sourceID)+"&type="+type+"&user_id="+
                        user_id;
            }
            String token = getToken(nohttpUrl, base, "POST");
            Logger.getLogger().e("deleteForBlock: data:"+base +"  postUrl:"+nohttpUrl);
            OkGo.<String>post(nohttpUrl)
                    .params("block_key",blockKey)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("source",String.valueOf(sourceID))
                    .params("type",type)
                    .params("token",token)
                    .execute(mCallBcak);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**删除笔记用
     *
     * */
    public static void deleteNoteClass(String url, String notekey, String user_id, int sourceID,
                                 StringCallback mCallBcak){
        // Signs e, note_key, source and user_id and posts them with the token to the caller's
        // path.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base = "e="+timestamp+"&note_key="+notekey+"&source="+source+"&user_id="+user_id;

            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("e",timestamp)
                    .params("note_key",notekey)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**重命名笔记用
     *
     * */
    public static void renameNoteClass(String url, String notekey, String user_id,int sourceID,String title,
                                 StringCallback mCallBcak){
        // title is signed raw between source and user_id, and getToken encodes it together with
        // the rest of the string.
        try {
            String nohttpUrl = HttpConfig.baseUrl + url;
            String timestamp = getTimestamp();
            String source = String.valueOf(sourceID);
            String base = "e="+timestamp+"&note_key="+notekey+"&source="+source+"&title="+title+"&user_id="+user_id;
            String token = getToken(nohttpUrl, base, "POST");
            OkGo.<String>post(nohttpUrl)
                    .params("user_id",user_id)
                    .params("title",title)
                    .params("e",timestamp)
                    .params("note_key",notekey)
                    .params("source",source)
                    .params("token",token)
                    .execute(mCallBcak);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 返回笔迹的Base64码
     *
     * @param mTrails
     * @return
     */
    private static String getTrails(byte[] mTrails) {
        // Returns "" for null or empty input; otherwise it returns the Base64 text of the bytes,
        // so the bytes 1, 2, 3 give "AQID". Base64 output is plain ASCII, so reading it as UTF-8
        // leaves it unchanged.
        String trails = "";
        if (mTrails != null && mTrails.length > 0) {
            //设定是UTF-8
            Charset cs = Charset.forName("UTF-8");
            // byte[] 作为base64的数据格式
            byte[] cc = Base64.encodeBase64(mTrails);
            trails = new String(cc, cs);
        }
        return trails;
    }

    /**
     * 获取时间戳
     *
     * @return timestamp
     */
    private static String getTimestamp() {
        // Keeps the first ten digits of the millisecond clock, which equals whole seconds while
        // that value has thirteen digits; 1234567890123 gives "1234567890".
        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time).substring(0, 10);
        return timestamp;
    }

    /**
     * 获取Token加密串
     *
     * @param url  url路径
     * @param data data数据
     * @return Token Token加密串
     */
    private static String getToken(String url, String data, String method) {
        // The signed text is the verb, "&", the encoded URL, "&", the encoded data. URLEncoder
        // turns the data's own '&' and '=' into %26 and %3D, so only the two joining ampersands
        // stay literal. The key is HttpConfig.secretKey followed by "&". On any exception the
        // method returns "", and callers still send the request with that empty token.
        String token = "";

        try {
            String signString = method + "&" + URLEncoder.encode(url, "utf-8") + "&" + URLEncoder.encode(data, "utf-8");
            String signSecret = HttpConfig.secretKey + "&";
            token = MacSignature.macUrlSignature(signString, signSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }



    /** 测试代码
     *
     * @param args
     */
    public static void main(String args[]) {
        // Manual test that calls createBlocksNoteInfoClass with empty lastKey, nextKey and info.
        // None of the optional fields are signed or sent, and it prints "s=" with the body on
        // success or "error" on failure.
        final String user_id = "9a0e1898-63e5-11e8-adc0-fa7ae01bbebc";
        String notekey = "ssss";
        int sourceID = 12;
        String block_key = "6bf954a4-6a35-49d0-8ae7-759c05ea66a2";
        String lastKey = "";
        String nextKey = "";
        String info = "";

        createBlocksNoteInfoClass(HttpConfig.createBlockUrl,notekey,user_id,sourceID,block_key,lastKey,nextKey,info,new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                System.out.println("s="+s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                System.out.println("error");
            }
        });
    }
}
