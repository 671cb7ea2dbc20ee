/*
 * Runs the screen that pulls stored offline notes off a connected pen and uploads each one as a
 * cloud note. A tap on the start button sends a sync command chosen by device version. The pen
 * service then answers in one of two ways. Raw point streams reach onPenPointPositionChanged,
 * which buffers them per page in synDataHashMap until a sentinel point posts a handler message.
 * Finished note payloads reach offLineNote, which parses a header, builds trails and sends them
 * through SendRecogClass. mOfflineNoteNum counts the notes still expected and drives the remaining
 * label, and isSyncOffLineing gates finish(), so every exit path clears it first.
 */
package cn.renrador.app.module.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.recog.OnResultCallback;
import cn.renrador.app.notehandwrite.note.SendRecogClass;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.model.DevicePoint;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.OffLineNoteHead;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.pen.utils.BytesHelper;
import cn.renrador.utils.FileUtils;
import cn.renrador.utils.log.CLog;
import cn.renrador.views.utils.PenDataUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the start and complete buttons. The pen callbacks it
 * overrides come from BasePenServiceActivity, and many of them have empty bodies because this
 * screen only reacts to sync results, raw points and connection state.
 */
public class SyncOfflineNoteActivity extends BasePenServiceActivity implements View.OnClickListener {

    /**
     * Disk cache written only from the cloud-note callback, storing the new note key plus "_" with
     * the value "false".
     */
    private ACache aCache;
    @BindView(R.id.tv_remain)
    TextView tv_remain;
    @BindView(R.id.complete)
    ImageView synchronIv;
    @BindView(R.id.va_sync)
    ViewAnimator va_sync;
    @BindView(R.id.progress)
    ProgressBar progress;
    long lastClickTime = 0;
    Map<Integer, String> mNoteMap = new HashMap<>();
    /**
     * Gson type token that lets mGson turn each synced note's JSON header into an OffLineNoteHead.
     */
    Type noteHeadType = new TypeToken<OffLineNoteHead>() {
    }.getType();
    /**
     * Set once a sync command is sent without throwing, and cleared on end, error or the last
     * note. While it is true, finish() shows a syncing alert and refuses to close, so each path
     * that wants to leave must reset it before calling finish().
     */
    private boolean isSyncOffLineing = false;
    /**
     * Holds the topic (T9W_B_KZ) or note number of the last note handled; it goes back to 0 when
     * the final note completes.
     */
    private int tempPage = 0;
    /**
     * Note numbers or topics already seen in this session, each mapped to an empty string;
     * finish() clears it.
     */
    private HashMap<Integer, String> tempApage=new HashMap<>();
    /**
     * Category or subject keys already seen; for T9W_B_KZ the value is the concatenated topic
     * digits of that subject, otherwise an empty string. finish() clears it.
     */
    private HashMap<Integer, String> tempCategory=new HashMap<>();
    /**
     * Replaced in onCreate by the stored preference when one exists. It is later parsed with
     * Long.valueOf when building trails, so it is expected to hold only digits.
     */
    private String userId="0";

    /**
     * Passes the number of notes waiting on the pen as extra "data". With no "pwd" extra, onCreate
     * falls back to its default password.
     */
    public static void launchForResult(Activity act, int offlineNum, int requestCode) {
        Intent intent = new Intent(act, SyncOfflineNoteActivity.class);
        intent.putExtra("data", offlineNum);
        act.startActivityForResult(intent, requestCode);
    }
    @Override
    public String getActivityName() {
        return "同步离线笔记";
    }
    /**
     * Same as the overload above, but also carries the password that the C7 branch of onClick
     * sends with its sync command.
     */
    public static void launchForResult(Activity act, int offlineNum, int requestCode, String pwd) {
        Intent intent = new Intent(act, SyncOfflineNoteActivity.class);
        intent.putExtra("data", offlineNum);
        intent.putExtra("pwd", pwd);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout can draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        String key=RobotApplication.sharedPreferences.getString("userId","");
        if(!TextUtils.isEmpty(key)){
            userId=key;
        }
        setContentView(R.layout.activity_sync_offline_note);
        // Defaults to 0 when the extra is missing. offLineNote decrements it once per note and
        // closes the screen when it reaches 0.
        mOfflineNoteNum = getIntent().getIntExtra("data", 0);
        pwd = getIntent().getStringExtra("pwd");
        // A null or empty password is replaced with the default one, so the C7 sync call always
        // receives a non-empty value.
        if (pwd == null || pwd.equals("")) {
            pwd = "123456";//默认123456
        }
        // The @BindView fields are null until this bind, so the setText below must come after it.
        ButterKnife.bind(this);
        aCache = ACache.get(this);
        tv_remain.setText(getString(R.string.offline_note_num, mOfflineNoteNum));
    }

