/*
 * A FrameLayout whiteboard that stacks a background ImageView, a PhotosView of placed photos and a
 * PenDrawView for ink inside one RelativeLayout frame, and keeps the key of the page (block) on
 * show in mTrailBlock. The hosting Context must implement WhiteBoardInterface: it supplies device
 * type, orientation and pen settings and receives every BoardEvent. initDrawArea sizes the frame
 * from the view size and device type, then initTrailsManage binds a TrailsManageModule to the
 * note. After that, the loadTrails variants draw stored strokes and photos on AsyncTasks, with
 * isTrailsLoading holding back navigation and new loads and single entries waiting in
 * mTrailsQueue. Pen input arrives through drawDevicePoint, printPoint or onOutputPoint and becomes
 * PenDrawView calls, while photo inserts write a file under the note folder and record a photo
 * trail.
 */
package cn.renrador.views.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.BlockEntity;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.utils.BitmapUtil;
import cn.renrador.utils.FileUtils;
import cn.renrador.utils.StringUtil;
import cn.renrador.utils.UriDecoder;
import cn.renrador.utils.screen.ViewToImageUtil;
import cn.renrador.views.R;
import cn.renrador.views.module.TrailsManageModule;
import cn.renrador.views.utils.FrameSizeUtil;
import cn.renrador.views.view.IWhiteBoardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 画布根类
 *
 * @desc 画布内容(自由轨迹<Trail>, 照片<Image>)
 */
public class WhiteBoardView extends FrameLayout implements IWhiteBoardView {

    public static final String TAG = WhiteBoardView.class.getSimpleName();
    /**
     * Request codes given to ActivityCompat.requestPermissions for the storage request in
     * saveSnapshot and the camera request in photographStart; the hosting Activity gets them back
     * in its permission result.
     */
    public final static int REQUEST_PERMISSION_SNAPSHOT = 16;
    public final static int REQUEST_PERMISSION_CAMERA = 17;
    public final static int REQUEST_PERMISSION_BLE = 18;

    /**
     * Key of the block on show. Photo inserts compare against it to decide whether to add the
     * view, and LoadTrailsTask skips entries of other blocks unless it is empty, in which case
     * entries of every block are drawn.
     */
    public String mTrailBlock;//当前页

    /**
     * When true, the next initBlockInfo skips the page-info callback once and resets this flag to
     * false.
     */
    public boolean isPage = false;//每次重设paging的值

    /**
     * Built in initViews, given its bitmap in initPenDrawView, and shut down and set to null by
     * dispose; many methods below call it without a null check.
     */
    public PenDrawView mPenDrawView;

    /**
     * Its children are PhotoView instances tagged with their file name; mEditPhotoIndex is an
     * index into these children.
     */
    protected PhotosView mPhotoFrame;

    protected ImageView mBGImageView;

    /**
     * Holder of the three layers. onTouchEvent and moveBoardFrame slide it, initPenDrawView gives
     * it the window size, and getDrawAreaView hands it out for snapshots.
     */
    private RelativeLayout mFrame;

    protected WhiteBoardInterface mWhiteBoardInterface;

    /**
     * Null until initTrailsManage sees a note key; initDrawArea disposes it whenever the area is
     * rebuilt. Several public methods call it without checking for null.
     */
    public TrailsManageModule mTrailsManageModule;

    /**
     * isTrailsLoading is set by loadTrailsStart and cleared by loadTrailsComplete, and gates
     * loads, navigation and pen-route reports. isBlockUpdate is set when a block is created and
     * cleared when getIsBlockUpdate reads it.
     */
    protected boolean isTrailsLoading, isBlockUpdate;

    /**
     * Set when initViews builds the board, read by getRecordTime and set to null by dispose.
     */
    protected Date mTimeShowDate;

    /**
     * Uses GMT0 so no time-zone offset enters the hours; for example a Date of 3,725,000 ms
     * formats as 01:02:05.
     */
    private SimpleDateFormat mTimeShowFormat;

    /**
     * True while the camera view from photographStart is attached; photographClose sets it back to
     * false.
     */
    protected boolean mIsPhotograph;

    /**
     * 画布是否已经准备好
     */
    protected boolean mIsDrawAreaComplete;

    /**
     * Handed to FrameSizeUtil.initWindowSize, and one of the three values initDrawArea compares to
     * decide whether the area must be rebuilt.
     */
    private ImageView.ScaleType mBoardScaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * 触摸书写
     */
    protected boolean mIsTouchWrite;

    /**
     * 是否平滑触摸书写
     */
    protected boolean mIsTouchSmooth = true;

    /**
     * 是否书写
     */
    protected boolean mIsWrite = true;

    /**
     * 当前编辑图片的索引，-1 表示未编辑
     */
    private int mEditPhotoIndex = -1;

    /**
     * Firmware version bytes from setDeviceMCUVer; isC6JH reads only the first byte.
     */
    private byte[] mcuVer;

    /**
     * 为了保证按时间顺序执行缓存到画布数据
     */
    protected List<TrailsEntity> mTrailsQueue = new ArrayList<TrailsEntity>();

    /**
     * 背景色
     */
    protected int boardBgColor = 0;

    /**
     * 首次加载的页面数量
     */
    protected int loadNum = 0;

    /**
     * Prefixed to each name in the five-argument insertPhotoSelf and then incremented, so two
     * inserts with the same millisecond name still get different files. It starts at 0 for every
     * new view, so a name can match a file already on disk, which is then reused.
     */
    private long mPhotoCounter = 0;

    /**
     * Events sent to WhiteBoardInterface.onEvent. The host's boolean reply is read only for
     * ERROR_SCENE_TYPE in initViews, where true stops set-up.
     */
    public enum BoardEvent {
        TRAILS_LOADING, TRAILS_COMPLETE, BOARD_AREA_COMPLETE, BOARD_PEN_VIEW_COMPLETE, BLOCK_CHANGE, PEN_DOWN, PEN_UP,
        WRITE_BAN, ERROR_BOARD_AREA, ERROR_BOARD_PEN_VIEW, ERROR_DEVICE_TYPE, ERROR_SCENE_TYPE, CHANGE_NOTE_KEY, CHANGE_NOTE_NAME,
        ON_IMAGE_EDIT, ON_TRAILS, ON_TRAILS_CLEAN, ON_IMAGE_DELETE, ON_PHOTOGRAPH_START, ON_POINT
    }

    /**
     * Implemented by the hosting Context. The board queries it afresh on each use rather than
     * caching the values, so a change in device type or orientation is seen at the next
     * initDrawArea or pen call.
     */
    public interface WhiteBoardInterface {
        String getNoteKey();

        String getNewNoteName();

        DeviceType getDeviceType();

        boolean getIsHorizontal();

        float getIsRubber();

        float getIsPenRubber();

        float getPenWeight();

        int getPenColor();

        long getCurrUserId();

        boolean getUnlimitHorizontal();

        /**
         * 是否支持压感
         *
         * @return true支持 false不支持
         */
        boolean getIsPressure();

        void onTouchOutPoint(float originalX, float originalY, int pressure, byte state, int time);

        /**
         * The return value matters only in initViews; every other call site ignores it.
         */
        boolean onEvent(BoardEvent boardEvent, Object tag);

        /**
         * setTopInfo shows its own info only when this returns false; setTopInfoVisibility calls
         * it with a null message.
         */
        boolean onMessage(String message, Object tag);

        /**
         * Receives page text such as "2 / 5" from initBlockInfo.
         */
        void onPageInfoUpdated(String info);
    }

