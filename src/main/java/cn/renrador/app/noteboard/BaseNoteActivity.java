/*
 * Abstract activity that hosts a WhiteBoardView for a handwritten note and links it to a bound pen
 * service through an injected presenter. Pen position callbacks, pen key events and connection
 * state changes all go to the board or the presenter. Page moves, page inserts, device changes and
 * clean actions first raise an alert or tip dialog, and the confirm or cancel handler does the
 * actual work. Results from the picture picker, the camera and the file pickers are written onto
 * the activity's own intent before the board's draw area is initialised again. Several methods
 * dereference mNoteManageModule, which is only created in initView, so subclasses must call
 * initView before the board can be used.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.base.BasePenServiceActivity;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.message.BlockChangedMessage;
import cn.renrador.app.module.device.DeviceInfoActivity;
import cn.renrador.app.module.device.DeviceManageActivity;
import cn.renrador.app.module.imagepicker.ImagePicker;
import cn.renrador.app.module.imagepicker.bean.ImageItem;
import cn.renrador.app.module.imagepicker.ui.ImageGridActivity;
import cn.renrador.app.module.imagepicker.view.CropImageView;
import cn.renrador.app.module.iresource.ServerResourceActivity;
import cn.renrador.app.module.note.EraserView;
import cn.renrador.app.module.note.InsertView;
import cn.renrador.app.module.note.PaintModeChooseDialog;
import cn.renrador.app.module.note.PaintModeView;
import cn.renrador.app.module.note.PaintStrokeView;
import cn.renrador.app.module.note.SingleCheckLayout;
import cn.renrador.app.module.note.SketchContract;
import cn.renrador.app.module.recog.OkGoHttpServer;
import cn.renrador.app.notehandwrite.utlis.Logger;
import cn.renrador.app.utils.GlideImageLoader;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.widget.PPwAlertDialog;
import cn.renrador.app.widget.ProgressLayout;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.UserEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.utils.BitmapUtil;
import cn.renrador.utils.SystemUtil;
import cn.renrador.utils.log.CLog;
import cn.renrador.views.module.NoteManageModule;
import cn.renrador.views.utils.PointAndW;
import cn.renrador.views.widget.WhiteBoardView;

import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the board, presenter-view, paint-tool, eraser and insert callbacks in one class, so
 * every tool and board event arrives here; subclasses supply createNoteClass, sendHttpBlockClass
 * and setPageValue.
 */
