/*
 * Runs a handwriting note board for notes whose horizontal flag is not 1, and keeps it in step
 * with a cloud copy of the note. Pen points from the connected device carry paper page numbers,
 * which mBlockMap turns into board blocks; a newly seen page inserts a block and asks the server
 * to register it. On the first resume the activity creates the cloud note if needed and fetches
 * its block list into keyMap, and each shown block's strokes are then downloaded in pages of 50
 * and played onto the board. Page buttons, recognition and closing first upload local strokes not
 * yet sent, and a Handler built with the activity's thread runs block creation, downloads and
 * page-label updates in order.
 */
package cn.renrador.app.notehandwrite.note;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.device.DeviceInfoActivity;
import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.app.module.iresource.BootPageActivity;
import cn.renrador.app.module.note.EraserView;
import cn.renrador.app.module.note.InsertView;
import cn.renrador.app.module.note.PaintStrokeView;
import cn.renrador.app.module.note.SingleCheckLayout;
import cn.renrador.app.module.recog.OkGoHttpServer;
import cn.renrador.app.module.recog.OnResultCallback;
import cn.renrador.app.module.recog.RecognitionActivity;
import cn.renrador.app.noteboard.BaseNoteActivity;
import cn.renrador.app.noteboard.BaseNoteModule;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.notehandwrite.utlis.Global;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.SettingUtils;
import cn.renrador.app.utils.Utils;
import cn.renrador.app.utils.fileutil.FileUtils;
import cn.renrador.app.utils.fileutil.MyDialogUtils;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.views.widget.WhiteBoardView;