    /**
     * Orders entries by their page key read as an integer, so "10" lands after "9" rather than
     * after "1" as a string sort would put it. The LinkedHashMap keeps that order for the caller's
     * iteration; for example, keys "12", "3", "7" come out as 3, 7, 12. Every key must be a
     * decimal integer or parseInt throws.
     */
    private Map<String,SynData> sortMap(Map<String,SynData> k_v){
        List<Map.Entry<String,SynData>> list = new ArrayList<>(k_v.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String,SynData>>() {
            @Override
            public int compare( Map.Entry<String,SynData> o1,  Map.Entry<String,SynData> o2) {
                return Integer.parseInt(o1.getKey())-Integer.parseInt(o2.getKey());
            }
        });
        Map<String,SynData> result= new LinkedHashMap<>();
        for(Map.Entry<String,SynData> entry:list){
            result.put(entry.getKey(),entry.getValue());
        }
        return  result;
    }

    /**
     * Runs from handler message 4097, which is posted 500 ms after the end-of-recognition sentinel
     * point. With pages buffered, it walks them in page order, rebuilds a DevicePoint from each
     * stored string, then asks the pen service to clear its sync state. With nothing buffered, it
     * clears that state and closes. Any exception, including a malformed item, is printed and
     * swallowed.
     */
    private void sendMsg(){
        try {
            if(synDataHashMap!=null&&synDataHashMap.size()>0){
                List<DevicePoint> devicePointList=new ArrayList<>();
                DeviceType type = DeviceType.toDeviceType(DeviceType.DM6.getValue());
                String block = NoteEntity.newNoteKey();
                long createTime=System.currentTimeMillis();
                DateFormat format= new SimpleDateFormat("yyyyMMdd_HHmmss");
                int usetime = (int)(createTime/1000);
                String dateTime=format.format(createTime);
                // Note name made of the device identifier followed by the current time in
                // yyyyMMdd_HHmmss form.
                String noteNumber=type.getDeviceIdent()+dateTime;
                Map<String,SynData> synDataMap=sortMap(synDataHashMap);
                for(SynData syn:synDataMap.values()) {
                    List<String> list = syn.getList();
                    String info[];
                    int page = (int) syn.getPage();
                    int size=list.size();
                    for (int j = 0; j < size; j++) {
                        // Field order matches the string built in onPenPointPositionChanged: x, y,
                        // pressure, state. A "0,0,0,0" stroke-break item therefore becomes a point
                        // with all four values zero.
                        info = list.get(j).split(",");
                        DevicePoint devicePoint = new DevicePoint();
                        devicePoint.setDeviceType(3);
                        devicePoint.setIsHorizontal(false);
                        devicePoint.setOriginalX(Float.valueOf(info[0]));
                        devicePoint.setOriginalY(Float.valueOf(info[1]));
                        int press = Integer.valueOf(info[2]);
                        // Pressure is narrowed to short and state to byte, so only their low 16
                        // and 8 bits survive.
                        devicePoint.setPressureValue((short) press);
                        int state = Integer.valueOf(info[3]);
                        devicePoint.setStateValue((byte) state);
                        devicePointList.add(devicePoint);
                    }
                }
                robotServiceBinder.requestCleanSYC();
            }else{
                robotServiceBinder.requestCleanSYC();
                // The flag is cleared before finish() so that its syncing guard lets the screen
                // close.
                isSyncOffLineing = false;
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        // The Dagger component fills the @Inject fields mGson and daoSession; offLineNote needs
        // mGson to be set before any note header arrives.
        DaggerSyncOfflineNoteComponent.builder().baseActivityComponent(baseActivityComponent).build().inject(this);
    }

    private void showMsg(int msg) {
        Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * The start button switches the animator to its second child and clears mNoteMap. It then
     * sends one of three commands by connected device version: password sync for C7, the SYC
     * request for DM6 (whose data comes back as points), or the generic offline sync for any other
     * device. The flag is set only if the command did not throw.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                va_sync.setDisplayedChild(1);
                mNoteMap.clear();
                try {
                    if(robotServiceBinder.getConnectedDevice().getDeviceVersion()== DeviceType.C7.getValue()){//C7
                        robotServiceBinder.startSyncNoteWithPassWord(pwd);
                    }else if(robotServiceBinder.getConnectedDevice().getDeviceVersion()== DeviceType.DM6.getValue()){
                        robotServiceBinder.requestStartSYC();
                    }else {
                        robotServiceBinder.startSyncOffLineNote();
                    }
                    isSyncOffLineing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg(R.string.enter_sync_mode_fail);
                }
                break;
            case R.id.complete:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onStateChanged(int state, String penAddr) {
        // Disconnect, connection failure and sync failure each show a toast, clear the flag and
        // close; all other states are ignored.
        switch (state) {
            case RemoteRobotService.STATE_DISCONNECTED:
            case RemoteRobotService.STATE_CONNECT_FAIL:
                showMsg(R.string.remote_pen_service_disconnect);
                isSyncOffLineing = false;
                finish();
                break;
            case RemoteRobotService.STATE_SYNC_FAIL:
                showMsg(R.string.enter_sync_mode_fail);
                isSyncOffLineing = false;
                finish();
                break;
        }
    }

    @Override
    public void onPenServiceError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        isSyncOffLineing = false;
        finish();
    }
    int mOfflineNoteNum;

    /**
     * Points for one page, stored as "x,y,pressure,state" strings in arrival order, together with
     * that page number.
     */
    private class SynData {
        List<String> list = new ArrayList<>();
        long page;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }



        public long getPage() {
            return page;
        }

        public void setPage(long page) {
            this.page = page;
        }
    }
    /**
     * Per-note buffer: one SynData per page, keyed by the page number as a decimal string and
     * filled from point callbacks.
     */
    BytesHelper bytesHelper;
    private int sycn_ch_code = -1;
    private String pwd = "123456";
    private long prePage=0;
    HashMap<String, SynData> synDataHashMap = new HashMap<>();
    List<String> stringList = new ArrayList<>();

    /**
     * Created with no explicit Looper, so it binds to the thread that builds the activity, which
     * is the main thread. Both messages are posted from the point callback with a 500 ms delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    sendMsg();
                    break;
                case 4098:
                    // The flag is cleared before finish() so it can close; the page buffer is then
                    // emptied afterwards.
                    isSyncOffLineing = false;
                    finish();
                    synDataHashMap.clear();
                    break;
            }
        }
    };

    @Override
    public void onPenPointPositionChanged(int type, float x, float y, int pressure, byte state, long page) {
        try {
            if (x == -1.5 && y == -1.5) {//endrecog
                mHandler.sendEmptyMessageDelayed(4097, 500);
            } else if (x == -2.5 && y == -2.5) {//endSyc
                mHandler.sendEmptyMessageDelayed(4098, 500);
            } else if (x > 1.5E06F || y > 1E06F) {
                // out-of-range point marks a stroke break on the previous page
                if (prePage > 0) {
                    String _item = "0,0,0,0";
                    SynData synData = synDataHashMap.get("" + prePage);
                    if (synData == null) {
                        synData = new SynData();
                    }
                    synData.getList().add(_item);
                    synData.setPage(prePage);
                }
            } else if (x > 0) {//有笔迹数据
                // Shifts x left by 109 for each page past the first. For example, page 3 with x =
                // 250.0 gives 250 - 218 = 32.0 and the item "32.0,y,pressure,state"; page 1 is
                // left unshifted.
                String item = (x - 109L * (page - 1)) + "," + y + "," + pressure + "," + (int) state;
                prePage = page;
                SynData synData = synDataHashMap.get("" + page);
                if (synData == null) {
                    synData = new SynData();
                }
                synData.getList().add(item);
                synData.setPage(page);
                synDataHashMap.put("" + page, synData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This and the following pen-service callbacks up to onOffLineNoteHeadReceived have empty
     * bodies, so those events are ignored while this screen is shown.
     */
    @Override
    public void onPageNumberOnly(long pageNumber) {

    }

    @Override
    public void onPaperAngle(int angle) {

    }

    @Override
    public void onSupportPenPressureCheck(boolean isSupport) {

    }

    @Override
    public void onRenraDorState(int state) {

    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int result) {

    }

    @Override
    public void closeReportedData() {

    }

    @Override
    public void cleanDeviceDataWithType(int type) {

    }

    @Override
    public void startSyncNoteWithPassWord(String token) {

    }

    @Override
    public void opneReportedDataCallBack(int status) {

    }

    @Override
    public void closeReportedDataCallBack(int status) {

    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int status) {

    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int status) {

    }

    @Override
    public void requetMemorySizeCallBack(int memorySize) {

    }

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest, int pageNumber, String data) {

    }

