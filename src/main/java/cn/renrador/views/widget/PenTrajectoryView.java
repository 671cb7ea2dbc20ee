/*
 * Hosts a pen-writing board: a RelativeLayout frame holds a PenDrawSimplifyView, and a
 * FrameSizeUtil sizes and offsets the frame inside this FrameLayout. A host that implements
 * PenTrajectoryInterface, passed in or taken from the Context, supplies pen colour, device type,
 * orientation and note key, and receives BoardEvent callbacks. initDrawArea needs the view
 * measured and retries until it is; initTrailsManage then opens the note's block store using the
 * device type and orientation that the area was computed for. Device points arrive through
 * onOutputPoint or drawDevicePoint and go to the drawing view, and finished strokes come back
 * through devicePointToTrails. Switching blocks reloads trails on AsyncTasks, and the shared
 * isTrailsLoading flag queues incoming trails and blocks navigation while a load runs.
 */
package cn.renrador.views.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.model.DragonSetting;
import cn.renrador.utils.FileUtils;
import cn.renrador.utils.StringUtil;
import cn.renrador.utils.screen.ViewToImageUtil;
import cn.renrador.views.module.TrailsManageSimplifyModule;
import cn.renrador.views.utils.FrameSizeUtil;
import cn.renrador.views.view.IPenTrajectoryView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <b>功能：</b>笔迹绘制<br/>
 */
public class PenTrajectoryView extends FrameLayout implements IPenTrajectoryView {

    //region 变量
    public static final String TAG = PenTrajectoryView.class.getSimpleName();

    /**
     * Host callbacks. Many methods call this without a null check, so a constructor, the Context
     * or setPenTrajectoryInterface must have set it before they run.
     */
    protected PenTrajectoryInterface mPenTrajectoryInterface; //接口函数处理类

    /**
     * saveSnapshot(String, SaveBitmapCallback) calls this with the file path, and only after
     * FileUtils reports that the bitmap was written.
     */
    public interface SaveBitmapCallback {
        void saveSucc(String path);
    }

    /**
     * PenTrajectoryView回调枚举
     */
    public enum BoardEvent {
        TRAILS_LOADING, //笔迹加载中
        TRAILS_COMPLETE, //笔迹加载完成
        BOARD_AREA_COMPLETE, //笔记面板初始化完成
        BOARD_PEN_VIEW_COMPLETE, //笔迹面板初始化完成
        BLOCK_CHANGE, //笔迹分块变化

        /**
         * ReportPenRouteStatus sends PEN_DOWN or PEN_UP depending on its isRoute field.
         */
        PEN_DOWN, PEN_UP, WRITE_BAN,//笔事件

        ERROR_BOARD_AREA, //笔记面板初始化失败
        ERROR_BOARD_PEN_VIEW, //笔迹面板初始化失败
        ERROR_DEVICE_TYPE, //设备类型不匹配
        ERROR_SCENE_TYPE,//场景类型不匹配

        CHANGE_NOTE_KEY, //修改笔记KEY
        CHANGE_NOTE_NAME,//修改笔记名称
        ON_IMAGE_EDIT,   //图片编辑模式
        ON_TRAILS,    //笔迹保存
        ON_TRAILS_CLEAN,//笔迹清除
        ON_IMAGE_DELETE,//图片删除
        ON_PHOTOGRAPH_START,//相机拍照
        ON_POINT//更新点
    }

    /**
     * PenTrajectoryView回调接口 由Activity实现
     */
    public interface PenTrajectoryInterface {
        /**
         * 消息回调
         *
         * @param callbackKey 消息内容
         * @param tag         用来区分来源
         */
        boolean onMessage(String callbackKey, Object tag);

        /**
         * 回调函数
         *
         * @param event 回调方法Enum事件
         * @param tag   用来区分来源
         * @return
         */
        boolean onEvent(BoardEvent event, Object tag);

        /**
         * 回调获取当前笔迹颜色
         *
         * @return int
         */
        int getPenColor();

        /**
         * 回调获取当前笔迹宽度
         *
         * @return float
         */
        float getPenWeight();

        /**
         * 回调获取当前笔迹是否支持压感
         *
         * @return boolean
         */
        boolean getIsPressure();

        /**
         * 回调获取是否不限制横向
         *
         * @return boolean
         */
        boolean getUnlimitHorizontal();

        /**
         * 获取书写方向
         *
         * @return boolean
         */
        boolean getIsHorizontal();

        /**
         * 获取触屏输出坐标系原点是否为左上角
         *
         * @return boolean:true是左上角，false是中心点
         */
        boolean getIsOriginTopLeft();

        /**
         * 获取橡皮状态 根据气压判断
         *
         * @return 0不是橡皮，>0 是橡皮
         */
        float getIsPenRubber();

        /**
         * 获取橡皮状态 不能根据气压判断
         *
         * @return 0不是橡皮，>0 是橡皮
         */
        float getIsRubber();

        /**
         * 获取当前笔记KEY
         */
        String getNoteKey();

        /**
         * 获取当前新建笔记名称
         *
         * @return
         */
        String getNewNoteName();


        /**
         * 获取笔记画版设备类型
         *
         * @return
         */
        DeviceType getDeviceType();


        /**
         * 笔迹数据回调
         */
        void onTouchOutPoint(float x, float y, int p, byte buttonState, int mag);


        /**
         * 更新页码信息
         */
        void onPageInfoUpdated(String strPageIndex);


        /**
         * initTrailsManage passes this to TrailsManageSimplifyModule.setUserId when it opens the
         * note store.
         */
        long getCurrUserId();
    }

    /**
     * 权限请求码
     */
    public final static int REQUEST_PERMISSION_SNAPSHOT = 0x10;
    /**
     * Each request code is distinct, so a permission result can be matched to the request that
     * produced it; saveSnapshot uses REQUEST_PERMISSION_SNAPSHOT.
     */
    public final static int REQUEST_PERMISSION_CAMERA = 0x11;
    public static final int REQUEST_PERMISSION_BLE = 0x12;

    /**
     * Key of the block currently shown. While trails load, entries with a different block are
     * skipped, and an empty value lets entries from every block through.
     */
    public String mTrailBlock; //当前笔迹分块

    /**
     * initDrawArea sets this after it computes the window; initPenDrawSimplifyView and beginBlock
     * act only while it is true, and dispose clears it.
     */
    protected boolean mIsDrawAreaComplete; //是否绘制区域初始化完成
    protected boolean mIsPhotograph; //是否启动拍照

    /**
     * Scene rectangle in device coordinates. initDrawArea copies it into the FrameSizeUtil only
     * when width and height are both positive, and only when it recomputes the area.
     */
    protected int mDeviceWriteWidth; //笔迹区域宽
    protected int mDeviceWriteHeight;//笔迹区域高
    protected int mDeviceWriteStartX; //笔迹区域原点X位置
    protected int mDeviceWriteStartY; //笔迹区域原点y位置

    /**
     * Base directory for note data. getNoteDataSaveDir appends the note key straight onto it, so
     * the value should end with a path separator.
     */
    private String mDataSaveDir; //笔迹数据保存目录
    /**
     * When this is null, saveSnapshot() writes under the external SD card path instead.
     */
    protected String mSaveSnapshotDir; //保存快照目录

    /**
     * Note block store. initTrailsManage creates it on demand. A rebuilt draw area, an empty note
     * key and dispose all dispose it and set it to null, so many callers check for null first.
     */
    public TrailsManageSimplifyModule mTrailsManageModule; //笔迹文件管理

    /**
     * initPenView builds this with the pattern HH:mm:ss and the GMT0 time zone.
     */
    private SimpleDateFormat mTimeShowFormat; //时间显示格式
    /**
     * initPenView recreates this on every initialisation; getRecordTime reads its milliseconds and
     * dispose nulls it.
     */
    protected Date mTimeShowDate; //笔迹绘制时间

    /**
     * The container that is resized to the computed window and moved by dragging and scrolling; it
     * holds the drawing view, and snapshots draw from it.
     */
    private RelativeLayout mFrame; //顶层容器
    public PenDrawSimplifyView mPenDrawSimplifyView; //笔迹绘制视图