import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteActivity extends BaseNoteActivity implements OnResultCallback {
    /**
     * Page number of the board's current block, read from whiteBoardView.pageNumber() in showPage
     * and on TRAILS_COMPLETE; showPage overwrites it with the saved page after a jump.
     */
    private int number = 0;
    private boolean flag = false;
    private boolean isChecked = true;
    private OnResultCallback onResultCallback;
    /**
     * Set by onPenPositionChanged when the pen reports state 32 or 33; while true, getPenColor
     * returns red whatever the stroke settings are.
     */
    private boolean isRedPen = false;
    /**
     * True only while getBlockInfo parses a downloaded block, so that getPenColor hands the board
     * the colour of the trail being parsed (mColor) instead of the user's stroke colour.
     */
    private boolean isCouldPen = false;
    /**
     * Filled from the "isNew" extra, which only the launch overload taking a String puts in the
     * intent; the other overloads leave it null.
     */
    private String isNew;
    /**
     * Tells onTrailsCreateItemsCallBack why trails were uploaded: true for saving, page flips and
     * back, false for the recognition button, which is the only case that goes on to open
     * RecognitionActivity.
     */
    private boolean isTrails;
    @BindView(R.id.insertView)
    InsertView insertView;
    @BindView(R.id.paintStrokeView)
    PaintStrokeView paintStrokeView;
    @BindView(R.id.eraserView)
    EraserView eraserView;
    @BindView(R.id.ll_note_title)
    LinearLayout llNoteTitle;
    @BindView(R.id.note_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.edit_icon)
    ImageView ivEditIcon;
    @BindView(R.id.iv_text)
    LinearLayout ivText;
    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.note_name)
    TextView mNoteName;
    @BindView(R.id.to_device)
    ImageView mToDevice;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    @BindView(R.id.tv_x)
    TextView tvX;
    @BindView(R.id.iv_stretch)
    ImageView iv_stretch;//拉伸
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;//全屏
    @BindView(R.id.iv_rotate)
    ImageView iv_rotate;//旋转
    @BindView(R.id.iv_delete)
    ImageView iv_delete;//删除
    @BindView(R.id.current_page)
    TextView current_page;
    @BindView(R.id.add_two)
    Button button;

    /**
     * Handler message codes: one registers the current last block on the server, one downloads a
     * block's strokes, one writes a "page/total" label into tv_page.
     */
    private final int CREAT_BLOCK_KEY = 0x1001;
    private final int GET_BLOCK_KEY_DATA = 0x1002;
    private final int SET_PAGE_INFO = 0x1003;

    @BindView(R.id.sl_tool_parent)
    SingleCheckLayout singleCheckLayout;
    @BindView(R.id.va_tool_switcher)
    ViewAnimator va_tool_switcher;
    private String titleKey;
    private ACache aCache;
    private Dialog myDialog;
    /**
     * Count of trails in the current block taken as already uploaded; getRecogList loads it from
     * ACache under the block key and raises it to the block's size, and
     * onTrailsCreateItemsCallBack writes it back after a successful upload.
     */
    private int recogNum = 0;
    /**
     * Set while the pen reports an eraser state; getIsPenRubber returns a non-zero width only
     * then.
     */
    private boolean isErase = false;
    /**
     * Lets a state-0 report that follows an eraser state keep eraser mode, so only a report other
     * than 0 ends it.
     */
    private boolean isFristErase = false;
    @BindView(R.id.press_page)
    TextView press_page;//dm6页码

    @BindView(R.id.tv_page)
    TextView tv_page;

    @BindView(R.id.noteProgressView)
    ProgressLayout progressLayout;


    /**
     * Opens the note in NoteActivity_land when its horizontal flag is 1 and in this class
     * otherwise, and does nothing for a null entity or an empty note key. CLEAR_TOP with
     * SINGLE_TOP reuses a running instance and removes activities above it, and RefreshBlock
     * carries isRefresh.
     */
    public static void launch(Context context, NoteEntity entity, boolean isRefresh) {
        if (entity != null && (!TextUtils.isEmpty(entity.getNoteKey()))) {
            Intent intent = null;
            if (entity.getIsHorizontal() == 1) {
                intent = new Intent(context, NoteActivity_land.class);
            } else {
                intent = new Intent(context, NoteActivity.class);
            }
            intent.putExtra("NoteKey", entity.getNoteKey());
            intent.putExtra("NoteDevice", entity.getDeviceType());
            intent.putExtra("NoteDirection", entity.getIsHorizontal());
            intent.putExtra("RefreshBlock", isRefresh);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same routing and flags as the overload without a page, and it also puts the requested page
     * under the "Page" extra.
     */
    public static void launch(Context context, NoteEntity entity, boolean isRefresh, int page) {
        if (entity != null && (!TextUtils.isEmpty(entity.getNoteKey()))) {
            Intent intent = null;
            if (entity.getIsHorizontal() == 1) {
                intent = new Intent(context, NoteActivity_land.class);
            } else {
                intent = new Intent(context, NoteActivity.class);
            }
            intent.putExtra("Page", page);
            intent.putExtra("NoteKey", entity.getNoteKey());
            intent.putExtra("NoteDevice", entity.getDeviceType());
            intent.putExtra("NoteDirection", entity.getIsHorizontal());
            intent.putExtra("RefreshBlock", isRefresh);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same routing and task flags, but it passes the "isNew" string that onCreate reads and sends
     * no RefreshBlock extra.
     */
    public static void launch(Context context, NoteEntity entity, String isNew) {
        if (entity != null && (!TextUtils.isEmpty(entity.getNoteKey()))) {
            Intent intent = null;
            if (entity.getIsHorizontal() == 1) {
                intent = new Intent(context, NoteActivity_land.class);
            } else {
                intent = new Intent(context, NoteActivity.class);
            }
            intent.putExtra("NoteKey", entity.getNoteKey());
            intent.putExtra("NoteDevice", entity.getDeviceType());
            intent.putExtra("NoteDirection", entity.getIsHorizontal());
            intent.putExtra("isNew", isNew);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

        }
    }

    /**
     * Sets no task flags, so each call starts a new instance on top of the back stack instead of
     * reusing one.
     */
    public static void launch(Context context, NoteEntity entity) {
        if (entity != null && (!TextUtils.isEmpty(entity.getNoteKey()))) {
            Intent intent = null;
            if (entity.getIsHorizontal() == 1) {
                intent = new Intent(context, NoteActivity_land.class);
            } else {
                intent = new Intent(context, NoteActivity.class);
            }
            intent.putExtra("NoteKey", entity.getNoteKey());
            intent.putExtra("NoteDevice", entity.getDeviceType());
            intent.putExtra("NoteDirection", entity.getIsHorizontal());
            context.startActivity(intent);
        }
    }
    /**
     * Builds the note component from the shared activity component plus a BaseNoteModule bound to
     * this activity, then fills this activity's injected fields.
     */
    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
        DaggerNoteComponent.builder()
                .baseActivityComponent(baseActivityComponent)
                .baseNoteModule(new BaseNoteModule(this))
                .build()
                .inject(this);
    }

    @Override
    public String getActivityName() {
        // Screen name given to the base class, a fixed Chinese label rather than a string
        // resource.
        return "笔记页";
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the layout draw under it; the light-status-bar flag
        // needs API 23 (M) and is skipped on older systems.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getContentLayout());

        // Must follow setContentView; the intent is already there, but paintModeView and the
        // ButterKnife bindings below need the inflated layout.
        isNew = getIntent().getStringExtra("isNew");

        // paintModeView is a base-class field, so it is looked up by hand rather than through a
        // @BindView annotation here.
        paintModeView = findViewById(R.id.paintModeView);
        ButterKnife.bind(this);

        aCache = ACache.get(this);

        // The first delayed onResume run checks this to set up the cloud note once and then clears
        // it.
        isCreate = true;
        initView();
        // A touch that starts on the progress overlay ends photo editing; returning false lets the
        // event go on to other handlers.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    stopEditPhoto();
                }
                return false;
            }
        });
    }


    /**
     * Protected so a subclass can supply another layout; onCreate inflates whatever this returns.
     */
    protected int getContentLayout() {
        return R.layout.activity_note;
    }

    @Override
    protected void initView() {
        super.initView();
        // A stored userId replaces the current one only when non-empty, so an empty preference
        // keeps whatever the base class set.
        String key = RobotApplication.sharedPreferences.getString("userId", "");
        if (!TextUtils.isEmpty(key)) {
            userId = key;
        }

        // Must run before the callbacks below, since it may check eraserView and sets the board's
        // touch/pen write flags these views work with.
        initModeView();
        singleCheckLayout.setChildCheckListener(this);


        paintModeView.setPaintModeCallback(this, eraserView);
        paintModeView.setChecked(true);
        paintStrokeView.setCallback(this);

        eraserView.setEraserCallback(this, whiteBoardView, paintModeView);

        insertView.setInsertCallbcak(this);

        // Every listed view routes to this activity's onClick, and ids it does not handle fall
        // through to the base class.
        iv_edit.setOnClickListener(this);
        mToDevice.setOnClickListener(this);
        llComplete.setOnClickListener(this);
        button.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);

        iv_stretch.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivEditIcon.setOnClickListener(this);


        // The title is shown here only if the board already has one; onResume and TRAILS_COMPLETE
        // set it again once the note has loaded.
        if (!(whiteBoardView == null) && !(TextUtils.isEmpty(whiteBoardView.getNoteTitle()))) {
            mNoteName.setText(whiteBoardView.getNoteTitle());
        }


        // The activity registers itself with SendRecogClass so that replies to the cloud note,
        // block and trail requests arrive in the On...CallBack methods below.
        onResultCallback = this;
        sendRecogClass.setOnResultCallback(onResultCallback);
    }

    /**
     * Applies the stored input mode, with "PENP" as the default: TOUCH writes by finger without
     * pressure, PENP writes by pen with pressure, PEN writes by pen without pressure. ERASER
     * checks the eraser and leaves isPressure and touch writing as they were; any other stored
     * value acts like PENP but shows the plain pen icon.
     */
    private void initModeView() {
        String modeView = SettingUtils.getModeView(this, "PENP");
        if ("TOUCH".equals(modeView)) {
            paintModeView.setImageResource(R.drawable.selector_note_board_tool_touch);
            whiteBoardView.setIsTouchWrite(true);
            whiteBoardView.setIsWrite(true);
            isPressure = false;
        } else if ("PENP".equals(modeView)) {
            isPressure = true;
            whiteBoardView.setIsTouchWrite(false);
            whiteBoardView.setIsWrite(true);
            paintModeView.setImageResource(R.drawable.selector_note_board_tool_pen_p);

        } else if ("PEN".equals(modeView)) {
            isPressure = false;
            whiteBoardView.setIsTouchWrite(false);
            whiteBoardView.setIsWrite(true);
            paintModeView.setImageResource(R.drawable.selector_note_board_tool_pen);
        } else if ("ERASER".equals(modeView)) {
            eraserView.setChecked(true);
            whiteBoardView.setIsWrite(true);
            paintModeView.setImageResource(R.mipmap.icon_rubber_select);
        } else {
            isPressure = true;
            whiteBoardView.setIsTouchWrite(false);
            whiteBoardView.setIsWrite(true);
            paintModeView.setImageResource(R.drawable.selector_note_board_tool_pen);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The one-second delay runs the connection and cloud setup after the base class has had
        // time to connect its services; exceptions, such as a service not yet bound, are only
        // logged, and message 274 is sent in every case.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // With a device connected, deviceType comes from the last device the other
                    // service reports, falling back to the connected device's own version, and the
                    // toolbar icon shows connected or disconnected.
                    if (robotServiceBinder.getConnectedDevice() != null) {
                        if (renraDorService.getLastConnectDevice() != null) {
                            deviceType = renraDorService.getLastConnectDevice().getDeviceType();
                        } else {
                            deviceType = robotServiceBinder.getConnectedDevice().getDeviceVersion();
                        }
                        mToDevice.setImageResource(R.drawable.icon_connect_new);
                    } else {
                        mToDevice.setImageResource(R.drawable.icon_dis_connected_new);
                    }

                    // Runs once per onCreate because isCreate is cleared at the end; Device_Type
                    // is taken from the note entity, not from the connected device.
                    if (!(getWhiteBoardView() == null) && (isCreate == true)) {

                        Device_Type = getWhiteBoardView().mTrailsManageModule.getNoteEntity().getDeviceType();

                        mNoteName.setText(whiteBoardView.getNoteTitle());

                        String note_key = whiteBoardView.getNoteEntity().getNoteKey();

                        // Keys containing "android" lose their first 8 characters before being
                        // used on the server, for example "android_123" becomes "123"; the
                        // CREAT_BLOCK_KEY handler strips keys the same way.
                        if (note_key.contains("android")) {
                            note_key = note_key.substring(8, note_key.length());
                        }
                        // Restores the page-to-block map that onPause stored in the
                        // application-wide map, or starts an empty one.
                        mBlockMap = RobotApplication.baseBlockMap.get(note_key);
                        if (mBlockMap == null) {
                            mBlockMap = new HashMap<>();
                        }
                        // An empty cache entry "<key>_" means no cloud note is known yet, so one
                        // is created for the current block; both cloud replies write "false" into
                        // that entry, so later runs skip creation.
                        String keyInfo = aCache.getAsString(note_key + "_");
                        if (TextUtils.isEmpty(keyInfo)) {
                            block_key = whiteBoardView.getTrailBlock();
                            sendRecogClass.createCloudNoteClass(HttpConfig.createCloudUrl, note_key, block_key, userId, HttpConfig.sourceID, Device_Type, 0, mNoteName.getText().toString().trim());
                            Logger.getLogger().e("run: block_key" + block_key);
                        } else if ("true".equals(keyInfo)) {
                        }
                        // noteKey keeps the stripped key that getBlockInfo sends when downloading
                        // strokes.
                        noteKey = note_key;
                        // The reply arrives in onBlocksNoteCallBack, which fills keyMap and starts
                        // the first block download.
                        sendRecogClass.getBlockInfoClass(HttpConfig.getBlockUrl, userId, note_key);
                        isCreate = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 274 reloads mBlockMap and the stored D7 page label after the setup above.
                handler.sendEmptyMessage(274);

            }
        }, 1000);


        // Sends the current stroke width to the pen service on every resume, so a change made on
        // another screen applies here as well.
        if (paintStrokeView != null && getPenService() != null) // 设置笔迹粗细
            try {
                getPenService().setPenPointWidth(PaintStrokeView.getStrokeSize());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Every paper page seen since creation, in arrival order and with repeats; the page-change
     * logic searches it for the nearest lower page.
     */
    List<Integer> numList = new ArrayList<Integer>();
    /**
     * prePage is the page of the last point, maxPage and minPage are the highest and lowest pages
     * given blocks, and maxNum is scratch space for the nearest lower page, reset to 0 after each
     * use.
     */
    int prePage = 0;
    int maxPage = 0;
    int maxNum = 0;
    int minPage = 0;

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the activity is finishing are pending runnables and messages, such as the
        // delayed onResume setup and playback retries, dropped and the handler released.
        if (isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_complete:
                // The first tap during photo editing only ends editing; otherwise pending strokes
                // are uploaded with isTrails true, so no recognition screen opens, and the
                // activity closes.
                if (whiteBoardView.getIsPhotoEdit()) {
                    stopEditPhoto();
                } else {
                    isTrails = true;
                    sendTrailsClass();
                    finish();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.to_device:
                // Until the "shouxiebao" preference reads "false", the button shows the boot page
                // and sets it to "false"; after that it opens the connected device's info, or
                // device management when no device or service is available.
                String key = RobotApplication.sharedPreferences.getString("shouxiebao", "");
                if (!"false".equals(key)) {
                    RobotApplication.sharedPreferences.edit().putString("shouxiebao", "false").commit();
                    Intent intent = new Intent(this, BootPageActivity.class);
                    startActivity(intent);
                } else {

                    if (getPenService() != null) {
                        try {
                            RobotDevice device = getPenService().getConnectedDevice();
                            if (device != null) {
                                Intent intent = new Intent(this, DeviceInfoActivity.class);
                                intent.putExtra("device", device);
                                startActivity(intent);
                            } else {
                                DeviceManageActivity.launch(this);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DeviceManageActivity.launch(this);
                    }
                    // Analytics event is sent only on the device path, not when the boot page is
                    // shown.
                    TCAgent.onEvent(this, "click_whiteboard_equipment");
                }

                break;
            case R.id.iv_left:
                // Uploads this block's unsent strokes before leaving it, then reads
                // "current/total" from tv_page: with "3/5", num is 3, count is 5 and the target is
                // keyMap["2"].
                if (getBlockfalg) {
                    isTrails = true;
                    sendTrailsClass();
                    boolean isDm6_A = false;
                    if (Device_Type == DeviceType.DM6.getValue()) {
                        isDm6_A = true;
                    }
                    String page = tv_page.getText().toString().trim();
                    String[] strings = page.split("/");
                    // An empty side of the label, such as while the first server reply is pending,
                    // stops the tap after the upload.
                    if (TextUtils.isEmpty(strings[0].trim()) || TextUtils.isEmpty(strings[1].trim())) {
                        return;
                    }
                    int num = Integer.valueOf(strings[0].trim());
                    int count = Integer.valueOf(strings[1].trim());

                    if (isDm6_A) {
                        // On DM6 the first server page cannot go back, so a toast is shown and
                        // nothing moves.
                        if (num == 1) {
                            PPWriteToast.show("已经是第一页！", Toast.LENGTH_SHORT);
                            return;
                        }
                        // For DM6 a known block for num - 1 is shown and downloaded here, and the
                        // branch below leaves it; without one, the branch below calls
                        // toFrontBlock.
                        if (keyMap != null && keyMap.size() > 0) {
                            String block = keyMap.get(String.valueOf(num - 1));
                            if (!TextUtils.isEmpty(block)) {
                                String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();
                                // A page the server holds without a paper page (the note's first) gets
                                // page 0.
                                whiteBoardView.insertSpecifyFrontBlock(block_key, block,
                                        Integer.valueOf(keyDM6Map.containsKey(block) ? keyDM6Map.get(block) : "0"));
                                // press_page shows the paper page recorded for that server block,
                                // then the block is downloaded and the label becomes "2/5" for the
                                // example above.
                                press_page.setText(keyDM6Map.get(block));
                                handler.obtainMessage(GET_BLOCK_KEY_DATA, block).sendToTarget();
                                String str = (num - 1) + "/" + count;
                                handler.obtainMessage(SET_PAGE_INFO, str).sendToTarget();
                            } else {
                                // No server block at that position, so press_page falls back to
                                // the local last block's page number.
                                long pageN = whiteBoardView.mTrailsManageModule.getLastBlockNum();
                                press_page.setText(String.valueOf(pageN));
                            }
                        } else {
                            long pageN = whiteBoardView.mTrailsManageModule.getLastBlockNum();
                            press_page.setText(String.valueOf(pageN));
                        }


                    }

                    // During photo editing the tap only ends editing; any DM6 move above has
                    // already been made.
                    if (whiteBoardView.getIsPhotoEdit()) {
                        stopEditPhoto();
                    } else {
                        if (keyMap != null && keyMap.size() > 0) {
                            // A known server block is given a local block: with no local trails it
                            // is inserted before the current one, and with trails the board
                            // switches to it and drops them so the download rebuilds it. Then it
                            // is downloaded and the label is set to "2/5".
                            if(num>1) {
                                String block = keyMap.get(String.valueOf(num - 1));
                                Logger.getLogger().e("onClick: block:111" + block);
                                if (!TextUtils.isEmpty(block) && !isDm6_A) {
                                    whiteBoardView.isPage = true;
                                    String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();

                                    List<TrailsEntity> trails = whiteBoardView.mTrailsManageModule.getTrails(block);
                                    Logger.getLogger().e("onClick: " + (trails == null ? "null" : trails.size()));
                                    if (trails.size() == 0) {
                                        whiteBoardView.insertSpecifyFrontBlock(block_key, block, num);
                                    } else {
                                        whiteBoardView.toBlock(block);
                                        whiteBoardView.cleanScreenSelf();
                                        whiteBoardView.mTrailsManageModule.delBlockTrails(block);//清楚数据
                                    }
                                    handler.obtainMessage(GET_BLOCK_KEY_DATA, block).sendToTarget();
                                    String str = (num - 1) + "/" + count;
                                    handler.obtainMessage(SET_PAGE_INFO, str).sendToTarget();
                                } else if (TextUtils.isEmpty(block)) {
                                    toFrontBlock();
                                }
                            }else{
                                toFrontBlock();
                            }

                        } else {
                            toFrontBlock();
                        }

                        // Saves the shown block's image after any move; the callback ignores the
                        // file path.
                        saveBlockSnapshot();

                    }
                }
                break;
            case R.id.iv_right:
                if (getBlockfalg) {
                    isTrails = true;
                    sendTrailsClass();
                    boolean isDm6 = false;
                    if (Device_Type == DeviceType.DM6.getValue()) {
                        isDm6 = true;
                    }
                    String page = tv_page.getText().toString().trim();
                    // Example label "3/5": p is 3, max is 5 and the target is keyMap["4"]; a label
                    // without "/" stops the tap after the upload.
                    String[] pages = page.split("/");
                    if (pages.length < 2) {
                        return;
                    }
                    int p = Integer.valueOf(pages[0].trim());
                    int max = Integer.valueOf(pages[1].trim());
                    if (!TextUtils.isEmpty(pages[0].trim()) && TextUtils.isEmpty(pages[1].trim())) {

                    }
                    if (isDm6) {
                        // On DM6, being on the last server page shows a toast and stops.
                        if (p == max) {
                            PPWriteToast.show("已经是最后一页！", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (keyMap != null && keyMap.size() > 0) {
                            String block = keyMap.get(String.valueOf(p + 1));
                            Logger.getLogger().e("onClick() returned:1111111111122 " + block);
                            if (!TextUtils.isEmpty(block)) {
                                String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();
                                // A page the server holds without a paper page (the note's first) gets
                                // page 0.
                                whiteBoardView.insertSpecifyNextBlock(block_key, block,
                                        Integer.valueOf(keyDM6Map.containsKey(block) ? keyDM6Map.get(block) : "0"));
                                // Shows the recorded paper page of the next server block before it
                                // is downloaded and the label becomes "4/5".
                                press_page.setText(keyDM6Map.get(block));
                                handler.obtainMessage(GET_BLOCK_KEY_DATA, block).sendToTarget();
                                String str = (p + 1) + "/" + max;
                                handler.obtainMessage(SET_PAGE_INFO, str).sendToTarget();
                            } else {
                                // No server block at that position, so the local last block's page
                                // number is shown.
                                long pageNu = whiteBoardView.mTrailsManageModule.getLastBlockNum();
                                press_page.setText(String.valueOf(pageNu));
                            }
                        } else {
                            long pageNu = whiteBoardView.mTrailsManageModule.getLastBlockNum();
                            press_page.setText(String.valueOf(pageNu));
                        }

                    }

                    if (whiteBoardView.getIsPhotoEdit()) {
                        stopEditPhoto();
                    } else {
                        Logger.getLogger().e("onClick: page:" + p + "   keyMap.size() :" + (keyMap == null ? "null" : keyMap.size()));
                        if (keyMap != null && keyMap.size() > 0) {
                            // Only a position below the server total is looked up in keyMap; on
                            // the last server page, or with no keyMap, the base class's
                            // toNextBlock handles the move.
                            if (p < max) {

                                String block = keyMap.get(String.valueOf(p + 1));

                                Logger.getLogger().e("onClick() returned:11111111111 " + block);
                                // The DM6 branch above has already shown and downloaded a known
                                // block.
                                if (!TextUtils.isEmpty(block) && !isDm6) {
                                    String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();

                                    whiteBoardView.isPage = true;

                                    // A local block with no trails gets the server block inserted
                                    // after the current one; otherwise the board switches to it
                                    // and clears its local trails before the download refills
                                    // them.
                                    List<TrailsEntity> trails = whiteBoardView.mTrailsManageModule.getTrails(block);
                                    if (trails.size() == 0) {
                                        whiteBoardView.insertSpecifyNextBlock(block_key, block, p);
                                    } else {
                                        whiteBoardView.toBlock(block);
                                        whiteBoardView.cleanScreenSelf();
                                        whiteBoardView.mTrailsManageModule.delBlockTrails(block);
                                    }
                                    handler.obtainMessage(GET_BLOCK_KEY_DATA, block).sendToTarget();

                                    String str = (p + 1) + "/" + max;
                                    handler.obtainMessage(SET_PAGE_INFO, str).sendToTarget();

                                } else if (TextUtils.isEmpty(block)) {

                                    toNextBlock();
                                }

                            } else {
                                toNextBlock();
                            }

                        } else {
                            toNextBlock();
                        }
                        saveBlockSnapshot();
                    }
                }
                break;
            case R.id.iv_edit:
                // Opens the note editor at position 0 with the note's orientation, then sends an
                // analytics event.
                toNoteEdit();
                TCAgent.onEvent(this, "click_play_handwriting");
                break;
            case R.id.iv_text:
                // Recognition needs the network: a loading dialog opens, unsent strokes are
                // uploaded with isTrails false, and onTrailsCreateItemsCallBack opens recognition
                // with "true". With nothing to upload, recognition opens at once with "false"; on
                // an exception the dialog is closed.
                if (Utils.isNetworkAvailable(this)) {
                    try {
                        myDialog = MyDialogUtils.createLoadingDialog(this, "加载中...");
                        isTrails = false;
                        // The block passed to recognition is the board's last block, while
                        // getRecogList reads strokes from the board's trail block.
                        String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();
                        List<TrailsEntity> myList = getRecogList();
                        if (myList.size() > 0) {
                            sendRecogClass.addTrailsEntityClass(HttpConfig.trailsItemsUrl, block_key, userId, HttpConfig.sourceID, myList, Device_Type);
                            myList.clear();
                        } else {

                            onNotesItemRecog(block_key, "false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (myDialog != null) {
                            MyDialogUtils.closeDialog(myDialog);
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_stretch:
                // FIT_CENTER fits the whole photo inside its frame, and CENTER_CROP below fills
                // the frame and crops the overflow.
                whiteBoardView.setPhotoScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case R.id.iv_full_screen:
                whiteBoardView.setPhotoScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case R.id.iv_rotate:
                whiteBoardView.currPhotoRotate90();
                break;
            case R.id.iv_delete:
                // Deleting a photo also leaves edit mode so the pen tools come back.
                whiteBoardView.delCurrEditPhoto();
                stopEditPhoto();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Passes false as the snapshot flag, while onPause passes true; the saved path is not used.
     */
    private void saveBlockSnapshot() {
        whiteBoardView.saveBlockSnapshot(false, new WhiteBoardView.SaveBitmapCallback() {
            @Override
            public void saveSucc(String path) {
            }
        });
    }

    /**
     * Returns the board trail block's strokes to upload, or an empty list. With "5" cached and 8
     * local trails, 8 > 5, so all 8 minus those matching downloaded trails are returned and
     * recogNum becomes 8. With 5 or fewer trails nothing is returned, and a missing or empty cache
     * entry counts as 0.
     */
    private List<TrailsEntity> getRecogList() {
        String block_key = whiteBoardView.getTrailBlock();

        String asString = "0";
        try {
            asString = aCache.getAsString(block_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(asString))
            recogNum = Integer.valueOf(asString.trim());
        else
            recogNum = 0;
        List<TrailsEntity> trailsEntityList = new ArrayList<TrailsEntity>();
        try {
            List<TrailsEntity> entityList = whiteBoardView.mTrailsManageModule.getTrails(block_key);
            if (entityList != null && entityList.size() > 0) {
                int size = entityList.size();
                // The size test only decides whether to upload; the whole block, not just the
                // trails beyond recogNum, goes through the downloaded-trail filter.
                if (size > recogNum) {
                    getUploadTrails(entityList);
                    if (entityList.size() != 0)
                        trailsEntityList.addAll(entityList);
                }
                // recogNum is raised before any upload succeeds; it reaches the cache only in
                // onTrailsCreateItemsCallBack.
                recogNum = size;
                entityList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trailsEntityList;
    }

    //获取到需要上传的trails数据
    private void getUploadTrails(List<TrailsEntity> entityList) {
        // Removes from entityList each local trail that matches a downloaded one in playbackList
        // on ext info, trail type and start and end times cut to 13 digits. Each match removes one
        // item from each list, so a downloaded trail cancels at most one local trail. The index
        // steps back after each removal so the next item is not skipped.
        if (entityList != null && entityList.size() > 0 && playbackList.size() != 0) {
            for (int i = 0; i < playbackList.size(); i++) {
                for (int j = 0; j < entityList.size(); j++) {
                    //比较数据，一致则删除
                    if (playbackList.get(i).getExtInfo().equals(entityList.get(j).getExtInfo())
                            && playbackList.get(i).getTrailType() == entityList.get(j).getTrailType()
                            && getTime(playbackList.get(i).getStartTime()).equals(getTime(entityList.get(j).getStartTime()))
                            && getTime(playbackList.get(i).getEndTime()).equals(getTime(entityList.get(j).getEndTime()))) {
                        entityList.remove(j);
                        j--;
                        playbackList.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Brings a timestamp to 13 digits: 1234567890123456 becomes "1234567890123", 13 digits stay
     * unchanged, and fewer digits give null.
     */
    private String getTime(long longTime) {
        String time = String.valueOf(longTime);
        if (time.length() > 13) {
            time = time.substring(0, 13);
        } else if (time.length() != 13) {
            time = null;
        }
        return time;
    }

    /**
     * Uploads under the block_key field, which holds the block last named by a server reply or a
     * GET_BLOCK_KEY_DATA message, while getRecogList reads the strokes from the board's trail
     * block.
     */
    private void sendTrailsClass() {
        List<TrailsEntity> myList = getRecogList();
        if (myList.size() > 0) {
            sendRecogClass.addTrailsEntityClass(HttpConfig.trailsItemsUrl, block_key, userId, HttpConfig.sourceID, myList, Device_Type);
        }
        Logger.getLogger().e("sendTrailsClass: " + block_key);
    }

    /**
     * Base-class hook: the current block's strokes are uploaded first, and 500 ms later
     * CREAT_BLOCK_KEY registers the board's last block on the server.
     */
    @Override
    protected void sendHttpBlockClass() {
        isTrails = true;
        sendTrailsClass();
        handler.sendEmptyMessageDelayed(CREAT_BLOCK_KEY, 500);
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    /**
     * Device type stored on the note entity, set in the first onResume run; CREAT_BLOCK_KEY and
     * the page buttons compare it with DM6.
     */
    private int Device_Type;

    @Override
    public float getPenWeight() {
        // Stroke size is static on PaintStrokeView, so every board and eraser reads the same
        // width.
        return PaintStrokeView.getStrokeSize();
    }

    /**
     * Colour of the last trail parsed from a download; read by getPenColor only while isCouldPen
     * is true.
     */
    private int mColor = Color.BLACK;

    @Override
    public int getPenColor() {
        // Red for the pen's red state comes first, then the downloaded trail's colour during
        // parsing, then the user's chosen stroke colour.
        int color;
        if (isRedPen) {
            color = Color.RED;
        } else {
            if (isCouldPen) {
                color = mColor;
            } else {
                color = PaintStrokeView.getStrokeColor();
            }
        }
        return color;
    }

    @Override
    public float getIsRubber() {
        // Eraser width is 30 times the stroke size when the on-screen eraser is checked, for
        // example size 2 gives 60, and 0 means no erasing.
        float rubberWidth = 0;
        if (eraserView.isChecked()) {
            rubberWidth = PaintStrokeView.getStrokeSize() * 30;
        }
        return rubberWidth;
    }

    @Override
    public float getIsPenRubber() {
        // Same 30-times width, but driven by the pen's own eraser state from onPenPositionChanged
        // instead of the on-screen eraser.
        float rubberWidth = 0;
        if (isErase) {
            rubberWidth = PaintStrokeView.getStrokeSize() * 30;
        }
        return rubberWidth;
    }

    @Override
    public void onTouchOutPoint(float x, float y, int pressure, byte state, int time) {

    }

    @Override
    public boolean getUnlimitHorizontal() {
        return false;
    }

    @Override
    public void toNoteEdit() {
        NoteEditActivity.launch(this, whiteBoardView.getNoteEntity(), 0, isHorizontalNote);
    }

    @Override
    public void onPageInfoUpdated(String pageInfo) {
        try {
            // DM6 and D7 notes show the paper page label; other devices show the arrows and hide
            // it, and tv_page receives the text in both cases.
            if (getDeviceType().equals(DeviceType.DM6) || getDeviceType().equals(DeviceType.D7)) {
                press_page.setVisibility(View.VISIBLE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                press_page.setVisibility(View.GONE);
            }
            tv_page.setText(pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageInfo(int page, int pageMax) {
        super.onPageInfo(page, pageMax);
    }

    @Override
    public void onPageNumberAndCategory(long pageNumber, int category) {
        super.onPageNumberAndCategory(pageNumber, category);

        // A point with a zero page number or category is ignored; otherwise a note is created or
        // reused for that category.
        if (pageNumber > 0 && category > 0) {
            createNote((int) pageNumber, category);
        }
    }

    @Override
    public void onPageNumberOnly(long pageNumber) {

    }

    @Override
    public void onPaperAngle(int angle) {

    }

    private int INDEX = 0;

    @Override
    protected void createNoteClass() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        block_key = whiteBoardView.mTrailsManageModule.getLastBlock(); //当前创建的块key
        Logger.getLogger().e("createNoteClass: " + block_key);
        NoteEntity noteEntity = mNoteManageModule.getNoteEntity(mNoteKey);
        String title = noteEntity.getTitle();
        // This local variable hides the Device_Type field, so the request sends the device type
        // reported by getDeviceType(), not the note entity's stored type.
        int Device_Type = getDeviceType().getValue();
        sendRecogClass.createCloudNoteClass(HttpConfig.createCloudUrl, mNoteKey, block_key, userId, HttpConfig.sourceID, Device_Type, 0, title);
    }

    /**
     * The category number becomes the new note's key and fills the default title. Device type is
     * set only while a device is connected: T9A when its connect type equals T9A's value, T9W
     * otherwise.
     */
    public void createNote(int pageNumber, int category) {
        NoteEntity newNoteEntity = new NoteEntity();
        newNoteEntity.setTitle(getString(R.string.note_name_default_t9, "" + category));
        newNoteEntity.setIsHorizontal(isHorizontalNote ? 1 : 0);
        newNoteEntity.setNoteKey(String.valueOf(category));

        try {
            if (getPenService() != null &&
                    getPenService().getConnectedDevice() != null) {
                if (getPenService().getConnectedDevice().getConnectType() == DeviceType.T9A.getValue())
                    newNoteEntity.setDeviceType(DeviceType.T9A.getValue());
                else
                    newNoteEntity.setDeviceType(DeviceType.T9W.getValue());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        newNoteEntity.setUserId(userInfo.getUserID());

        mNoteManageModule.createNote(newNoteEntity);
        NoteEntity noteEntity = mNoteManageModule.getNoteEntity("" + category);
        if (noteEntity != null) {
            // If the board already shows this category's note, showPage jumps to the saved page
            // when the board's key matches too; otherwise a toast is shown and a block is inserted
            // for the pen's page and selected.
            if (TextUtils.equals(whiteBoardView.getNoteEntity().getNoteKey(), "" + category)) {
                if (TextUtils.equals(getWhiteBoardView().getNoteKey(), noteEntity.getNoteKey())) {
                    showPage();
                } else {
                    PPWriteToast.show(getString(R.string.same_type), Toast.LENGTH_LONG);
                    String block = getWhiteBoardView().insertBlock(pageNumber);
                    getWhiteBoardView().toBlock(block);
                }
            }
        }
    }


    @Override
    public void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte state) {

        if (whiteBoardView != null) {
            // States 32 and 33 select red ink and end erasing; 48 and 49 start pen erasing. A
            // state 0 just after erasing keeps eraser mode, so 48, 0, 0 stays in eraser mode until
            // another state arrives, and every other state resets both modes. Nothing is forwarded
            // while the board is null.
            if (state == 33 || state == 32) {
                /*红笔*/
                isRedPen = true;
                isErase = false;
                isFristErase = false;
            } else if (state == 48 || state == 49) {
                isRedPen = false;
                isErase = true;
                isFristErase = true;
            } else {
                if (isFristErase && state == 0) {
                    isRedPen = false;
                    isErase = true;
                    isFristErase = true;
                } else {
                    isRedPen = false;
                    isErase = false;
                    isFristErase = false;
                }
            }
            super.onPenPositionChanged(deviceType, x, y, pressure, state);
        }
    }

    /**
     * Horizontal shift per paper page: a point at x 500 on page 3 is drawn at 500 - 2 * 109 = 282.
     */
    private static final int SINGLE_PEN_SIZE = 109;

    /**
     * Maps paper pages to board blocks. The first page reuses its cached block or tags the current
     * block with that page and goes to the first block. Later, a cached page switches to its
     * block, a page above maxPage or below minPage gets a block after or before that extreme, and
     * a page in between goes after the block of the highest lower page seen: with pages 2 and 6
     * seen, page 4 goes after page 2's block. Points arriving while trails load are dropped.
     */
    @Override
    public void onPenPointPositionChanged(int deviceType, float x, float y, int pressure, byte state, long pg) {

        try {
            int page = (int) pg;
            if (whiteBoardView != null && whiteBoardView.getIsTrailsLoading() == false) {

                if (page != prePage && page > 0) {
                    String block;
                    // isFist stays true for the activity's life, so the first-page branch runs
                    // once even if prePage later returns to 0.
                    if (prePage == 0 && !isFist) {
                        isFist = true;
                        maxPage = page;
                        minPage = page;
                        block = mBlockMap.get("" + page);//取出缓存的块key
                        if (!TextUtils.isEmpty(block)) {
                            whiteBoardView.toBlock(block);
                        } else {
                            String key = whiteBoardView.getTrailBlock();

                            // The current block has no page yet, so it is stamped with this first
                            // page before the board moves to its first block.
                            BlockEntity blockEntity = whiteBoardView.mTrailsManageModule.getBlockEntity(key);
                            blockEntity.setPageNumber((long) page);
                            whiteBoardView.firstBlock();//首次一定是块一
                        }

                    } else {
                        String block1 = mBlockMap.get("" + page);
                        if (!TextUtils.isEmpty(block1)) {
                            whiteBoardView.toBlock(block1);//跳转
                        } else {
                            if (page > maxPage) {
                                String block2 = mBlockMap.get("" + maxPage);
                                whiteBoardView.insertNextBlock(block2, page);
                                maxPage = page;
                            } else if (page < minPage) {
                                String block2 = mBlockMap.get("" + minPage);
                                whiteBoardView.insertFrontBlock(block2, page);
                                minPage = page;
                            } else {
                                if (numList.size() > 0) {
                                    for (Integer integer : numList) {
                                        int n = integer;
                                        if (n < page) {
                                            if (n > maxNum) {
                                                maxNum = n;
                                            }
                                        }
                                    }
                                }
                                String block2 = mBlockMap.get("" + maxNum);
                                whiteBoardView.insertNextBlock(block2, page);
                                maxNum = 0;
                            }
                            // Only newly inserted blocks are registered on the server; switching
                            // to a cached block sends nothing.
                            handler.sendEmptyMessage(CREAT_BLOCK_KEY);
                        }
                    }
                    press_page.setText(String.valueOf(page));
                    prePage = page;

                    // After any move, the block now current is cached under the page, so returning
                    // to that page later uses toBlock instead of inserting.
                    block = whiteBoardView.getTrailBlock();
                    if (prePage > 0) {
                        mBlockMap.put("" + prePage, block);
                    }
                    numList.add(page);
                }
                // Points beyond 1500000 in x or 1000000 in y are forwarded as a zero point with
                // state 0; others are forwarded with the page shift applied and page 0.
                if (x > 1500000 || y > 1000000) {
                    super.onPenPointPositionChanged(deviceType, 0, 0, 0, (byte) 0, 0);
                } else if (x < 1500000) {
                    super.onPenPointPositionChanged(deviceType, x - (page - 1) * SINGLE_PEN_SIZE, y, pressure, state, 0L);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int pressure, byte state, long page, int pageBook, int pageColumn, int pageField, String pt) {
        // The base class gets the point first, then the same point goes through the D7 colour,
        // width and page handling.
        super.onPenPointPaperType(deviceVersion, x, y, pressure, state, page, pageBook, pageColumn, pageField, pt);

        D7DrawLine(deviceVersion, x, y, pressure, state, (int) page, pageBook, pageColumn);
    }

    @Override
    public void onD7Point(int deviceType, int x, int y, int pressure, byte state, int pg, int pb, int pc) {

        // D7DrawLine forwards the point to the base class itself when it is to be drawn.
        D7DrawLine(deviceType, x, y, pressure, state, pg, pb, pc);

    }

    /**
     * A point where Global reports a non-zero colour only sets the stroke colour, and one with a
     * non-zero width only sets the stroke size; neither is drawn. Other points follow the same
     * page-to-block rules as onPenPointPositionChanged and are drawn without the page shift.
     */
    private void D7DrawLine(int deviceType, int x, int y, int pressure, byte state, int pg, int pb, int pc) {

        int color = Global.getColor(x, y);
        if (color != 0) {
            PaintStrokeView.setStrokeColor(color);
        } else {
            int penWidth = Global.getPenWidth(x, y);
            if (penWidth != 0) {
                PaintStrokeView.setStrokeSize(penWidth);

            } else {
                try {
                    if (whiteBoardView != null && whiteBoardView.getIsTrailsLoading() == false) {
                        if (pg != prePage && pg > 0) {
                            String block;
                            if (prePage == 0 && !isFist) {
                                isFist = true;
                                maxPage = pg;
                                minPage = pg;
                                block = mBlockMap.get("" + pg);//取出缓存的块key
                                if (!TextUtils.isEmpty(block)) {
                                    whiteBoardView.toBlock(block);
                                } else {
                                    String key = whiteBoardView.getTrailBlock();

                                    BlockEntity blockEntity = whiteBoardView.mTrailsManageModule.getBlockEntity(key);
                                    blockEntity.setPageNumber((long) pg);
                                    whiteBoardView.firstBlock();//首次一定是块一
                                }
                            } else {
                                String block1 = mBlockMap.get("" + pg);
                                if (!TextUtils.isEmpty(block1)) {
                                    whiteBoardView.toBlock(block1);//跳转
                                } else {
                                    if (pg > maxPage) {
                                        String block2 = mBlockMap.get("" + maxPage);
                                        whiteBoardView.insertNextBlock(block2, pg);
                                        maxPage = pg;
                                    } else if (pg < minPage) {
                                        String block2 = mBlockMap.get("" + minPage);
                                        whiteBoardView.insertFrontBlock(block2, pg);
                                        minPage = pg;
                                    } else {
                                        if (numList.size() > 0) {
                                            for (Integer integer : numList) {
                                                int n = integer;
                                                if (n < pg) {
                                                    if (n > maxNum) {
                                                        maxNum = n;
                                                    }
                                                }
                                            }
                                        }
                                        String block2 = mBlockMap.get("" + maxNum);
                                        whiteBoardView.insertNextBlock(block2, pg);
                                        maxNum = 0;
                                    }
                                    handler.sendEmptyMessage(CREAT_BLOCK_KEY);
                                }
                            }
                            press_page.setText(pg + "");
                            // The last D7 page is cached per note so message 274 can show it again
                            // after the activity returns.
                            aCache.put(mNoteKey + "_D7_page", pg + "");

                            prePage = pg;

                            block = whiteBoardView.getTrailBlock();
                            if (prePage > 0) {
                                mBlockMap.put("" + prePage, block);
                            }
                            numList.add(pg);
                        }

                        super.onD7Point(deviceType, x, y, pressure, state, pg, pb, pc);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onD7ReadPoint(int unknow, int pressure, byte state) {
        super.onD7ReadPoint(unknow, pressure, state);
    }

    public void showPage() {
        // Jumps to the page saved in PreferencesUtil: nothing happens when it is 0 or below or
        // equals the current page. A page with a block is selected only once the draw area is
        // complete, and a page without one gets a new block. With current page 2 and saved page 5
        // in the map, the board moves to page 5's block and number becomes 5.
        number = whiteBoardView.pageNumber();
        int tmpPage = PreferencesUtil.getPage();
        if (number == tmpPage || tmpPage <= 0) {
            return;
        }
        HashMap<Integer, String> blockKeyPageHash = whiteBoardView.getBlockKeyPageHash();
        if (blockKeyPageHash != null && blockKeyPageHash.containsKey(PreferencesUtil.getPage())) {
            String blockKey = blockKeyPageHash.get(PreferencesUtil.getPage());
            if (tmpPage > 0 && getWhiteBoardView() != null && getWhiteBoardView().getIsDrawAreaComplete()) {
                getWhiteBoardView().toBlock(blockKey);
                number = tmpPage;
            }
        } else {
            getWhiteBoardView().insertBlock(tmpPage);
        }
    }


    @Override
    public void setPageValue(int page, String blockKey) {
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        if (stringIntegerHashMap.containsKey(blockKey)) {
            stringIntegerHashMap.get(blockKey);
        }
    }

    @Override
    public boolean onEvent(WhiteBoardView.BoardEvent event, Object obj) {
        // The base class handles every event first, and its result is returned unchanged after the
        // extra UI work below.
        boolean flag = super.onEvent(event, obj);

        switch (event) {
            case TRAILS_COMPLETE:
                // Once the trails have loaded, the eraser is enabled again, the presenter checks
                // the intent for a photo to insert, and the title is taken from the stored note
                // entity, or blank when there is none.
                if (robotServiceBinder != null) {
                    eraserView.setEnabled(true);
                    mNotePresenter.checkIntentInsertPhoto(this);

                    try {
                        number = whiteBoardView.pageNumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NoteEntity noteEntity = null;
                    if (!TextUtils.isEmpty(whiteBoardView.getNoteKey())) {
                        noteEntity = mNoteManageModule.getNoteEntity(whiteBoardView.getNoteKey());
                    } else {
                        noteEntity = mNoteManageModule.getNoteEntity("");
                    }
                    if ((noteEntity != null) && !(TextUtils.isEmpty(noteEntity.getTitle()))) {
                        mNoteName.setText(noteEntity.getTitle());
                    } else {
                        mNoteName.setText("");
                    }


                    try {
                        BlockEntity blockEntity = getWhiteBoardView().blockEnetity();
                        if (robotServiceBinder.getConnectedDevice() != null) {
                            mToDevice.setImageResource(R.drawable.icon_connect_new);
                        } else {
                            mToDevice.setImageResource(R.drawable.icon_dis_connected_new);
                        }

                        // A saved page is applied only to a note with exactly one block; it is
                        // then reset to 0 so it is not applied again.
                        if (blockEntity != null && whiteBoardView.getBlockCount() == 1 && PreferencesUtil.getPage() > 0) {
                            blockEntity.setPageNumber((long) PreferencesUtil.getPage());
                            getWhiteBoardView().updatePager(blockEntity);
                            PreferencesUtil.savePage(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    whiteBoardView.saveBlockSnapshot(new WhiteBoardView.SaveBitmapCallback() {
                        @Override
                        public void saveSucc(String path) {

                        }
                    });

                }
                break;
            case ERROR_DEVICE_TYPE:
                // The device mismatch alert is shown only while a device is connected.
                if (mNotePresenter.isConnectDevice()) {
                    alertMsg(getString(R.string.error_note_device), true, R.string.error_note_device, R.string.disconnect);
                }
                break;
            case ERROR_SCENE_TYPE:
                String msg = getString(R.string.error_note_scene);
                // The message names the other orientation: a horizontal note is described with the
                // "vertical" string and the other way round; a formatting failure only logs.
                String orientation = (getIsHorizontal() ? getString(R.string.vertical) : getString(R.string.horizontal));
                try {
                    String nextMsg = String.format(msg, orientation);
                    alertMsg(nextMsg, true, R.string.error_note_scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ON_IMAGE_EDIT:
                // Child 1 of the tool switcher holds the photo tools and child 0 the pen tools; an
                // image event without active editing returns to the pen tools.
                if (whiteBoardView.getIsPhotoEdit()) {
                    va_tool_switcher.setDisplayedChild(1);
                    invalidateOptionsMenu();
                } else {
                    stopEditPhoto();
                }
                eraserView.setEnabled(true);
                break;
            case ON_TRAILS_CLEAN:
                // Clicking the paint-mode view after a clean puts the board back into its writing
                // mode.
                paintModeView.performClick();
                break;
            case PEN_DOWN:
                // The eraser is disabled while the pen is down and re-enabled on PEN_UP.
                eraserView.setEnabled(false);
                break;
            case ON_IMAGE_DELETE:
                va_tool_switcher.setDisplayedChild(0);
                break;
            case PEN_UP:
                eraserView.setEnabled(true);
                break;
        }

        return flag;
    }

    @Override
    protected boolean exitActivity() {
        // While a photo is edited, exiting only ends the edit and returning false keeps the
        // activity open.
        if (whiteBoardView.getIsPhotoEdit()) {
            stopEditPhoto();
            return false;
        } else {
            return super.exitActivity();
        }
    }

    private void stopEditPhoto() {
        // Turns off editing on the board and shows the pen toolbar again; callers include the
        // buttons, back and the overlay touch.
        whiteBoardView.startPhotoEdit(false);
        va_tool_switcher.setDisplayedChild(0);
    }

    @Override
    public void onSupportPenPressureCheck(boolean isSupport) {
    }

    @Override
    public void onCheckPressureing() {

    }

    @Override
    public void onCheckPressurePen() {

    }

    @Override
    public void onCheckPressureFinish(int flag) {

    }


    @Override
    public void onUpdateModuleFinished() {
    }

    @Override
    public void onCheckModuleUpdate() {
    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] softVersion) {
    }

    @Override
    public void onStateChanged(int state, String address) {
        super.onStateChanged(state, address);
        // Only a disconnection refreshes the connection icon.
        switch (state) {
            case RemoteRobotService.STATE_DISCONNECTED:
                try {
                    if (robotServiceBinder.getConnectedDevice() != null) {
                        mToDevice.setImageResource(R.drawable.icon_connect_new);
                    } else {
                        mToDevice.setImageResource(R.drawable.icon_dis_connected_new);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(final int code) {
        // Replies are posted to the handler so the board changes run on its thread. Code 1 clears
        // the current trail and its block's data; code 2 starts a new timestamp-titled note, makes
        // it mNoteKey and refreshes the board; other codes only reach the base class.
        super.cleanDeviceDataWithTypeCallBack(code);
        switch (code) {
            case 1:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(whiteBoardView == null)) {
                            try {
                                Logger.getLogger().e("cleanDeviceDataWithTypeCallBack：" + code);
                                TrailsEntity trailsEntity = whiteBoardView.cleanTrail();
                                cleanTrail(trailsEntity.getBlock(), "0");
                                PPWriteToast.show(R.string.clear_data_from_device, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                break;
            case 2:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(whiteBoardView == null) && !(mNoteManageModule == null)) {
                            try {
                                String title = String.format(getString(R.string.note_name_default), FileUtils.getDateFormatName("yyyyMMdd_HHmmss"));
                                NoteEntity noteEntity = mNoteManageModule.createNote(title, false, userInfo.getUserID().longValue());
                                mNoteKey = noteEntity.getNoteKey();
                                whiteBoardView.refreshBlock();
                                PPWriteToast.show(R.string.data_save_success, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void requetMemorySizeCallBack(int percent) {

    }

    @Override
    public void onRemoteOptimalPoint(int deviceType, float x, float y, float pressure, float angle, int page, int pb, int pc, int ps, long pi, String result) {
        // Passes optimal points straight to the base class with no extra handling here.
        super.onRemoteOptimalPoint(deviceType, x, y, pressure, angle, page, pb, pc, ps, pi, result);
    }

    /**
     * Server-side note key used when downloading block strokes; set from the stripped board key in
     * onResume and from a cloud note creation reply.
     */
    private String noteKey = "";

    @Override
    public void onWritingDistanceChange(float distance) {

    }

    @Override
    public void onRenraDorState(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The page-to-block map is stored under the board's full note key, the key that
            // message 274 reads it back with; a failure only logs.
            String noteKey = whiteBoardView.getNoteEntity().getNoteKey();
            RobotApplication.baseBlockMap.put(noteKey, mBlockMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes true as the snapshot flag, unlike the false used after page moves.
        whiteBoardView.saveBlockSnapshot(true, new WhiteBoardView.SaveBitmapCallback() {
            @Override
            public void saveSucc(String path) {

            }
        });
    }

    @Override
    public void onRecogBlockCallBack(String result) {

    }

    @Override
    public void onNotesItemRecog(String result) {
    }

    /**
     * Opens recognition for a block; isRecog is "true" after a successful upload and "false" when
     * there was nothing new. The loading dialog is closed here on both paths.
     */
    public void onNotesItemRecog(String blockKey, String isRecog) {
        Intent intent = new Intent(NoteActivity.this, RecognitionActivity.class);
        intent.putExtra("block_key", blockKey);
        intent.putExtra("isRecog", isRecog);
        startActivity(intent);

        if (myDialog != null) {
            MyDialogUtils.closeDialog(myDialog);
        }
    }

    @Override
    public void onRecogBlockKeyCallBack(String result) {

    }

    @Override
    public void onCreateCloudNoteCallBack(String result) {
        // A reply with code "1" carries a JSON string in data; its note_key becomes noteKey, and
        // "<key>_" is set to "false" so onResume will not create the note again.
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if ("1".equals(jsonObject.optString("code"))) {//成功
                    String data = jsonObject.optString("data");
                    JSONObject js = new JSONObject(data);
                    noteKey = js.optString("note_key");
                    aCache.put(noteKey + "_", "false");
                    Toast.makeText(this, "创建云笔记成功", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetNotesListCallBack(String result) {

    }

    @Override
    public void onSearchNotesListCallBack(String result) {

    }

    @Override
    public void onBlocksNoteCallBack(String result) {
        Logger.getLogger().e("onBlocksNoteCallBack:onSuccess: " + result);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                if ("1".equals(code)) {
                    keyMap = new HashMap<>();
                    keyDM6Map = new HashMap<>();

                    String data = jsonObject.optString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Stores the creation marker under the key current when the reply is parsed.
                    aCache.put(noteKey + "_", "false");

                    int size = jsonArray.length();
                    String page = "";
                    for (int i = 0; i < size; i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        String blockKey = js.optString("block_key");
                        String updated_at = js.optString("updated_at");
                        String info = js.optString("info");


                        cn.renrador.app.module.recog.Utils.date2TimeStamp(cn.renrador.app.module.recog.Utils.UTCStringtODefaultString(updated_at));
                        // info is "<device type>|<page>"
                        String[] strings = info.split("\\|");
                        if (strings.length > 1 && String.valueOf(DeviceType.DM6.getValue()).equals(strings[0])) {
                            keyDM6Map.put(blockKey, strings[1]);
                        }
                        keyMap.put(String.valueOf(i + 1), blockKey);
                        block_key = blockKey;
                        Logger.getLogger().e("onBlocksNoteCallBack1:online: " + block_key);
                        page = String.valueOf(i + 1);
                    }

                    // Deletes local blocks the server does not list, but only while the local
                    // count minus one exceeds the server count, re-checked for each block: with 5
                    // local and 3 on the server 4 > 3 allows deletion, while with 4 local, 3 > 3
                    // keeps them all.
                    for (String bs : whiteBoardView.getBlockList()) {
                        Logger.getLogger().e("onBlocksNoteCallBack: bs:" + bs);
                        boolean missingOnServer = true;
                        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
                            if (entry.getValue().equals(bs)) {
                                missingOnServer = false;
                            }
                        }
                        if (missingOnServer && (whiteBoardView.getBlockList().size() - 1) > keyMap.size()) {
                            whiteBoardView.mTrailsManageModule.delBlock(bs);
                            Logger.getLogger().e("onBlocksNoteCallBack: 删除：" + bs);
                        }
                    }

                    Logger.getLogger().e("onBlocksNoteCallBack: block_key:" + block_key);

                    // If the board shows a block other than the server's last one and the server
                    // lists it, that block and its position are used instead, so a board on its
                    // second of 3 blocks ends with label "2/3".
                    String blockKey = whiteBoardView.blockEnetity().getBlockKey();
                    if (!blockKey.equals(block_key)) {
                        String page_yun = serverPositionOf(blockKey);
                        if (page_yun != null) {
                            page = page_yun;
                            block_key = blockKey;
                        }
                    }
                    // Starts the download of the chosen block, which also makes it the current
                    // block_key.
                    handler.obtainMessage(GET_BLOCK_KEY_DATA, block_key).sendToTarget();

                    Logger.getLogger().e("onBlocksNoteCallBack: keyMap.size:" + keyMap.size() + "   whiteBoardView.getBlockList().size()" + whiteBoardView.getBlockList().size());
                    tv_page.setText(page + "/" + (size));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateBlocksNoteCallBack(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                // A successful block creation makes the returned key current, so later uploads go
                // to the new block.
                if ("1".equals(code)) {
                    String data = jsonObject.optString("data");
                    JSONObject js = new JSONObject(data);
                    block_key = js.optString("block_key");
                    Logger.getLogger().e("onCreateBlocksNoteCallBack: " + block_key);
                    Toast.makeText(this, "创建分页成功", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSingleTrailsCallBack(String result) {

    }

    private HashMap<String, String> keyMap;
    private HashMap<String, String> keyDM6Map;

    /**
     * Returns the block's 1-based server position as a string, or null when keyMap does not list
     * it; keyMap must already have been filled by onBlocksNoteCallBack.
     */
    public String serverPositionOf(String block_key) {
        String re = null;
        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            if (block_key.equals(entry.getValue())) {
                re = entry.getKey();
            }
        }
        return re;
    }

    /**
     * True when the board's trail module lists the block key, checked with equals over the whole
     * list.
     */
    public boolean isLocalBlock(String block_key) {
        boolean re = false;
        List<String> blockList = whiteBoardView.mTrailsManageModule.getBlockList();
        for (String s : blockList) {
            if (block_key.equals(s)) {
                re = true;
            }
        }
        return re;
    }

    /**
     * Number of trail records received for the block being downloaded, after in-page repeats are
     * taken off; GET_BLOCK_KEY_DATA resets it to 0 and message 273 compares it with preOffset.
     */
    private int offset = 0;


    /**
     * Shows the loading view, wipes the block's local trails and clears the board, then asks the
     * server for up to 50 records starting at mOffset. A full page requests the next at mOffset +
     * 50, and a short page ends the download: 120 records take offsets 0, 50 and 100, with the
     * last returning 20.
     */
    private void getBlockInfo(final String block_key, final int mOffset) {
        showLoading(true);
        Logger.getLogger().e("getBlockInfo() returned: " + block_key);
        List<TrailsEntity> trails = whiteBoardView.mTrailsManageModule.getTrails(block_key);
        Logger.getLogger().e("getBlockInfo: " + trails);

        // Stays false until the first response or failure arrives, which makes the page buttons
        // ignore taps meanwhile.
        getBlockfalg = false;
        whiteBoardView.mTrailsManageModule.delBlockTrails(block_key);
        whiteBoardView.cleanTrail();
        OkGoHttpServer.getTrailsBlockClass(HttpConfig.trailsBlocksUrl, noteKey, userId, HttpConfig.sourceID, block_key, String.valueOf(mOffset), "50", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                getBlockfalg = true;
                try {
                    String blockKey = whiteBoardView.blockEnetity().getBlockKey();
                    Logger.getLogger().e("onSuccess: 当前：" + blockKey);
                    // When the board has moved to another block, the downloaded block is inserted
                    // after it unless it already exists locally, and the board's block is deleted
                    // if the server does not list it.
                    if (!block_key.equals(blockKey)) {
                        if (!isLocalBlock(block_key)) {
                            String insertedBlock = whiteBoardView.insertSpecifyNextBlock(blockKey, block_key, 0);
                            Logger.getLogger().e("onSuccess: 插入:" + insertedBlock);
                        } else {
                            Logger.getLogger().e("onSuccess: 跳转：" + block_key);
                        }
                        if (serverPositionOf(blockKey) == null) {
                            whiteBoardView.mTrailsManageModule.delBlock(blockKey);
                            Logger.getLogger().e("onSuccess: 删除:" + blockKey);
                        }
                    }

                    Logger.getLogger().e("onSuccess: " + s);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject js = new JSONObject(s);
                        String code = js.getString("code");
                        if ("1".equals(code)) {
                            DeviceType deviceType = DeviceType.toDeviceType(whiteBoardView.mTrailsManageModule.getNoteEntity().getDeviceType());
                            String data = js.optString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            int size = jsonArray.length();
                            if (size > 0) {
                                offset = offset + size;
                            }
                            isCouldPen = true;
                            // The running offset is stored under the block key, the same entry
                            // getRecogList reads as the uploaded count, so downloaded trails are
                            // not uploaded again.
                            aCache.put(block_key, String.valueOf(offset));
                            List<JSONObject> objectList = new ArrayList<JSONObject>();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Repeats are found only within one reply, since objectList is new
                                // per reply; each repeat lowers offset and its cached value by
                                // one, so 50 records with 2 repeats leave offset 48 more than
                                // before.
                                if (!contains(objectList, jsonObject)) {
                                    objectList.add(jsonObject);

                                    int type = jsonObject.optInt("type");
                                    // The record's colour is kept in mColor, which getPenColor
                                    // returns while isCouldPen is true.
                                    mColor = jsonObject.optInt("color");
                                    String ext = jsonObject.optString("ext");

                                    // Start and end times from the server are divided by 1000
                                    // before being stored on the trail.
                                    long start_at = jsonObject.optLong("start_at") / 1000;
                                    long end_at = jsonObject.optLong("end_at") / 1000;
                                    byte[] bytes = cn.renrador.app.module.recog.Utils.decode64(jsonObject.optString("data"));

                                    int len = bytes.length;

                                    TrailsEntity playbackEntity = new TrailsEntity();
                                    playbackEntity.setUserId(getCurrUserId());
                                    playbackEntity.setBlock(block_key);

                                    playbackEntity.setColor(mColor);
                                    playbackEntity.setTrailType(type);
                                    playbackEntity.setStartTime(start_at);
                                    playbackEntity.setEndTime(end_at);
                                    // Type-0 trails have their ext replaced by the device
                                    // identifier and the user id instead of the server's text.
                                    if (type == 0) {
                                        ext = deviceType.getDeviceIdent() + "_" + getCurrUserId();
                                    }
                                    playbackEntity.setExtInfo(ext);

                                    // each point is 20 bytes: x, y, width, height, rotate
                                    if (len > 3) {
                                        // Reads one 20-byte point at a time; a 60-byte record
                                        // gives three points at k 0, 20 and 40, timed 100, 200 and
                                        // 300 by k * 5 + 100.
                                        for (int k = 0; k < len; k += 20) {
                                            byte[] bX = new byte[4];
                                            byte[] bY = new byte[4];
                                            byte[] bW = new byte[4];
                                            byte[] bH = new byte[4];
                                            byte[] bR = new byte[4];
                                            bX[0] = bytes[k];
                                            bX[1] = bytes[k + 1];
                                            bX[2] = bytes[k + 2];
                                            bX[3] = bytes[k + 3];
                                            bY[0] = bytes[k + 4];
                                            bY[1] = bytes[k + 5];
                                            bY[2] = bytes[k + 6];
                                            bY[3] = bytes[k + 7];
                                            bW[0] = bytes[k + 8];
                                            bW[1] = bytes[k + 9];
                                            bW[2] = bytes[k + 10];
                                            bW[3] = bytes[k + 11];
                                            bH[0] = bytes[k + 12];
                                            bH[1] = bytes[k + 13];
                                            bH[2] = bytes[k + 14];
                                            bH[3] = bytes[k + 15];
                                            bR[0] = bytes[k + 16];
                                            bR[1] = bytes[k + 17];
                                            bR[2] = bytes[k + 18];
                                            bR[3] = bytes[k + 19];

                                            float x = cn.renrador.app.module.recog.Utils.byte2float(bX, 0);
                                            float y = cn.renrador.app.module.recog.Utils.byte2float(bY, 0);
                                            float w = cn.renrador.app.module.recog.Utils.byte2float(bW, 0);
                                            float h = cn.renrador.app.module.recog.Utils.byte2float(bH, 0);
                                            int rotate = cn.renrador.app.module.recog.Utils.bytesToInteger(bR);
                                            // The stored x and y go through the device's window
                                            // mapping three times in a row, each result being fed
                                            // back in as the original coordinate, and the third
                                            // result is what the photo entity receives.
                                            DevicePoint mDrawPoint = new DevicePoint();
                                            mDrawPoint.setDeviceType(deviceType);
                                            mDrawPoint.setIsHorizontal(false);
                                            mDrawPoint.setOriginalX(x);
                                            mDrawPoint.setOriginalY(y);

                                            float x1 = mDrawPoint.getWindowX();
                                            float y1 = mDrawPoint.getWindowY();

                                            DevicePoint mDrawPoint1 = new DevicePoint();
                                            mDrawPoint1.setDeviceType(deviceType);
                                            mDrawPoint1.setIsHorizontal(false);
                                            mDrawPoint1.setOriginalX(x1);
                                            mDrawPoint1.setOriginalY(y1);

                                            float x2 = mDrawPoint1.getWindowX();
                                            float y2 = mDrawPoint1.getWindowY();

                                            DevicePoint mDrawPoint2 = new DevicePoint();
                                            mDrawPoint2.setDeviceType(deviceType);
                                            mDrawPoint2.setIsHorizontal(false);
                                            mDrawPoint2.setOriginalX(x2);
                                            mDrawPoint2.setOriginalY(y2);

                                            float x3 = mDrawPoint2.getWindowX();
                                            float y3 = mDrawPoint2.getWindowY();
                                            PhotoEntity photoEntity = new PhotoEntity();
                                            photoEntity.setX(x3);
                                            photoEntity.setY(y3);
                                            photoEntity.setWidth(w);
                                            photoEntity.setHeight(h);
                                            photoEntity.setRotate(rotate);
                                            photoEntity.setSpeed(0f);
                                            photoEntity.setTime(k * 5 + 100);
                                            playbackEntity.addTrail(photoEntity);
                                        }
                                    }
                                    // Only trails with at least one point are queued for playback.
                                    if (playbackEntity.getTrails() != null && playbackEntity.getTrails().size() != 0)
                                        playbackList.add(playbackEntity);
                                } else {
                                    aCache.put(block_key, String.valueOf(--offset));
                                }
                            }
                            // A page shorter than 50 ends the download: the collected trails are
                            // stored in the block, playback is posted, and parsing colour and
                            // loading view are turned off.
                            if (size < 50) {//获取完毕
                                if (!(whiteBoardView == null) && playbackList != null && playbackList.size() != 0) {
                                    whiteBoardView.mTrailsManageModule.putTrails(playbackList);
                                    handler.post(playbackRunnable);
                                }
                                isCouldPen = false;
                                showLoading(false);

                            } else {
                                getBlockInfo(block_key, mOffset + size);
                            }
                        } else {
                            showLoading(false);
                        }
                    } else {
                        showLoading(false);
                    }

                } catch (Exception e) {
                    showLoading(false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getBlockfalg = true;
                if (!NoteActivity.this.isFinishing()) {
                    showLoading(false);
                }
            }
        });
    }


    /**
     * Two records match when type, colour, start, end, ext and data are all equal; an empty list
     * or null record never matches.
     */
    private boolean contains(List<JSONObject> objectList, JSONObject object) {
        if (objectList == null || objectList.size() == 0)
            return false;
        if (object == null)
            return false;
        for (int i = 0; i < objectList.size(); i++) {
            if (objectList.get(i).optInt("type") == object.optInt("type")
                    && objectList.get(i).optInt("color") == object.optInt("color")
                    && objectList.get(i).optLong("start_at") == object.optLong("start_at")
                    && objectList.get(i).optLong("end_at") == object.optLong("end_at")
                    && objectList.get(i).optString("ext").equals(object.optString("ext"))
                    && objectList.get(i).optString("data").equals(object.optString("data")))
                return true;
        }
        return false;
    }

    @Override
    public void onTrailsCreateItemsCallBack(String result) {
        // A successful upload stores recogNum under the block_key field; recognition opens only
        // when the upload came from the recognition button. A failed or empty reply just closes
        // the loading dialog.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("1")) {
                    aCache.put(block_key, "" + recogNum);
                    if (!isTrails) {
                        onNotesItemRecog(block_key, "true");
                    }
                } else {
                    if (myDialog != null) {
                        MyDialogUtils.closeDialog(myDialog);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (myDialog != null) {
                MyDialogUtils.closeDialog(myDialog);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Marks any reply still pending as a save, so onTrailsCreateItemsCallBack will not open
        // recognition after back is pressed.
        isTrails = true;
        super.onBackPressed();
    }

    /**
     * Trails downloaded for the current block, collected across pages; GET_BLOCK_KEY_DATA clears
     * it, and getUploadTrails removes matched items while filtering uploads.
     */
    private List<TrailsEntity> playbackList = new ArrayList<TrailsEntity>();


    /**
     * Draws the downloaded trails once the board has finished loading, checking again every 200 ms
     * until then.
     */
    private Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (whiteBoardView.getIsTrailsLoading() == false) {
                whiteBoardView.loadTrails(playbackList);
            } else {
                handler.postDelayed(playbackRunnable, 200);
            }
        }
    };

    private float touchWidth = 1;


    /**
     * Created with the activity's thread, so every case below runs there in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREAT_BLOCK_KEY:
                    // Registers the board's last block with its previous and next neighbours. For
                    // DM6 the info is "<device type>|<press_page text>", the format
                    // onBlocksNoteCallBack splits into keyDM6Map; the note key is stripped of its
                    // first 8 characters when it contains "android".
                    if (!(whiteBoardView == null) && !(whiteBoardView.mTrailsManageModule == null)) {
                        String block_key = whiteBoardView.mTrailsManageModule.getLastBlock();
                        String last_key = whiteBoardView.getFrontBlock(block_key);
                        String next_key = whiteBoardView.getNextBlock(block_key);
                        String info = "";
                        String noteKey = whiteBoardView.getNoteEntity().getNoteKey();
                        if (Device_Type == DeviceType.DM6.getValue()) {
                            String pageDm6 = press_page.getText().toString().trim();
                            info = DeviceType.DM6.getValue() + "|" + pageDm6;
                        }
                        if (noteKey.contains("android")) {
                            noteKey = noteKey.substring(8, noteKey.length());
                        }
                        sendRecogClass.createCloudBlockClass(HttpConfig.createBlockUrl, noteKey, userId, HttpConfig.sourceID, block_key, last_key, next_key, info);
                    }

                    break;
                case GET_BLOCK_KEY_DATA:
                    // The message's block becomes current; a non-empty key resets offset,
                    // preOffset and the playback list before a download starts at offset 0.
                    String block_key = (String) msg.obj;

                    NoteActivity.this.block_key = block_key;
                    Logger.getLogger().e("handleMessage: block_key:" + block_key);
                    String trailBlock = whiteBoardView.getTrailBlock();
                    if (!block_key.equals(trailBlock)) {
                    }
                    if (!TextUtils.isEmpty(block_key)) {
                        offset = 0;
                        preOffset = -1;
                        playbackList.clear();
                        getBlockInfo(block_key, offset);
                    }
                    break;
                case SET_PAGE_INFO:
                    String page = (String) msg.obj;
                    if (!TextUtils.isEmpty(page)) {
                        tv_page.setText(page);
                    }
                    break;
                case 273:
                    // Only fetches again when offset has grown since the last 273 message, so
                    // repeats that bring no new records are ignored.
                    if (offset > preOffset) {
                        preOffset = offset;
                        String key = (String) msg.obj;
                        if (!TextUtils.isEmpty(key)) {
                            getBlockInfo(key, offset);
                        }
                    }

                    break;
                case 274:
                    try {
                        if (!(whiteBoardView == null)) {
                            // Reloads the page-to-block map under the board's note key and shows
                            // the cached D7 page for mNoteKey when one exists; errors only log.
                            String note_key = whiteBoardView.getNoteEntity().getNoteKey();
                            mBlockMap = RobotApplication.baseBlockMap.get(note_key);
                            if (mBlockMap == null) {
                                mBlockMap = new HashMap<>();
                            }

                            if (!TextUtils.isEmpty(mNoteKey)) {
                                String pageD7 = aCache.getAsString(mNoteKey + "_D7_page");
                                if (!TextUtils.isEmpty(pageD7)) {
                                    press_page.setVisibility(View.VISIBLE);
                                    press_page.setText(pageD7);
                                    aCache.put(mNoteKey + "_D7_page", pageD7);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends cloud note, block and trail requests; replies come back through this activity as
     * registered in initView.
     */
    private SendRecogClass sendRecogClass = new SendRecogClass();
    private LinkedList<String> blockList = new LinkedList<>();


    private int deviceType = -1;
    private int entitySize = 0;

    private boolean isCreate;

    private boolean isFist = false;

    private String block_key = "";

    private boolean isSend;


    private LinkedList<String> blockMapList = new LinkedList<>();
    /**
     * Starts true so the page buttons work before any download has begun.
     */
    boolean getBlockfalg = true;
    /**
     * Offset at the last accepted 273 message; -1 lets the first one through, since offset is
     * never below 0.
     */
    private int preOffset = -1;
    String TAG = "TAG";
}