    @Override
    public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int status, int angle, int timeStamp, int latticeType, long pageNumber, String data) {

    }

    @Override
    public void onWritingDistanceChange(float distance) {

    }

    @Override
    public void onCheckPressurePen() {

    }

    @Override
    public void onCheckPressureing() {

    }

    @Override
    public void onCheckPressureFinish(int state) {

    }

    @Override
    public void opneReportedData() {

    }

    @Override
    public void onUpdateModuleFinished() {

    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] body) {

    }

    @Override
    public void onCheckModuleUpdate() {

    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassword) {

    }

    @Override
    public void onOffLineNoteHeadReceived(String json) {
        // Only defers to the base class; the header here is taken later from the finished-note
        // callbacks instead.
        super.onOffLineNoteHeadReceived(json);

    }

    @Override
    public void onSyncProgress(String token, int total, int current) {
        super.onSyncProgress(token, total, current);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onLargeOffLineNoteSyncFinished(String headAddr, String odAddr) {
        super.onLargeOffLineNoteSyncFinished(headAddr, odAddr);
        offLineNote(headAddr, odAddr, true, null, null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onOffLineNoteSyncFinished(String json, byte[] data) {
        super.onOffLineNoteSyncFinished(json, data);
        offLineNote(null, null, false, json, data);
    }

    /**
     * Handles one finished note. It first obtains the header JSON and data bytes, either from the
     * two files when isLarge is true or from the arguments. It then parses the header, derives a
     * block id, a local note key and a millisecond timestamp according to device type, and builds
     * trails. Next it asks the cloud to create a note, and the callback uploads the trails.
     * Finally it decrements the remaining count and records the note's category or topic.
     */
    private void offLineNote(String headAddr, String odAddr, boolean isLarge, String json, byte[] datas) {
        byte[] data = null;
        Logger.getLogger().e("offLineNote: " +json);
        Logger.getLogger().e("offLineNote: " +new BytesHelper().bytes2Str(datas));
        if(isLarge){
            try {
                File file = new File(headAddr);
                FileInputStream fis = new FileInputStream(file);
                // available() is taken as the full header length and filled with a single read
                // call.
                int length = fis.available();

                byte[] buff = new byte[length];
                fis.read(buff);
                String res = EncodingUtils.getString(buff, "UTF-8");
                fis.close();
                json = res;
            } catch (Exception e) {
                e.printStackTrace();
                delete("/storage/emulated/0/Android/data/robotsyc");
                isSyncOffLineing = false;
                finish();
                return;
            }
            File file;
            long fileSize = 0;
            try {
                file = new File(odAddr);
                fileSize = file.length();
            } catch (Exception e) {
                e.printStackTrace();
                delete("/storage/emulated/0/Android/data/robotsyc");
                isSyncOffLineing = false;
                finish();
                return;
            }
            // An empty or missing data file ends the sync without touching mOfflineNoteNum.
            if (fileSize <= 0) {
                isSyncOffLineing = false;
                finish();
                return;
            }
            data = new byte[(int) fileSize];

            try {
                FileInputStream fi = new FileInputStream(file);
                int offset = 0;
                int numRead = 0;
                // Keeps reading until the buffer is full or read returns -1 at end of stream. For
                // instance, a 10240-byte file read as 4096, 4096 and 2048 bytes brings offset to
                // 10240 and stops the loop.
                while (offset < data.length
                        && (numRead = fi.read(data, offset, data.length - offset)) >= 0) {
                    offset += numRead;
                }
                // A short read throws into the catch below, which removes the cache directory and
                // closes.
                if (offset != data.length) {
                    throw new Exception("Could not completely read file "
                            + file.getName());
                }
                fi.close();
                if (data == null || data.length <= 0) {
                    isSyncOffLineing = false;
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSyncOffLineing = false;
                delete("/storage/emulated/0/Android/data/robotsyc");
                finish();
                return;
            }
        }else{
            data=datas;
        }
        if (json == null) {
            isSyncOffLineing = false;
            finish();
            return;
        }
        // A header that Gson cannot map yields null and takes the final else branch, which cleans
        // up and closes.
        OffLineNoteHead head = mGson.fromJson(json, noteHeadType);
        if (head != null) {
            String aNoteId = null;
            DeviceType type = DeviceType.toDeviceType(head.getDeviceType());
            String block = null;
            // T9A, T9W and X9 look up an existing block by note number and use the category as the
            // note id.
            if (type == DeviceType.T9A || type == DeviceType.T9W || type == DeviceType.X9) {
                int noteNumber = head.getNoteNumber();
                if (blockByNoteNumber.containsKey(noteNumber)) {
                    block = blockByNoteNumber.get(noteNumber);
                }
                aNoteId = head.getCategory() + "";
            } else if (type == DeviceType.T9W_B_KZ) {
                int noteNumber = head.getTopic();
                aNoteId = "subject" + head.getSubject();
                if (blockByNoteNumber.containsKey(noteNumber)) {
                    block = blockByNoteNumber.get(noteNumber);
                }
                aNoteId = head.getSubject() + "";
            } else {
                // Every other device type gets a freshly generated note key as its id.
                aNoteId = NoteEntity.newNoteKey();
            }
            String localNotekey = "";
            long time = 0;
            // Without a known block, a local note key is built from the device identifier and the
            // header time, with type-specific overrides below.
            if (TextUtils.isEmpty(block)) {

                // Header times are in seconds, so they are multiplied by 1000 to get milliseconds;
                // 90 seconds becomes 90000.
                time = head.getCreateTime() * 1000l;
                CLog.d(FileUtils.getDateFormatName("yyyyMMdd_HHmm", time));
                String datetime = FileUtils.getDateFormatName("yyyy-MM-dd-hh-mm:ss", System.currentTimeMillis());
                // The text after the colon of the "yyyy-MM-dd-hh-mm:ss" string is the current
                // seconds, for example "42". That is appended to the device identifier and the
                // header time in yyyyMMdd_HHmm form.
                String noteNumber = type.getDeviceIdent() + FileUtils.getDateFormatName("yyyyMMdd_HHmm", time) + datetime.split(":")[1];
                localNotekey = noteNumber;
                if (type == DeviceType.T9A || type == DeviceType.T9W || type == DeviceType.X9) {
                    // T9 family notes take a localized default name built from the category, and
                    // that name also becomes the local key.
                    noteNumber = getString(R.string.note_name_default_t9, head.getCategory()+"");
                    localNotekey = noteNumber;
                }
                if (type == DeviceType.T9W_WX) {
                    // T9W_WX shows a name built from the note number, while its local key adds the
                    // device identifier, a "_" separator, the time and the seconds.
                    noteNumber = getString(R.string.note_name_default_t9, String.valueOf(head.getNoteNumber()));
                    localNotekey = type.getDeviceIdent() + noteNumber + "_" + FileUtils.getDateFormatName("yyyyMMdd_HHmm", time) + datetime.split(":")[1];
                }
                if (type == DeviceType.T9W_B_KZ) {
                    String title = getTitle(head.getSubject());
                    // T9W_B_KZ names start with the subject label from getTitle, then a
                    // yyyyMMdd:HHmm time and the seconds, and end with "." and the raw create
                    // seconds.
                    noteNumber = title + "_" + FileUtils.getDateFormatName("yyyyMMdd:HHmm", time) + datetime.split(":")[1] + "." + head.getCreateTime();
                    localNotekey = noteNumber;
                }

                long usetime = 0;
                if (type == DeviceType.T9W_B_KZ) {
                    usetime = head.getUseTimes() * 1000l;
                } else {
                    usetime = head.getCreateTime() * 1000l;
                }
                if (type == DeviceType.T9A || type == DeviceType.T9W || type == DeviceType.X9) {
                    if (tempCategory.containsKey(head.getCategory())) {
                        if (tempApage.containsKey(head.getNoteNumber())) {

                        } else {
                        }
                    } else {
                    }

                } else if (type == DeviceType.T9W_B_KZ) {
                    String subject = "subject" + head.getSubject();
                    if (tempCategory.containsKey(head.getSubject())) {
                        String topics = tempCategory.get(head.getSubject());

                        if (!TextUtils.isEmpty(topics)) {
                            if (!topics.contains(String.valueOf(head.getTopic()))) {
                            }
                        }

                    } else {
                    }

                }

            } else {
                // When a block was found, only the timestamp is needed: use times for T9W_B_KZ and
                // create time for everything else, both converted from seconds.
                if (type == DeviceType.T9W_B_KZ) {
                    time = head.getUseTimes() * 1000l;
                } else {
                    time = head.getCreateTime() * 1000l;
                }
            }
            Logger.getLogger().e("offLineNote: " + block);
            // A null block gets a random UUID, so the check below passes unless the map supplied
            // an empty string.
            if (block == null) {
                block = UUID.randomUUID().toString();

            }

            if (!TextUtils.isEmpty(block)) {
                try {
                    // The connected pen's firmware version string is handed to getTrailList. Only
                    // RemoteException is caught around this block; other exceptions from trail
                    // building or the request leave offLineNote.
                    String mcuVersion = robotServiceBinder.getConnectedDevice().getMcuFirmwareVerStr();
                    List<TrailsEntity> trailsList;
                    if(isLarge){
                        trailsList = PenDataUtil.getTrailList(data, block, type, Long.valueOf(userId), time, mcuVersion);

                    }else{
                        trailsList = PenDataUtil.getTrailList(data, block, type, Long.valueOf(userId), time, mcuVersion);
                    }
                    SendRecogClass sendRecogClass = new SendRecogClass();
                    String key = aNoteId;
                    // The first eight characters are dropped whenever "android" appears anywhere
                    // in the id; for example, "android_42" becomes "42".
                    if(key.contains("android")){
                        key = key.substring(8, key.length());
                    }

                    // Final copies are needed so the anonymous callback can read these values.
                    List<TrailsEntity> finalTrailsList = trailsList;
                    String finalBlock = block;
                    DeviceType finalType = type;
                    sendRecogClass.setOnResultCallback(new OnResultCallback() {
                        @Override
                        public void onRecogBlockCallBack(String blockCallBack) {

                        }

                        @Override
                        public void onCreateCloudNoteCallBack(String createCloudNoteCallBack) {
                            Logger.getLogger().e("onCreateCloudNoteCallBack: " + createCloudNoteCallBack);
                            sendRecogClass.addTrailsEntityClass(HttpConfig.trailsItemsUrl, finalBlock, String.valueOf(userId), HttpConfig.sourceID, finalTrailsList, finalType.getValue());

                            try {
                                if (!TextUtils.isEmpty(createCloudNoteCallBack)) {
                                    JSONObject jsonObject = new JSONObject(createCloudNoteCallBack);
                                    if ("1".equals(jsonObject.optString("code"))) {
                                        JSONObject jsonObjectData = new JSONObject(jsonObject.optString("data"));
                                        String noteKey = jsonObjectData.optString("note_key");
                                        aCache.put(noteKey+"_","false");
                                        Toast.makeText(SyncOfflineNoteActivity.this, "创建云笔记成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNotesItemRecog(String notesItemRecog) {

                        }

                        @Override
                        public void onRecogBlockKeyCallBack(String recogBlockKeyCallBack) {

                        }

                        @Override
                        public void onGetNotesListCallBack(String getNotesListCallBack) {

                        }

                        @Override
                        public void onSearchNotesListCallBack(String searchNotesListCallBack) {

                        }

                        @Override
                        public void onBlocksNoteCallBack(String blocksNoteCallBack) {

                        }

                        @Override
                        public void onTrailsCreateItemsCallBack(String trailsCreateItemsCallBack) {

                        }

                        @Override
                        public void onCreateBlocksNoteCallBack(String createBlocksNoteCallBack) {

                        }

                        @Override
                        public void onSingleTrailsCallBack(String singleTrailsCallBack) {

                        }
                    });
                    // The callback is registered above, before this request is sent, so the
                    // response can reach it.
                    sendRecogClass.createCloudNoteClass(HttpConfig.createCloudUrl, key, finalBlock,
                            String.valueOf(userId), HttpConfig.sourceID, type.getValue(), 0, localNotekey);
                    Logger.getLogger().e("offLineNote: " + "key:"+key+"   block:"+finalBlock+"   userId:"+userId+"   sourceID:"+HttpConfig.sourceID+"   type.getValue():"+type.getValue());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Counted once for each note whose header parsed, whether or not the upload worked; a
            // screen launched with 3 notes finishes on the third one.
            mOfflineNoteNum--;
            if (type == DeviceType.T9W_B_KZ) {
                tempPage = head.getTopic();
            } else {
                tempPage = head.getNoteNumber();
            }
            if (mOfflineNoteNum == 0) {
                showMsg(R.string.title_sync_complete);
                delete("/storage/emulated/0/Android/data/robotsyc");
                isSyncOffLineing = false;
                tempPage = 0;
                // Result code 10 is set before finish(); with the flag already cleared, finish()
                // goes on to close the screen.
                setResult(10);
                finish();
            } else {
                tv_remain.setText(getString(R.string.offline_remain, mOfflineNoteNum));
                // Records which topics each subject has seen by appending digits with no
                // separator: subject 2 seeing topics 3 and then 5 stores "3" and then "35". An
                // empty topics string is left unchanged.
                if (type == DeviceType.T9W_B_KZ) {
                    if (tempCategory.containsKey(head.getSubject())) {
                        String topics = tempCategory.get(head.getSubject());
                        if (!TextUtils.isEmpty(topics)) {
                            if (!topics.contains(String.valueOf(head.getTopic()))) {
                                topics = topics + String.valueOf(head.getTopic());
                                tempCategory.put(head.getSubject(), topics);
                            }
                        }
                    } else {
                        String topic = String.valueOf(head.getTopic());
                        tempApage.put(head.getTopic(), "");
                        tempCategory.put(head.getSubject(), topic);
                    }

                } else {

                    // Other device types mark the note number and the category as seen, each with
                    // an empty value.
                    tempApage.put(head.getNoteNumber(), "");
                    tempCategory.put(head.getCategory(), "");
                }
            }
            // Logs one analytics event for each note handled that still has notes remaining or has
            // just finished.
            TCAgent.onEvent(this, "complete_upload_offine_notes");
        } else {
            // A header that failed to parse removes the sync cache directory and closes without
            // decrementing the count.
            delete("/storage/emulated/0/Android/data/robotsyc");
            isSyncOffLineing = false;
            finish();
            return;
        }
    }

    @Inject
    DaoSession daoSession;



    /**
     * Used only to parse note headers through noteHeadType.
     */
    @Inject
    Gson mGson;
    /**
     * Maps a note number or topic to the block id of an existing note. When a header matches, that
     * block is reused and the local key naming step is skipped.
     */
    private HashMap<Integer, String> blockByNoteNumber = new HashMap<>();

    /**
     * Removes the given file, or the given directory together with everything inside it; a path
     * that does not exist is left alone.
     */
    public void delete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Works depth-first, emptying each directory before deleting it, because File.delete only
     * removes a directory that is already empty.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Maps subject numbers 0 to 20 to fixed labels; any number outside that range returns the same
     * label as 0.
     */
    private String getTitle(int subject) {
        String title = "未选";
        if (subject == 0) {
            title = "未选";
        } else if (subject == 1) {
            title = "语文";
        } else if (subject == 2) {
            title = "数学";
        } else if (subject == 3) {
            title = "英语";
        } else if (subject == 4) {
            title = "物理";
        } else if (subject == 5) {
            title = "化学";
        } else if (subject == 6) {
            title = "生物";
        } else if (subject == 7) {
            title = "历史";
        } else if (subject == 8) {
            title = "地理";
        } else if (subject == 9) {
            title = "政治";
        } else if (subject == 10) {
            title = "自然";
        } else if (subject == 11) {
            title = "科一";
        } else if (subject == 12) {
            title = "科二";
        } else if (subject == 13) {
            title = "科三";
        } else if (subject == 14) {
            title = "科四";
        } else if (subject == 15) {
            title = "科五";
        } else if (subject == 16) {
            title = "科六";
        } else if (subject == 17) {
            title = "科七";
        } else if (subject == 18) {
            title = "科八";
        } else if (subject == 19) {
            title = "科九";
        } else if (subject == 20) {
            title = "科十";
        }
        return title;
    }

    /**
     * While a sync is running, this shows an alert and returns without closing. Otherwise it sets
     * RESULT_OK, clears both seen-note maps so nothing carries into a later session, and closes.
     */
    @Override
    public void finish() {
        if (isSyncOffLineing) {
            showMsg(R.string.alert_syncing_note);
            return;
        }
        setResult(Activity.RESULT_OK);
        tempApage.clear();
        tempCategory.clear();
        super.finish();
    }
}