    /**
     * Keeps the frame size, the computed window size and offsets, and the device type, orientation
     * and scale type they were computed for. initDrawArea compares those three against the current
     * values to decide whether to recompute.
     */
    private FrameSizeUtil mDrawAreaObject = new FrameSizeUtil(); //绘制区域对象

    /**
     * One reusable Runnable. Each report overwrites its fields, so a later report made before a
     * posted run executes replaces the earlier values.
     */
    private ReportPenRouteStatus mReportPenRouteStatusRunnable; //笔状态上报任务
    private Context mContext; //获取当前ActivityContext

    /**
     * Passed to FrameSizeUtil.initWindowSize; setBoardScaleType changes it and triggers a
     * recompute.
     */
    private ImageView.ScaleType mBoardScaleType = ImageView.ScaleType.FIT_CENTER; //全局缩放控制类型

    /**
     * When false, onTouchEvent lets a finger drag the frame. When true, dragging is off and the
     * device-point drawing methods return early.
     */
    protected boolean mIsTouchWrite; //是否触控方式书写 true触控 false掌接方式书写
    protected boolean mIsTouchSmooth = true; //是否触控方式滑动平滑处理 true平滑处理 false非平滑处理
    protected boolean mIsWrite = true; //允许书写 true允许 false不允许

    /**
     * Last raw touch position from onTouchEvent; each event measures its drag delta from here.
     */
    private float mDownLastX = 0; //记录上次滑动X坐标
    private float mDownLastY = 0; //记录上次滑动Y坐标
    /**
     * Down time of the stroke in progress, set by changeEventData. Zero means no stroke, which
     * makes the next point with pressure a down rather than a move.
     */
    private long mDownTimer = 0; //记录起笔时间
    /**
     * A negative value means no photo is being edited; isWrite returns false while this is zero or
     * more.
     */
    private int mEditPhotoIndex = -1; //当前进入编辑状态的图片索引值

    /**
     * getIsBlockUpdate returns this and resets it, so each update is reported once.
     */
    protected boolean isBlockUpdate; //记录分块是否有更新
    /**
     * True from loadTrailsStart until the load completes. While it is set, single trails go into
     * the queue and the block navigation methods return null.
     */
    protected boolean isTrailsLoading; //笔迹是否正在加载中
    /**
     * Lets the list load started by initDrawArea run even when another load has set
     * isTrailsLoading; the load clears it as soon as it begins.
     */
    protected boolean isInitTrailsLoading; //初始笔迹是否正在加载中
    public boolean isPage; //当前切换是否为页码

    /**
     * Trails that arrived during a load, in arrival order; each completed load takes the head and
     * starts it.
     */
    protected List<TrailsEntity> mTrailsQueue = new ArrayList<>(); //缓存加载笔迹
    protected int boardBgColor = 0; //笔迹背景颜色
    /**
     * Count of leading blocks handed to the store through setLoadFristblocks;
     * setLoadingFristBlocks ignores values above 3.
     */
    protected int loadNum = 0; //预加载块数(0-3)
    /**
     * Each load kind (single trail, list, whole block) has its own task slot, so a new load of one
     * kind cancels only a running task of that same kind.
     */
    protected LoadTrailsTask loadTrailTask;
    protected LoadTrailsTask loadTrailListTask;
    protected LoadTrailsTask loadBlockTrailsTask;

    private long MYTIME = 0;
    private boolean mLoadIgnorePhoto; //是否忽略加载图片

    //endregion

    //region 构造方法
    public PenTrajectoryView(Context context) {
        // Every constructor stores the Context and creates the report runnable before initViews.
        // No child views are built unless a host interface is passed in or the Context implements
        // one.
        super(context);
        mContext = context;
        mReportPenRouteStatusRunnable = new ReportPenRouteStatus();
        initViews();
    }