    /**
     * All three constructors run initViews, which throws a RuntimeException when the Context does
     * not implement WhiteBoardInterface.
     */
    public WhiteBoardView(Context context) {
        super(context);
        initViews();
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public WhiteBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Cancels the load tasks before shutting down the pen view; onPostExecute checks mPenDrawView
     * for null, so a task that still finishes does nothing. With mIsDrawAreaComplete false,
     * beginBlock and setBoardScaleType skip their work until initDrawArea runs again.
     */
    public void dispose() {
        mTimeShowDate = null;
        mIsDrawAreaComplete = false;
        cancel(true);
        if (mPenDrawView != null) {
            mPenDrawView.shutdown();
            mPenDrawView = null;
        }
        this.disposePhotoViews();
    }

    /**
     * Clears the photo layer through PhotosView.disposePhotos; used both when the board is
     * disposed and when a page's photos are cleared.
     */
    private void disposePhotoViews() {
        if (mPhotoFrame != null) {
            mPhotoFrame.disposePhotos();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Last touch position, so each event moves the frame by the finger's change since the event
     * before.
     */
    private float mDownLastX = 0f;
    private float mDownLastY = 0f;
    /**
     * Down time of the stroke built in changeEventData; 0 means no stroke is in progress, and
     * drawLineEnd resets it to 0.
     */
    private long mDownTimer = 0;

    /**
     * Only when touch writing is off does a finger drag the frame; the method returns false in
     * every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isTouchWrite()) {
            float x = event.getX();
            float y = event.getY();
            // Proposed frame top and left: the frame's current position plus the finger's
            // movement, rounded by adding 0.5. For example, frame Y -40 and finger Y going from
            // 300 to 320 give tt = -20.
            int tt = (int) (mFrame.getY() + (y - mDownLastY) + 0.5);
            int tl = (int) (mFrame.getX() + (x - mDownLastX) + 0.5);
            // gh and gw are twice the frame's starting offset and mark the far end of the range it
            // may slide in; with windowTop -150 the release clamp keeps tt between -300 and 0.
            int gh = mDrawAreaObject.windowTop * 2;
            int gw = mDrawAreaObject.windowLeft * 2;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down event moves nothing; it only clears any animation on the frame and,
                    // below, records the start point.
                    mFrame.clearAnimation();
                    break;
                // On release each axis snaps back into range with a 200 ms decelerating animation.
                // With windowTop -150, tt -340 becomes -300 and tt 25 becomes 0; with windowTop 60
                // the range is 0 to 120; with windowTop 0 the axis returns to 0.
                case MotionEvent.ACTION_UP:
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
                    mFrame.animate().setDuration(200).setInterpolator(new DecelerateInterpolator()).y(tt).x(tl);
                    break;
                // While moving, the frame follows the finger without any clamp, so it can pass the
                // edges until the finger lifts.
                case MotionEvent.ACTION_MOVE:
                    mFrame.setY(tt);
                    mFrame.setX(tl);
                    break;
            }
            // Stored after every action, the down event included, so the first move is measured
            // from the down point.
            mDownLastX = x;
            mDownLastY = y;
        }
        return false;
    }

    @Override
    public boolean isWrite() {
        // Writing is off while a photo is being edited, whatever mIsWrite holds. drawDevicePoint,
        // printPoint, onOutputPoint and insertPhoto read mIsWrite directly and do not see the edit
        // state.
        return this.getIsPhotoEdit() ? false : mIsWrite;
    }

    @Override
    public boolean isTouchWrite() {
        return mIsTouchWrite;
    }

    @Override
    public boolean isTouchSmooth() {
        return mIsTouchSmooth;
    }

    @Override
    public String getTrailBlock() {
        return mTrailBlock;
    }

    @Override
    public List<String> getBlockList() {
        // Null while no manager is bound.
        return mTrailsManageModule != null ? mTrailsManageModule.getBlockList() : null;
    }

    @Override
    public FrameSizeUtil getFrameSizeObject() {
        // Returns the board's own FrameSizeUtil field, so later changes by initDrawArea show
        // through the returned object.
        return mDrawAreaObject;
    }

    /**
     * A point that is part of a route is appended to the manager's open trail and null is
     * returned; any other state closes the trail and returns the finished entity. A null point
     * returns null, while a non-null point needs a bound manager.
     */
    @Override
    public TrailsEntity devicePointToTrails(DevicePoint devicePoint, int color, float width, float speed, int time) {
        TrailsEntity trails = null;
        if (devicePoint != null) {
            if (devicePoint.isRoute()) {
                this.mTrailsManageModule.putTrail(devicePoint, this.mTrailBlock, color, width, speed, time);
            } else {
                trails = this.mTrailsManageModule.endTrails();
            }
        }
        return trails;
    }

    @Override
    public void saveTrailsEntity(TrailsEntity trails) {
        // The trail is stored only when a manager exists, but ON_TRAILS is sent to the host in
        // both cases.
        if (this.mTrailsManageModule != null) {
            this.mTrailsManageModule.putTrails(trails);
        }
        mWhiteBoardInterface.onEvent(BoardEvent.ON_TRAILS, trails);
    }

    @Override
    public void reportPenRouteStatus(final boolean isRoute, final float x, final float y) {
        // Reports are dropped while a load runs. A single runnable instance is shared, so each
        // call overwrites its fields, and if it is posted twice both runs use the values set last.
        if (!this.isTrailsLoading) {
            mReportPenRouteStatusRunnable.isRoute = isRoute;
            mReportPenRouteStatusRunnable.x = x;
            mReportPenRouteStatusRunnable.y = y;
            // Off the main thread the runnable is posted, because it calls the host and moves the
            // frame; on the main thread it runs at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                this.post(mReportPenRouteStatusRunnable);
            } else {
                mReportPenRouteStatusRunnable.run();
            }
        }
    }

    @Override
    public void reportPhotoChange() {
        // Reuses the pen report with isRoute true and coordinates 0, so the host receives PEN_DOWN
        // while the frame stays put, since moveBoardFrame needs both coordinates above 0.
        if (!this.isTrailsLoading) {
            mReportPenRouteStatusRunnable.isRoute = true;
            mReportPenRouteStatusRunnable.x = 0f;
            mReportPenRouteStatusRunnable.y = 0f;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                this.post(mReportPenRouteStatusRunnable);
            } else {
                mReportPenRouteStatusRunnable.run();
            }
        }
    }

    /**
     * Sends PEN_DOWN or PEN_UP with the view tag, then, for a pen-down point with positive
     * coordinates, slides the frame so the point stays in sight.
     */
    class ReportPenRouteStatus implements Runnable {

        boolean isRoute;
        float x;
        float y;

        @Override
        public void run() {
            mWhiteBoardInterface.onEvent(isRoute ? BoardEvent.PEN_DOWN : BoardEvent.PEN_UP, getTag());
            if (isRoute && x > 0 && y > 0) {
                moveBoardFrame(x, y);
            }
        }
    }

    /**
     * Holds the view size (frame fields) and the drawing window's size, offset and scale. The
     * device type, orientation and scale type it was built with act as the check initDrawArea
     * makes before rebuilding.
     */
    private FrameSizeUtil mDrawAreaObject = new FrameSizeUtil();

    private ReportPenRouteStatus mReportPenRouteStatusRunnable = new ReportPenRouteStatus();

    /**
     * 初始化笔迹相关
     * 初始化画布
     */
    protected void initViews() {
        // The host interface is the Context itself; there is no other way to supply it.
        if (!(getContext() instanceof WhiteBoardInterface)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement CanvasManageInterface");
        } else {
            mWhiteBoardInterface = (WhiteBoardInterface) getContext();
            if (mWhiteBoardInterface == null) {
                return;
            }
            // An unlimited-horizontal host, or a horizontal note on a device not in landscape,
            // raises ERROR_SCENE_TYPE. If the host answers true, set-up stops before any child is
            // built and mFrame stays null, which makes initDrawArea call initViews again later.
            if (mWhiteBoardInterface.getUnlimitHorizontal()
                    || (mWhiteBoardInterface.getIsHorizontal() && getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
                if (mWhiteBoardInterface.onEvent(BoardEvent.ERROR_SCENE_TYPE, this.getTag())) {
                    return;
                }
            }
        }

        mTimeShowDate = new Date();
        mTimeShowFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        mTimeShowFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        // The board fills its parent.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        // Each child is built only once, so a repeated call reuses the same views; removeAllViews
        // below keeps them from being added twice to mFrame.
        if (mFrame == null) {
            mFrame = new RelativeLayout(getContext());
        }
        if (mBGImageView == null) {
            mBGImageView = new ImageView(getContext());
        }
        if (mPhotoFrame == null) {
            mPhotoFrame = new PhotosView(getContext());
        }
        if (mPenDrawView == null) {
            mPenDrawView = new PenDrawView(getContext(), this, mWhiteBoardInterface);
        }
        RelativeLayout.LayoutParams BGImagelayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background sits 20 px from the left; the five-argument insertPhotoSelf gives photos
        // the same left margin.
        BGImagelayoutParams.leftMargin = 20;
        mBGImageView.setLayoutParams(BGImagelayoutParams);
        mPhotoFrame.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams PenDrawlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPenDrawView.setLayoutParams(PenDrawlayoutParams);

        // Children are added in this order so that, drawn in order, ink lies over photos and
        // photos over the background.
        mFrame.removeAllViews();

        mFrame.addView(mBGImageView);
        mFrame.addView(mPhotoFrame);
        mFrame.addView(mPenDrawView);
        this.addView(mFrame);
        // Starts as wrap-content; initPenDrawView later sets the exact window size.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFrame.setLayoutParams(frameParams);
    }

    public void setDeviceMCUVer(byte[] ver) {
        mcuVer = ver;
    }

    /**
     * True only for a K7_C6 device whose firmware version starts with the byte 0x01; false when no
     * version was set, the version is empty or no host exists.
     */
    private boolean isC6JH() {
        return (mcuVer != null && mWhiteBoardInterface != null
                && mWhiteBoardInterface.getDeviceType().getValue() == DeviceType.K7_C6.getValue()
                && mcuVer.length > 0) ? mcuVer[0] == (byte) 0x01 : false;
    }

    /**
     * Builds the area without loading any trails afterwards.
     */
    public void initDrawArea() {
        initDrawArea(null);
    }

    /**
     * 初始化画布范围等初始状态
     */
    public void initDrawArea(final List<TrailsEntity> trailsEntityList) {
        // When the area already matches the host's device type and orientation and the current
        // scale type, only BOARD_AREA_COMPLETE is reported. The given trails are not loaded on
        // this path.
        if (mWhiteBoardInterface.getDeviceType() == mDrawAreaObject.getDeviceType()
                && mWhiteBoardInterface.getIsHorizontal() == mDrawAreaObject.getIsHorizontal()
                && mBoardScaleType == mDrawAreaObject.getScaleType()) {
            mWhiteBoardInterface.onEvent(BoardEvent.BOARD_AREA_COMPLETE, this.getTag());
            return;
        }
        // Before the view is measured, the check is retried every 100 ms. When one dimension is
        // known, the pen view is given the device's aspect; for a device 1000 wide and 1400 tall
        // and a view 720 wide, the height becomes 720 * 1400 / 1000 = 1008.
        if (getWidth() <= 0 || getHeight() <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getHeight() != 0 || getWidth() != 0) {
                        int resultW = 0;
                        int resultH = 0;
                        if (mPenDrawView != null && mWhiteBoardInterface != null) {
                            int h = (int) DevicePoint.getHeight(mWhiteBoardInterface.getDeviceType(), mWhiteBoardInterface.getIsHorizontal());
                            int w = (int) DevicePoint.getWidth(mWhiteBoardInterface.getDeviceType(), mWhiteBoardInterface.getIsHorizontal());
                            if (getWidth() != 0) {
                                resultW = getWidth();
                                resultH = (int) ((double) resultW * h / w);
                            } else if (getHeight() != 0) {
                                resultH = getHeight();
                                resultW = (int) ((double) w * resultH / h);
                            }

                            mPenDrawView.setLayoutParams(new RelativeLayout.LayoutParams(resultW, resultH));
                        }
                    }
                    // Calls itself again each time, so the retries go on until both width and
                    // height are above 0.
                    initDrawArea(trailsEntityList);
                }
            }, 100);
        } else {
            // mFrame is null here only when initViews stopped at the scene check, so the children
            // are built now.
            if (this.mFrame == null) {
                this.initViews();
            }
            mDrawAreaObject.setDeviceType(mWhiteBoardInterface.getDeviceType());
            mDrawAreaObject.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
            // The frame fields take the view size, and initWindowSize derives the window size,
            // offset and scale from them and the scale type.
            mDrawAreaObject.frameHeight = getHeight();
            mDrawAreaObject.frameWidth = getWidth();
            mDrawAreaObject.initWindowSize(mBoardScaleType);
            // Set before initPenDrawView, which does nothing while this flag is false.
            mIsDrawAreaComplete = true;

            // The old manager was set up with the previous orientation and device type from
            // mDrawAreaObject, so it is disposed; initTrailsManage must run again before page or
            // photo storage works.
            if (initPenDrawView()) {
                if (mTrailsManageModule != null) {
                    mTrailsManageModule.dispose();
                    mTrailsManageModule = null;
                }
                mWhiteBoardInterface.onEvent(BoardEvent.BOARD_AREA_COMPLETE, this.getTag());
                // The given list is drawn only after the area is ready. With no manager, the list
                // task draws only the entries it was handed.
                if (trailsEntityList != null) {
                    this.loadTrails(trailsEntityList);
                }
            } else {
                mWhiteBoardInterface.onEvent(BoardEvent.ERROR_BOARD_AREA, this.getTag());
            }
        }
    }

    /**
     * Returns false until initDrawArea has built the area. If the frame already has the window
     * size it only reports completion; otherwise it resizes and places the frame at the window
     * offset, frees the old pen bitmap and allocates one of the window size. A failed allocation
     * reports ERROR_BOARD_PEN_VIEW and returns false, which initDrawArea turns into
     * ERROR_BOARD_AREA.
     */
    public boolean initPenDrawView() {
        boolean flag = false;
        if (mIsDrawAreaComplete) {
            // The cast holds because initViews gave mFrame FrameLayout.LayoutParams.
            LayoutParams params = (LayoutParams) mFrame.getLayoutParams();
            if (params.width == mDrawAreaObject.windowWidth && params.height == mDrawAreaObject.windowHeight) {
                mWhiteBoardInterface.onEvent(BoardEvent.BOARD_PEN_VIEW_COMPLETE, this.getTag());
                flag = true;
            } else {
                params.width = mDrawAreaObject.windowWidth;
                params.height = mDrawAreaObject.windowHeight;
                mFrame.setLayoutParams(params);
                mFrame.setX(mDrawAreaObject.windowLeft);
                mFrame.setY(mDrawAreaObject.windowTop);

                mPenDrawView.dispose();
                if (mPenDrawView.initBitmap(mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight)) {
                    mWhiteBoardInterface.onEvent(BoardEvent.BOARD_PEN_VIEW_COMPLETE, this.getTag());
                    flag = true;
                } else {
                    mWhiteBoardInterface.onEvent(BoardEvent.ERROR_BOARD_PEN_VIEW, this.getTag());
                }
            }
        }
        return flag;
    }

    /**
     * 移动画布
     *
     * @param x
     * @param y
     */
    private void moveBoardFrame(float x, float y) {
        int gh = mDrawAreaObject.windowTop * 2;
        int gw = mDrawAreaObject.windowLeft * 2;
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
            } else if (t > gh && (y + 100)> (mDrawAreaObject.windowHeight - Math.abs(gh - t))) {
                int tb = (int) (y + 100 - mDrawAreaObject.windowHeight);
                if (tb < gh) {
                    tb = gh;
                } else if (tb > 0) {
                    tb = 0;
                }
                mFrame.setY(gh - tb);
            }
        }
        // The horizontal axis follows the same rules with windowLeft, windowWidth and the x
        // coordinate.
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
            } else if (l > gw && (x + 100) > (mDrawAreaObject.windowWidth - Math.abs(gw - l))) {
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
     * An empty note key disposes the manager and leaves mTrailBlock as it was. Otherwise the
     * manager is reused or built with whatever mDaoSession holds at that moment, so setDaoSession
     * belongs before the first call. The orientation and device type come from mDrawAreaObject, so
     * initDrawArea should have run first.
     */
    public void initTrailsManage(String[] blockArray, String lastBlockKey) {
        String noteKey = mWhiteBoardInterface.getNoteKey();
        if (StringUtil.isEmpty(noteKey)) {
            if (this.mTrailsManageModule != null) {
                this.mTrailsManageModule.dispose();
                this.mTrailsManageModule = null;
            }
        } else {
            if (this.mTrailsManageModule == null) {
                this.mTrailsManageModule = new TrailsManageModule(this.getContext(), this.mDaoSession);
            }
            // loadNum comes from setLoadingFristBlocks, which turns away values above 3.
            mTrailsManageModule.setLoadFristblocks(loadNum);
            this.mTrailsManageModule.setTitle(mWhiteBoardInterface.getNewNoteName())
                    .setIsHorizontal(this.mDrawAreaObject.getIsHorizontal())
                    .setDeviceType(this.mDrawAreaObject.getDeviceType())
                    .setUserId(mWhiteBoardInterface.getCurrUserId())
                    .setup(noteKey).initBlock(blockArray).asyncSave(true);
            // A device-type or orientation mismatch is only reported to the host; the manager is
            // still kept.
            if (!this.mTrailsManageModule.checkNoteDeviceType()) {
                mWhiteBoardInterface.onEvent(BoardEvent.ERROR_DEVICE_TYPE, this.getTag());
            }
            if (!this.mTrailsManageModule.checkNoteDirection()) {
                mWhiteBoardInterface.onEvent(BoardEvent.ERROR_SCENE_TYPE, this.getTag());
            }
            // The page on show becomes the given key, or else the manager's last block.
            if (!TextUtils.isEmpty(lastBlockKey)) {
                mTrailBlock = lastBlockKey;
            } else {
                mTrailBlock = this.mTrailsManageModule.getLastBlock();
            }
        }
    }

    private DaoSession mDaoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    /**
     * 设置画布缩放模式如 CENTER_CROP
     *
     * @param scaleType
     */
    public void setBoardScaleType(ImageView.ScaleType scaleType) {
        // Rebuilds the area only when it already exists; otherwise the new type is used at the
        // next initDrawArea. A rebuild also disposes the manager.
        if (scaleType != this.mBoardScaleType) {
            this.mBoardScaleType = scaleType;
            if (this.mIsDrawAreaComplete) {
                this.initDrawArea();
            }
        }
    }

    /**
     * 设置画布背景色
     *
     * @param color
     */
    public void setBoardBackgroundColor(int color) {
        // Does nothing before initViews has built the frame. The drawing-cache background is set
        // too, so a cached bitmap of the frame gets the same fill. boardBgColor is also written by
        // setBgColorSelf for the background image layer.
        if (this.mFrame != null) {
            this.mFrame.setDrawingCacheBackgroundColor(color);
            this.mFrame.setBackgroundColor(color);
            boardBgColor = color;
        }
    }

    /**
     * 设置笔迹回放速度
     *
     * @param value
     */
    public void setPlaySpeed(double value){
        if(this.mPenDrawView != null){
            this.mPenDrawView.setPlaySpeed(value);
        }

    }
    /**
     * 设置画布背景资源
     *
     * @param resid
     */
    public void setBoardBackgroundResource(int resid) {
        if (this.mFrame != null) {
            this.mFrame.setBackgroundResource(resid);
        }
    }

    /**
     * When true, LoadTrailsTask skips photo entries. A single photo entry loaded through
     * loadTrails(TrailsEntity, boolean) still goes straight to loadPhotoTrails.
     */
    private boolean mLoadIgnorePhoto;

    public void setLoadIgnorePhoto(boolean isIgnorePhoto) {
        mLoadIgnorePhoto = isIgnorePhoto;
    }

    /**
     * 获取画布根view用于bitmap截取
     *
     * @return
     */
    public View getDrawAreaView() {
        // The frame whose size initPenDrawView sets, so a capture of it covers exactly the drawing
        // window.
        return this.mFrame;
    }

    public int getDrawAreaWidth() {
        return this.mDrawAreaObject.windowWidth;
    }

    public int getDrawAreaHeight() {
        return this.mDrawAreaObject.windowHeight;
    }

    public boolean getIsTrailsLoading() {
        return this.isTrailsLoading;
    }

    /**
     * Read-and-clear: a second call returns false until another block is created.
     */
    public boolean getIsBlockUpdate() {
        boolean flag = this.isBlockUpdate;
        this.isBlockUpdate = false;
        return flag;
    }

    public void setIsBlockUpdate(boolean value) {
        this.isBlockUpdate = value;

    }
    public boolean getIsPhotoEdit() {
        return this.mEditPhotoIndex >= 0;
    }

    public boolean getIsDrawAreaComplete() {
        return mIsDrawAreaComplete;
    }

    public boolean getIsPhotograph() {
        return mIsPhotograph;
    }

    /**
     * Counts children of the photo layer, so it needs the layer built by initViews.
     */
    public int getPhotoCount() {
        return mPhotoFrame.getChildCount();
    }

    public String getNoteKey() {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getNoteKey() : null;
    }

    public String getNoteTitle() {
        NoteEntity note = this.getNoteEntity();
        return note != null ? note.getTitle() : null;
    }

    /**
     * Needs a bound manager; the page stored for the current block is narrowed to an int.
     */
    public int pageNumber() {
        return this.mTrailsManageModule.getPageFromDB(mTrailBlock).intValue();
    }

    public HashMap<Integer, String> getBlockKeyPageHash() {
        return this.mTrailsManageModule.getBlockAndPageHm();
    }

    public HashMap<String, Integer> getPagerNumberBlockKey(String noteKey) {
        return this.mTrailsManageModule.getPagerKeyBlockKeyValue(noteKey);
    }

    public NoteEntity getNoteEntity() {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getNoteEntity() : null;
    }

    public int getBlockCount() {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getBlockCount() : 0;
    }

    /**
     * -1 without a manager or a current block; initBlockInfo adds 1 for display, so -1 shows as 0.
     */
    public int getBlockIndex() {
        return this.mTrailsManageModule != null && !TextUtils.isEmpty(this.mTrailBlock) ? this.mTrailsManageModule.getBlockIndex(this.mTrailBlock) : -1;
    }

    public void updatePager(BlockEntity blockEntity) {
        this.mTrailsManageModule.updateBlockPage(blockEntity);
    }

    /**
     * 数据保存的路径
     */
    private String mDataSaveDir;

    /**
     * 获取blockKey的后一个block，如果没有，直接返回null
     *
     * @param blockKey
     * @return
     */
    public String getNextBlock(String blockKey) {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getNextBlock(blockKey) : null;
    }

    /**
     * 获取blockKey的下一个block，如果没有，则新建一个并返回
     *
     * @param blockKey
     * @return
     */
    public String getNextBlockAndCreate(String blockKey) {
        // When there is no next block, one is appended after blockKey with page 0. isBlockUpdate
        // is set only when a key actually came back; without a manager the null from getNextBlock
        // is returned.
        String block = getNextBlock(blockKey);
        if (TextUtils.isEmpty(block) && this.mTrailsManageModule != null) {
            block = this.mTrailsManageModule.appendBlock(blockKey, 0L);
            isBlockUpdate = !TextUtils.isEmpty(block);
        }
        return block;
    }

    /**
     * 在末尾插入1-3页
     */
    public String appendBlocks(final int pageNum) {
        // Counts above 3 return null and keep the current block. Otherwise the key from the
        // manager becomes current, but no load starts, so the canvas keeps the old content until
        // one runs. Needs a bound manager.
        if (pageNum > 3) {
            return null;
        } else {
            this.mTrailBlock = this.mTrailsManageModule.appendBlocks(pageNum);
            return this.mTrailBlock;
        }
    }

    /**
     * 获取blockKey的上一个block如果没有，直接返回null
     *
     * @param blockKey
     * @return
     */
    public String getFrontBlock(String blockKey) {
        return this.mTrailsManageModule != null ? this.mTrailsManageModule.getFrontBlock(blockKey) : null;
    }

    /**
     * 获取blockKey的前一个block，如果没有，则新建一个并返回
     *
     * @param blockKey
     * @return
     */
    public String getFrontBlockAndCreate(String blockKey) {
        // Like getNextBlockAndCreate, but a missing front block is inserted before blockKey.
        String block = getFrontBlock(blockKey);
        if (TextUtils.isEmpty(block) && this.mTrailsManageModule != null) {
            block = this.mTrailsManageModule.insertBlock(blockKey);
            this.isBlockUpdate = !TextUtils.isEmpty(block);
        }
        return block;
    }

    /**
     * 设置触摸书写
     *
     * @param isTouch true 开 false 关
     */
    public void setIsTouchWrite(boolean isTouch) {
        this.mIsTouchWrite = isTouch;
    }

    /**
     * 设置触摸是否平滑
     */
    public void setIsTouchSmooth(boolean isSmooth) {
        this.mIsTouchSmooth = isSmooth;
    }

    /**
     * 设置数据保存路径
     */
    public void setDataSaveDir(String path) {
        mDataSaveDir = path;
    }

    /**
     * 获取当前笔记数据保存的路径
     *
     * @return
     */
    public String getNoteDataSaveDir() {
        // mDataSaveDir must end with a separator, because the note key is appended directly: "/d/"
        // + "k" + "/" gives "/d/k/". That folder is made when missing; when it cannot be, the base
        // dir is used.
        String dirPath = this.mDataSaveDir + this.mWhiteBoardInterface.getNoteKey() + File.separator;
        // With mDataSaveDir null the joined text begins with "null", and the null test makes the
        // method return null. Otherwise the folder is made on demand, and when mkdirs fails the
        // base folder is returned.
        if (!FileUtils.isDirectory(dirPath) && (this.mDataSaveDir == null || !new File(dirPath).mkdirs())) {
            dirPath = this.mDataSaveDir;
        }
        return dirPath;
    }

    /**
     * The visibility argument is not forwarded; the host receives a null message whether the info
     * is to be shown or hidden.
     */
    public void setTopInfoVisibility(int visibility) {
        if(mWhiteBoardInterface.onMessage(null, this.getTag())){

        }
    }

    public void setTopInfo(String message) {
        // When the host does not take the message, setTopInfoVisibility runs, which calls
        // onMessage once more with null.
        if(!mWhiteBoardInterface.onMessage(message, this.getTag())) {
            this.setTopInfoVisibility(android.view.View.VISIBLE);
        }
    }

    public void setTopRecordTime() {
        this.setTopInfoVisibility(android.view.View.VISIBLE);
    }

    /**
     * The time initViews ran, in milliseconds; after dispose the field is null and this call
     * throws.
     */
    public long getRecordTime() {
        return mTimeShowDate.getTime();
    }

    /**
     * 保存成功接口
     */
    public interface SaveBitmapCallback {
        void saveSucc(String savePath);
    }

    /**
     * 设置截屏保存路径
     *
     * @param savePath
     */
    public void setSaveSnapshotDir(String savePath) {
        mSaveSnapshotDir = savePath;
    }

    /**
     * 截图保存路径
     */
    protected String mSaveSnapshotDir;

    /**
     * When storage permission is missing, a request is made, which needs the Context to be an
     * Activity because of the cast. The request does not wait for an answer, and the save below
     * runs at once in the same call.
     */
    private void saveSnapshot(final String savePath, final SaveBitmapCallback saveBitmapCallback) {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            }
            ActivityCompat.requestPermissions((Activity)getContext(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_SNAPSHOT
            );
        }
        try {
            if (!TextUtils.isEmpty(savePath)) {
                View view = getDrawAreaView();
                // Captures only when the frame's laid-out size equals the window size and is above
                // 0, that is after initPenDrawView and a layout pass; otherwise nothing is written
                // and the callback is not called. RGB_565 keeps no alpha channel.
                if (view.getWidth() == getDrawAreaWidth() && view.getHeight() == getDrawAreaHeight() && getDrawAreaWidth() > 0 && getDrawAreaHeight() > 0) {
                    Bitmap bmp = Bitmap.createBitmap(getDrawAreaWidth(), getDrawAreaHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    view.draw(canvas);
                    if (FileUtils.saveBitmap(bmp, savePath)) {
                        // The callback runs only when the file was written; exceptions are printed
                        // and swallowed.
                        saveBitmapCallback.saveSucc(savePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截屏生成图片
     */
    private void createBitmap() {
        ViewToImageUtil viewToImageUtil = new ViewToImageUtil();
        viewToImageUtil.generateImage((ViewGroup) getDrawAreaView(), getDrawAreaWidth(), getDrawAreaHeight(),
                new ViewToImageUtil.OnImageSavedCallback() {
                    @Override
                    public void onFinishCallback(String path) {

                    }
                });
    }

    /**
     * 截取图片
     *
     * @return
     */
    public String saveSnapshot() {
        // The name is appended directly, so a set snapshot folder must end with a separator;
        // without one the external card root plus "/" is used. The path is returned even when
        // nothing was written.
        String savePath = (mSaveSnapshotDir != null ? mSaveSnapshotDir : FileUtils.getExternalSdCardPath() + "/") + FileUtils.getDateFormatName() + ".jpg";
        this.saveSnapshot(savePath, new SaveBitmapCallback() {
            @Override
            public void saveSucc(String savePath) {
            }
        });
        return savePath;
    }

    /**
     * 将当前页保存为缩略图
     */
    public void saveBlockSnapshot(SaveBitmapCallback saveBitmapCallback) {
        this.saveBlockSnapshot(false, saveBitmapCallback);
    }

    /**
     * 将当前页保存为缩略图
     */
    public void saveBlockSnapshot(boolean isCover, SaveBitmapCallback saveBitmapCallback) {
        // Needs a manager, a data folder and a note key, or nothing happens. With isCover,
        // temp.jpg is written first and then the page file, for example "/d/k/temp.jpg" and
        // "/d/k/b1.jpg", so the callback can run twice.
        if (this.mTrailsManageModule != null
                && !TextUtils.isEmpty(this.mDataSaveDir) && !TextUtils.isEmpty(this.mWhiteBoardInterface.getNoteKey())) {

            Bitmap bmp = null;
            String savePath;

            if (isCover) {// 同时保存一份临时缩略图
                savePath = getNoteDataSaveDir() + "temp.jpg";
                saveSnapshot(savePath, saveBitmapCallback);
            }
            savePath = getNoteDataSaveDir() + this.mTrailBlock + ".jpg";
            if (bmp != null) {
                FileUtils.saveBitmap(bmp, savePath);
            } else {
                saveSnapshot(savePath, saveBitmapCallback);
            }
        }
    }

    /**
     * Entering edit selects the last photo child, the top one; with 3 photos the index is 2, and
     * with none it stays -1, although ON_IMAGE_EDIT is still sent. Leaving edit reports a photo
     * change first.
     */
    public void startPhotoEdit(boolean isEdit) {
        if (this.getIsPhotoEdit() != isEdit) {
            this.setPhotoEditState(isEdit ? this.mPhotoFrame.getChildCount() - 1 : -1);
            if (!isEdit) {
                reportPhotoChange();
            }
            mWhiteBoardInterface.onEvent(BoardEvent.ON_IMAGE_EDIT, this.getTag());
        }
    }

    /**
     * Only the photo being edited is changed; without edit mode the call does nothing.
     */
    public void setPhotoScaleType(ImageView.ScaleType scaleType) {
        if (this.getIsPhotoEdit()) {
            ((PhotoView) mPhotoFrame.getChildAt(this.mEditPhotoIndex)).setScaleType(scaleType);
        }
    }

    public void currPhotoRotate90() {
        if (this.getIsPhotoEdit()) {
            ((PhotoView) mPhotoFrame.getChildAt(this.mEditPhotoIndex)).rotate90();
            this.reportPhotoChange();
        }
    }

    /**
     * The view is read before removal so its file-name tag can delete the stored photo trail of
     * the current block. Then the new last photo is selected, or edit mode ends when none remain;
     * the count left is returned.
     */
    public int delCurrEditPhoto() {
        if (this.getIsPhotoEdit()) {
            View pv = mPhotoFrame.getChildAt(this.mEditPhotoIndex);
            mPhotoFrame.removeViewAt(this.mEditPhotoIndex);
            reportPhotoChange();
            if (this.mTrailsManageModule != null) {
                this.mTrailsManageModule.delPhotoTrails(this.mTrailBlock, (String) pv.getTag());
            }
            mWhiteBoardInterface.onEvent(BoardEvent.ON_IMAGE_DELETE, this.getTag());
            setPhotoEditState(mPhotoFrame.getChildCount() - 1);
        }
        return getPhotoCount();
    }

    /**
     * Marks at most one child as edited and all others as not; every child is cast to PhotoView.
     */
    private void setPhotoEditState(int editIndex) {
        this.mEditPhotoIndex = editIndex;
        for (int i = 0; i < mPhotoFrame.getChildCount(); i++) {
            if (this.mEditPhotoIndex == i) {
                ((PhotoView) mPhotoFrame.getChildAt(i)).setIsEdit(true);
            } else {
                ((PhotoView) mPhotoFrame.getChildAt(i)).setIsEdit(false);
            }
        }
    }

    /**
     * 更新笔记的横竖屏方向
     *
     * @param isHorizontal
     */
    public void updateNoteIsHorizontal(boolean isHorizontal) {
        if (this.mTrailsManageModule != null) {
            this.mTrailsManageModule.updateNoteIsHorizontal(isHorizontal);
        }
    }

    /**
     * 刷新页面,清除当前页面元素重新从数据库加载
     */
    public void refreshBlock() {
        // With a null lastBlockKey, initTrailsManage makes the manager's last block current, so
        // the refresh lands on the last page before loading it.
        if (!this.isTrailsLoading) {
            this.initTrailsManage(null, null);//先清除页面信息新加载进来
            this.loadTrails();
        }
    }

    /**
     * 刷新页面
     */
    public void refreshBlock(final int blockIndex) {
        // Only values above 0 are honoured, and 0 behaves like refreshBlock(). It needs an
        // existing manager.
        if (!this.isTrailsLoading) {
            // The key is looked up with the current manager before initTrailsManage runs; negative
            // values take the same path as 0.
            if (blockIndex > 0) {
                mTrailBlock = this.mTrailsManageModule.getBlockForIndex(blockIndex);
                this.initTrailsManage(null, mTrailBlock);
            } else {
                this.initTrailsManage(null, null);
            }
            this.loadTrails();
        }
    }

    /**
     * 进入 block 简单加载
     */
    public void beginBlock() {
        // Needs a built area and no running load. The block is reloaded when no manager exists,
        // the manager holds another note, or the note's device type differs from the host's;
        // otherwise TRAILS_COMPLETE is reported without drawing. getNoteEntity is assumed non-null
        // here.
        if (this.mIsDrawAreaComplete && !this.isTrailsLoading) {
            String noteKey = this.mWhiteBoardInterface.getNoteKey();
            if (!TextUtils.isEmpty(noteKey)) {
                if (mTrailsManageModule == null || !noteKey.equals(this.mTrailsManageModule.getNoteKey())
                        || this.mTrailsManageModule.getNoteEntity().getDeviceType() != mWhiteBoardInterface.getDeviceType().getValue()) {
                    this.refreshBlock();
                } else {
                    mWhiteBoardInterface.onEvent(BoardEvent.TRAILS_COMPLETE, this.getTag());
                }
            }
        }
    }

    /**
     * 是否第一页
     *
     * @return
     */
    public boolean isFirstBlock() {
        // False without a current block or when the manager reports no start block; the manager
        // must be bound.
        if (!TextUtils.isEmpty(mTrailBlock)) {
            String s = mTrailsManageModule.getStartBlock();
            if(!TextUtils.isEmpty(s)) {
                return this.mTrailBlock.equals(s);
            }
        }
        return false;
    }

    /**
     * 是否最后一页
     *
     * @return
     */
    public boolean isLastBlock() {
        if(!TextUtils.isEmpty(this.mTrailBlock)) {
            String s = this.mTrailsManageModule.getEndBlock();
            if(!TextUtils.isEmpty(s)) {
                return this.mTrailBlock.equals(s);
            }
        }
        return false;

    }

    /**
     * toBlock loads the first block and its returned entity gives the key that becomes current.
     * Returns null during a load; needs a bound manager.
     */
    public String firstBlock() {
        if (isTrailsLoading) {
            return null;
        }

        this.mTrailBlock = toBlock(this.mTrailsManageModule.getStartBlock()).getBlock();
        return this.mTrailBlock;
    }

    public String lastBlock() {
        if (isTrailsLoading) {
            return null;
        }
        this.mTrailBlock = toBlock(this.mTrailsManageModule.getEndBlock()).getBlock();
        return this.mTrailBlock;
    }

    public void setIsWrite(boolean isWrite) {
        this.mIsWrite = isWrite;
    }

    /**
     * At the last block a new one is created. If no key comes back, mTrailBlock itself is set to
     * that null or empty value and nothing loads.
     */
    public String nextBlock() {
        if (isTrailsLoading) {
            return null;
        }
        this.mTrailBlock = this.getNextBlockAndCreate(this.mTrailBlock);
        if(!TextUtils.isEmpty(this.mTrailBlock)) {
            this.toBlock(this.mTrailBlock);
        }
        return this.mTrailBlock;
    }

    public String frontBlock() {
        if (isTrailsLoading) {
            return null;
        }
        // Mirrors nextBlock, creating a block before the first one when needed.
        this.mTrailBlock = this.getFrontBlockAndCreate(this.mTrailBlock);
        if(!TextUtils.isEmpty(this.mTrailBlock)) {
            this.toBlock(this.mTrailBlock);
        }
        return this.mTrailBlock;
    }

    /**
     * 往当前 block 后面插入一个新的block并切换到该 block
     */
    public String insertBlock(long page) {

        // Refused during a load, without a manager or without a current block; the page number
        // goes to the manager, and the board switches only when a key came back.
        if (this.isTrailsLoading || this.mTrailsManageModule == null || TextUtils.isEmpty(this.mTrailBlock)) {
            return null;
        }

        String blockKey = this.mTrailsManageModule.appendBlock(this.mTrailBlock, page);
        this.isBlockUpdate = !TextUtils.isEmpty(blockKey);
        if (this.isBlockUpdate) {
            this.toBlock(blockKey);
        }
        return blockKey;
    }

    /**
     * 往 block 后面插入一个新的block并切换到该 block
     */
    public String insertNextBlock(String currBlock, int page) {

        // Same as insertBlock but after the given block, not the current one.
        if (this.isTrailsLoading || this.mTrailsManageModule == null || TextUtils.isEmpty(currBlock)) {
            return null;
        }

        String blockKey = this.mTrailsManageModule.appendBlock(currBlock, page);
        this.isBlockUpdate = !TextUtils.isEmpty(blockKey);
        if (this.isBlockUpdate) {
            this.toBlock(blockKey);
        }
        return blockKey;
    }

    /**
     * 往 block 后面插入一个指定block并切换到该 block
     */
    public String insertSpecifyNextBlock(String currBlock, String insertBlock, int page) {

        if (this.isTrailsLoading || this.mTrailsManageModule == null || TextUtils.isEmpty(currBlock)) {
            return null;
        }

        // Inserts the given block key rather than a new one, after currBlock.
        String blockKey = this.mTrailsManageModule.appendSpecifyBlock(currBlock, insertBlock, page);
        this.isBlockUpdate = !TextUtils.isEmpty(blockKey);
        if (this.isBlockUpdate) {
            this.toBlock(blockKey);
        }
        return blockKey;
    }

    /**
     * 往 block 前面插入一个新的block并切换到该 block
     */
    public String insertFrontBlock(String currBlock, int page) {

        if (this.isTrailsLoading || this.mTrailsManageModule == null || TextUtils.isEmpty(currBlock)) {
            return null;
        }

        // Inserts a new block before currBlock and switches to it when a key came back.
        String blockKey = this.mTrailsManageModule.insertBlock(currBlock, page);
        this.isBlockUpdate = !TextUtils.isEmpty(blockKey);
        if (this.isBlockUpdate) {
            this.toBlock(blockKey);
        }
        return blockKey;
    }

    /**
     * 往 block 前面插入一个指定block并切换到该 block
     */
    public String insertSpecifyFrontBlock(String currBlock, String newBlock, int page) {

        if (this.isTrailsLoading || this.mTrailsManageModule == null || TextUtils.isEmpty(currBlock)) {
            return null;
        }

        // Inserts the given block key before currBlock.
        String blockKey = this.mTrailsManageModule.insertSpecifyBlock(currBlock, newBlock, page);
        this.isBlockUpdate = !TextUtils.isEmpty(blockKey);
        if (this.isBlockUpdate) {
            this.toBlock(blockKey);
        }
        return blockKey;
    }

    /**
     * 删除当前 block 并切换到最后一个block
     *
     * @return true 删除成功， false 删除失败，最少保留一个Block
     */
    public boolean delCurrBlock() {
        boolean flag = false;
        // At least one block is kept. After deleting, the last block of the note, not a neighbour,
        // becomes current and is loaded.
        if (!this.isTrailsLoading && this.mTrailsManageModule != null && this.mTrailsManageModule.getBlockCount() > 1) {
            this.mTrailsManageModule.delBlock(this.mTrailBlock);
            this.mTrailBlock = this.mTrailsManageModule.getLastBlock();
            this.isBlockUpdate = true;
            this.loadTrails();
            flag = true;
        }
        return flag;
    }

    /**
     * 切换到第几个 Block
     *
     * @param blockIndex 起始值为 0
     * @return
     */
    public TrailsEntity toBlock(int blockIndex) {
        // Zero-based; an index with no block gives null and leaves the page unchanged.
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            String blockKey = this.mTrailsManageModule.getBlockForIndex(blockIndex);
            if (!TextUtils.isEmpty(blockKey)) {
                trailsEntity = toBlock(blockKey);
            }
        }
        return trailsEntity;
    }

    /**
     * 切换当前 Block
     *
     * @param blockKey
     * @return 返回切换时的脚本轨迹
     */
    public TrailsEntity toBlock(String blockKey) {
        // The page switch and its load start first. The entity returned by exeCommand with code 2
        // then gets "front|next" as extra info, with either side empty at the ends, so the last of
        // two pages b0 and b1 gives "b0|". Without a manager nothing changes and null is returned.
        // If a load is running, mTrailBlock changes but no reload starts.
        this.toBlockSelf(blockKey);
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            trailsEntity = this.mTrailsManageModule.exeCommand(blockKey, 2);
            String info = "";//前后block
            String frontBlock = this.mTrailsManageModule.getFrontBlock(blockKey);
            if (!TextUtils.isEmpty(frontBlock)) {
                info = frontBlock;
            }
            info += "|";
            String nextBlock = this.mTrailsManageModule.getNextBlock(blockKey);
            if (!TextUtils.isEmpty(nextBlock)) {
                info += nextBlock;
            }
            trailsEntity.setExtInfo(info);
        }
        return trailsEntity;
    }

    /**
     * 清屏,清除所有手写笔记，绘图，图片
     *
     * @return
     */
    public TrailsEntity cleanScreen() {
        // Clears the view first, then records code 10 for the current block when a manager exists;
        // ON_TRAILS_CLEAN is sent in both cases.
        this.cleanScreenSelf();
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            trailsEntity = this.mTrailsManageModule.exeCommand(this.mTrailBlock, 10);
        }
        mWhiteBoardInterface.onEvent(BoardEvent.ON_TRAILS_CLEAN, this.getTag());
        return trailsEntity;
    }

    /**
     * 清图，清除所有Image
     *
     * @return
     */
    public TrailsEntity cleanPhoto() {
        // Clears the photo layer locally, then records code 11 for the current block when a
        // manager exists.
        this.cleanPhotoSelf();
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            trailsEntity = this.mTrailsManageModule.exeCommand(this.mTrailBlock, 11);
        }
        return trailsEntity;
    }

    /**
     * 清除所有TrailPoint
     *
     * @return
     */
    public TrailsEntity cleanTrail() {
        // Code 13 is the same code cleanTrailSelf sends to the pen view, here recorded for the
        // current block.
        this.cleanTrailSelf();
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            trailsEntity = this.mTrailsManageModule.exeCommand(this.mTrailBlock, 13);
        }
        return trailsEntity;
    }


    private PhotographView mPhotographView;
    // 初始化拍照功能
    public boolean photographStart() {
        // Android 6.0 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 on, a missing camera permission starts a request and returns false;
            // the caller has to call again after it is granted.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(),
                        Manifest.permission.CAMERA)) {

                }
                ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                return false;
            }
        }
        // The camera view is built once and added as the last child, above the frame; later calls
        // only send ON_PHOTOGRAPH_START again.
        if (mPhotographView == null) {
            mPhotographView = new PhotographView(getContext());
            mPhotographView.setOnPhotographListener(this.onPhotographListener);
            this.initPhotographLayoutParams();
            addView(mPhotographView);
            mIsPhotograph = true;
        }
        mWhiteBoardInterface.onEvent(BoardEvent.ON_PHOTOGRAPH_START, this.getTag());
        return true;
    }

    /**
     * Needs a prior photographStart; the picture arrives through onPhotographListener.
     */
    public boolean photographComplete() {
        return mPhotographView.photograph();
    }

    /**
     * Inserts the picture through insertPhoto, so it is ignored while mIsWrite is false, and
     * closes the camera in every case.
     */
    private PhotographView.OnPhotographListener onPhotographListener = new PhotographView.OnPhotographListener() {

        @Override
        public void onPhotographComplete(Bitmap bmp) {
            if (bmp != null) {
                WhiteBoardView.this.insertPhoto(bmp);
            }
            photographClose();
        }
    };

    /**
     * With no camera view present, only the flag is cleared.
     */
    public void photographClose() {
        if (mPhotographView != null) {
            removeView(mPhotographView);
            mPhotographView.dispose();
            mPhotographView = null;
        }
        mIsPhotograph = false;
    }

    /**
     * After a successful rotate the view is resized from the camera's dimensions again.
     */
    public void photographRotate() {
        if (this.mPhotographView.rotateCamera()) {
            initPhotographLayoutParams();
        }
    }

    /**
     * Fits the camera's aspect into the window width and the full view height using a separate
     * FrameSizeUtil, so the board's own area is left alone. In landscape a 1280 x 720 camera is
     * used as is; otherwise it becomes 720 x 1280.
     */
    private void initPhotographLayoutParams() {
        FrameSizeUtil frameObj = new FrameSizeUtil();
        frameObj.frameWidth = mDrawAreaObject.windowWidth;
        frameObj.frameHeight = mDrawAreaObject.frameHeight;
        frameObj.setSceneWidth(mDrawAreaObject.getIsHorizontal() ? mPhotographView.getCameraWidth() : mPhotographView.getCameraHeight());
        frameObj.setSceneHeight(mDrawAreaObject.getIsHorizontal() ? mPhotographView.getCameraHeight() : mPhotographView.getCameraWidth());
        frameObj.initWindowSize();
        LayoutParams params = new FrameLayout.LayoutParams(frameObj.windowWidth, frameObj.windowHeight);
        mPhotographView.setLayoutParams(params);
    }

    /**
     * 排序延时加载到画布
     */
    protected void addLoadTrailsQueue(TrailsEntity trailsEntity) {
        // When entries are already waiting, the new one goes to the back and the oldest starts if
        // idle, keeping time order. An empty queue loads directly, which queues it anyway if a
        // load is running. Play mode keeps the dirty rectangle.
        if (this.mTrailsQueue.size() > 0) {
            this.mTrailsQueue.add(trailsEntity);
            if (!isTrailsLoading) {
                this.loadTrails(this.mTrailsQueue.remove(0), true);
            }
        } else {
            this.loadTrails(trailsEntity, true);
        }
    }

    /**
     * extInfo holds either a photo file name or an http(s) URL. A URL is downloaded, and
     * completion is signalled later by the download's callback. With isComplete false (a photo
     * published by a running load task) no completion is signalled, since the task signals its own.
     */
    private void loadPhotoTrails(TrailsEntity trailsEntity, boolean isComplete) {

        if (trailsEntity != null && !TextUtils.isEmpty(trailsEntity.getExtInfo())) {
            String key = trailsEntity.getExtInfo();//图片名称
            if (key.startsWith("http://") || key.startsWith("https://")) {
                insertPhotoSelf(key, trailsEntity.getBlock(), false, ImageView.ScaleType.FIT_CENTER, isComplete);//图片网络地址,写入本地
            } else {
                // The first point is a PhotoEntity with position, size and rotation. A view
                // already tagged with this key is moved and resized; otherwise one is decoded from
                // the note folder, and a failed decode adds nothing.
                List<PointEntity> list = trailsEntity.getTrails();//座标点
                if (list != null && list.size() > 0) {
                    PhotoEntity photoEntity = (PhotoEntity) list.get(0);
                    PhotoView photoView = mPhotoFrame.containsTag(key);
                    if (photoView != null) {
                        trailMovePhotoView(photoView, photoEntity);
                        reportPhotoChange();
                    } else {
                        photoView = trailToPhotoView(key, photoEntity);
                        if (photoView != null) {
                            mPhotoFrame.addView(photoView);
                            this.reportPhotoChange();
                        }
                    }
                }
                if (isComplete) {
                    this.loadTrailsComplete();
                }
            }
        } else if (isComplete) {
            this.loadTrailsComplete();
        }
    }

    /**
     * 加载轨迹
     *
     * @param trailsEntity
     * @param isPlay       外部执行播放时用
     */
    public void loadTrails(TrailsEntity trailsEntity, boolean isPlay) {
        // While a load is running, the entry is queued instead. Type 0 (stroke) is drawn on a
        // worker thread. Type 1 (photo) is handled on the calling thread. Other types load
        // nothing, but still start and complete, so the queued trails after them go on.
        if (!this.isTrailsLoading) {
            // Photo edit ends before any load; the dirty rectangle is reset only outside play
            // mode.
            this.startPhotoEdit(false);
            if (!isPlay) {
                mPenDrawView.resetDirtyRect();
            }
            int trailType = trailsEntity.getTrailType();
            switch (trailType) {
                case 0:// 笔迹
                    this.loadTrailsStart();
                    // A still-running single-entry task is cancelled; the list and block tasks are
                    // left alone.
                    if (this.loadTrailTask != null && !this.loadTrailTask.isCancelled() &&
                            (this.loadTrailTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        this.loadTrailTask.cancel(true);
                    }
                    this.loadTrailTask = null;
                    this.loadTrailTask = new LoadTrailsTask(trailsEntity, isPlay);
                    this.loadTrailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 1:// 图片
                    this.loadTrailsStart();
                    this.loadPhotoTrails(trailsEntity, true);
                    break;
                default:
                    this.loadTrailsStart();
                    this.loadTrailsComplete();
                    break;
            }
        } else {
            this.mTrailsQueue.add(trailsEntity);
        }
    }

    public void loadTrails(List<TrailsEntity> trailsEntityList) {
        loadTrails(trailsEntityList, false, false);
    }

    /**
     * 指定trail集合加载笔迹到画布
     *
     * @param trailsEntityList
     */
    public void loadTrails(List<TrailsEntity> trailsEntityList, boolean isPlay) {
        loadTrails(trailsEntityList, true, isPlay);
    }

    public void loadTrails(List<TrailsEntity> trailsEntityList, boolean isAdd, boolean isPlay) {
        if (!this.isTrailsLoading) {
            this.startPhotoEdit(false);
            // isAdd false clears the page first; loadTrails(list) passes false and
            // loadTrails(list, isPlay) passes true.
            if (!isAdd) {
                this.cleanScreenSelf();
            }
            if (!isPlay) {
                mPenDrawView.resetDirtyRect();
            }
            this.loadTrailsStart();
            // A running list task is cancelled before the new one starts.
            if (this.loadTrailListTask != null && !this.loadTrailListTask.isCancelled() &&
                    (this.loadTrailListTask.getStatus() == AsyncTask.Status.RUNNING)) {
                this.loadTrailListTask.cancel(true);
            }
            this.loadTrailListTask = null;
            this.loadTrailListTask = new LoadTrailsTask(trailsEntityList, isPlay);
            this.loadTrailListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 默认加载当前block到画布
     */
    public void loadTrails() {
        // Always clears the page, then the task reads the current block's trails from the manager
        // on a worker thread.
        if (!this.isTrailsLoading) {
            this.startPhotoEdit(false);
            this.cleanScreenSelf();
            mPenDrawView.resetDirtyRect();
            this.loadTrailsStart();
            if (this.loadBlockTrailsTask != null && !this.loadBlockTrailsTask.isCancelled() &&
                    (this.loadBlockTrailsTask.getStatus() == AsyncTask.Status.RUNNING)) {
                this.loadBlockTrailsTask.cancel(true);
            }
            this.loadBlockTrailsTask = null;
            this.loadBlockTrailsTask = new LoadTrailsTask();
            this.loadBlockTrailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Works in one of three modes: a single entry, a given list, or none, where the current block
     * is fetched from the manager. Strokes are drawn on the worker through drawTrailsPoint, photos
     * are handed to the UI thread, and onPostExecute ends the load, which starts the next queued
     * entry.
     */
    private class LoadTrailsTask extends AsyncTask<Void, TrailsEntity, Void> {
        TrailsEntity loadTrail = null;
        List<TrailsEntity> loadTrailList = null;
        boolean isPlay;

        LoadTrailsTask() {
        }

        LoadTrailsTask(TrailsEntity trails, boolean isPlay) {
            this.loadTrail = trails;
            this.isPlay = isPlay;
        }

        LoadTrailsTask(List<TrailsEntity> trails, boolean isPlay) {
            this.loadTrailList = trails;
            this.isPlay = isPlay;
        }

        private void handlerTrailsEntity(TrailsEntity trailsEntity) {
            // Entries of other blocks are skipped unless no block is current.
            if (trailsEntity != null && (TextUtils.isEmpty(mTrailBlock) || mTrailBlock.equals(trailsEntity.getBlock()))) {
                switch (trailsEntity.getTrailType()) {
                    case 0:// 笔迹
                        mPenDrawView.drawTrailsPoint(trailsEntity, this.isPlay);
                        break;
                    case 1:// 图片
                        if (!mLoadIgnorePhoto) {
                            publishProgress(trailsEntity);
                        }
                        break;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (loadTrail != null) {
                    handlerTrailsEntity(loadTrail);
                } else {
                    if (loadTrailList == null && mTrailsManageModule != null) {
                        // The database read runs here on the worker thread.
                        loadTrailList = mTrailsManageModule.getTrails(mTrailBlock);
                    }
                    if (loadTrailList != null && loadTrailList.size() > 0) {
                        for (TrailsEntity trailsEntity : loadTrailList) {
                            // Cancellation is checked only between entries. A cancelled task never
                            // reaches onPostExecute, so it does not clear isTrailsLoading.
                            if (isCancelled()) {
                                return null;
                            }
                            handlerTrailsEntity(trailsEntity);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(TrailsEntity... values) {

            if (values != null && values.length > 0) {
                // isComplete false because the task ends the load itself in onPostExecute.
                loadPhotoTrails(values[0], false);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With the pen view gone nothing is reported and the load is not completed. Outside
            // play mode the canvas is redrawn and PEN_UP sent.
            if (mPenDrawView != null) {
                if (!this.isPlay) {
                    mPenDrawView.drawCanvas();
                    WhiteBoardView.this.reportPenRouteStatus(false, 0, 0);//笔迹完成事件通知
                }
                WhiteBoardView.this.initBlockInfo();
                WhiteBoardView.this.loadTrailsComplete();
            }
        }
    }

    /**
     * 加载单条轨迹的任务
     */
    protected LoadTrailsTask loadTrailTask;
    /**
     * 加载指定轨迹集合的任务
     */
    protected LoadTrailsTask loadTrailListTask;
    /**
     * 加载当前页轨迹的任务
     */
    protected LoadTrailsTask loadBlockTrailsTask;

    public long backTrail() {
        // Deletes one trail of the current block through the manager, then reloads the whole
        // block; returns the manager's value.
        long i = this.mTrailsManageModule.delOneBlcokTrail(this.mTrailBlock);
        this.loadTrails();
        return i;
    }

    public TrailsEntity getlastTrail() {
        return this.mTrailsManageModule.getLastTrails(this.mTrailBlock);
    }

    public TrailsEntity getlastTrailByInserTime(){
        return this.mTrailsManageModule.getLastTrails();
    }

    public List<TrailsEntity> trailsEntityList() {
        return this.mTrailsManageModule.getTrails(this.mTrailBlock);
    }

    protected void loadTrailsStart() {
        this.isTrailsLoading = true;
        mWhiteBoardInterface.onEvent(BoardEvent.TRAILS_LOADING, this.getTag());
    }

    /**
     * Sends TRAILS_COMPLETE, then starts the oldest queued entry in play mode, so queued entries
     * run one after another.
     */
    protected void loadTrailsComplete() {
        this.isTrailsLoading = false;
        mWhiteBoardInterface.onEvent(BoardEvent.TRAILS_COMPLETE, this.getTag());
        if (this.mTrailsQueue != null && this.mTrailsQueue.size() > 0) {
            this.loadTrails(this.mTrailsQueue.remove(0), true);
        }
    }

    /**
     * 根据 Block 对页面信息进行统计
     */
    private void initBlockInfo() {
        // Page text is 1-based: index 1 of 4 blocks gives "2 / 4". Skipped once when isPage is
        // set, and always without a manager.
        if (this.mTrailsManageModule != null) {
            if (!this.isPage) {
                String info = (this.getBlockIndex() + 1) + " / " + this.getBlockCount();
                mWhiteBoardInterface.onPageInfoUpdated(info);
            } else {
                this.isPage = false;
            }
        }
    }

    /**
     * 切换到指定Block
     *
     * @param blockKey
     */
    protected void toBlockSelf(String blockKey) {
        // Without a manager nothing changes; loadTrails does nothing while a load runs.
        if (this.mTrailsManageModule != null) {
            this.mTrailBlock = blockKey;
            this.loadTrails();
        }
    }

    /**
     * 清除所有手写笔记，绘图，图片
     */
    public void cleanScreenSelf() {
        // Clears the view only; nothing is recorded in storage.
        this.cleanTrailSelf();
        this.cleanPhotoSelf();
    }

    /**
     * 清除当前block笔画
     */
    protected void cleanTrailSelf() {
        // After clearing, PEN_UP is reported unless a load is running.
        mPenDrawView.command(13);
        this.reportPenRouteStatus(false, 0, 0);
    }

    /**
     * 清除当前block图片
     */
    protected void cleanPhotoSelf() {
        // reportPhotoChange sends PEN_DOWN with zero coordinates, so the frame does not move.
        this.disposePhotoViews();
        this.reportPhotoChange();
    }

    protected void setBgColorSelf(int bgColor) {
        // Colours the background image layer, while setBoardBackgroundColor colours the frame;
        // both write boardBgColor.
        mBGImageView.setBackgroundColor(bgColor);
        boardBgColor = bgColor;
    }

    protected void setBgPhotoSelf(Uri uri) {
        mBGImageView.setImageURI(uri);
    }

    protected void setBgPhotoSelf(Bitmap bmp) {
        mBGImageView.setImageBitmap(bmp);
    }

    /**
     * 加载背景图片
     *
     * @param photoUrl 图片地址
     */
    protected void setBgPhotoSelf(String photoUrl) {
        // Glide loads the image asynchronously into the background layer.
        Glide.with(getContext()).load(photoUrl).into(mBGImageView);
    }

    /**
     * Sizes of 0 or less fall back to MATCH_PARENT. The file is reused when it already exists. It
     * starts no load, so it signals no completion.
     */
    protected File insertPhotoSelf(Bitmap bitmap, String photoName, String blockKey,
                                   ImageView.ScaleType scaleType, boolean isEdit, int width, int height, int startX, int startY) {

        File filePhoto = null;
        if (bitmap != null && this.mDrawAreaObject.windowWidth > 0 && this.mDrawAreaObject.windowHeight > 0) {
            String saveName = null;
            String dirPath = getNoteDataSaveDir();
            if (!TextUtils.isEmpty(dirPath)) {
                filePhoto = new File(dirPath + photoName);
                // An existing file is reused without being overwritten, so the view shows the
                // given bitmap while the file keeps its old content.
                if (filePhoto.exists() || FileUtils.saveBitmap(bitmap, dirPath + photoName)) {
                    saveName = photoName;
                }
            }
            if (!TextUtils.isEmpty(saveName)) {
                int rotateDegree = BitmapUtil.readPictureDegree(filePhoto.getPath());
                PhotoView photoView = new PhotoView(getContext(), bitmap);
                width = width <= 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : width;
                height = height <= 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : height;
                photoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                photoView.setRotate(rotateDegree);
                photoView.setLimitSize(mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight);
                photoView.setScaleType(scaleType);
                photoView.setX(startX);
                photoView.setY(startY);
                photoView.setTag(saveName);
                photoView.setOnPhotoChangeListener(onPhotoChangeListener);
                // The photo trail is stored before the view is shown. mTrailBlock must be non-null
                // here. A photo for another block is released instead of shown, and code 2 is sent
                // for the current block.
                this.saveLocalPhoto(photoView, blockKey);
                this.initBlockInfo();
                if (this.mTrailBlock.equals(blockKey)) {
                    mPhotoFrame.addView(photoView);
                    this.startPhotoEdit(isEdit);
                } else {
                    photoView.release();
                    this.mTrailsManageModule.exeCommand(this.mTrailBlock, 2);
                }
            } else {
                filePhoto = null;
            }
        }
        return filePhoto;

    }

    /**
     * 将图片地址转换图片保存到本地
     */
    protected void insertPhotoSelf(String photoUrl, final String blockKey, final boolean isEdit) {
        this.insertPhotoSelf(photoUrl, blockKey, isEdit, ImageView.ScaleType.FIT_CENTER, true);
    }

    /**
     * Shows a downloading message, then fetches the bitmap at draw-area size. The file name is
     * derived from the URL. With isComplete the load started for it is completed once the photo
     * is delivered or the download fails.
     */
    protected void insertPhotoSelf(final String photoUrl, final String blockKey, final boolean isEdit, final ImageView.ScaleType scaleType, final boolean isComplete) {
        String message = this.getContext().getString(R.string.renrador_downloading);
        this.setTopInfo(message);

        Glide.with(this.getContext())
                .load(photoUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(this.getDrawAreaWidth(), this.getDrawAreaHeight()) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                        WhiteBoardView.this.setTopInfoVisibility(GONE);
                        // The name comes from the URL, and the five-argument overload then
                        // prefixes mPhotoCounter to it.
                        String photoName = StringUtil.getJpgNameForUrl(photoUrl) + ".jpg";
                        WhiteBoardView.this.insertPhotoSelf(resource, photoName, blockKey, scaleType, isEdit);
                        if (isComplete) {
                            WhiteBoardView.this.loadTrailsComplete();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        WhiteBoardView.this.setTopInfoVisibility(GONE);
                        if (isComplete) {
                            WhiteBoardView.this.loadTrailsComplete();
                        }
                    }
                });

    }

    /**
     * Every change a PhotoView reports re-stores its trail under the current block.
     */
    private PhotoView.OnPhotoChangeListener onPhotoChangeListener = new PhotoView.OnPhotoChangeListener() {

        @Override
        public void change(PhotoView target) {
            WhiteBoardView.this.photoChangeHandler(target);
        }
    };

    protected File insertPhotoSelf(Bitmap bitmap) {
        return this.insertPhotoSelf(bitmap, this.mTrailBlock);
    }


    /**
     * Names by the current time in milliseconds and stores the photo on the current block.
     */
    protected File insertPhotoSelf(Bitmap bitmap, boolean is2Edit) {
        String saveName = System.currentTimeMillis() + ".jpg";
        return this.insertPhotoSelf(bitmap, saveName, this.mTrailBlock, ImageView.ScaleType.FIT_CENTER, is2Edit);
    }

    protected File insertPhotoSelf(Bitmap bitmap, String blockKey) {
        String saveName = System.currentTimeMillis() + ".jpg";
        return this.insertPhotoSelf(bitmap, saveName, blockKey);
    }

    protected File insertPhotoSelf(Bitmap bmp, String saveName, String blockKey) {
        return this.insertPhotoSelf(bmp, saveName, blockKey, ImageView.ScaleType.FIT_CENTER, true);
    }

    protected File insertPhotoSelf(Bitmap bmp, String saveName, String blockKey, boolean is2Edit) {
        return this.insertPhotoSelf(bmp, saveName, blockKey, ImageView.ScaleType.FIT_CENTER, is2Edit);
    }

    /**
     * Used for every local and downloaded photo. It starts no load, so it signals no completion;
     * the download callback in insertPhotoSelf(String, ...) closes the start made for it.
     */
    protected File insertPhotoSelf(Bitmap bmp, String saveName, String blockKey,
                                   ImageView.ScaleType scaleType, boolean is2Edit) {

        File filePhoto = null;
        if (bmp != null && this.mDrawAreaObject.windowWidth > 0 && this.mDrawAreaObject.windowHeight > 0) {
            String savedName = null;
            String dirPath = getNoteDataSaveDir();
            // The counter goes in front of the name, so counter 3 and "12345.jpg" give
            // "312345.jpg".
            saveName = mPhotoCounter + saveName;
            mPhotoCounter= mPhotoCounter+1;
            if (!TextUtils.isEmpty(dirPath)) {
                filePhoto = new File(dirPath + saveName);
                if (filePhoto.exists() || FileUtils.saveBitmap(bmp, dirPath + saveName)) {
                    savedName = saveName;
                }
            }
            if (!TextUtils.isEmpty(savedName)) {
                int rotateDegree = BitmapUtil.readPictureDegree(filePhoto.getPath());
                // A recycled bitmap is decoded back from the file and stretched to the exact
                // window size with separate factors, so its aspect can change; a 1000 x 500 file
                // in an 800 x 600 window scales by 0.8 and 1.2.
                if (bmp.isRecycled()) {
                    bmp = BitmapFactory.decodeFile(dirPath + saveName);
                    // 计算缩放比例
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    float scaleWidth = ((float) mDrawAreaObject.windowWidth) / width;
                    float scaleHeight = ((float) mDrawAreaObject.windowHeight) / height;
                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
                            true);
                }
                PhotoView photoView = new PhotoView(getContext(), bmp);


                // Full size with a 20 px left and 10 px bottom margin, unlike the nine-argument
                // overload, which takes size and position from its arguments.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                layoutParams.leftMargin = 20;
                layoutParams.bottomMargin = 10;
                photoView.setLayoutParams(layoutParams);

                photoView.setRotate(rotateDegree);
                photoView.setLimitSize(mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight);
                photoView.setScaleType(scaleType);
                photoView.setTag(savedName);
                photoView.setOnPhotoChangeListener(this.onPhotoChangeListener);
                this.saveLocalPhoto(photoView, blockKey);
                this.initBlockInfo();
                if (this.mTrailBlock.equals(blockKey)) {
                    mPhotoFrame.addView(photoView);
                    this.startPhotoEdit(is2Edit);
                } else {
                    photoView.release();
                    this.mTrailsManageModule.exeCommand(this.mTrailBlock, 2);
                }
            } else {
                filePhoto = null;
            }
        }
        return filePhoto;
    }

    /**
     * Always stores under the current block.
     */
    protected TrailsEntity photoChangeHandler(PhotoView photoView) {
        return saveLocalPhoto(photoView, this.mTrailBlock);
    }

    /**
     * 缩放并移动照片
     *
     * @param photoView
     * @param photoEntity
     */
    private void trailMovePhotoView(PhotoView photoView, PhotoEntity photoEntity) {
        // Stored sizes are in device units and multiply by the window scale, so 500 at scale 0.6
        // gives 300 px; the position goes through DevicePoint.
        if (photoEntity != null && mPenDrawView != null) {
            int width = (int) (photoEntity.getWidth() * mDrawAreaObject.getWindowScale());
            int height = (int) (photoEntity.getHeight() * mDrawAreaObject.getWindowScale());
            DevicePoint devicePoint = new DevicePoint();
            devicePoint.setDeviceType(mDrawAreaObject.getDeviceType());
            devicePoint.setIsHorizontal(mDrawAreaObject.getIsHorizontal());
            devicePoint.setOriginalX(photoEntity.getX());
            devicePoint.setOriginalY(photoEntity.getY());
            devicePoint.setWindowWidth(mDrawAreaObject.windowWidth);
            devicePoint.setWindowHeight(mDrawAreaObject.windowHeight);
            photoView.setRotate(photoEntity.getRotate());
            photoView.setImageSize((int) devicePoint.getWindowX(), (int) devicePoint.getWindowY(), width, height,
                    mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight);
        }
    }

    private PhotoView trailToPhotoView(String photoKey, PhotoEntity photoEntity) {
        PhotoView photoView = null;
        if (photoEntity != null && mPenDrawView != null) {
            int width = (int) (photoEntity.getWidth() * mDrawAreaObject.getWindowScale());
            int height = (int) (photoEntity.getHeight() * mDrawAreaObject.getWindowScale());
            DevicePoint devicePoint = new DevicePoint();
            devicePoint.setDeviceType(mDrawAreaObject.getDeviceType());
            devicePoint.setIsHorizontal(mDrawAreaObject.getIsHorizontal());
            devicePoint.setOriginalX(photoEntity.getX());
            devicePoint.setOriginalY(photoEntity.getY());
            devicePoint.setWindowWidth(mDrawAreaObject.windowWidth);
            devicePoint.setWindowHeight(mDrawAreaObject.windowHeight);
            if (!TextUtils.isEmpty(photoKey)) {
                // Only the text before the first "|" names the file, and the view is tagged with
                // that part.
                photoKey = photoKey.split("\\|")[0];
            }
            // The folder is the one photos are saved to, with getNoteDataSaveDir's fallback.
            String photoPath = "file://" + this.getNoteDataSaveDir() + photoKey;
            // Decoded at the target size from the note folder; a null bitmap yields no view.
            Bitmap bitmap = BitmapUtil.safeDecodeStream(getContext(), Uri.parse(photoPath), width, height);
            if (bitmap != null) {
                photoView = new PhotoView(getContext(), bitmap);
                photoView.setTag(photoKey);
                photoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                photoView.setRotate(photoEntity.getRotate());
                photoView.setImageSize((int) devicePoint.getWindowX(), (int) devicePoint.getWindowY(), width, height,
                        mDrawAreaObject.windowWidth, mDrawAreaObject.windowHeight);
                photoView.setOnPhotoChangeListener(onPhotoChangeListener);
            }
        }
        return photoView;
    }

    /**
     * The reverse of trailToPhotoView: window pixels become device coordinates and sizes are
     * divided by the window scale, so 300 px at scale 0.6 stores 500. Null without a manager.
     */
    private TrailsEntity saveLocalPhoto(PhotoView photoView, String blockKey) {
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            DevicePoint devicePoint = new DevicePoint(
                    this.mDrawAreaObject.getDeviceType(), this.mDrawAreaObject.getIsHorizontal(),
                    photoView.getStartX(), photoView.getStartY(),
                    this.mDrawAreaObject.windowWidth, this.mDrawAreaObject.windowHeight
            );
            trailsEntity = this.mTrailsManageModule.putPhoto(blockKey, devicePoint.getOriginalX(), devicePoint.getOriginalY(),
                    photoView.getImageWidth() / this.mDrawAreaObject.getWindowScale(),
                    photoView.getImageHeight() / this.mDrawAreaObject.getWindowScale(),
                    photoView.getRotate(), (String) photoView.getTag());

        }
        return trailsEntity;
    }

    public BlockEntity blockEnetity() {
        return mTrailsManageModule != null ? mTrailsManageModule.getblockByblockKey(this.mTrailBlock) : null;
    }

    public void setPenIcon(int iconResId) {
        if (mPenDrawView != null) {
            mPenDrawView.setPenIcon(iconResId);
        }
    }

    /**
     * 设置首次加载的页面数量
     * @param loadBlocks   需要加载页面数量
     */
    public void setLoadingFristBlocks( int loadBlocks ){
        // Values above 3 are ignored; the value is read when initTrailsManage runs.
        if( loadBlocks > 3 ){
            return;
        }else{
            this.loadNum = loadBlocks;
        }
    }

    public TrailsEntity setBgColor(int bgColor) {
        // Applied on screen even without a manager; stored only with one.
        this.setBgColorSelf(bgColor);
        TrailsEntity trailsEntity = null;
        if (this.mTrailsManageModule != null) {
            trailsEntity = this.mTrailsManageModule.putBgColor(bgColor);
        }
        return trailsEntity;
    }

    public File setBgPhoto(Uri photoUri) {
        // Shown from the URI at once. With a manager, the image is copied to the note folder under
        // a name from the URI's hash code and recorded for the current block; a null URI records
        // no background.
        this.setBgPhotoSelf(photoUri);
        File filePhoto = null;
        if (this.mTrailsManageModule != null) {
            if (photoUri != null) {
                String dirPath = this.getNoteDataSaveDir();
                String saveName = photoUri.hashCode() + ".jpg";
                filePhoto = UriDecoder.instance(this.getContext()).decodeToFile(photoUri, dirPath, saveName);
                this.mTrailsManageModule.putBgPhoto(this.mTrailBlock, saveName);
            } else {
                this.mTrailsManageModule.putBgPhoto(this.mTrailBlock, null);
            }
        }
        return filePhoto;
    }

    public void setBgResource(int rId) {
        this.mBGImageView.setBackgroundResource(rId);
    }

    public void setBgBitmap(Bitmap bmp) {
        // FIT_XY stretches the bitmap to the layer's bounds.
        this.mBGImageView.setImageBitmap(bmp);
        this.mBGImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setBgScaleType(ImageView.ScaleType scaleType) {
        this.mBGImageView.setScaleType(scaleType);
    }

    /**
     * Starts loading here, and the download's callback ends it when the photo is delivered or the
     * download fails. Refused while writing is off or when the URL is empty.
     */
    public boolean insertPhoto(String photoUrl) {
        return insertPhoto(photoUrl, this.mTrailBlock, true);
    }

    public boolean insertPhoto(String photoUrl, String blockKey, boolean isEdit) {
        boolean flag = false;
        // Uses mIsWrite rather than isWrite, so inserting works during photo edit. When refused,
        // false is returned and no load is started.
        if (this.mIsWrite && !TextUtils.isEmpty(photoUrl)) {
            this.loadTrailsStart();
            this.insertPhotoSelf(photoUrl, blockKey, isEdit);
            flag = true;
        }
        return flag;
    }

    /**
     * 插入一张照片 返回保存文件
     *
     * @param photoUri
     * @return
     */
    public File insertPhoto(Uri photoUri) {

        // Decoded at window size and named by the URI's hash code; null when refused or when
        // decoding fails.
        if (this.mIsWrite && photoUri != null) {
            Bitmap bmp = BitmapUtil.safeDecodeStream(this.getContext(), photoUri, this.mDrawAreaObject.windowWidth, this.mDrawAreaObject.windowHeight);
            if (bmp != null) {
                String saveName = photoUri.hashCode() + ".jpg";
                return this.insertPhotoSelf(bmp, saveName, this.mTrailBlock, true);
            }
        }
        return null;
    }

    /**
     * Cancels running tasks of all three kinds and drops their references; isTrailsLoading and the
     * queue are left as they are.
     */
    public void cancel(boolean flag) {
        if (this.loadTrailTask != null && !this.loadTrailTask.isCancelled() &&
                (this.loadTrailTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.loadTrailTask.cancel(true);
        }
        this.loadTrailTask = null;

        if (this.loadTrailListTask != null && !this.loadTrailListTask.isCancelled() &&
                (this.loadTrailListTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.loadTrailListTask.cancel(true);
        }
        this.loadTrailListTask = null;

        if (this.loadBlockTrailsTask != null && !this.loadBlockTrailsTask.isCancelled() &&
                (this.loadBlockTrailsTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.loadBlockTrailsTask.cancel(true);
        }
        this.loadBlockTrailsTask = null;
    }

    /**
     * 插入图片并编辑图片
     *
     * @param bmp 图片
     * @return
     */
    public File insertPhoto(Bitmap bmp) {
        // Stores on the current block with FIT_CENTER and enters edit mode.
        return this.mIsWrite && bmp != null ? this.insertPhotoSelf(bmp) : null;
    }

    /**
     * 插入图片返回保存文件
     *
     * @param bmp    图片文件
     * @param isEdit 插入完成后是否编辑
     * @return 保存文件
     */
    public File insertPhoto(Bitmap bmp, boolean isEdit) {
        return this.mIsWrite && bmp != null ? this.insertPhotoSelf(bmp, isEdit) : null;
    }

    public void drawLine(PointEntity pointEntity, DeviceType deviceType, int writeColor) {
        DevicePoint devicePoint = new DevicePoint();
        devicePoint.setOriginalX(pointEntity.getX());
        devicePoint.setOriginalY(pointEntity.getY());
        devicePoint.setIsHorizontal(this.mDrawAreaObject.getIsHorizontal());
        devicePoint.setDeviceType(deviceType);
    }

    /**
     * Shorter forms pass isToA4 false and time 0.
     */
    public void drawDevicePoint(DeviceType deviceType, float originalX, float originalY, int pressure, byte state) {
        drawDevicePoint(deviceType, originalX, originalY, pressure, state, false, 0);
    }

    public void drawDevicePoint(DeviceType deviceType, float originalX, float originalY, int pressure, byte state, int time) {
        drawDevicePoint(deviceType, originalX, originalY, pressure, state, false, time);
    }

    public void onOutputPoint(int sourceType, float x, float y, float pressure, float speed, int action) {
        // Ignored for touch sources, while the eraser is on or while touch writing is on.
        if (mIsWrite && sourceType != DeviceType.TOUCH.getValue() && !(mWhiteBoardInterface.getIsRubber() > 0) && !isTouchWrite()) {
            // 将不同来源的状态码统一为 17 / 16
            switch (action) {
                case DevicePoint.POINT_STATE_ERASE_DOWN:
                    action = DevicePoint.POINT_STATE_DOWN;
                    break;
                case DevicePoint.POINT_STATE_RED_DOWN:
                    action = DevicePoint.POINT_STATE_DOWN;
                    break;
                case DevicePoint.POINT_STATE_ERASE_UP:
                    action = DevicePoint.POINT_STATE_UP;
                    break;
                case DevicePoint.POINT_STATE_RED_UP:
                    action = DevicePoint.POINT_STATE_UP;
                    break;
            }
            changeEventData(sourceType, x, y, pressure, speed, action);
        }
    }

    private void changeEventData(int sourceType, float x, float y, float pressure, float speed, int action) {
        // Turns pen states into a MotionEvent stream. The first route point starts a stroke with
        // ACTION_DOWN and stamps mDownTimer, and later points become ACTION_MOVE with the same
        // down time. A non-route point ends the stroke with ACTION_UP, or ACTION_CANCEL when the
        // pen leaves. With no stroke open it is sent as ACTION_HOVER_MOVE or ACTION_CANCEL.
        if (DevicePoint.isRoute((byte)action)) {
            if (mDownTimer > 0) {
                handlerOutputPoint(x, y, pressure, speed, MotionEvent.ACTION_MOVE, mDownTimer, sourceType);
            } else {
                mDownTimer = System.currentTimeMillis();
                handlerOutputPoint(x, y, pressure, speed, MotionEvent.ACTION_DOWN, mDownTimer, sourceType);
            }
        } else {
            if (mDownTimer > 0) {
                drawLineEnd(x, y, pressure, DevicePoint.isLeave((byte) action) ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, sourceType);
            } else {
                handlerOutputPoint(x, y, 0, 0, DevicePoint.isLeave((byte) action) ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_HOVER_MOVE, System.currentTimeMillis(), sourceType);

            }
        }
    }

    private void drawLineEnd(float x, float y, float pressure, int action, int sourceType) {
        handlerOutputPoint(x, y, pressure, 0, action, mDownTimer, sourceType);
        mDownTimer = 0;
    }

    private void handlerOutputPoint(float x, float y, float pressure, float speed, int action, long downTimer, int sourceType) {
        // Negative coordinates are clamped to 0 before the event is built; the source field
        // carries the device source type.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTimer, System.currentTimeMillis(), action, x, y, 0);
        motionEvent.setSource(sourceType);
        if (mPenDrawView != null) {
            mPenDrawView.onOutputPoint(motionEvent, pressure, speed);
        }
    }

    /**
     * 绘制笔迹点方格版
     *
     * @param deviceType     设备类型
     * @param originalX      设备点原坐标X
     * @param originalY      设备点原坐标Y
     * @param pressure       压力
     * @param state          状态
     */
    public void drawDevicePointLattice(DeviceType deviceType, float originalX, float originalY, int pressure, byte state) {
        // Same gates as drawDevicePoint: writing on, not a touch device, no eraser, no touch
        // writing.
        if (mIsWrite && deviceType != DeviceType.TOUCH
                && !(mWhiteBoardInterface.getIsRubber() > 0)//橡皮
                && !this.isTouchWrite()) {//手势模拟
            this.mPenDrawView.drawDevicePointLattice(deviceType, originalX, originalY, pressure, state, false);
        }
    }

    /**
     * 绘制笔迹点
     *
     * @param deviceType     设备类型
     * @param originalX      设备点原坐标X
     * @param originalY      设备点原坐标Y
     * @param pressure       压力
     * @param state          状态
     */
    public void drawDevicePoint(DeviceType deviceType, float originalX, float originalY, int pressure, byte state, boolean isToA4, int time) {
        if (mIsWrite && deviceType != DeviceType.TOUCH
                && !(mWhiteBoardInterface.getIsRubber() > 0)//橡皮
                && !this.isTouchWrite()) {//手势模拟
            this.mPenDrawView.drawDevicePoint(deviceType, originalX, originalY, pressure, state, isToA4, time);
        }
    }

    /**
     * 绘制笔迹点
     *
     * @param deviceType           设备类型
     * @param originalX            设备点原坐标X
     * @param originalY            设备点原坐标Y
     * @param pressure             压力
     * @param state                状态
     * @param closeOptimization    是否关闭优化
     */
    public void printPoint(DeviceType deviceType, int originalX, int originalY, int pressure, byte state, boolean isToA4, boolean closeOptimization) {
        // Same gates as drawDevicePoint, with integer coordinates and the optimization switch
        // passed on to the pen view.
        if (mIsWrite && deviceType != DeviceType.TOUCH
                && !(mWhiteBoardInterface.getIsRubber() > 0)//橡皮
                && !isTouchWrite()) {//手势模拟
            this.mPenDrawView.printPoint(deviceType, originalX, originalY, pressure, state, isToA4, closeOptimization);
        }
    }
}