public abstract class BaseNoteActivity extends BasePenServiceActivity implements
        WhiteBoardView.WhiteBoardInterface,
        BaseNoteContract.View,
        SingleCheckLayout.OnChildCheckedListener,
        PaintModeChooseDialog.PaintModeCallback,
        PaintStrokeView.OnPaintStrokeCallback,
        View.OnClickListener,
        EraserView.OnEraserCallback,
        InsertView.InsertCallback,
        SketchContract.View {

    /**
     * Intent extra that holds a DeviceType value; getDeviceType reads it only when the presenter
     * reports TOUCH, and then maps a TOUCH value to T7.
     */
    protected static final String KEY_NOTE_DEVICE = "NoteDevice";
    /**
     * Intent extra read by getIsHorizontal: a value of 1 means a horizontal note, and any other
     * value, or no extra, means vertical.
     */
    protected static final String KEY_NOTE_DIRECTION = "NoteDirection";
    /**
     * Intent extra that carries the note key; it is read in onCreate and onNewIntent and rewritten
     * when the user confirms starting a new note for another device.
     */
    protected static final String KEY_NOTE_KEY = "NoteKey";
    /**
     * Boolean extra read only in onNewIntent; when it is true, the next BOARD_AREA_COMPLETE event
     * refreshes the block instead of beginning it.
     */
    protected static final String KEY_REFRESH_BLOCK = "RefreshBlock";

    protected static final String Page = "Page";

    protected static final int REQUEST_VIBRATE = 32;

    public static final int MAX_ATTACHMENT_COUNT = 1;

    /**
     * allowInsertPhoto refuses once the board holds this many photos: with 5 already placed, 5 < 5
     * is false, so an alert is shown and false is returned.
     */
    public static final int VALUE_PHOTO_MAX = 5;// 最大插入图片数量
    /**
     * When a page move reaches either end of a note with at least this many blocks, it wraps to
     * the other end instead of offering to add a page.
     */
    public static final int VALUE_PAGE_MAX = 100;// 最大页数
    /**
     * Sent with server block deletions in cleanTrail, and replaced from shared preferences there
     * only when it is empty.
     */
    public String userId = "00000000-0000-0000-0000-000000000000";
    protected NoteManageModule mNoteManageModule;

    protected HashMap<String, String> mBlockMap;
    @Inject
    protected DaoSession daoSession;
    @Inject
    protected RenraDorService renraDorService;
    @Inject
    protected BaseNoteContract.Presenter mNotePresenter;
    @BindView(R.id.noteProgressView)
    ProgressLayout noteProgressView;

    /**
     * Current note key; only a non-empty extra replaces it, so an intent without a key keeps the
     * previous value, or null on first creation.
     */
    protected String mNoteKey;

    /**
     * Allows one automatic pen connection after the first TRAILS_COMPLETE; it is cleared after
     * that attempt, or when the user declines the device-change alert.
     */
    protected boolean isAutoConnDevice = true;// 是否自动连接笔
    /**
     * Overwritten from preferences on every getIsPressure call and set by onChoose when the paint
     * mode changes.
     */
    public boolean isPressure = true; //是否使用压力感应，默认是true
    public boolean isHorizontalNote = false;//是否是横向笔记默认是false

    protected PaintModeView paintModeView;
    private ArrayList<ImageItem> images;

    private PPwAlertDialog pPwAlertDialog;
    /**
     * Set by onNewIntent so that the following onResume skips one device check; that onResume
     * clears it again.
     */
    private boolean isNewNoteKey;
    /**
     * One-shot flag consumed by the next BOARD_AREA_COMPLETE event, which then refreshes the block
     * instead of beginning it.
     */
    private boolean isRefBoardView;
    /**
     * Camera output file created in onTakePhoto; the result for request code 5 builds its URI from
     * this file and then clears it.
     */
    private File photoFile;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();
    private int reportPage = -1;
    private HashMap<String, Integer> stringIntegerHashMap;
    public HashMap<Integer, String> integerStringHashMap = new HashMap<>();
    /**
     * Read from the saved page preference once, when the activity object is constructed; resetting
     * the preference in onStateChanged does not update this field.
     */
    public int page = PreferencesUtil.getPage();//用戶选择页码
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-empty key is kept, so a launch without KEY_NOTE_KEY leaves mNoteKey null
        // until a subclass or the device-change path sets one.
        String noteKey = getIntent().getStringExtra(KEY_NOTE_KEY);
        if (!TextUtils.isEmpty(noteKey)) {
            mNoteKey = noteKey;
        }
    }

    /**
     * Teardown runs in a fixed order: hide the progress view, destroy the presenter, then dispose
     * the board and null it so that pen callbacks which null-check whiteBoardView do nothing
     * afterwards. Last, the DAO session is cleared and pending handler posts are dropped, so a
     * queued STATE_CONNECTED runnable cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        showLoading(false);

        //销毁presenter对象
        mNotePresenter.destory();
        //销毁画布
        if (whiteBoardView != null) {
            whiteBoardView.dispose();
            whiteBoardView = null;
        }

        if (paintModeView != null)
            paintModeView.onDestroy();

        daoSession.clear();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Registering here and unregistering in onStop limits bus delivery to while the activity is
     * started; because onBlockChanged is sticky, a message posted while stopped is still delivered
     * at the next registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * The DAO session is cleared before refreshBlock so the refresh does not reuse entities cached
     * in the session. The sticky event is then removed so it is not delivered again at the next
     * onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBlockChanged(BlockChangedMessage msg) {
        daoSession.clear();
        whiteBoardView.refreshBlock();

        EventBus.getDefault().removeStickyEvent(BlockChangedMessage.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Once the pen service binds, the presenter checks the connection without auto-connecting, and
     * the board sets up its draw area again.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // 连接笔 服务已连接
        mNotePresenter.checkDeviceConn(false);
        whiteBoardView.initDrawArea();
    }


    /**
     * After onNewIntent delivers a new key, one resume skips the device check and only resets the
     * flag. initDrawArea runs in both cases, so the board sets up its area on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isNewNoteKey) {
            mNotePresenter.checkDeviceConn(false);
        } else {
            isNewNoteKey = false;
        }
        whiteBoardView.initDrawArea();
    }

    /**
     * Called after the user confirms a new note for a different device, once mNoteKey and the
     * intent extra both hold the fresh key.
     */
    protected abstract void createNoteClass();

    @Override
    protected void onUserInfoLoaded(UserEntity userEntity) {
        super.onUserInfoLoaded(userEntity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String noteKey = intent.getStringExtra(KEY_NOTE_KEY);
        // Only a non-empty key switches notes, and the refresh flag is read only in that case, so
        // an intent without a key leaves isRefBoardView unchanged.
        if (!TextUtils.isEmpty(noteKey)) {
            mNoteKey = noteKey;
            isNewNoteKey = true;
            isRefBoardView = intent.getBooleanExtra(KEY_REFRESH_BLOCK, false);
        }

        //设置最新的intent
        setIntent(intent);
    }

    /**
     * Results reach the board by being written as extras or data onto the activity's own intent,
     * not by being passed as arguments; initDrawArea is called after the picker and RESULT_OK
     * branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent = getIntent();
        // The image grid's own result code is checked before RESULT_OK. With request code 100 from
        // insertPhoto, the first picked path becomes IMAGE_URL; without data, or with another
        // request code, an empty-selection toast is shown.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) { //打开相册
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                TCAgent.onEvent(this, "complete_insert_picture");//完成插入的图片
                intent.putExtra("KEY_SELECT_PICTURE", true);
                intent.putExtra("IMAGE_URL", images.get(0).path);
                whiteBoardView.initDrawArea();
            } else {
                PPWriteToast.show(R.string.empty_images, Toast.LENGTH_SHORT);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseNotePresenter.REQUEST_DEVICE_MANAGE:
                    mNotePresenter.checkDeviceConn(false);
                    break;
                // Stores the returned URI as the intent's data and flags it as a picked picture.
                case 2:
                    intent.putExtra("KEY_SELECT_PICTURE", true);
                    intent.setData(data.getData());
                    break;
                // Copies the returned file list onto the intent unchanged, under the same key.
                case 1:
                    intent.putStringArrayListExtra("KEY_SELECT_DOWN_FILE",
                            data.getStringArrayListExtra("KEY_SELECT_DOWN_FILE"));
                    break;
                // Request code 5 comes from onTakePhoto. Both branches build the same FileProvider
                // URI from photoFile, because the camera writes to the file given as EXTRA_OUTPUT
                // and the returned data may be null. photoFile is cleared afterwards, whether or
                // not building the URI succeeded.
                case 5:
                    if (photoFile != null) { //拍照
                        try {
                            if (data != null) {
                                intent.putExtra("KEY_SELECT_PICTURE", true);
                                Uri photoUri = FileProvider.getUriForFile(this,
                                        "cn.renrador.app.notehandwrite.fileProvider",
                                        photoFile);

                                intent.setData(photoUri);
                            } else {
                                intent.putExtra("KEY_SELECT_PICTURE", true);
                                Uri photoUri = FileProvider.getUriForFile(this,
                                        "cn.renrador.app.notehandwrite.fileProvider",
                                        photoFile);
                                intent.setData(photoUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    photoFile = null;
                    break;
                // Replaces photoPaths rather than appending to it, and takes the first selected
                // path as IMAGE_URL.
                case 233: //选取插入的图片
                    if (data != null) {
                        photoPaths = new ArrayList<>();
                        photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                        intent.putExtra("KEY_SELECT_PICTURE", true);
                        intent.putExtra("IMAGE_URL", photoPaths.get(0));
                    }
                    break;
                // Only stores the document paths; no intent extra is written for them.
                case 234: //选取插入的文档
                    if (data != null) {
                        docPaths = new ArrayList<>();
                        docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    }
                    break;
                default:
                    break;
            }
            // Runs for any RESULT_OK, including request codes that match no case.
            whiteBoardView.initDrawArea();
        } else if (requestCode == 4 && !mNotePresenter.isConnectDevice()) {
            finish();
        }
    }


    /**
     * Codes 16 and 17 go ahead only when SystemUtil.checkPermissionsGranted accepts the results.
     * Code 18 needs exactly two results, both granted, before the pen connection is checked again.
     * All other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 16:
                if (SystemUtil.checkPermissionsGranted(grantResults)) {
                    // Saves a snapshot of the board and passes its path to the share dialog.
                    String path = whiteBoardView.saveSnapshot();

                    shareImage(path);
                }
                break;
            case 17:
                if (SystemUtil.checkPermissionsGranted(grantResults)) {
                    getWhiteBoardView().photographStart();
                }
                break;
            case 18:
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mNotePresenter.checkDeviceConn(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The retry button rebuilds the pen draw view and begins the block only if the rebuild reports
     * success.
     */
    @Override
    @OnClick({
            R.id.btn_retry,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                if (whiteBoardView.initPenDrawView()) {
                    whiteBoardView.beginBlock();
                }
                break;
        }
    }

    /**
     * The flag is the string resource id that was passed to alertMsg, so each case answers the
     * alert that raised it.
     */
    @Override
    public void onAlertMsgConfirmHandler(int flag) {
        switch (flag) {
            // A fresh key is written into the intent as well, so later reads of KEY_NOTE_KEY from
            // the intent match mNoteKey before the board and the subclass set up the new note.
            case R.string.error_note_device:
                mNoteKey = NoteEntity.newNoteKey();
                getIntent().putExtra(KEY_NOTE_KEY, mNoteKey);
                whiteBoardView.initDrawArea();
                createNoteClass();
                break;
            // Requests the orientation opposite to the note direction given by the intent, so a
            // horizontal note turns the screen to portrait.
            case R.string.error_note_scene:
                if (getIsHorizontal()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            // isCreate is set before sendHttpBlockClass so the subclass can read where the page
            // goes: false when appending at the end, true when inserting at the front.
            case R.string.title_check_page_add_last:
                /**
                 * 2、插入一页（末尾）
                 */
                isCreate = false;
                sendHttpBlockClass();
                whiteBoardView.nextBlock();
                PPWriteToast.show(R.string.insert_page_succ, Toast.LENGTH_SHORT);
                break;
            case R.string.title_check_page_add_first:
                /**
                 * 3、 插入一页（首页）
                 */
                isCreate = true;
                sendHttpBlockClass();
                whiteBoardView.frontBlock();
                PPWriteToast.show(R.string.insert_page_succ, Toast.LENGTH_SHORT);
                break;
            // The default insert comes from insertBlock; unlike the front and end cases, it shows
            // no success toast.
            case R.string.title_check_page_add:
                /**
                 * 1、插入一页 (默认)
                 */
                isCreate = false;
                sendHttpBlockClass();
                whiteBoardView.insertBlock(0);
                break;
            default:
                super.onAlertMsgConfirmHandler(flag);
                break;
        }
    }

    /**
     * Called before each board-side page insert, both on the alert paths and in onPageInsert; on
     * the alert paths isCreate is already set.
     */
    protected abstract void sendHttpBlockClass();

    @Override
    public void onAlertMsgCancelHandler(int flag) {
        switch (flag) {
            // Declining the device change disconnects the pen and turns off the one-time auto
            // connect, then sets up the draw area again.
            case R.string.error_note_device:
                isAutoConnDevice = false;
                mNotePresenter.disconnectDevice();
                whiteBoardView.initDrawArea();
                break;
            // Keeping the current orientation instead tells the board to lay the note out in the
            // direction given by the intent.
            case R.string.error_note_scene:
                whiteBoardView.updateNoteIsHorizontal(getIsHorizontal());
                break;
            default:
                super.onAlertMsgCancelHandler(flag);
                break;
        }
    }

    @Override
    public void onPageInfo(int currentPage, int totalPage) {
        super.onPageInfo(currentPage, totalPage);
    }

    @Override
    public void onPageNumberAndCategory(long pageNumber, final int category) {
        super.onPageNumberAndCategory(pageNumber, category);
    }

    /**
     * Created on the thread that constructs the activity; it defers STATE_CONNECTED work and is
     * emptied in onDestroy.
     */
    private Handler mHandler = new Handler();


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(boolean show) {
        noteProgressView.showProgress(show);
    }

    @Override
    public void showLoading(boolean show, String msg) {
        noteProgressView.showProgress(show, msg);
    }

    /**
     * Hides the separate retry button and lets the progress layout show the retry message instead.
     */
    @Override
    public void showRetry(String msg) {
        retryBut.setVisibility(View.GONE);

        noteProgressView.showRetry(msg);
    }

    @BindView(R.id.whiteBoardView)
    protected WhiteBoardView whiteBoardView;

    @Override
    public WhiteBoardView getWhiteBoardView() {
        return whiteBoardView;
    }

    @BindView(R.id.btn_retry)
    Button retryBut;

    /**
     * Set only on the alert-confirm paths, before sendHttpBlockClass; it is true only for
     * inserting at the front.
     */
    public boolean isCreate = false;

    @Override
    public IRemoteRobotService getPenService() {
        return robotServiceBinder;
    }

    /**
     * Both the spinner and the retry state count as busy, so page moves and inserts are ignored
     * while either one is shown.
     */
    @Override
    public boolean isLoading() {
        return noteProgressView.isProgressing() || noteProgressView.isRetry();
    }



    /**
     * Decodes the file through a file URI and shows it in a dialog whose confirm button only
     * closes it; an empty path or a file that does not decode shows nothing.
     */
    @Override
    public void shareImage(String path) {
        if (!TextUtils.isEmpty(path)) {

            Uri uri = Uri.parse("file://" + path);

            Bitmap bmp = BitmapUtil.decodeUriAsBitmap(getContext(), uri);
            if (bmp != null) {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.alert_snapshot_share, null);
                ImageView image = layout.findViewById(R.id.showimage);
                image.setImageBitmap(bmp);


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(layout);
                builder.setTitle(R.string.share_photo);
                builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = builder.create();
                alert.show();

            }
        }
    }



    /**
     * Sets up the shared ImagePicker before each launch: a 280 dp crop box converted to pixels for
     * this screen (840 px at density 3.0), an 800 by 800 output and a limit of one image. Any
     * earlier selection is cleared so none is passed as already chosen, and the result comes back
     * under request code 100.
     */
    @Override
    public void insertPhoto() {
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
            imagePicker.setMultiMode(false);
            imagePicker.setMultiMode(true);   //多选 true ， 单选 false
            imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
            //需要适配手机
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            imagePicker.setFocusWidth(width);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
            imagePicker.setSelectLimit(1); //设置最大选则图片
            imagePicker.setFocusHeight(height);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
            imagePicker.setOutPutX(800);  //保存文件的宽度。单位像素
            imagePicker.setOutPutY(800); //保存文件的高度。单位像素

            Intent intent = new Intent(this, ImageGridActivity.class);
            if (images != null && images.size() > 0)
                images.clear();
            intent.putExtra("IMAGES", images);  //传递已经选择的照片，该照片不再展示
            startActivityForResult(intent, 100);
    }

    /**
     * Returns the block reached, or null when nothing moved: busy, alert open, or a tip or prompt
     * shown at the first block. At the first block of a note with 100 or more blocks it wraps to
     * the last block. Below that count, the four listed device types get a tip, and other types
     * are asked whether to add a page at the front, which onAlertMsgConfirmHandler handles.
     */
    @Override
    public String toFrontBlock() {
        if (isLoading() || isAlertDialogShowing()) {
            return null;
        }

        if (whiteBoardView.isFirstBlock()) {
            if (whiteBoardView.getBlockCount() >= BaseNoteActivity.VALUE_PAGE_MAX) {
                return whiteBoardView.lastBlock();
            }

            int deviceType = mNoteManageModule.getNoteEntity(whiteBoardView.getNoteKey()).getDeviceType();
            if (deviceType == DeviceType.T9A.getValue()
                    || deviceType == DeviceType.T9W.getValue()
                    || deviceType == DeviceType.T9W_B_KZ.getValue()
                    || deviceType == DeviceType.X9.getValue()) {
                PPWriteToast.show(R.string.first_page_tip, Toast.LENGTH_SHORT);
            } else {
                String firstMsg = getString(R.string.title_check_page_add_first);
                alertMsg(firstMsg, true, R.string.title_check_page_add_first);
            }
        } else {
            return whiteBoardView.frontBlock();
        }

        return null;
    }

    /**
     * Mirror of toFrontBlock for the end of the note: it wraps to the first block at 100 or more
     * blocks, and otherwise shows the tip or asks whether to add a page at the end.
     */
    @Override
    public String toNextBlock() {
        if (isLoading() || isAlertDialogShowing()) {
            return null;
        }

        if (whiteBoardView.isLastBlock()) {
            if (whiteBoardView.getBlockCount() >= BaseNoteActivity.VALUE_PAGE_MAX) {
                return whiteBoardView.firstBlock();
            }

            int deviceType = mNoteManageModule.getNoteEntity(whiteBoardView.getNoteKey()).getDeviceType();
            if (deviceType == DeviceType.T9A.getValue()
                    || deviceType == DeviceType.T9W.getValue()
                    || deviceType == DeviceType.T9W_B_KZ.getValue()
                    || deviceType == DeviceType.X9.getValue()) {
                PPWriteToast.show(R.string.last_page_tip, Toast.LENGTH_SHORT);
            } else {
                String lastMsg = getString(R.string.title_check_page_add_last);
                alertMsg(lastMsg, true, R.string.title_check_page_add_last);
            }
        } else {
            return whiteBoardView.nextBlock();
        }

        return null;
    }

    /**
     * Page turn driven by a pen key; unlike toFrontBlock it never prompts to add a page and always
     * wraps from the first block to the last, whatever the block count.
     */
    private void onEventFrontPage() {
        if (isLoading() || isAlertDialogShowing()) {
            return;
        }

        if (whiteBoardView.isFirstBlock()) {
            whiteBoardView.lastBlock();
        } else {
            whiteBoardView.frontBlock();
        }
    }

    /**
     * Pen-key counterpart of toNextBlock that always wraps from the last block to the first, with
     * no add-page prompt.
     */
    private void onEventNextPage() {
        if (isLoading() || isAlertDialogShowing()) {
            return;
        }

        if (whiteBoardView.isLastBlock()) {
            whiteBoardView.firstBlock();
        } else {
            whiteBoardView.nextBlock();
        }
    }

    /**
     * Only asks for confirmation; the block is inserted in onAlertMsgConfirmHandler under
     * title_check_page_add.
     */
    @Override
    public void insertBlock() {
        if (isLoading() || isAlertDialogShowing()) {
            return;
        }

        String addMsg = getString(R.string.title_check_page_add);
        alertMsg(addMsg, true, R.string.title_check_page_add);
    }

    @Override
    public void toNoteEdit() {
    }

    /**
     * Opens device info for the connected pen, or device management when there is no binder, no
     * connected device, or the remote call fails.
     */
    @Override
    public void toDeviceManage() {
        RobotDevice mDevice = null;
        //获取已连接的笔
        if (robotServiceBinder != null) {
            try {
                mDevice = robotServiceBinder.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        //跳转管理页面
        if (mDevice == null) {
            startActivity(new Intent(getContext(), DeviceManageActivity.class));
        } else {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
        }
    }

    /**
     * Types 1 to 3 open the PDF, PPT and Word pickers with the same second argument, 9; any other
     * type does nothing.
     */
    @Override
    public void toServerResourceSelect(int type) {
        switch (type) {
            case 1:
                ServerResourceActivity.pickPDF(this, 9);
                break;
            case 2:
                ServerResourceActivity.pickPPT(this, 9);
                break;
            case 3:
                ServerResourceActivity.pickWORD(this, 9);
                break;
        }
    }

    /**
     * The result is also false when the board is null, and the limit alert is shown in that case
     * too.
     */
    @Override
    public boolean allowInsertPhoto() {
        boolean result = false;
        if (whiteBoardView != null) {
            if (whiteBoardView.getPhotoCount() < VALUE_PHOTO_MAX) {
                result = true;
            } else {
                result = false;
            }

        }
        if (!result) {
            alertMsg(String.format(getString(R.string.error_photo_max), VALUE_PHOTO_MAX));
        }

        return result;
    }


    /**
     * Returns true and raises the change alert, with confirm and disconnect buttons, when the
     * board's frame belongs to another device type; returns false when the types already match.
     */
    @Override
    public boolean onChangeDeviceType(DeviceType type) {
        boolean result = true;
        if (whiteBoardView.getFrameSizeObject().getDeviceType() != type) {
            alertMsg(getString(R.string.error_note_device), true, R.string.error_note_device, R.string.disconnect);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Lets a pen key press act as the positive button of the open alert by clicking that button in
     * code, so the normal confirm handler runs.
     */
    @Override
    public void onDeviceConfirm() {
        if (isAlertDialogShowing() && mAlertDialog != null) {
            Button btn_positive = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (btn_positive != null) {
                btn_positive.performClick();
            }
        }
    }

    @Override
    public void onChangeDeviceConnStatus(int resId) {
    }
    /**
     * The menu is invalidated for every state, even when the presenter is null and nothing else
     * runs.
     */
    @Override
    public void onStateChanged(final int state, String addr) {
        invalidateOptionsMenu();

        if (mNotePresenter != null) {
            switch (state) {
                case RemoteRobotService.STATE_CONNECTED:
                    // Posted to the handler rather than run inline. When the last stored device's
                    // type differs from the connected device's version, the saved page and
                    // category are reset to 0; any exception, including from the remote calls, is
                    // only printed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (renraDorService!=null&&robotServiceBinder.getConnectedDevice()!=null){
                                    if (renraDorService.getLastConnectDevice()!=null){
                                        if (renraDorService.getLastConnectDevice().getDeviceType()!=robotServiceBinder.getConnectedDevice().getDeviceVersion()) {
                                            PreferencesUtil.savePage(0);
                                            PreferencesUtil.saveCategory(0);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                case RemoteRobotService.STATE_DEVICE_INFO:
                    try {
                        // A device that reports version 32 is disconnected with a toast.
                        // Otherwise, when the presenter sees a pen that is not TOUCH, the board's
                        // device type is compared through onChangeDeviceType, which may raise the
                        // change alert.
                        RobotDevice mDevice = robotServiceBinder.getConnectedDevice();
                        if (mDevice.getDeviceVersion() == 32 ) {
                            robotServiceBinder.disconnectDevice();
                            Toast.makeText(this, "不支持的设备", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mNotePresenter.checkDeviceConn(false) != null
                                    && mNotePresenter.checkDeviceConn(false) != DeviceType.TOUCH) {
                                onChangeDeviceType(mNotePresenter.getCurrDeviceType());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // A disconnection resets the saved page and category, the same as a device change on
                // connecting.
                case RemoteRobotService.STATE_DISCONNECTED:
                    PreferencesUtil.savePage(0);
                    PreferencesUtil.saveCategory(0);
                    break;
            }
        }
    }

    @Override
    public void onPenServiceError(String addr) {
    }

    /**
     * For the TEST device the raw coordinates are shifted by 1500 and 1800, and status becomes 16
     * when the shifted point falls outside 0 to 19600 by 0 to 12550. For example, x=1400 gives
     * -100, so status is 16, while x=5000, y=6000 gives 3500, 4200 and keeps the status. Other
     * devices pass through unchanged.
     */
    @Override
    public void onPenPositionChanged(int device_version, int x, int y, int z, byte status) {
        if (device_version == DeviceType.TEST.getValue()) {
            x -= 1500;
            y -= 1800;

            if (x < 0 || y < 0 || x > 19600 || y > 12550) {
                status = 16;
            }
        }

        if (whiteBoardView != null) {
            whiteBoardView.drawDevicePoint(DeviceType.toDeviceType(device_version), x, y, z, status);
        }
    }

    /**
     * Applies the same TEST shift and bounds as onPenPositionChanged to float coordinates, but
     * draws through the lattice path.
     */
    @Override
    public void onPenPointPositionChanged(int device_version, float x, float y, int z, byte status, long paper_type_id) {
        if (device_version == DeviceType.TEST.getValue()) {
            x -= 1500;
            y -= 1800;

            if (x < 0 || y < 0 || x > 19600 || y > 12550) {
                status = 16;
            }
        }

        if (whiteBoardView != null) {
            whiteBoardView.drawDevicePointLattice(DeviceType.toDeviceType(device_version), x, y, z, status);
        }
    }

    /**
     * Only type, position, width, speed and status reach the board; the page, note, build, id and
     * timing arguments are dropped.
     */
    @Override
    public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int status, int pageId, int noteInfo, int build_version, long noteId, String dot_time_data) {
        if (whiteBoardView != null) {
            whiteBoardView.onOutputPoint(deviceType, x, y, width, speed, status);
        }
    }

    /**
     * Drawn like a plain device point; the page, note and build arguments are dropped.
     */
    @Override
    public void onD7Point(int deviceType, int x, int y, int z, byte status, int pageId, int noteInfo, int build_version) {
        if (whiteBoardView != null) {
            whiteBoardView.drawDevicePoint(DeviceType.toDeviceType(deviceType), x, y, z, status);
        }
    }

    /**
     * Only the device, position, pressure and status reach the board; the paper and dot fields are
     * not used.
     */
    @Override
    public void onPenPointPaperType(int device_version, int x, int y, int z, byte status, long dot_number, int page_type, int paper_type, int pen_tip_marks, String data) {
        if (whiteBoardView != null) {
            whiteBoardView.drawDevicePoint(DeviceType.toDeviceType(device_version), x, y, z, status);
        }
    }

    /**
     * Key code 1 confirms the open alert, 5 inserts a block without the confirmation dialog, and 3
     * and 4 turn pages with wraparound; other codes are ignored.
     */
    @Override
    public void onRobotKeyEvent(int e) {
        switch (e) {
            case 1:
                onDeviceConfirm();
                break;
            case 5:
                if (whiteBoardView != null)
                    whiteBoardView.insertBlock(0);
                break;
            case 3:
                onEventFrontPage();
                break;
            case 4:
                onEventNextPage();
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the presenter's current type unless it is TOUCH. Otherwise it falls back to the
     * intent's KEY_NOTE_DEVICE, which defaults to the presenter's value, and maps TOUCH to T7, so
     * TOUCH is never returned.
     */
    @Override
    public DeviceType getDeviceType() {
        DeviceType type;
        if (mNotePresenter != null) {
            type = mNotePresenter.getCurrDeviceType();
            if (type != DeviceType.TOUCH) {
                return type;
            }
        }

        type = DeviceType.toDeviceType(getIntent().getIntExtra(KEY_NOTE_DEVICE, mNotePresenter.getCurrDeviceType().getValue()));
        if (type == DeviceType.TOUCH) {
            type = DeviceType.T7;
        }

        return type;
    }

    /**
     * Fixed defaults for this base class: width 2.4, black ink, and 0 for both rubber values.
     */
    @Override
    public float getPenWeight() {
        return 2.4f;
    }

    @Override
    public int getPenColor() {
        return Color.BLACK;
    }

    @Override
    public float getIsRubber() {
        return 0f;
    }

    @Override
    public float getIsPenRubber() {
        return 0f;
    }

    /**
     * Re-reads the preference on every call, so a value set by onChoose lasts only until the next
     * call.
     */
    @Override
    public boolean getIsPressure() {
        isPressure = PreferencesUtil.getPressure(this);
        return isPressure;
    }

    /**
     * Recomputed from the current intent on every call, so it follows the intent that onNewIntent
     * installed.
     */
    @Override
    public boolean getIsHorizontal() {
        int scene = getIntent().getIntExtra(KEY_NOTE_DIRECTION, 0);
        isHorizontalNote = scene == 1;
        return isHorizontalNote;
    }

    /**
     * Returns 0 when no user info has been loaded.
     */
    @Override
    public long getCurrUserId() {
        if (userInfo != null) {
            return userInfo.getUserID();
        }

        return 0;
    }

    @Override
    public String getNoteKey() {
        return mNoteKey;
    }

    /**
     * Builds the name from the device identifier followed by the temporary-name string, using
     * getDeviceType, so it never takes the TOUCH identifier.
     */
    @Override
    public String getNewNoteName() {
        return getDeviceType().getDeviceIdent() + getString(R.string.note_tmp_name);
    }

    /**
     * Always returns true. The loading and complete events toggle the spinner only when the
     * presenter is not downloading from a URL. On completion the presenter gets a 1-based page
     * number: block index 2 of 5 is reported as page 3 of 5.
     */
    @Override
    public boolean onEvent(WhiteBoardView.BoardEvent event, Object tag) {
        switch (event) {
            case TRAILS_LOADING:
                if (!mNotePresenter.isDownLoadUrl()) {
                    showLoading(true);
                }
                break;
            case TRAILS_COMPLETE:
                mNotePresenter.setDevicePageInfo(whiteBoardView.getBlockIndex() + 1, whiteBoardView.getBlockCount());
                if (!mNotePresenter.isDownLoadUrl()) {
                    showLoading(false);

                    // 自动连接笔
                    if (isAutoConnDevice) {
                        mNotePresenter.checkDeviceConn(true);
                        // Clearing the flag limits the connection with auto-connect to the first
                        // completion that is not a URL download.
                        isAutoConnDevice = false;
                    }
                }
                break;
            case BOARD_AREA_COMPLETE:
                // A refresh requested through onNewIntent is used once; otherwise the board begins
                // the current block. In both cases the action bar then shows the note title.
                if (isRefBoardView) {
                    isRefBoardView = false;
                    whiteBoardView.refreshBlock();
                } else {
                    whiteBoardView.beginBlock();
                }

                ActionBar bar = getSupportActionBar();
                if (bar != null) {
                    bar.setTitle(whiteBoardView.getNoteTitle());
                }
                break;
            case ERROR_BOARD_PEN_VIEW:
                showRetry(getString(R.string.error_note_board));
                break;
            case ON_POINT:
                // The tag is cast to PointAndW for this event, and only its touch coordinates are
                // logged.
                PointAndW pointAndW = (PointAndW) tag;
                CLog.d( "x:" + pointAndW.getMotionEvent().getX() + "  y:" + pointAndW.getMotionEvent().getY());
                break;
        }

        return true;
    }

    /**
     * Accepts every message without acting on it.
     */
    @Override
    public boolean onMessage(String type, Object data) {
        return true;
    }

    public abstract void setPageValue(int page, String value);



    @Override
    public void onPageInfoUpdated(String msg) {
    }

    /**
     * Must run before page moves or inserts. It initialises the presenter, gives the board its DAO
     * session, background and data directory, and creates mNoteManageModule, which toFrontBlock,
     * toNextBlock and onPageInsert dereference.
     */
    protected void initView() {
        showLoading(false);

        mNotePresenter.init();

        whiteBoardView.setDaoSession(daoSession);
        whiteBoardView.setBoardBackgroundResource(R.drawable.bg_note);
        whiteBoardView.setDataSaveDir(CacheConfig.Dir.DIR_NAME_DATA);

        mNoteManageModule = new NoteManageModule(getContext(), daoSession);
    }

    //插入图片
    @Override
    public void onInsertPhoto() {

        /**
         * 单击插入照片工具事件 本地选择照片
         */

        if (whiteBoardView != null && !whiteBoardView.getIsPhotoEdit()) {
            // The picker opens only when a board exists and no photo is being edited; otherwise a
            // toast refuses.
            insertPhoto();
        } else {
            PPWriteToast.show( getContext(), R.string.forbid_new_picture, Toast.LENGTH_LONG);
        }

    }


    //拍照
    @Override
    public void onTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // The file is named after the current time in milliseconds inside the photo cache
            // directory, with parent directories created first. Its FileProvider URI, under the
            // same authority as in onActivityResult, is passed as EXTRA_OUTPUT, and the file is
            // kept for the result under request code 5.
            photoFile = new File(CacheConfig.Dir.DIR_NAME_PHOTO, System.currentTimeMillis() + ".jpg");
            photoFile.getParentFile().mkdirs();
            Uri photoUri = FileProvider.getUriForFile(this, "cn.renrador.app.notehandwrite.fileProvider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, 5);

        } else {
            /**
             * 手机没有照相
             */
            PPWriteToast.show( getContext(), R.string.cannot_photo, Toast.LENGTH_LONG);
        }
    }

    //插入新页
    @Override
    public void onPageInsert() {
        // Does nothing if the note entity is missing. T9A and T9W notes only get a toast; other
        // notes get sendHttpBlockClass and a board insert with no confirmation alert, and isCreate
        // keeps whatever value the last alert path set.
        NoteEntity noteEntity = mNoteManageModule.getNoteEntity(whiteBoardView.getNoteKey());
        if (noteEntity != null) {
            if (noteEntity.getDeviceType() == DeviceType.T9A.getValue() || noteEntity.getDeviceType() == DeviceType.T9W.getValue()) {
                PPWriteToast.show(R.string.insert_new_paper, Toast.LENGTH_SHORT);
            } else {
                //创建新的block
                sendHttpBlockClass();
                getWhiteBoardView().insertBlock(0);
                PPWriteToast.show(R.string.start_write, Toast.LENGTH_SHORT);
            }
        }
    }
    //导入pdf
    @Override
    public void onImportPDF() {
        toServerResourceSelect(1);
    }

    //导入ppt
    @Override
    public void onImportPPT() {
        toServerResourceSelect(2);
    }

    //导入word
    @Override
    public void onImportWord() {
        toServerResourceSelect(3);
    }

    @Override
    public void onCleanPath() {
        //是否删除轨迹
        showTip(R.string.title_check_trail_del);
    }

    @Override
    public void onCleanImg() {
        //是否删除图片
        showTip(R.string.title_check_image_del);
    }

    @Override
    public void onCleanAll() {
        //是否删除全部
        showTip(R.string.title_check_view_del);
    }

    /**
     * All three clean actions share one confirm dialog keyed by the message id. Image deletion
     * sends type "1", trail deletion "0" and clear-all null to cleanTrail. Trail deletion and
     * clear-all first clear C7 device data. The first two reopen the paint mode dialog, and photo
     * edit mode is switched off after any confirm.
     */
    private void showTip(final int id) {
        pPwAlertDialog = new PPwAlertDialog.Builder(this).setMessage(getString(id))
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                switch (id) {
                                    case R.string.title_check_image_del:

                                        // The board's clean call returns the trails entity whose
                                        // block key names the page for the server delete.
                                        TrailsEntity trailsEntity = whiteBoardView.cleanPhoto();
                                        cleanTrail(trailsEntity.getBlock(),"1");
                                        if (paintModeView != null)
                                            paintModeView.showDialog();
                                        break;
                                    case R.string.title_check_trail_del:
                                        /**
                                         * 清除Pen轨迹
                                         */
                                        clearDeviceData();
                                        TrailsEntity trailsEntity2 = whiteBoardView.cleanTrail();
                                        cleanTrail(trailsEntity2.getBlock(),"0");
                                        if (paintModeView != null)
                                            paintModeView.showDialog();
                                        break;
                                    case R.string.title_check_view_del:
                                        /**
                                         * 清除全部
                                         */
                                        clearDeviceData();
                                        TrailsEntity trailsEntity3 = whiteBoardView.cleanTrail();
                                        cleanTrail(trailsEntity3.getBlock(),null);
                                        whiteBoardView.cleanScreen();
                                        break;
                                }
                                whiteBoardView.startPhotoEdit(false);
                                dialogInterface.dismiss();

                            }

                        }).create();

        pPwAlertDialog.show();
    }

    /**
     * 清除设备端页面数据
     */
    public void clearDeviceData() {
        // Acts only on a connected C7 pen; remote failures are printed and ignored.
        if (getDeviceType() == DeviceType.C7 && mNotePresenter != null && mNotePresenter.isConnectDevice()) {
            try {
                robotServiceBinder.cleanDeviceDataWithType(1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes the block's trails on the server asynchronously. On success the cache entry for the
     * block key is set to "0"; on error only a log line is written.
     */
    public void cleanTrail(final String block_key,String type) {
        if(TextUtils.isEmpty(userId)) {
            userId = RobotApplication.sharedPreferences.getString("userId", "");
        }
        OkGoHttpServer.deleteForBlock(HttpConfig.delete_for_block, block_key, userId,type, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.getLogger().e("cleanTrail onSuccess: "+s);
                aCache.put(block_key,"0");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Logger.getLogger().e("cleanTrail onError: "+e.getMessage());
            }
        });

    }


    @Override
    public void onChecked(View target) {
    }

    /**
     * PEN and PEN_P both write with the pen and differ only in pressure; every other mode turns on
     * touch writing without pressure.
     */
    @Override
    public void onChoose(PaintModeChooseDialog.PaintModeCallback.PaintMode mode) {
        switch (mode) {
            case PEN:
                isPressure = false;
                whiteBoardView.setIsTouchWrite(false);
                whiteBoardView.setIsWrite(true);

                break;
            case PEN_P:
                isPressure = true;
                whiteBoardView.setIsTouchWrite(false);
                whiteBoardView.setIsWrite(true);

                break;
            default:
                isPressure = false;
                whiteBoardView.setIsTouchWrite(true);
                whiteBoardView.setIsWrite(true);

                break;
        }
    }

    /**
     * Only the stroke width is forwarded to the pen service, and nothing happens while no service
     * is bound.
     */
    @Override
    public void onColorAndStrokeCallback(int color, float stroke) {
        if (getPenService() != null) {
            try {
                getPenService().setPenPointWidth(stroke);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back goes ahead only when exitActivity returns true; the base version always does, and
     * subclasses can override it to keep the activity open.
     */
    @Override
    public void onBackPressed() {
        if (exitActivity()) {
            super.onBackPressed();
        }
    }

    /**
     * note activity 退出方法
     *
     * @return 返回true允许退出
     */
    protected boolean exitActivity() {

        return true;
    }

}