    public PenTrajectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mReportPenRouteStatusRunnable = new ReportPenRouteStatus();
        initViews();
    }

    public PenTrajectoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mReportPenRouteStatusRunnable = new ReportPenRouteStatus();
        initViews();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param penTrajectoryInterface
     */
    public PenTrajectoryView(Context context, PenTrajectoryInterface penTrajectoryInterface) {
        super(context);
        mContext = context;
        mReportPenRouteStatusRunnable = new ReportPenRouteStatus();
        // The interface is assigned before initViews, so the child views are built at once even
        // when the Context is not a host.
        mPenTrajectoryInterface = penTrajectoryInterface;
        initViews();
    }

    //endregion

    //region 笔触参数 setBezierSetting

    /**
     * 笔触参数
     *
     * @param setting
     */
    public void setBezierSetting(DragonSetting setting) {
        // Ignored until the drawing view exists, and again after dispose.
        if (mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.setBezierSetting(setting);
        }
    }
    //endregion

    //region changeTrailPath 切换笔迹模式

    /**
     * 切换笔迹模式
     *
     * @param dupMode
     */
    public void changeTrailPath(boolean dupMode) {
        if (mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.changeTrailPath(dupMode);
        }
    }

    //endregion

    //region setDeviceWriteArea 设置笔迹可书写区域

    /**
     * 设置笔迹可书写区域
     *
     * @param startX 开始X坐标
     * @param startY 开始Y坐标
     * @param width  宽
     * @param heigth 高
     */
    public void setDeviceWriteArea(int startX, int startY, int width, int heigth) {
        // Only stored here; the values take effect on the next initDrawArea that recomputes the
        // area.
        mDeviceWriteStartX = startX;
        mDeviceWriteStartY = startY;
        mDeviceWriteWidth = width;
        mDeviceWriteHeight = heigth;
    }

    //endregion

    //region dispose 释放笔迹视图

    /**
     * 释放笔迹视图
     */
    public void dispose() {
        // Afterwards the drawing view and store are null; setPenTrajectoryInterface rebuilds a
        // drawing view because initPenView creates one whenever the field is null.
        mTimeShowDate = null;
        mIsDrawAreaComplete = false;

        if (this.mTrailsManageModule != null) {
            this.mTrailsManageModule.dispose();
            this.mTrailsManageModule = null;
        }
        if (mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.shutdown();
            this.mPenDrawSimplifyView = null;
        }
    }

    //endregion

    //region setPenTrajectoryInterface 重设PenTrajectoryInterface对象

    /**
     * 重设PenTrajectoryInterface对象
     *
     * @param context
     * @param penTrajectoryInterface
     */
    public void setPenTrajectoryInterface(Context context, PenTrajectoryInterface penTrajectoryInterface) {
        mContext = context;
        if (mPenTrajectoryInterface != null) {
            mPenTrajectoryInterface = null;
        }
        // initPenView reuses the existing frame and drawing view when they exist, and otherwise
        // builds them with this interface.
        mPenTrajectoryInterface = penTrajectoryInterface;
        initPenView();
    }
    //endregion

    //region onSaveInstanceState 存储变量值

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    //endregion

    //region onRestoreInstanceState 恢复变量值

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
    //endregion

    //region onSizeChanged 获取视图大小变化

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        //视图大小变化处理方式可在此处执行，比如重新创建绘图区域刷新笔迹
        super.onSizeChanged(w, h, oldw, oldh);
    }
    //endregion

    //region onTouchEvent 用于处理滑动操作，非大屏滑动功能可屏蔽此方法

    /**
     * 处理滑动操作，非大屏滑动功能可屏蔽此方法
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only dragging mode moves the board. During a move the frame follows the finger, and on
        // release it animates over 200 ms with deceleration back into the allowed range.
        if (!isTouchWrite()) {
            float x = event.getX();
            float y = event.getY();

            // The target is the frame's position plus the finger delta since the last event,
            // rounded by adding 0.5 and truncating. Example: frame Y -40 and a finger moving from
            // 300 to 280 gives -40 - 20 + 0.5 = -59.5, which casts to -59.
            int tt = (int) (mFrame.getY() + (y - mDownLastY) + 0.5);
            int tl = (int) (mFrame.getX() + (x - mDownLastX) + 0.5);

            // Allowed travel on each axis is twice the window offset. A negative offset allows
            // positions from that bound up to 0, a positive one allows 0 up to the bound, and a
            // zero offset pins the frame at 0.
            int gh = mDrawAreaObject.windowTop * 2;
            int gw = mDrawAreaObject.windowLeft * 2;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mFrame.clearAnimation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mFrame.setY(tt);
                    mFrame.setX(tl);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: windowTop -100 gives gh -200. A release at tt -250 clamps to -200,
                    // and a release at 30 clamps to 0.
                    if (mDrawAreaObject.windowTop < 0) {
                        if (tt < gh) {
                            tt = gh;
                        } else if (tt > 0) {
                            tt = 0;
                        }
                    } else if (mDrawAreaObject.windowTop > 0) {
                        if (tt > gh) {
                            tt = gh;
                        } else if (tt < 0) {
                            tt = 0;
                        }
                    } else {
                        tt = 0;
                    }

                    if (mDrawAreaObject.windowLeft < 0) {
                        if (tl < gw) {
                            tl = gw;
                        } else if (tl > 0) {
                            tl = 0;
                        }
                    } else if (mDrawAreaObject.windowLeft > 0) {
                        if (tl > gw) {
                            tl = gw;
                        } else if (tl < 0) {
                            tl = 0;
                        }
                    } else {
                        tl = 0;
                    }

                    this.mFrame.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).y(tt).x(tl);
                    break;
            }

            mDownLastX = x;
            mDownLastY = y;
        }
        // Always returns false, so this method never marks the event consumed.
        return false;
    }
    //endregion

    //region isWrite 获取是否允许书写

    @Override
    public boolean isWrite() {
        // Photo edit mode overrides the write flag.
        return getIsPhotoEdit() ? false : mIsWrite;
    }
    //endregion

    //region isTouchWrite 获取是否触控方式书写

    @Override
    public boolean isTouchWrite() {
        return mIsTouchWrite;
    }
    //endregion

    //region isTouchSmooth 获取触屏平滑处理

    @Override
    public boolean isTouchSmooth() {
        return mIsTouchSmooth;
    }
    //endregion

    //region getTrailBlock 获取当前笔迹分块标记

    /**
     * 获取当前笔迹分块标记
     */
    @Override
    public String getTrailBlock() {
        return mTrailBlock;
    }
    //endregion

    //region getFrameSizeObject 获取绘制区域辅助类

    @Override
    public FrameSizeUtil getFrameSizeObject() {
        return mDrawAreaObject;
    }
    //endregion

    //region devicePointToTrails 将触摸事件加入笔迹库

    /**
     * 将触摸事件加入笔迹库
     *
     * @param devicePoint      设备输出点
     * @param penColor         画笔颜色
     * @param penWidth         画笔宽度
     * @param speed            书写速度
     * @param time             时间
     * @return 笔迹结束时返回笔迹对象，否则null
     */
    @Override
    public TrailsEntity devicePointToTrails(DevicePoint devicePoint, int penColor, float penWidth, float speed, int time) {
        // A routed point with positive width is added to the open stroke in the current block, and
        // the method returns null. Any other non-null point, such as a lift or zero width, closes
        // the stroke and returns what endTrails gives back. A null point returns null.
        if (devicePoint != null) {
            if (devicePoint.isRoute() && penWidth > 0) {
                mTrailsManageModule.putTrail(devicePoint, mTrailBlock, penColor, penWidth, speed, time);
                return null;
            } else {
                return mTrailsManageModule.endTrails();
            }
        }
        return null;
    }

    @Override
    public void saveTrailsEntity(TrailsEntity trailsEntity) {
        // Hands the finished stroke to the host as the tag of an ON_TRAILS event.
        mPenTrajectoryInterface.onEvent(BoardEvent.ON_TRAILS, trailsEntity);
    }

    //endregion

    //region reportPenRouteStatus 上报笔迹状态

    /**
     * 上报笔迹状态
     *
     * @param isRoute
     * @param x
     * @param y
     */
    @Override
    public void reportPenRouteStatus(boolean isRoute, float x, float y) {
        // Nothing is reported while trails are loading. Off the main thread the shared runnable is
        // posted to this view's queue; on the main thread it runs at once.
        if (!isTrailsLoading) {
            mReportPenRouteStatusRunnable.isRoute = isRoute;
            mReportPenRouteStatusRunnable.x = x;
            mReportPenRouteStatusRunnable.y = y;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(mReportPenRouteStatusRunnable);
            } else {
                mReportPenRouteStatusRunnable.run();
            }
        }
    }

    @Override
    public void reportPhotoChange() {
        // Reports a photo change as a pen-down at (0, 0); zero coordinates keep
        // ReportPenRouteStatus from moving the frame.
        if (!isTrailsLoading) {
            mReportPenRouteStatusRunnable.isRoute = true;
            mReportPenRouteStatusRunnable.x = 0;
            mReportPenRouteStatusRunnable.y = 0;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(mReportPenRouteStatusRunnable);
            } else {
                mReportPenRouteStatusRunnable.run();
            }
        }
    }

    class ReportPenRouteStatus implements Runnable {
        boolean isRoute;
        float x;
        float y;

        @Override
        public void run() {
            // Only a pen-down with both coordinates positive calls moveBoardFrame; PEN_UP reports
            // and (0, 0) reports never move the frame.
            mPenTrajectoryInterface.onEvent(isRoute ? BoardEvent.PEN_DOWN : BoardEvent.PEN_UP, getTag());
            if (isRoute && x > 0 && y > 0) moveBoardFrame(x, y);
        }
    }

    //endregion

    //region initViews 初始化绘图视图
    protected void initViews() {
        // The host can be the Activity itself. An interface already set by a constructor takes
        // precedence, because this check runs only when none is set.
        if (null == mPenTrajectoryInterface && getContext() instanceof PenTrajectoryInterface) {
            mPenTrajectoryInterface = (PenTrajectoryInterface) getContext();
        }
        if (mPenTrajectoryInterface != null) {
            initPenView();
        }
    }

    /**
     * 初始化笔迹视图
     */
    private void initPenView() {
        // The display date is reset on every initialisation, including a rebuild from
        // setPenTrajectoryInterface.
        mTimeShowDate = new Date();
        mTimeShowFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        mTimeShowFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));

        // The frame and drawing view are created once and reused later; only their layout params
        // and parent links are refreshed.
        if (null == mFrame) {
            mFrame = new RelativeLayout(mContext);
        }

        if (null == mPenDrawSimplifyView) {
            mPenDrawSimplifyView = new PenDrawSimplifyView(mContext, this, mPenTrajectoryInterface);
        }

        mPenDrawSimplifyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mPenDrawSimplifyView.setGravity(13);

        // Clearing first keeps a rebuilt pen view from being added twice; the frame is added only
        // once, so a rebuild does not add it again.
        mFrame.removeAllViews();
        mFrame.addView(mPenDrawSimplifyView);

        if (mFrame.getParent() == null) addView(mFrame);
        // initPenDrawSimplifyView later writes the computed window size into these params and
        // casts them to FrameLayout.LayoutParams, so they must stay of that type.
        mFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化绘制区域大小
     */
    public void initDrawArea() {
        // Recomputes only if the device type, orientation or scale type changed, and loads no
        // trails.
        initDrawArea(null);
    }

    /**
     * 初始化绘制区域大小
     *
     * @param trails 笔迹集合
     */
    public void initDrawArea(List<TrailsEntity> trails) {
        // If none of the three values changed, the else branch only sends BOARD_AREA_COMPLETE
        // again, with no resize and no store reset.
        if (mPenTrajectoryInterface.getDeviceType() != mDrawAreaObject.getDeviceType() //设备类型是否改变 切换设备或横竖笔
                || mPenTrajectoryInterface.getIsHorizontal() != mDrawAreaObject.getIsHorizontal() //横竖笔
                || mBoardScaleType != mDrawAreaObject.getScaleType()) { //缩放状态是否变化
            if (mDeviceWriteWidth > 0 && mDeviceWriteHeight > 0) {
                mDrawAreaObject.setSceneStartX(mDeviceWriteStartX);
                mDrawAreaObject.setSceneStartY(mDeviceWriteStartY);
                mDrawAreaObject.setSceneWidth(mDeviceWriteWidth);
                mDrawAreaObject.setSceneHeight(mDeviceWriteHeight);
            }

            // A size exists only after layout. Until then the call reschedules itself every 100
            // ms.
            if (getWidth() > 0 && getHeight() > 0) {//大小修改完成
                if (mFrame == null) initViews();

                mDrawAreaObject.setDeviceType(mPenTrajectoryInterface.getDeviceType());
                mDrawAreaObject.setIsHorizontal(mPenTrajectoryInterface.getIsHorizontal());
                mDrawAreaObject.frameHeight = getHeight();
                mDrawAreaObject.frameWidth = getWidth();
                mDrawAreaObject.initWindowSize(mBoardScaleType); //计算显示高度、宽度、偏移量
                mIsDrawAreaComplete = true;

                // A successful rebuild disposes the note store, so initTrailsManage has to run
                // again afterwards to reopen the note.
                if (initPenDrawSimplifyView()) {
                    if (this.mTrailsManageModule != null) {
                        this.mTrailsManageModule.dispose();
                        this.mTrailsManageModule = null;
                    }
                    mPenTrajectoryInterface.onEvent(BoardEvent.BOARD_AREA_COMPLETE, getTag());
                    // Trails passed with the call are loaded as a list with isInitTrailsLoading
                    // set, so they start even if a load is already running.
                    if (trails != null) {
                        isInitTrailsLoading = true;
                        loadTrails(trails);
                    }
                } else {
                    mPenTrajectoryInterface.onEvent(BoardEvent.ERROR_BOARD_AREA, getTag());
                }
            } else {
                //视图尚未测量完成，延迟后重试
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If only one dimension is known, the drawing view gets a size with the
                        // device's aspect ratio. Example: width 1080 and device dimensions w 2000,
                        // h 3000 give a height of 1080 * 3000 / 2000 = 1620.
                        if (PenTrajectoryView.this.getHeight() != 0 || PenTrajectoryView.this.getWidth() != 0) {
                            int resultW = 0;
                            int resultH = 0;
                            if (PenTrajectoryView.this.mPenDrawSimplifyView != null && PenTrajectoryView.this.mPenTrajectoryInterface != null) {
                                int h = (int) DevicePoint.getHeight(PenTrajectoryView.this.mPenTrajectoryInterface.getDeviceType(), PenTrajectoryView.this.mPenTrajectoryInterface.getIsHorizontal());
                                int w = (int) DevicePoint.getWidth(PenTrajectoryView.this.mPenTrajectoryInterface.getDeviceType(), PenTrajectoryView.this.mPenTrajectoryInterface.getIsHorizontal());
                                if (PenTrajectoryView.this.getWidth() != 0) {
                                    resultW = PenTrajectoryView.this.getWidth();
                                    resultH = (int) ((double) resultW * h / w);
                                } else if (PenTrajectoryView.this.getHeight() != 0) {
                                    resultH = PenTrajectoryView.this.getHeight();
                                    resultW = (int) ((double) w * resultH / h);
                                }
                                PenTrajectoryView.this.mPenDrawSimplifyView.setLayoutParams(new RelativeLayout.LayoutParams(resultW, resultH));
                            }
                        }
                        // Called whether or not a size appeared, so the retry repeats until the
                        // view has a positive width and height.
                        PenTrajectoryView.this.initDrawArea(trails);
                    }
                }, 100L);
            }
        } else {
            mPenTrajectoryInterface.onEvent(BoardEvent.BOARD_AREA_COMPLETE, getTag());
        }
    }

    /**
     * 把绘制笔迹的画布初始化完成
     */
    public boolean initPenDrawSimplifyView() {
        // Returns false if the area was never computed. When the frame params already match the
        // window size, the existing bitmap is kept. Otherwise the frame is resized, placed at the
        // window offset and given a newly allocated bitmap, and the outcome is sent as an event.
        boolean rtn = false;
        if (mIsDrawAreaComplete) {
            FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mFrame.getLayoutParams();

            if (rl.width == mDrawAreaObject.windowWidth && rl.height == mDrawAreaObject.windowHeight) {//大小没改变，不需要重新分配内存，绘制图片
                this.mPenTrajectoryInterface.onEvent(PenTrajectoryView.BoardEvent.BOARD_PEN_VIEW_COMPLETE, this.getTag());
                rtn = true;
            } else {
                rl.width = mDrawAreaObject.windowWidth;
                rl.height = mDrawAreaObject.windowHeight;

                mFrame.setLayoutParams(rl);

                mFrame.setX(mDrawAreaObject.windowLeft);
                mFrame.setY(mDrawAreaObject.windowTop);

                // The drawing view is disposed before initBitmap allocates a bitmap at the new
                // size.
                mPenDrawSimplifyView.dispose();

                if (mPenDrawSimplifyView.initBitmap(mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight)) {
                    mPenTrajectoryInterface.onEvent(BoardEvent.BOARD_PEN_VIEW_COMPLETE, getTag());
                    rtn = true;
                } else {
                    mPenTrajectoryInterface.onEvent(BoardEvent.ERROR_BOARD_PEN_VIEW, getTag());
                }
            }
        }
        return rtn;
    }


    /**
     * 移动笔迹视图
     *
     * @param x
     * @param y
     */
    private void moveBoardFrame(float x, float y) {
        // Scrolls only an axis with a negative window offset, so the pen stays about 100 px inside
        // the visible edge. Example: gh -400, frame Y -300, pen y 320 gives 220 < 300, so the
        // frame moves to -220.
        int gh = mDrawAreaObject.windowTop * 2;//组件高度差大于此值就觉得不可移动
        int gw = mDrawAreaObject.windowLeft * 2;//组件宽度差大于此值就觉得不可移动

        if (mDrawAreaObject.windowTop < 0) {
            float t = mFrame.getY();
            if (t < 0 && y - 100 < Math.abs(t)) {
                int tt = (int) -(y - 100);
                if (tt < gh) {
                    tt = gh;
                } else if (tt > 0) {
                    tt = 0;
                }
                mFrame.setY(tt);
            } else if (t > gh && y + 100 > mDrawAreaObject.windowHeight - Math.abs(gh - t)) {
                int tb = (int) (y + 100 - mDrawAreaObject.windowHeight);
                if (tb < gh) {
                    tb = gh;
                } else if (tb > 0) {
                    tb = 0;
                }
                mFrame.setY(gh - tb);
            }
        }

        if (mDrawAreaObject.windowLeft < 0) {
            float l = mFrame.getX();
            if (l < 0 && x - 100 < Math.abs(l)) {
                int tl = (int) -(x - 100);
                if (tl < gw) {
                    tl = gw;
                } else if (tl > 0) {
                    tl = 0;
                }
                mFrame.setX(tl);
            } else if (l > gw && x + 100 > mDrawAreaObject.windowWidth - Math.abs(gw - l)) {
                int tr = (int) (x + 100 - mDrawAreaObject.windowWidth);
                if (tr < gw) {
                    tr = gw;
                } else if (tr > 0) {
                    tr = 0;
                }
                mFrame.setX(gw - tr);
            }
        }
    }

    /**
     * 创建、加载笔迹库文件
     *
     * @param blockArray 分块标记数组，可以null，系统自动生成
     * @param lastBlock  默认分块，为空则不改变当前分块
     */
    public void initTrailsManage(String[] blockArray, String lastBlock) {
        // An empty host note key closes the store. Otherwise the store is reused and set up for
        // the key with the area's stored orientation and device type, so initDrawArea should have
        // run first.
        String strNoteKey = mPenTrajectoryInterface.getNoteKey();
        if (StringUtil.isEmpty(strNoteKey)) {
            if (this.mTrailsManageModule != null) {
                this.mTrailsManageModule.dispose();
                this.mTrailsManageModule = null;
            }
        } else {
            if (this.mTrailsManageModule == null) {
                this.mTrailsManageModule = new TrailsManageSimplifyModule(getContext());
            }
            this.mTrailsManageModule.setLoadFristblocks(loadNum);
            this.mTrailsManageModule.setTitle(mPenTrajectoryInterface.getNewNoteName())
                    .setIsHorizontal(mDrawAreaObject.getIsHorizontal())
                    .setDeviceType(mDrawAreaObject.getDeviceType())
                    .setUserId(mPenTrajectoryInterface.getCurrUserId()).setup(strNoteKey)
                    .initBlock(blockArray)
                    .asyncSave(true);
            // A mismatch is only reported as an event; the store stays open and lastBlock is still
            // applied.
            if (!this.mTrailsManageModule.checkNoteDeviceType()) {
                mPenTrajectoryInterface.onEvent(BoardEvent.ERROR_DEVICE_TYPE, getTag());
            }
            if (!this.mTrailsManageModule.checkNoteDirection()) {
                mPenTrajectoryInterface.onEvent(BoardEvent.ERROR_SCENE_TYPE, getTag());
            }
            // An empty lastBlock keeps the current block.
            if (!TextUtils.isEmpty(lastBlock)) {
                mTrailBlock = lastBlock;
            }
        }
    }
    //endregion

    //region setBoardScaleType

    /**
     * 设置缩放类型，绘制区域已初始化时重新初始化
     *
     * @param scaleType 缩放类型
     */
    public void setBoardScaleType(ImageView.ScaleType scaleType) {
        // Setting the same type does nothing. A change made before the area exists is stored and
        // used by the first initDrawArea.
        if (scaleType != mBoardScaleType) {
            mBoardScaleType = scaleType;
            if (mIsDrawAreaComplete) {
                initDrawArea();
            }
        }
    }
    //endregion

    //region setBoardBackgroundColor

    /**
     * @param color
     */
    public void setBoardBackgroundColor(int color) {
        // The colour is also remembered in boardBgColor. The whole call is ignored before the
        // frame exists.
        if (mFrame != null) {
            mFrame.setDrawingCacheBackgroundColor(color);
            mFrame.setBackgroundColor(color);
            boardBgColor = color;
        }
    }

    public void setPlaySpeed(double rate) {
        if (mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.setPlaySpeed(rate);
        }
    }
    //endregion

    //region setBoardBackgroundResource

    /**
     * @param resid
     */
    public void setBoardBackgroundResource(int resid) {
        if (mFrame != null) {
            mFrame.setBackgroundResource(resid);
        }
    }
    //endregion

    public void setLoadIgnorePhoto(boolean isIgnore) {
        this.mLoadIgnorePhoto = isIgnore;
    }

    //region 属性 get

    public View getDrawAreaView() {
        return this.mFrame;
    }

    public int getDrawAreaWidth() {
        return this.mDrawAreaObject.windowWidth;
    }

    public int getDrawAreaHeight() {
        return this.mDrawAreaObject.windowHeight;
    }

    public boolean getIsTrailsLoading() {
        return isTrailsLoading;
    }

    public boolean getIsBlockUpdate() {
        boolean r = this.isBlockUpdate;
        this.isBlockUpdate = false;
        return r;
    }

    public void setIsBlockUpdate(boolean value) {
        this.isBlockUpdate = value;
    }

    public boolean getIsPhotoEdit() {
        return mEditPhotoIndex >= 0;
    }

    public boolean getIsDrawAreaComplete() {
        return mIsDrawAreaComplete;
    }

    public boolean getIsPhotograph() {
        return this.mIsPhotograph;
    }

    public String getNoteKey() {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getNoteKey() : null;
    }

    public String getNoteTitle() {
        NoteEntity noteEntity = getNoteEntity();
        return noteEntity != null ? noteEntity.getTitle() : null;
    }

    public NoteEntity getNoteEntity() {
        return this.mTrailsManageModule != null ? mTrailsManageModule.getNoteEntity() : null;
    }

    public int getBlockCount() {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getBlockCount() : 0;
    }

    /**
     * Returns a zero-based index, or -1 when there is no store or no current block; initBlockInfo
     * adds one before display.
     */
    public int getBlockIndex() {
        return this.mTrailsManageModule != null && !TextUtils.isEmpty(this.mTrailBlock) ? this.mTrailsManageModule.getBlockIndex(this.mTrailBlock) : -1;
    }


    public void updatePager(BlockEntity blockEntity) {
    }

    public String getNextBlock(String block) {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getNextBlock(block) : null;
    }

    /**
     * When there is no next block, one block is appended, and isBlockUpdate records whether that
     * produced a key.
     */
    public String getNextBlockAndCreate(String block) {
        String rtn = getNextBlock(block);
        if (TextUtils.isEmpty(rtn) && this.mTrailsManageModule != null) {
            rtn = this.mTrailsManageModule.appendBlocks(1);
            this.isBlockUpdate = !TextUtils.isEmpty(rtn);
        }
        return rtn;
    }

    /**
     * Requests for more than three blocks return null. Otherwise the returned key becomes the
     * current block.
     */
    public String appendBlocks(int size) {
        if (size > 3) return null;//添加的块数请检查

        mTrailBlock = this.mTrailsManageModule.appendBlocks(size);
        return mTrailBlock;
    }

    public String getFrontBlock(String block) {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getFrontBlock(block) : null;
    }

    public String getFrontBlockAndCreate(String block) {
        String rtn = getFrontBlock(block);
        if (TextUtils.isEmpty(rtn) && this.mTrailsManageModule != null) {
            this.isBlockUpdate = !TextUtils.isEmpty(rtn);
        }
        return rtn;
    }
    //endregion

    //region 属性 set

    /**
     * 设置是否触控方式书写
     *
     * @param isTouchWrite
     */
    public void setIsTouchWrite(boolean isTouchWrite) {
        this.mIsTouchWrite = isTouchWrite;
    }

    /**
     * 设置触控方式平滑书写
     *
     * @param isTouchSmooth
     */
    public void setIsTouchSmooth(boolean isTouchSmooth) {
        this.mIsTouchSmooth = isTouchSmooth;
    }

    /**
     * 设置笔迹数据保存目录
     *
     * @param dir
     */
    public void setDataSaveDir(String dir) {
        this.mDataSaveDir = dir;
    }

    public String getNoteDataSaveDir() {
        // Example: dir "/data/notes/" and key "abc" give "/data/notes/abc/". That path is used
        // only if the folder exists; otherwise the base directory is returned.
        String path = this.mDataSaveDir + this.mPenTrajectoryInterface.getNoteKey() + File.separator;
        if (!FileUtils.isDirectory(path)) {
            path = this.mDataSaveDir;
        }
        return path;
    }

    public void setTopInfoVisibility(int visibility) {
        if(mPenTrajectoryInterface.onMessage(null, getTag())) {

        }
    }

    public void setTopInfo(String msg) {
        // The host handles the message first; only when onMessage returns false does the call go
        // on to setTopInfoVisibility.
        if (!mPenTrajectoryInterface.onMessage(msg, getTag())) {
            setTopInfoVisibility(View.VISIBLE);
        }
    }

    public void setTopRecordTime() {
        setTopInfoVisibility(View.VISIBLE);
    }

    public long getRecordTime() {
        // Needs initPenView to have run, with no dispose since, because dispose nulls the date.
        return mTimeShowDate.getTime();
    }
    //endregion

    /**
     * 保存快照路径
     *
     * @param dir 绝对路径
     */
    public void setSaveSnapshotDir(String dir) {
        mSaveSnapshotDir = dir;
    }

    private void saveSnapshot(final String file, final SaveBitmapCallback saveBitmapCallback) {
        // requestPermissions returns at once, and the save below is still attempted in this call.
        // Both casts need an Activity context.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //
            }
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PenTrajectoryView.REQUEST_PERMISSION_SNAPSHOT);
        }

        try {
            if (!TextUtils.isEmpty(file)) {
                View view = getDrawAreaView();
                // A capture is made only when the frame's laid-out size equals the computed
                // positive window size. A frame that is still resizing gives no file and no
                // callback.
                if (view.getWidth() == getDrawAreaWidth() && view.getHeight() == getDrawAreaHeight() && getDrawAreaWidth() > 0 && getDrawAreaHeight() > 0) {
                    // RGB_565 has no alpha channel, so areas that the frame leaves undrawn stay
                    // black in the file.
                    Bitmap b = Bitmap.createBitmap(getDrawAreaWidth(), getDrawAreaHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(b);

                    view.draw(canvas);

                    // The callback runs only when FileUtils reports success; any exception is
                    // printed and swallowed.
                    if (FileUtils.saveBitmap(b, file)) {
                        saveBitmapCallback.saveSucc(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createBitmap() {
        ViewToImageUtil viewToImageUtil = new ViewToImageUtil();
        viewToImageUtil.generateImage((ViewGroup) (this.getDrawAreaView()), this.getDrawAreaWidth(), this.getDrawAreaHeight(), new ViewToImageUtil.OnImageSavedCallback() {
            public void onFinishCallback(String imagePath) {

            }
        });
    }

    /**
     * 保存快照
     */
    public String saveSnapshot() {
        // Returns the intended path right away, whether or not the save succeeded. The name comes
        // from FileUtils.getDateFormatName plus ".jpg".
        String str = mSaveSnapshotDir != null ? mSaveSnapshotDir : FileUtils.getExternalSdCardPath() + "/";
        final String file = str + FileUtils.getDateFormatName() + ".jpg";
        saveSnapshot(file, new SaveBitmapCallback() {
            @Override
            public void saveSucc(String path) {

            }
        });
        return file;
    }

    public void saveBlockSnapshot(SaveBitmapCallback saveBitmapCallback) {
        this.saveBlockSnapshot(false, saveBitmapCallback);
    }

    /**
     * 根据块保存快照
     *
     * @param isCover
     */
    public void saveBlockSnapshot(boolean isCover, SaveBitmapCallback saveBitmapCallback) {
        // Needs a store, a data directory and a host note key. With isCover set, the frame is
        // first saved as temp.jpg in the note folder and then as a file named after the current
        // block. Each successful save calls the callback, so isCover can produce two callbacks.
        if (this.mTrailsManageModule != null && !TextUtils.isEmpty(this.mDataSaveDir) && !TextUtils.isEmpty(this.mPenTrajectoryInterface.getNoteKey())) {
            String snapFile;
            boolean isTempSave = false;
            Bitmap bitmap = null;
            if (isCover) {
                snapFile = getNoteDataSaveDir() + "temp.jpg";
                saveSnapshot(snapFile, saveBitmapCallback);
            }

            snapFile = getNoteDataSaveDir() + mTrailBlock + ".jpg";
            if (isTempSave) {
                FileUtils.saveBitmap(bitmap, snapFile);
            } else {
                saveSnapshot(snapFile, saveBitmapCallback);
            }
        }
    }

    /**
     * 更新笔记横竖笔
     *
     * @param isHorizontal
     */
    public void updateNoteIsHorizontal(boolean isHorizontal) {
        if (this.mTrailsManageModule != null) {
            this.mTrailsManageModule.updateNoteIsHorizontal(isHorizontal);
        }
    }

    /**
     * 分块更新(重载加载)
     */
    public void refreshBlock() {
        // Reopens the store for the host's current note key and keeps the current block; nothing
        // is redrawn here.
        if (!isTrailsLoading) {
            initTrailsManage(null, null);
        }
    }

    /**
     * 分块更新(重载加载)
     *
     * @param blockIndex 块索引
     */
    public void refreshBlock(int blockIndex) {
        // An index of zero or below keeps the current block. A positive index selects that block
        // before the store reopens, and then the current block is reloaded.
        if (!isTrailsLoading) {
            if (blockIndex > 0) {
                mTrailBlock = mTrailsManageModule.getBlockForIndex(blockIndex);
                initTrailsManage(null, mTrailBlock);
            } else {
                initTrailsManage(null, null);
            }
            loadTrails();
        }
    }

    /**
     * 刷新数据
     */
    public void beginBlock() {
        if (mIsDrawAreaComplete && !isTrailsLoading) {
            String noteKey = mPenTrajectoryInterface.getNoteKey();
            if (!TextUtils.isEmpty(noteKey)) {
                // If the store already holds the host's note with the same device type, the host
                // is told loading is complete and nothing reloads. Otherwise the store is
                // reopened.
                if (mTrailsManageModule != null && noteKey.equals(mTrailsManageModule.getNoteKey()) && mTrailsManageModule.getNoteEntity().getDeviceType() == mPenTrajectoryInterface.getDeviceType().getValue()) {
                    mPenTrajectoryInterface.onEvent(BoardEvent.TRAILS_COMPLETE, getTag());
                } else {
                    refreshBlock();
                }
            }
        }
    }

    /**
     * 判断当前笔记是否为第一页
     */
    public boolean isFirstBlock() {
        // Returns false when there is no current block or the store reports no start block.
        if (!TextUtils.isEmpty(mTrailBlock)) {//当前块是否一致
            String block = mTrailsManageModule.getStartBlock();//获取TrailsManage第一块
            if (!TextUtils.isEmpty(block)) {
                return mTrailBlock.equals(block);
            }
        }
        return false;
    }

    /**
     * 判断当前笔记是否为最后页
     */
    public boolean isLastBlock() {
        if (!TextUtils.isEmpty(mTrailBlock)) {//当前块是否一致
            String block = mTrailsManageModule.getEndBlock();//获取TrailsManage最后块
            if (!TextUtils.isEmpty(block)) {
                return mTrailBlock.equals(block);
            }
        }
        return false;
    }

    /**
     * 设置笔迹写状态
     */
    public void setIsWrite(boolean value) {
        this.mIsWrite = value;
    }


    /**
     * 跳转到笔记第一页
     */
    public String firstBlock() {
        if (isTrailsLoading) return null;
        // toBlock switches and starts the reload; the block key is read back from the command
        // entity it returns.
        mTrailBlock = toBlock(this.mTrailsManageModule.getStartBlock()).getBlock();
        return mTrailBlock;
    }

    /**
     * 跳转到笔记第最后页
     */
    public String lastBlock() {
        if (isTrailsLoading) return null;

        mTrailBlock = toBlock(this.mTrailsManageModule.getEndBlock()).getBlock();
        return mTrailBlock;
    }

    /**
     * 跳转到下一页
     */
    public String nextBlock() {
        if (isTrailsLoading) return null;

        // Moves forward and appends a block when already at the end. An empty result redraws
        // nothing but still becomes the current block.
        mTrailBlock = this.getNextBlockAndCreate(mTrailBlock);
        if (!TextUtils.isEmpty(mTrailBlock)) {
            toBlock(mTrailBlock);
        }
        return mTrailBlock;
    }

    /**
     * 跳转到上一页
     */
    public String frontBlock() {
        if (isTrailsLoading) return null;

        // Moves back; at the first block the result is empty and becomes the current block.
        mTrailBlock = this.getFrontBlockAndCreate(mTrailBlock);
        if (!TextUtils.isEmpty(mTrailBlock)) {
            toBlock(mTrailBlock);
        }
        return mTrailBlock;
    }

    /**
     * 跳转到指定块 并加入命令笔迹
     *
     * @param block
     * @return
     */
    public TrailsEntity toBlock(String block) {
        // Switches and starts the reload first, then records a command trail whose extra info is
        // "front|next", each side empty when there is no neighbour. Example: a block between A and
        // C gives "A|C", and the first block gives "|C". Returns null without a store.
        toBlockSelf(block);
        TrailsEntity e = null;
        if (this.mTrailsManageModule != null) {
            e = this.mTrailsManageModule.exeCommand(block, 2);//增加命令
            String ext = "";
            String last = mTrailsManageModule.getFrontBlock(block);
            if (!TextUtils.isEmpty(last)) {
                ext = last;
            }
            ext += "|";
            String next = mTrailsManageModule.getNextBlock(block);
            if (!TextUtils.isEmpty(next)) {
                ext += next;
            }
            e.setExtInfo(ext);
        }
        return e;
    }

    /**
     * 清屏并加入命令笔迹
     */
    public TrailsEntity cleanScreen() {
        // Clears locally, records a command trail in the current block when a store exists, and
        // always sends ON_TRAILS_CLEAN to the host.
        cleanScreenSelf();
        TrailsEntity e = null;
        if (this.mTrailsManageModule != null) {
            e = this.mTrailsManageModule.exeCommand(mTrailBlock, 10);
        }
        this.mPenTrajectoryInterface.onEvent(BoardEvent.ON_TRAILS_CLEAN,this.getTag());
        return e;
    }

    /**
     * 清除笔迹并加入命令笔迹
     */
    public TrailsEntity cleanTrail() {
        // Like cleanScreen but sends no host event.
        cleanTrailSelf();
        TrailsEntity e = null;
        if (this.mTrailsManageModule != null) {
            e = this.mTrailsManageModule.exeCommand(mTrailBlock, 13);
        }
        return e;
    }


    /**
     * 把笔迹对象加入队列
     *
     * @param trails
     */
    protected void addLoadTrailsQueue(TrailsEntity trails) {
        // When trails are already waiting, the new one joins the back to keep order, and the head
        // starts if nothing is loading. With an empty queue the trail loads directly, and
        // loadTrails queues it if the view is busy. Both paths load in playback mode.
        if (mTrailsQueue.size() > 0) {
            mTrailsQueue.add(trails);
            if (!isTrailsLoading) {
                loadTrails(mTrailsQueue.remove(0), true);
            }
        } else {
            loadTrails(trails, true);
        }
    }

    /**
     * 加载笔迹
     *
     * @param trails 笔迹对象
     * @param isPlay 是否回放
     */
    public void loadTrails(TrailsEntity trails, boolean isPlay) {
        // A busy view queues the trail instead. Playback skips resetting the dirty rect.
        if (!isTrailsLoading) {
            if (!isPlay) {
                mPenDrawSimplifyView.resetDirtyRect();
            }

            // Type 0 is drawn on a background task, and a running single-trail task is cancelled
            // first.
            switch (trails.getTrailType()) {
                case 0:
                    loadTrailsStart();
                    if (loadTrailTask != null && !loadTrailTask.isCancelled() && loadTrailTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTrailTask.cancel(true);//加载中强制终止
                    }
                    loadTrailTask = null;
                    loadTrailTask = new LoadTrailsTask(trails, isPlay);
                    loadTrailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 1:
                default:
                    // Photos and other types load nothing here, so they complete at once and the
                    // queued trails after them go on.
                    loadTrailsStart();
                    loadTrailsComplete();
                    break;
            }
        } else {
            mTrailsQueue.add(trails);
        }
    }

    /**
     * 清屏并加载笔迹
     *
     * @param trails
     */
    public void loadTrails(List<TrailsEntity> trails) {
        // Clears the screen and draws the list without playback.
        loadTrails(trails, false, false);
    }

    /**
     * 加载笔迹
     *
     * @param trails 笔迹对象
     * @param isPlay 是否回放
     */
    public void loadTrails(List<TrailsEntity> trails, boolean isPlay) {
        // Adds to what is already drawn, with no clear.
        loadTrails(trails, true, isPlay);
    }

    /**
     * 加载笔迹
     *
     * @param trails 笔迹对象
     * @param isAdd  增量方式加载 不重绘
     * @param isPlay 是否回放
     */
    public void loadTrails(List<TrailsEntity> trails, boolean isAdd, boolean isPlay) {
        // Runs when idle, or once for the initDrawArea list even while a load is running.
        if (!isTrailsLoading || isInitTrailsLoading) {
            isInitTrailsLoading = false;
            if (!isAdd) {
                cleanScreenSelf();
            }
            if (!isPlay) {
                mPenDrawSimplifyView.resetDirtyRect();
            }

            loadTrailsStart();

            if (loadTrailListTask != null && !loadTrailListTask.isCancelled() && loadTrailListTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTrailListTask.cancel(true);//加载中强制终止
            }
            loadTrailListTask = null;
            loadTrailListTask = new LoadTrailsTask(trails, isPlay);
            loadTrailListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears the screen and runs a task that carries no trails. Its completion redraws the canvas,
     * reports pen-up, updates the page info and starts the next queued trail.
     */
    public void loadTrails() {
        if (!isTrailsLoading) {
            cleanScreenSelf();
            mPenDrawSimplifyView.resetDirtyRect();
            loadTrailsStart();

            if (loadBlockTrailsTask != null && !loadBlockTrailsTask.isCancelled() && loadBlockTrailsTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadBlockTrailsTask.cancel(true);//加载中强制终止
            }
            loadBlockTrailsTask = null;
            loadBlockTrailsTask = new LoadTrailsTask();
            loadBlockTrailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 记录加载笔迹状态
     */
    protected void loadTrailsStart() {
        // The busy flag is set before the host is told, so any call the host makes from the event
        // sees a load in progress.
        isTrailsLoading = true;
        mPenTrajectoryInterface.onEvent(BoardEvent.TRAILS_LOADING, getTag());
    }

    /**
     * 加载笔迹完成，处理状态，加载队列下一笔迹
     */
    protected void loadTrailsComplete() {
        // The flag is cleared before the next queued trail starts; otherwise loadTrails would
        // queue that trail again. Each completion starts at most one queued trail.
        isTrailsLoading = false;
        mPenTrajectoryInterface.onEvent(BoardEvent.TRAILS_COMPLETE, getTag());
        if (mTrailsQueue != null && mTrailsQueue.size() > 0) {
            loadTrails(mTrailsQueue.remove(0), true);
        }
    }

    /**
     * 异步加载笔迹
     */
    private class LoadTrailsTask extends AsyncTask<Void, TrailsEntity, Void> {
        /**
         * Carries either one trail, a list or nothing. Trails are drawn into the drawing view in
         * the background, and onPostExecute finishes on the main thread.
         */
        TrailsEntity loadTrail = null;
        List<TrailsEntity> loadTrailList = null;
        boolean isPlay;

        LoadTrailsTask() {
            super();
        }

        LoadTrailsTask(TrailsEntity trails, boolean isPlay) {
            super();
            loadTrail = trails;
            this.isPlay = isPlay;
        }

        LoadTrailsTask(List<TrailsEntity> trails, boolean isPlay) {
            super();
            loadTrailList = trails;
            this.isPlay = isPlay;
        }

        private void handlerTrailsEntity(TrailsEntity item) {
            // Trails from other blocks are skipped unless no block is current.
            if (item != null && (TextUtils.isEmpty(mTrailBlock) || mTrailBlock.equals(item.getBlock()))) {
                switch (item.getTrailType()) {
                    case 0:
                        mPenDrawSimplifyView.drawTrailsPoint(item, isPlay);
                        break;
                    case 1:
                        // Photo entries go to onProgressUpdate on the main thread unless photo
                        // loading is switched off with setLoadIgnorePhoto.
                        if(!mLoadIgnorePhoto) {
                            publishProgress(item);
                        }
                        break;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //加载单条笔迹
                if (loadTrail != null) {
                    handlerTrailsEntity(loadTrail);
                } else if (loadTrailList == null) {

                }

                //加载笔迹集合
                if (loadTrailList != null && loadTrailList.size() > 0) {
                    for (TrailsEntity item : loadTrailList) {
                        // Cancellation is checked only between items, so cancelling stops a list
                        // after the trail being drawn.
                        if (isCancelled()) {
                            break;
                        }
                        handlerTrailsEntity(item);
                    }
                }
                isTrailsLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(TrailsEntity... item) {
            if (item != null && item.length > 0) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // The completion steps run only if the drawing view still exists.
            if (mPenDrawSimplifyView != null) {
                // Only non-playback loads flush the canvas and report pen-up.
                if (!isPlay) {
                    mPenDrawSimplifyView.drawCanvas();
                    reportPenRouteStatus(false, 0, 0);
                }
                initBlockInfo();
                loadTrailsComplete();
            }
        }
    }

    /**
     * 初始化页面信息
     */
    private void initBlockInfo() {
        // Example: block index 2, zero-based, out of 5 blocks sends "3 / 5". When isPage is set,
        // one update is skipped and the flag is cleared.
        if (mTrailsManageModule != null) {
            if (!isPage) {
                int blockIndex = getBlockIndex() + 1;
                int blockCount = getBlockCount();
                String strPageIndex = blockIndex + " / " + blockCount;
                mPenTrajectoryInterface.onPageInfoUpdated(strPageIndex);
            } else {
                isPage = false;
            }
        }
    }
    //endregion

    //region 处理指令

    /**
     * 跳转到块
     *
     * @param block
     */
    protected void toBlockSelf(String block) {
        // Without a store, the block does not change and nothing reloads.
        if (this.mTrailsManageModule != null) {
            this.mTrailBlock = block;
            loadTrails();
        }
    }

    /**
     * 清屏
     */
    public void cleanScreenSelf() {
        // Clearing the screen is the same as clearing the trails.
        cleanTrailSelf();
    }

    /**
     * 清除笔迹
     */
    protected void cleanTrailSelf() {
        // The pen-up report after the clear is skipped while a load is running.
        mPenDrawSimplifyView.command(13);
        reportPenRouteStatus(false, 0, 0);
    }

    //endregion

    /**
     * 由笔迹点构建设备点
     */
    public void drawLine(PointEntity point, DeviceType deviceType, int color) {
        DevicePoint devicePoint = new DevicePoint();
        devicePoint.setOriginalX(point.getX());
        devicePoint.setOriginalY(point.getY());
        devicePoint.setIsHorizontal(mDrawAreaObject.getIsHorizontal());
        devicePoint.setDeviceType(deviceType);
    }

    public void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte buttonState) {
        drawDevicePoint(deviceType, x, y, p, buttonState, false);
    }

    public void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte buttonState, int mag) {
        //允许书写、非触屏设备、非橡皮且非触控书写时才绘制
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH || this.mPenTrajectoryInterface.getIsRubber() > 0 || this.isTouchWrite()) {
            return;
        }

        // mag goes through to the drawing view; the other overloads pass 0.
        mPenDrawSimplifyView.drawDevicePoint(deviceType, x, y, p, buttonState, mag);
    }

    public void drawDevicePointLattice(DeviceType deviceType, float x, float y, int p, byte buttonState) {
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH || this.mPenTrajectoryInterface.getIsRubber() > 0 || !this.isTouchWrite()) {
            return;
        }
    }

    //处理触摸事件
    public void onOutputPoint(int deviceType, float x, float y, float p, float s, int buttonState) {
        // Same gate as drawDevicePoint: writing allowed, not a touch device, not in rubber mode
        // and not touch-writing.
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH.getValue() || this.mPenTrajectoryInterface.getIsRubber() > 0 || this.isTouchWrite()) {
            return;
        }

        // Erase and red-button states become plain down and up, so the rest of the path handles
        // only those two.
        if (buttonState == DevicePoint.POINT_STATE_ERASE_DOWN) {
            buttonState = DevicePoint.POINT_STATE_DOWN;
        } else if (buttonState == DevicePoint.POINT_STATE_RED_DOWN) {
            buttonState = DevicePoint.POINT_STATE_DOWN;
        } else if (buttonState == DevicePoint.POINT_STATE_ERASE_UP) {
            buttonState = DevicePoint.POINT_STATE_UP;
        } else if (buttonState == DevicePoint.POINT_STATE_RED_UP) {
            buttonState = DevicePoint.POINT_STATE_UP;
        }

            changeEventData(deviceType, x, y, p, s, buttonState);


    }

    /**
     * Pressure sets the phase. Positive pressure starts a stroke when no down time is stored and
     * continues it otherwise. Zero pressure ends a stroke in progress; with no stroke it sends a
     * hover, or a cancel when the state says the pen has left.
     */
    private void changeEventData(int deviceType, float x, float y, float p, float s, int buttonState) {

        if (p > 0) {//按下笔
            if (mDownTimer > 0) {//移动
                handlerOutputPoint(x, y, p, s, MotionEvent.ACTION_MOVE, mDownTimer, deviceType, buttonState);
            } else {//起笔
                // Every move of this stroke reuses this down time, so its MotionEvents share one
                // gesture start.
                mDownTimer = System.currentTimeMillis();
                handlerOutputPoint(x, y, p, s, MotionEvent.ACTION_DOWN, mDownTimer, deviceType, buttonState);
            }
        } else {
            if (mDownTimer > 0) {//提笔
                drawLineEnd(x, y, p, MotionEvent.ACTION_UP,deviceType);
            } else {
                handlerOutputPoint(x, y, 0, 0, DevicePoint.isLeave((byte) buttonState) ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_HOVER_MOVE, System.currentTimeMillis(), deviceType, buttonState);
            }
        }
    }

    /**
     * Sends the up with button state 0 and speed 0, then resets the down time so the next pressure
     * starts a new stroke.
     */
    private void drawLineEnd(float x, float y, float p, int action,int deviceType) {
        handlerOutputPoint(x, y, p, 0, action,mDownTimer,deviceType,0);
        mDownTimer = 0;
    }

    /**
     * Negative coordinates are clamped to 0. The last argument of MotionEvent.obtain is metaState,
     * which receives the button state, and the device type integer is set as the event source.
     */
    private void handlerOutputPoint(float x, float y, float p, float s, int action, long downTime, int deviceType, int buttonState) {
        if (x < 0) x = 0;
        if (y < 0) y = 0;

        MotionEvent ev = MotionEvent.obtain(downTime, System.currentTimeMillis(), action, x, y, buttonState);
        ev.setSource(deviceType);

        if(mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.onOutputPoint(ev, p, s);
        }
    }

    public void printPoint(DeviceType deviceType, int x, int y, int p, byte buttonState, boolean isToA4, boolean isBigBtn) {
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH || this.mPenTrajectoryInterface.getIsRubber() > 0 || !this.isTouchWrite()) {
            return;
        }
    }

    public void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte buttonState, boolean isToA4) {
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH || this.mPenTrajectoryInterface.getIsRubber() > 0 || this.isTouchWrite()) {
            return;
        }

        mPenDrawSimplifyView.drawDevicePoint(deviceType, x, y, p, buttonState, 0);

    }

    private void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte buttonState, boolean isToA4, boolean isBigBtn) {
        if (!this.mIsWrite || deviceType == DeviceType.TOUCH || this.mPenTrajectoryInterface.getIsRubber() > 0 || this.isTouchWrite()) {
            return;
        }

        mPenDrawSimplifyView.drawDevicePoint(deviceType, x, y, p, buttonState, 0);

    }

    /**
     * Any of the three task slots that is running is cancelled with interruption, and then each
     * slot is cleared.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (loadTrailTask != null && !loadTrailTask.isCancelled() && loadTrailTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTrailTask.cancel(true);//加载中强制终止
        }
        loadTrailTask = null;

        if (loadTrailListTask != null && !loadTrailListTask.isCancelled() && loadTrailListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTrailListTask.cancel(true);//加载中强制终止
        }
        loadTrailListTask = null;

        if (loadBlockTrailsTask != null && !loadBlockTrailsTask.isCancelled() && loadBlockTrailsTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadBlockTrailsTask.cancel(true);//加载中强制终止
        }
        loadBlockTrailsTask = null;
    }

    /**
     * 设置当前笔图标
     *
     * @param resId
     */
    public void setPenIcon(int resId) {
        if (mPenDrawSimplifyView != null) {
            mPenDrawSimplifyView.setPenIcon(resId);
        }
    }

    /**
     * 设置加载前多少页 (0-3块)
     */
    public void setLoadingFristBlocks(int loadBlocks) {
        // Values above 3 are ignored; the count takes effect at the next initTrailsManage.
        if (loadBlocks <= 3) {
            this.loadNum = loadBlocks;
        }
    }


    /**
     * Scales the photo's stored size by the window scale, and converts its stored origin to window
     * coordinates through a DevicePoint built for the current area.
     */
    private void trailMovePhotoView(PhotoView photoView, PhotoEntity trail) {
        if (trail != null && mPenDrawSimplifyView != null) {
            int mw = (int) (trail.getWidth() * mDrawAreaObject.getWindowScale());
            int mh = (int) (trail.getHeight() * mDrawAreaObject.getWindowScale());
            DevicePoint point = new DevicePoint();
            point.setDeviceType(mDrawAreaObject.getDeviceType());
            point.setIsHorizontal(mDrawAreaObject.getIsHorizontal());
            point.setOriginalX(trail.getX());
            point.setOriginalY(trail.getY());
            point.setWindowWidth(mDrawAreaObject.windowWidth);
            point.setWindowHeight(mDrawAreaObject.windowHeight);

            photoView.setRotate(trail.getRotate());
            photoView.setImageSize((int) point.getWindowX(), (int) point.getWindowY(), mw, mh, mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight);
        }
    }
}
