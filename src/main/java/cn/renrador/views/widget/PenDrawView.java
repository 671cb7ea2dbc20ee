/*
 * Lays two same-size ARGB_4444 bitmaps over a RelativeLayout's children. mBitmap holds finished
 * strokes and erasures, mBitmapTmp holds the pen stroke being drawn, and dispatchDraw paints them
 * and then the shared playback path mTmpPaths over the pen and rubber icons. Finger input from
 * onTouchEvent and device input from drawDevicePoint and drawDevicePointLattice either goes
 * straight to onOutputPoint as synthesized MotionEvents or goes through mScenePointAdaptor, which
 * was built with this view as its output callback. onOutputPoint draws each segment, keeps the
 * last point per device key and grows mDirtyRect; when the board returns a TrailsEntity, it
 * commits the stroke through beautifulTrails and asks the board to save it. Saved trails are
 * redrawn by drawTrailsPoint, optionally with timed playback, and initBitmap must succeed before
 * points arrive.
 */
package cn.renrador.views.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.views.R;
import cn.renrador.views.adapter.PenDrawAdaptor;
import cn.renrador.views.adapter.ScenePointAdaptor;
import cn.renrador.views.utils.FrameSizeUtil;
import cn.renrador.views.utils.PointAndW;
import cn.renrador.views.view.IRecordView;
import cn.renrador.views.view.IWhiteBoardView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a {@link Canvas} object that can receive macaron pen event output area
 *
 */
@SuppressLint("ViewConstructor")
public class PenDrawView extends RelativeLayout implements IRecordView, ScenePointAdaptor.OnOutputCallback {

    @SuppressWarnings("unused")
    public static final String TAG = PenDrawView.class.getSimpleName();

    private static final float VALUE_PEN_END_WIDTH = 0.4f;
    /**
     * Read only in beautifulTrails, which also requires isToPath to be on and a non-touch device
     * before it takes the vector path.
     */
    private static final int CACHE_DATA_MAX_COUNT = 1000; //点数少于此值时才绘制成矢量图
    /**
     * Retries after the first failed allocation in initBitmap, so a run of failures gets at most
     * four attempts before the counter is reset by a success.
     */
    private static final int VALUE_RETRY_INIT_MAX = 3;

    /**
     * Device type of the latest point; set by onOutputPoint and drawDevicePoint and read by
     * beautifulTrails to choose how a finished stroke is committed.
     */
    private DeviceType deviceType;
    /**
     * State byte of the previous device point, used by drawDevicePoint and drawDevicePointLattice
     * to turn a DOWN into ACTION_DOWN or ACTION_MOVE and to emit the stroke-end event once.
     */
    private int lastState;
    /**
     * Substituted wherever the board reports a pen weight of 0.
     */
    private static final int DEAFULT_PEN_WIDTH = 40;

    /**
     * Committed layer: finished pen strokes are merged here, and erasing draws straight into it so
     * pixels vanish at once.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Layer for the pen stroke in progress; cleared by drawCanvasAndClearTmp after each commit and
     * used as the frame buffer during playback.
     */
    private Bitmap mBitmapTmp;
    private Canvas mCanvasTmp;
    /**
     * Area passed to invalidate; reset on each DOWN and grown as points arrive, so only the
     * touched region is repainted.
     */
    private RectF mDirtyRect = new RectF();
    private Path mTmpPaths = new Path(); //绘制过程中的临时轨迹
    private boolean isShowRubberPrompt = true;

    /**
     * Pen and rubber icons are added as children only while shown; a non-null view tag marks that
     * they are attached.
     */
    private ImageView mPenView;
    private RubberView mRubberView;

    private IWhiteBoardView mIWhiteBoardView;

    /**
     * Counts initBitmap retries; reset only after both bitmaps exist.
     */
    private int mRetryCount = 0;

    /**
     * Down time given to MotionEvents synthesized from device points; renewed at each new stroke.
     */
    private long startDownTime = System.currentTimeMillis();
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE, so a press with no movement still leaves
     * a dot when it ends.
     */
    private boolean isNeedDraw = false;

    private ExecutorService mDrawThreadExecutor;
    /**
     * Last x, y and width per device identifier, so points from different devices do not join into
     * one line; getLastValue returns 0 for a device with no entry.
     */
    private HashMap<String, Float> mLastX;
    private HashMap<String, Float> mLastY;
    private HashMap<String, Float> mLastW;
    /**
     * Shared coordinate converter; each user sets device type, orientation, window size and
     * original x, y before reading window values.
     */
    private DevicePoint mDrawPoint;
    private WhiteBoardView.WhiteBoardInterface mWhiteBoardInterface; //白板事件回调监听
    private ScenePointAdaptor mScenePointAdaptor;

    /**
     * Solid fill paint for vector redraws in drawTrailsToPath.
     */
    private Paint mPathPaint;
    private Paint mPenPaint; //混合笔刷
    private Paint mErasePaint; //橡皮笔刷（全透明）
    /**
     * Playback divisor; stays 0 until setPlaySpeed receives a positive value, and 0 leaves delays
     * unscaled.
     */
    private double playSpeed;
    /**
     * Created on first use by printPoint.
     */
    private Paint tmpPenPaint = null;

    /**
     * One reusable runnable for pen icon moves posted from worker threads.
     */
    @SuppressWarnings("CanBeFinal")
    private RefreshPenViewRunnable mRefreshPenViewRunnable = new RefreshPenViewRunnable();

    private boolean isToPath = false; //是否绘制成矢量图（true为矢量图，否则为位图绘制）
    /**
     * Set by drawTrailsPoint and consumed by the next beautifulTrails call, which then redraws the
     * trail as vector points.
     */
    private boolean isDrawTrails = false; //绘制轨迹

    /**
     * create a {@link Canvas} object that can receive macaron pen event output area
     * <p>
     * {@link RelativeLayout}
     *
     * @param context             Let the constructed object have a global information environment.
     *                            {@link android.content.Context}
     * @param whiteBoardView      {@link IWhiteBoardView} object that to manage the canvas
     * @param whiteBoardInterface white board event callback
     * @throws RuntimeException If param whiteBoardView or whiteBoardInterface is null
     */
    public PenDrawView(Context context, IWhiteBoardView whiteBoardView, WhiteBoardView.WhiteBoardInterface whiteBoardInterface) {
        super(context);

        // Both collaborators are required, because the methods below call into them without null
        // checks.
        if (whiteBoardView == null)
            throw new RuntimeException(getContext().toString() + " whiteBoardView is null");

        mIWhiteBoardView = whiteBoardView;

        if (whiteBoardInterface == null)
            throw new RuntimeException(getContext().toString() + " canvasManage is null");

        mWhiteBoardInterface = whiteBoardInterface;

        mDrawThreadExecutor = Executors.newSingleThreadExecutor();
        mLastX = new HashMap<>();
        mLastY = new HashMap<>();
        mLastW = new HashMap<>();
        mDrawPoint = new DevicePoint();
        mScenePointAdaptor = new ScenePointAdaptor(this);
        // Smoothing settings for the adaptor; the pen width set here is refreshed before each
        // stroke, since the board's weight can change.
        mScenePointAdaptor.setPointSpeedLimit(1000);
        mScenePointAdaptor.setPointDelay(0.4f);
        mScenePointAdaptor.setPointDamping(0.2f);
        mScenePointAdaptor.setPenWidth(mWhiteBoardInterface.getPenWeight());

        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true); //设置防抖动
        mPathPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setColor(mWhiteBoardInterface.getPenColor());

        mPenPaint = new Paint();
        mPenPaint.setAntiAlias(true);
        mPenPaint.setDither(true); //设置防抖动
        mPenPaint.setStyle(Paint.Style.STROKE);//设置非填充
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);//笔刷图形样式
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);//圆形笔端
        mPenPaint.setStrokeWidth(mWhiteBoardInterface.getPenWeight());//笔默认宽度
        mPenPaint.setColor(mWhiteBoardInterface.getPenColor());

        //全透明
        mErasePaint = new Paint();
        mErasePaint.setColor(Color.TRANSPARENT);
        mErasePaint.setAntiAlias(false); //不抗锯齿
        mErasePaint.setStyle(Paint.Style.STROKE);//非填充
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);//笔刷图形样式
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);//圆形笔端
        mErasePaint.setAlpha(0x00);//透明度（一定要设置透明）
        // With DST_IN the result keeps the destination scaled by the source alpha; at alpha 0,
        // every pixel under the stroke becomes transparent.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        //笔图标大小
        final LayoutParams params = new LayoutParams(30, 30); //param W by H
        //笔图标创建
        mPenView = new ImageView(getContext());
        // Icon size is 30 x 30 px; refreshPenView offsets by the same 30 so the icon's lower-left
        // corner sits on the pen tip.
        mPenView.setLayoutParams(params);
        mPenView.setImageResource(R.drawable.ic_pen);
        mPenView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Created now but added to the layout only by refreshRubberView while erasing.
        mRubberView = new RubberView(getContext());
    }

    /**
     * draw canvas event
     * Implementing Class:
     * {@link RelativeLayout}: RelativeLayout is a view group that displays views
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the layers below are painted over the icons in this order:
        // committed layer, in-progress layer, playback path.
        super.dispatchDraw(canvas);

        // if mBitmap is not null display
        if (null != mBitmap) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }

        // if mBitmapTmp is not null display
        if (null != mBitmapTmp) {
            canvas.drawBitmap(mBitmapTmp, 0, 0, null);
        }

        // if mTmpPaths is not empty display. Playback changes the path and paint on a worker
        // thread, so they are drawn under its lock.
        synchronized (mTmpPaths) {
            if (!mTmpPaths.isEmpty()) {
                canvas.drawPath(mTmpPaths, mPenPaint);
            }
        }
    }

    /**
     * Handles finger input only while the board allows writing, and nothing is drawn before
     * initBitmap has created mBitmap. True is returned only when a point was consumed, so the rest
     * of a gesture arrives only after a handled ACTION_DOWN.
     */
    @SuppressWarnings("all")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state = false;

        if (!mIWhiteBoardView.isWrite())
            return state;

        // A nonzero rubber size enables input even when touch writing is off; a negative size
        // enters here but takes the pen branch below.
        if (mIWhiteBoardView.isTouchWrite() || mWhiteBoardInterface.getIsRubber() != 0) {
            if (null != mBitmap) {

                if (mWhiteBoardInterface.getIsRubber() > 0) {//橡皮大小设置
                    //橡皮大小设置，用不同的路径，不走软件平滑优化
                    FrameSizeUtil frameSize = mIWhiteBoardView.getFrameSizeObject();
                    DevicePoint drawPoint = new DevicePoint();
                    drawPoint.setDeviceType(frameSize.getDeviceType());
                    drawPoint.setIsHorizontal(frameSize.getIsHorizontal());
                    drawPoint.setWindowWidth(frameSize.windowWidth);
                    drawPoint.setWindowHeight(frameSize.windowHeight);
                    drawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
                    // init is given the view coordinates and frame size; getOriginalX and
                    // getOriginalY then yield the device-space position reported below.
                    drawPoint.init(event.getX(), event.getY(), frameSize.windowWidth, frameSize.windowHeight);
                    // Every touch point is reported with pressure 1023 and the DOWN state; the
                    // last argument is 0 here and 1 in the pen branch.
                    mWhiteBoardInterface.onTouchOutPoint(drawPoint.getOriginalX(), drawPoint.getOriginalY(), 1023, DevicePoint.POINT_STATE_DOWN, 0);

                    // The rubber skips the adaptor: the raw event goes straight to onOutputPoint
                    // with the rubber size as width and speed 0.
                    onOutputPoint(event, mWhiteBoardInterface.getIsRubber(), 0);

                    // UP, CANCEL and any other action end the stroke with a zero-pressure, state-0
                    // report.
                    if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                        mWhiteBoardInterface.onTouchOutPoint(event.getX(), event.getY(), 0, (byte) 0, 0);
                    }
                } else {
                    //笔大小设置，走软件平滑优化
                    FrameSizeUtil frameSize = mIWhiteBoardView.getFrameSizeObject();
                    DevicePoint drawPoint = new DevicePoint();
                    drawPoint.setDeviceType(frameSize.getDeviceType());
                    drawPoint.setIsHorizontal(frameSize.getIsHorizontal());
                    drawPoint.setWindowWidth(frameSize.windowWidth);
                    drawPoint.setWindowHeight(frameSize.windowHeight);
                    drawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
                    drawPoint.init(event.getX(), event.getY(), frameSize.windowWidth, frameSize.windowHeight);
                    mScenePointAdaptor.setDeviceType(frameSize.getDeviceType());
                    mScenePointAdaptor.setIsPressure(false);
                    // A pen weight of 0 falls back to DEAFULT_PEN_WIDTH, here and in every device
                    // path.
                    mScenePointAdaptor.setPenWidth(mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight());
                    // The adaptor, constructed with this view as its output callback, receives the
                    // device-space point at full pressure.
                    mScenePointAdaptor.in(drawPoint.getOriginalX(), drawPoint.getOriginalY(), 1023, DevicePoint.POINT_STATE_DOWN);
                    mWhiteBoardInterface.onTouchOutPoint(drawPoint.getOriginalX(), drawPoint.getOriginalY(), 1023, DevicePoint.POINT_STATE_DOWN, 1);

                    if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                        // Ending actions also push a zero-pressure, state-0 point into the
                        // adaptor.
                        mScenePointAdaptor.in(event.getX(), event.getY(), 0, (byte) 0);
                        mWhiteBoardInterface.onTouchOutPoint(event.getX(), event.getY(), 0, (byte) 0, 1);
                    }
                }

                state = true;
            }
        } else {
            // The parent's tag goes with WRITE_BAN so the listener can tell which board refused
            // the input.
            mWhiteBoardInterface.onEvent(WhiteBoardView.BoardEvent.WRITE_BAN, ((View) getParent()).getTag());
        }
        return state;
    }

    /**
     * 笔坐标的输出
     *
     * @param event MotionEvent type
     */
    @Override
    public void onOutputPoint(MotionEvent event, float width, float speed) {
        // Draws one point of a stroke. Pen points go to the in-progress layer mCanvasTmp and erase
        // points straight to mCanvas. The previous point for the same device key supplies the line
        // start, and devicePointToTrails decides whether a trail comes back for committing.
        float x, y;
        float lw; //last pen w
        float w;
        Paint paint;
        Canvas canvas;
        int color;
        // The event source selects the device; a touch source is replaced by the frame's
        // configured device type, and the key below comes from the result.
        deviceType = DeviceType.toDeviceType(event.getSource());
        if (deviceType == DeviceType.TOUCH) {
            deviceType = mIWhiteBoardView.getFrameSizeObject().getDeviceType();
        }
        String k = deviceType.getDeviceIdent();
        x = event.getX();
        y = event.getY();

        // Width of this device's previous point; it is 0 at the start of a stroke, because
        // clearLastValue runs at each stroke end.
        lw = getLastValue(mLastW, k);

        mDrawPoint.setDeviceType(deviceType);
        mDrawPoint.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
        // Requires initBitmap to have succeeded; the bitmap size serves as the window size for
        // coordinate mapping.
        mDrawPoint.setWindowWidth(mBitmap.getWidth());
        mDrawPoint.setWindowHeight(mBitmap.getHeight());
        mDrawPoint.setOriginalX(event.getX());
        mDrawPoint.setOriginalY(event.getY());

        // A positive rubber size is raised to at least 40 before scaling; for example, size 25 at
        // window scale 1.5 gives 60.
        float rubberWidth = mWhiteBoardInterface.getIsRubber();
        if (rubberWidth > 0) {
            rubberWidth = Math.max(rubberWidth, 40); //橡皮最小宽度
        }
        rubberWidth = rubberWidth * mIWhiteBoardView.getFrameSizeObject().getWindowScale();
        float penRubberWidth = mWhiteBoardInterface.getIsPenRubber() * mIWhiteBoardView.getFrameSizeObject().getWindowScale();

        //是否橡皮擦
        if (rubberWidth > 0 || penRubberWidth > 0) {
            paint = mErasePaint;
            color = Color.TRANSPARENT;
            canvas = mCanvas;
            // The rubber outline follows the point during DOWN and MOVE and is removed on any
            // other action.
            refreshRubberView(x, y, event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE, rubberWidth > 0 ? rubberWidth : penRubberWidth);
        } else {
            paint = mPenPaint;
            // Device points arrive in device space and are mapped to window space; touch points
            // are already in view coordinates.
            if (deviceType != DeviceType.TOUCH) {
                x = mDrawPoint.getWindowX();
                y = mDrawPoint.getWindowY();
            }

            // Meta states 1, 2 and 3 override the pen color with red, blue and yellow.
            if (event.getMetaState() == 1) {
                color = Color.RED;
            } else if (event.getMetaState() == 2) {
                color = Color.BLUE;
            } else if (event.getMetaState() == 3) {
                color = Color.YELLOW;
            } else {
                color = mWhiteBoardInterface.getPenColor();
            }//笔颜色

            // Pen strokes stay on the temporary layer until beautifulTrails commits them.
            canvas = mCanvasTmp;

            if (!mIWhiteBoardView.isTouchWrite()) {
                // The pen icon is hidden on ACTION_CANCEL and moved to the point otherwise.
                postRefreshPenView(x, y, event.getAction() != MotionEvent.ACTION_CANCEL);
            }//非触屏书写时显示笔图标
        }

        // The caller's width is raised to 40 when erasing, then scaled; for example, erase width
        // 10 at scale 2 becomes 80.
        w = width;
        if (rubberWidth > 0 || penRubberWidth > 0) {//擦除
            w = Math.max(width, 40);
        }

        w = w * mIWhiteBoardView.getFrameSizeObject().getWindowScale();

        // When both this width and the last one are 0 (a hover, or an end with no stroke), nothing
        // is drawn and only the ON_POINT event is sent.
        if (!(w > 0 || lw > 0)) {
            mWhiteBoardInterface.onEvent(WhiteBoardView.BoardEvent.ON_POINT, new PointAndW(event, w));
            return;
        }

        FrameSizeUtil frame = mIWhiteBoardView.getFrameSizeObject();

        float lx = getLastValue(mLastX, k);
        float ly = getLastValue(mLastY, k);
        // Midpoint of the last and current points, used for route reporting and for growing the
        // dirty rect on moves.
        float mx = (lx + x) / 2; //x mid
        float my = (ly + y) / 2; //y mid
        int dt = 0;
        // DOWN only prepares the paint, color and dirty rect and draws nothing; lines start at the
        // next MOVE.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIWhiteBoardView.reportPenRouteStatus(true, x, y);
            mDrawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
            paint.setStrokeWidth(w);
            paint.setColor(color);
            resetDirtyRect(mDirtyRect, x, y, w);
            isNeedDraw = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mIWhiteBoardView.reportPenRouteStatus(true, mx, my);
            paint.setStrokeWidth(w);
            paint.setColor(color);
            // Line from this device's previous point to the current one, drawn with the current
            // width.
            canvas.drawLine(lx, ly, x, y, paint);
            // Milliseconds since the stroke began, passed to devicePointToTrails; it stays 0 for
            // DOWN and end events.
            dt = (int) (event.getEventTime() - event.getDownTime());

            // The dirty rect grows around the midpoint by the previous width.
            expandDirtyRect(mDirtyRect, mx, my, lw);
            isNeedDraw = false;
        }//move event
        else {
            // Any other action ends the stroke: UP, CANCEL, or the hover that
            // drawDevicePointLattice sends.
            mIWhiteBoardView.reportPenRouteStatus(false, x, y);
            mDrawPoint.setStateValue(DevicePoint.POINT_STATE_UP);
            // An end at the same spot as the last point draws a dot there.
            if (lx == x && ly == y) {
                paint.setStrokeWidth(w);
                canvas.drawPoint(x, y, paint);
            } else {
                // A DOWN with no MOVE in between leaves its dot at the last position.
                if (isNeedDraw) {
                    paint.setStrokeWidth(w);
                    canvas.drawPoint(lx, ly, paint); //draw dot
                }//按下后未移动，则绘制点

                if (color != Color.TRANSPARENT) {
                    expandDirtyRect(mDirtyRect, lx, ly, lw); //draw line dirty rect
                }//非橡皮擦绘制
            }
            // All devices' last points are forgotten, so the next stroke starts with lw = 0.
            clearLastValue();
        }

        if (rubberWidth > 0 || penRubberWidth > 0) {
            // Erase coordinates are window coordinates; init is given them with the frame size, as
            // in onTouchEvent, before the point becomes a trail.
            mDrawPoint.init(x, y, frame.windowWidth, frame.windowHeight);
        }
        // Width goes back unscaled: w 60 at scale 1.5 is passed as 40.
        TrailsEntity trailsEntity = mIWhiteBoardView.devicePointToTrails(mDrawPoint, color, w / frame.getWindowScale(), speed, dt);
        // A returned trail is committed to mBitmap unless it erases, and then saved; with no
        // trail, the point is remembered for this device and only the dirty area is repainted.
        if (trailsEntity != null) {
            if (color != Color.TRANSPARENT) {
                beautifulTrails(trailsEntity);
            }
            mIWhiteBoardView.saveTrailsEntity(trailsEntity);
        } else {
            setLastValue(k, x, y, w);
            drawView(mDirtyRect);
        }

        // ON_POINT is sent for every point that gets this far, carrying the scaled width.
        mWhiteBoardInterface.onEvent(WhiteBoardView.BoardEvent.ON_POINT, new PointAndW(event, w));
    }

    /**
     * shutdown all resource.
     */
    public void shutdown() {

        // After this the adaptor reference is null, and initBitmap calls into it, so shutdown ends
        // the view's use.
        if (null != mDrawThreadExecutor) {
            mDrawThreadExecutor.shutdownNow();
            mDrawThreadExecutor = null;
        }

        if (null != mScenePointAdaptor) {
            mScenePointAdaptor.destroy();
            mScenePointAdaptor = null;
        }

        dispose();
    }

    /**
     * the setup of memory cleanup.
     */
    public void dispose() {

        // Each canvas is detached before its bitmap is recycled, and all four references are
        // cleared so initBitmap can create new ones; dispatchDraw and onRecordDraw skip null
        // bitmaps.
        if (null != mCanvasTmp) {
            mCanvasTmp.setBitmap(null);
            mCanvasTmp = null;
        }

        if (null != mBitmapTmp) {

            if (!mBitmapTmp.isRecycled()) {
                mBitmapTmp.recycle();
            }

            mBitmapTmp = null;
        }

        if (null != mCanvas) {
            mCanvas.setBitmap(null);
            mCanvas = null;
        }

        if (null != mBitmap) {

            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

            mBitmap = null;
        }
    }

    /**
     * 初始化 Bitmap 对象并绑定到 Canvas 对象
     * <p>
     * 内存不足时回收内存并重试，最多重试 {@link #VALUE_RETRY_INIT_MAX} 次
     *
     * @param width  the width of Window
     * @param height the height of Window
     * @return 是否初始化成功
     */
    public boolean initBitmap(int width, int height) {

        boolean state = false;

        // Non-positive sizes fail at once without touching the retry counter.
        if (width <= 0 || height <= 0)
            return state;

        try {

            // Bitmaps that already exist are kept whatever size is passed; only missing ones are
            // created.
            if (null == mBitmap) {

                // ARGB_4444 uses 2 bytes per pixel: a 1920 x 1080 window needs about 4.1 MB per
                // bitmap, 8.3 MB for both.
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }

            if (null == mBitmapTmp) {
                mBitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }

        } catch (final OutOfMemoryError e) {

            e.printStackTrace();

        } finally {

            // On a failed allocation the finally block asks for garbage collection, waits 100 ms
            // and recurses; its return replaces the normal path, so up to three retries run before
            // giving up.
            if (null == mBitmap || null == mBitmapTmp) {

                System.gc();

                if (mRetryCount < VALUE_RETRY_INIT_MAX) {
                    try {
                        Thread.sleep(100);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }

                    mRetryCount++;

                    return initBitmap(width, height);
                }
            }
        }

        // Canvases are rebuilt on every success, even when the bitmaps were reused.
        if (null != mBitmap && null != mBitmapTmp) {
            mRetryCount = 0;

            mCanvas = new Canvas();
            mCanvas.setBitmap(mBitmap);

            mCanvasTmp = new Canvas();
            mCanvasTmp.setBitmap(mBitmapTmp);

            mDrawPoint.setWindowWidth(width);
            mDrawPoint.setWindowHeight(height);
            mScenePointAdaptor.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
            mScenePointAdaptor.setPenWidth(mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight());

            state = true;
        } else {
            // When the retries are spent, a half-created pair is released; mRetryCount stays at
            // its limit until a later call succeeds.
            dispose();
        }

        return state;
    }

    /**
     * 画面绘制的回调
     *
     * @param canvas 显示画面的 Canvas
     * @param scale  绘制缩放比例
     */
    @Override
    public void onRecordDraw(Canvas canvas, float scale) {

        // Only the committed layer is recorded, so a stroke still on the temporary layer is left
        // out. Any scale other than exactly 1.00 stretches the whole bitmap to the canvas size;
        // for example, 1920 x 1080 onto a 960 x 540 canvas halves it. The scale value is not used
        // otherwise.
        if (null != mBitmap) {

            if (scale == 1.00f) {

                canvas.drawBitmap(mBitmap, 0, 0, null);

            } else {

                Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

                canvas.drawBitmap(mBitmap, null, rect, null);
            }
        }
    }

    /**
     * 此方法暂时无任何实际作用
     */
    public void drawCanvas() {
    }

    /**
     * Only refreshRubberView reads this; turning it off while the outline is shown leaves the
     * outline in place, because removal is skipped too.
     */
    public void setIsShowRubberPrompt(boolean isShow) {
        isShowRubberPrompt = isShow;
    }

    /**
     * Clears the in-progress layer and repaints the last dirty area; strokes on that layer must
     * already be merged into mBitmap, or they are lost.
     */
    public void drawCanvasAndClearTmp() {
        if (mCanvasTmp != null) {
            mCanvasTmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawView(mDirtyRect);
    }

    /**
     * Repaints the given area, or the whole view when it is null, from any thread; off the main
     * thread, postInvalidate queues the work. Edges are shifted half a pixel and truncated to int;
     * for example, left 10.3 becomes 9.
     */
    public void drawView(RectF dirtyRect) {

        if (Looper.myLooper() != Looper.getMainLooper()) {

            if (dirtyRect != null) {
                postInvalidate((int) (dirtyRect.left - 0.5), (int) (dirtyRect.top - 0.5), (int) (dirtyRect.right + 0.5), (int) (dirtyRect.bottom + 0.5));
            } else {
                postInvalidate();
            }

        } else {

            if (dirtyRect != null) {
                invalidate((int) (dirtyRect.left - 0.5), (int) (dirtyRect.top - 0.5), (int) (dirtyRect.right + 0.5), (int) (dirtyRect.bottom + 0.5));
            } else {
                invalidate();
            }
        }
    }

    /**
     * Draws a saved trail at once, without playback delays.
     */
    public void drawTrailsPoint(TrailsEntity trails) {
        drawTrailsPoint(trails, false);
    }

    /**
     * 绘制点轨迹
     *
     * @param trails 点序列
     */
    public void drawTrailsPoint(TrailsEntity trails, boolean isPlay) {
        // The flag is consumed by beautifulTrails, which then redraws the trail as vector points
        // instead of copying the temporary layer.
        isDrawTrails = trails != null;
        // In direct mode, erase trails are replayed from their packed point data and pen trails go
        // through beautifulTrails; playback replays packed data, pausing between points.
        if (!isPlay) {//直接绘制
            if (trails.getColor() == Color.TRANSPARENT) {
                dealOldPointData(trails, isPlay);
            } else {
                beautifulTrails(trails);
            }
        } else {
            dealOldPointData(trails, isPlay);
        }
    }

    /**
     * Replays a trail from its packed bytes: each PointEntity.RECORD_SIZE block becomes one point,
     * mapped to window space. Points closer to the previous kept point than the mean of the two
     * widths are skipped. The rest extend a quadratic path through midpoints, which is stroked
     * onto mCanvas piece by piece, each piece restarting at the last midpoint with the new width.
     */
    private void dealOldPointData(TrailsEntity trails, boolean isPlay) {
        if (trails != null && trails.getData() != null) {
            FrameSizeUtil frame = mIWhiteBoardView.getFrameSizeObject();
            mDrawPoint.setDeviceType(frame.getDeviceType());
            mDrawPoint.setIsHorizontal(frame.getIsHorizontal());
            mDrawPoint.setWindowWidth(frame.windowWidth);
            mDrawPoint.setWindowHeight(frame.windowHeight);
            mDrawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
            Paint paint;
            float lx = 0, ly = 0, lw = 0, w;
            int count = PointEntity.RECORD_SIZE;
            int lt = 0, sleep = 0, space;
            boolean isFirst = true;

            byte[] data = trails.getData();
            byte[] unitBytes = new byte[count];

            // Erase trails use the DST_IN paint, so replaying them clears committed pixels.
            if (trails.getColor() == Color.TRANSPARENT) {
                paint = mErasePaint;
            } else {
                paint = mPenPaint;
            }

            PointEntity point = new PointEntity();
            for (int i = 0; i < data.length; i += count) {
                System.arraycopy(data, i, unitBytes, 0, count);
                point.initPoint(unitBytes);

                mDrawPoint.setOriginalX(point.getX());
                mDrawPoint.setOriginalY(point.getY());
                float x = mDrawPoint.getWindowX();
                float y = mDrawPoint.getWindowY();
                w = (point.getWidth() * frame.getWindowScale());

                // Data holding exactly one record is a dot: it is drawn and the loop ends.
                if (data.length == count) {
                    //dot
                    resetDirtyRect(mDirtyRect, x, y, w);
                    paint.setStrokeWidth(w);
                    if (trails.getColor() != Color.TRANSPARENT) {//非橡皮擦绘制
                        paint.setColor(trails.getColor());
                    }
                    mCanvas.drawPoint(x, y, paint);
                    break;
                }

                // (0, 0) marks "no previous point", so the first kept point only seeds the last
                // values and the dirty rect.
                if (lx == 0 && ly == 0) {
                    lx = x;
                    ly = y;
                    lw = w;
                    resetDirtyRect(mDirtyRect, lx, ly, lw);
                    continue;
                }

                //check the distance out range.
                double distancel = Math.sqrt(Math.pow((lx - x), 2) + Math.pow((ly - y), 2));
                // For example, widths 4 and 6 need more than 5 px of travel; a point 3 px away is
                // dropped, and the next one is measured from the same kept point.
                if (!(distancel > (w + lw) / 2)) continue;

                float mx = (lx + x) / 2;
                float my = (ly + y) / 2;
                expandDirtyRect(mDirtyRect, mx, my, lw);

                // dispatchDraw also draws this path on the UI thread, so it is changed only under
                // its lock.
                synchronized (mTmpPaths) {
                    // The first segment only moves the path to the previous point and sets the
                    // stroke width and color.
                    if (isFirst) {
                        isFirst = false;
                        paint.setStrokeWidth(lw);
                        paint.setColor(trails.getColor());

                        mTmpPaths.reset();
                        mTmpPaths.moveTo(lx, ly);
                    } else {
                        // Curve to the midpoint with the previous point as control, so consecutive
                        // pieces meet smoothly.
                        mTmpPaths.quadTo(lx, ly, mx, my);

                        if (Math.abs(lw - w) >= 0) {
                            mCanvas.drawPath(mTmpPaths, paint);

                            if (trails.getColor() != Color.TRANSPARENT) {//非橡皮擦绘制
                                //速度越快透明度越高
                                int alpha = (int) ((point.getSpeed() > 1f ? 0f : 1f - point.getSpeed()) * 64f + 191f);
                                paint.setAlpha(alpha);
                            }
                            paint.setStrokeWidth(w);
                            mTmpPaths.reset();
                            mTmpPaths.moveTo(mx, my);
                        } else {
                            w = lw;
                        }
                    }
                }

                //回放时按点间时间间隔延时
                if (isPlay) {
                    // A time under 100 counts as a 100 ms step; otherwise the step is the time
                    // since the previous kept point, and lt records 100 or that time.
                    if (point.getTime() < 100) {
                        space = 100;
                    } else {
                        space = point.getTime() - lt;
                    }
                    sleep += space;
                    // Steps add up until they reach 46 ms, then one sleep covers them; with
                    // playSpeed 2, a total of 60 ms sleeps 30 ms.
                    if (sleep >= 46) {
                        try {

                            if (playSpeed != 0) {
                                sleep = (int) (sleep / playSpeed);
                            }

                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sleep = 0;

                        // Each pause shows progress: the temporary layer is wiped and the current
                        // path is drawn there, then the dirty area is repainted and restarted at
                        // this point.
                        mCanvasTmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        mCanvasTmp.drawPath(mTmpPaths, paint);
                        drawView(mDirtyRect);
                        resetDirtyRect(mDirtyRect, x, y, w);
                    }
                }

                lx = x;
                ly = y;
                lw = w;
                if (point.getTime() < 100) {
                    lt = 100;
                } else {
                    lt = point.getTime();
                }
            }

            // The path is emptied at the end so dispatchDraw stops drawing it.
            synchronized (mTmpPaths) {
                if (!mTmpPaths.isEmpty()) {
                    mTmpPaths.reset();
                }
            }
        }
    }

    /**
     * Same as the full overload with optimization on.
     */
    public void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte state, boolean isToA4, int time) {
        drawDevicePoint(deviceType, x, y, p, state, isToA4, false, time);
    }

    /**
     * Used in drawing, the drawn coordinates are controlled by devices.
     *
     * @param deviceType           device type
     * @param x                    x
     * @param y                    y
     * @param p                    pressure
     * @param state                state
     * @param isToA4               Whether to convert to coordinates of A4 paper
     * @param closeOptimization    Close optimization.
     */
    public void drawDevicePoint(DeviceType deviceType, float x, float y, int p, byte state, boolean isToA4, boolean closeOptimization, int time) {
        // Erase states become plain UP and DOWN with isWriteErase set, and erase states always
        // bypass the adaptor.
        boolean isWriteErase = false;//control eraser.
        if (state == DevicePoint.POINT_STATE_ERASE_UP) {
            state = DevicePoint.POINT_STATE_UP;  //robot eraser.
            isWriteErase = true;
        } else if (state == DevicePoint.POINT_STATE_ERASE_DOWN) {
            state = DevicePoint.POINT_STATE_DOWN; //robot draw start.
            isWriteErase = true;
        }
        this.deviceType = deviceType;
        if (closeOptimization || isWriteErase) { //have't optimization.
            float w;
            float tx = x;
            float ty = y;
            int action;
            w = mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight();
            //robot eraser.
            if (isWriteErase) {
                // Erase width is the pen rubber size; onOutputPoint raises it to at least 40 and
                // scales it.
                w = mWhiteBoardInterface.getIsPenRubber();
                // The eraser branch of onOutputPoint works in window coordinates.
                mDrawPoint.setDeviceType(deviceType);
                mDrawPoint.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
                mDrawPoint.setWindowWidth(mBitmap.getWidth());
                mDrawPoint.setWindowHeight(mBitmap.getHeight());
                mDrawPoint.setOriginalX(x);
                mDrawPoint.setOriginalY(y);
                tx = mDrawPoint.getWindowX();
                ty = mDrawPoint.getWindowY();
            }

            // lastState turns repeated DOWN states into ACTION_MOVE; the first DOWN of a stroke
            // starts a new down time.
            if (state == DevicePoint.POINT_STATE_DOWN) {//draw on.
                if (lastState == DevicePoint.POINT_STATE_DOWN) {
                    action = MotionEvent.ACTION_MOVE;
                } else {//ACTION_DOWN with init data.
                    action = MotionEvent.ACTION_DOWN;
                    startDownTime = System.currentTimeMillis();
                }

                MotionEvent event = MotionEvent.obtain(startDownTime, System.currentTimeMillis(), action, tx, ty, 0);

                // Setting the source lets onOutputPoint recover the device type and its last-point
                // key.
                event.setSource(deviceType.getValue());
                // Speed 1 is passed for every synthesized point.
                onOutputPoint(event, w, 1);

                lastState = state;
            } else {//not draw.
                // A non-DOWN state ends the stroke only once, as ACTION_CANCEL at (0, 0); further
                // non-DOWN states are ignored until the next DOWN.
                if (lastState == DevicePoint.POINT_STATE_DOWN) {//pen up
                    action = MotionEvent.ACTION_CANCEL;

                    MotionEvent event = MotionEvent.obtain(startDownTime, System.currentTimeMillis(), action, 0, 0, 0);
                    event.setSource(deviceType.getValue());
                    onOutputPoint(event, w, 1);

                    lastState = state;
                }
            }

        } else {//optimized.
            //software optimization.
            mScenePointAdaptor.setDeviceType(deviceType);
            mScenePointAdaptor.setIsPressure(mWhiteBoardInterface.getIsPressure());
            mScenePointAdaptor.setPenWidth(mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight());
            // Optimized points go to the adaptor in device space, together with pressure and time.
            mScenePointAdaptor.in(x, y, p, state, time);
        }
    }

    /**
     * Used in debugging, coordinates are printed by the device.
     *
     * @param deviceType           device type
     * @param x                    x
     * @param y                    y
     * @param p                    pressure
     * @param state                state
     * @param isToA4               Whether to convert to coordinates of A4 paper
     * @param closeOptimization    Close optimization.
     */
    public void printPoint(DeviceType deviceType, int x, int y, int p, byte state, boolean isToA4, boolean closeOptimization) {

        // Debug output: erase states are mapped as in drawDevicePoint, and only DOWN states draw.
        // Each is a 4 px dot in the pen color, drawn straight onto the committed layer with no
        // line joining the dots, and the whole view is invalidated per point.
        if (state == DevicePoint.POINT_STATE_ERASE_UP) {
            state = DevicePoint.POINT_STATE_UP;  //robot eraser.
        } else if (state == DevicePoint.POINT_STATE_ERASE_DOWN) {
            state = DevicePoint.POINT_STATE_DOWN; //robot draw start.
        }

        if (state == DevicePoint.POINT_STATE_DOWN) {//draw on.
            if (tmpPenPaint == null) {
                tmpPenPaint = new Paint();
                tmpPenPaint.setStrokeWidth(0.1f * 40);
                tmpPenPaint.setColor(Color.RED);
            }
            tmpPenPaint.setColor(mWhiteBoardInterface.getPenColor());

            mDrawPoint.setDeviceType(deviceType);
            mDrawPoint.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
            mDrawPoint.setWindowWidth(mBitmap.getWidth());
            mDrawPoint.setWindowHeight(mBitmap.getHeight());
            mDrawPoint.setStateValue(state);
            mDrawPoint.setPressureValue((short) p);
            mDrawPoint.setOriginalX(x);
            mDrawPoint.setOriginalY(y);

            float rx = mDrawPoint.getWindowX();
            float ry = mDrawPoint.getWindowY();

            //is draw.
            mCanvas.drawPoint(rx, ry, tmpPenPaint); //draw the dot is clear, but not smooth.
            invalidate();
        }
    }

    public void drawDevicePointLattice(DeviceType deviceType, float dx, float dy, int pressValue, byte state, boolean isToA4) {
        drawDevicePointLattice(deviceType, dx, dy, pressValue, state, isToA4, false);
    }

    /**
     * Used in drawing, the drawn coordinates are controlled by devices.
     *
     * @param deviceType        device type
     * @param dx                x
     * @param dy                y
     * @param p                 pressure
     * @param state             state
     * @param isToA4            Whether to convert to coordinates of A4 paper
     * @param closeOptimization Close optimization.
     */
    public void drawDevicePointLattice(DeviceType deviceType, float dx, float dy, int p, byte state, boolean isToA4, boolean closeOptimization) {

        // Device type, A4 mapping, orientation and window size must all be set before window
        // coordinates are read below.
        mDrawPoint.setDeviceType(deviceType);
        // The closed branch draws window coordinates; the adaptor gets device coordinates, which
        // onOutputPoint maps to the window.
        mDrawPoint.changeToA4(isToA4);
        mDrawPoint.setIsHorizontal(mWhiteBoardInterface.getIsHorizontal());
        mDrawPoint.setWindowWidth(mBitmap.getWidth());
        mDrawPoint.setWindowHeight(mBitmap.getHeight());

        mDrawPoint.setOriginalX(dx);
        mDrawPoint.setOriginalY(dy);

        if (closeOptimization) {
            float x = mDrawPoint.getWindowX();
            float y = mDrawPoint.getWindowY();
            float w;
            float s = 1;
            int action;
            w = mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight();

            // Same DOWN/MOVE logic as drawDevicePoint; an end is UP unless the state byte is 0,
            // which gives CANCEL.
            if (state == DevicePoint.POINT_STATE_DOWN) {//draw on.
                if (lastState == DevicePoint.POINT_STATE_DOWN) {
                    action = MotionEvent.ACTION_MOVE;
                } else {// ACTION_DOWN with init data.
                    action = MotionEvent.ACTION_DOWN;
                    startDownTime = System.currentTimeMillis();
                }
            } else {
                if (lastState == DevicePoint.POINT_STATE_DOWN) {
                    if (state == 0) {
                        action = MotionEvent.ACTION_CANCEL;
                    } else {
                        action = MotionEvent.ACTION_UP;
                    }
                } else {
                    // With no stroke in progress, the point becomes a hover with width 0 and speed
                    // 0.
                    action = MotionEvent.ACTION_HOVER_MOVE;
                    s = 0;
                    w = s;
                }
            }

            MotionEvent event = MotionEvent.obtain(startDownTime, System.currentTimeMillis(), action, x, y, 0);
            // A hover with width 0 returns early in onOutputPoint, because the last width was
            // cleared at the previous stroke end, so only ON_POINT is sent.
            onOutputPoint(event, w, s);

            lastState = state;

        } else {
            //software optimization.
            mScenePointAdaptor.setDeviceType(deviceType);
            mScenePointAdaptor.setIsPressure(mWhiteBoardInterface.getIsPressure());
            mScenePointAdaptor.setPenWidth(mWhiteBoardInterface.getPenWeight() == 0 ? DEAFULT_PEN_WIDTH : mWhiteBoardInterface.getPenWeight());
            // Unlike drawDevicePoint, no time value is passed to the adaptor.
            mScenePointAdaptor.in(dx, dy, p, state);
        }

    }

    /**
     * @param mode 接收传入的值
     *             根据不同的传入值决定执行命令
     */
    public void command(int mode) {
        // Mode 13 wipes the committed layer, leaving the temporary layer untouched; other modes do
        // nothing.
        switch (mode) {
            case 13:
                if (null != mCanvas) {
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    invalidate();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Forgets the last point of every device, not just the one whose stroke ended.
     */
    private void clearLastValue() {
        mLastX.clear();
        mLastY.clear();
        mLastW.clear();
    }

    /**
     * 0 stands for "no previous value", for an empty key or a device with no stored point.
     */
    private float getLastValue(HashMap<String, Float> sources, String k) {
        if (TextUtils.isEmpty(k) || !sources.containsKey(k)) {
            return 0;
        } else {
            return sources.get(k);
        }
    }

    /**
     * Points with an empty device key are never remembered, so each of their events starts without
     * a previous point.
     */
    private void setLastValue(String k, float x, float y, float w) {
        if (!TextUtils.isEmpty(k)) {
            mLastX.put(k, x);
            mLastY.put(k, y);
            mLastW.put(k, w);
        }
    }

    /**
     * Shrinks the dirty rect to an empty rect at the origin.
     */
    public void resetDirtyRect() {
        resetDirtyRect(mDirtyRect, 0, 0, 0);
    }

    /**
     * Square of half-side w around the point, truncated to whole pixels: (10.7, 20.2) with w 4
     * gives left 6, right 14, top 16, bottom 24.
     */
    private void resetDirtyRect(RectF dirtyRect, float x, float y, float w) {
        dirtyRect.left = (int) (x - w);
        dirtyRect.right = (int) (x + w);
        dirtyRect.top = (int) (y - w);
        dirtyRect.bottom = (int) (y + w);
    }

    /**
     * Grows the rect to cover a circle of radius w plus 1 px; on each axis only one side moves per
     * call, and the left or top check takes precedence.
     */
    private void expandDirtyRect(RectF dirtyRect, float x, float y, float w) {
        if (x - w < dirtyRect.left) {
            dirtyRect.left = x - w - 1;
        } else if (x + w > dirtyRect.right) {
            dirtyRect.right = x + w + 1;
        }

        if (y - w < dirtyRect.top) {
            dirtyRect.top = y - w - 1;
        } else if (y + w > dirtyRect.bottom) {
            dirtyRect.bottom = y + w + 1;
        }
    }

    /**
     * Views must be changed on the main thread; from other threads, the one shared runnable is
     * updated and posted, so any queued runs use the newest position.
     */
    private void postRefreshPenView(float x, float y, boolean show) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mRefreshPenViewRunnable.x = x;
            mRefreshPenViewRunnable.y = y;
            mRefreshPenViewRunnable.show = show;
            post(mRefreshPenViewRunnable);
        } else {
            refreshPenView(x, y, show);
        }
    }

    /**
     * 设置笔的图标
     */
    public void setPenIcon(int resid) {
        if (mPenView != null) {
            mPenView.setImageResource(resid);
        }
    }

    /**
     * Adds the icon on first show and removes it on hide, with the tag tracking attachment. The
     * icon's top-left sits 30 px above the point, matching its 30 px height. Moves of 2 px or less
     * are ignored; for example, (100, 100) to (101, 101) is about 1.41 px.
     */
    private void refreshPenView(float x, float y, boolean show) {
        if (show) {
            if (mPenView.getTag() == null) {
                mPenView.setTag(true);
                addView(mPenView);
            }
            float lx = mPenView.getX();
            float ly = mPenView.getY() + 30;
            double dl = Math.sqrt(Math.pow((lx - x), 2) + Math.pow((ly - y), 2));
            if (dl <= 2) {//floating
                return;
            }
            mPenView.setX(x);
            mPenView.setY(y - 30);
        } else {
            if (mPenView.getTag() != null) {
                removeView(mPenView);
                mPenView.setTag(null);
            }
        }
    }

    /**
     * Centers the outline on the point: width 60 gives radius 30 and a top-left at (x - 30, y -
     * 30). The radius is set only when the outline is added, so a size change shows only after it
     * has been hidden once.
     */
    private void refreshRubberView(float x, float y, boolean show, float w) {
        if (isShowRubberPrompt) {//是否显示提示
            if (w > 0 && show) {
                if (mRubberView.getTag() == null) {
                    mRubberView.setTag(true);
                    mRubberView.setRadius(w / 2);
                    addView(mRubberView);
                }
                mRubberView.setX(x - w / 2);
                mRubberView.setY(y - w / 2);
            } else {
                if (mRubberView.getTag() != null) {
                    removeView(mRubberView);
                    mRubberView.setTag(null);
                }
            }
        }
    }

    /**
     * 将一条完成的轨迹绘制到画布上，并清空临时画布
     *
     * @param src trajectory original data.
     */
    private void beautifulTrails(TrailsEntity src) {
        // Commits a pen stroke to mBitmap, then clears the temporary layer and repaints. Vector
        // redraw is used when the device type is unknown, when isToPath is on for a non-touch
        // trail under CACHE_DATA_MAX_COUNT points, or once after drawTrailsPoint; otherwise the
        // temporary layer is copied as it is.
        if (src == null) {
            return;
        }

        if (deviceType == null) {
            drawTrailsToPath(src, false);
        } else if (isToPath && src.getTrails().size() < CACHE_DATA_MAX_COUNT && deviceType.getValue() != DeviceType.TOUCH.getValue()) {
            drawTrailsToPath(src, false);
        } else if (isDrawTrails) {//绘制模块直接绘制
            isDrawTrails = false;
            drawTrailsToPath(src, false);
        } else {
            //临时画布内容合并到主画布
            mCanvas.drawBitmap(mBitmapTmp, 0, 0, null);
        }

        // Runs for every non-null trail, so the temporary layer is empty after each commit.
        drawCanvasAndClearTmp();
    }

    /**
     * 将轨迹数据转换成Path绘制
     *
     * @param trailsEntity 轨迹数据
     */
    public void drawTrailsToPath(TrailsEntity trailsEntity, boolean play) {
        // A null or empty trail draws nothing.
        if (trailsEntity != null && trailsEntity.getTrails().size() > 0) {
            Paint paint;
            // Erase trails use the DST_IN paint and others use the solid fill paint, both drawing
            // onto mBitmap.
            if (trailsEntity.getColor() == Color.TRANSPARENT) {
                paint = mErasePaint;
            } else {
                paint = mPathPaint;
            }

            if (trailsEntity.getTrails().size() > 1) {
                FrameSizeUtil frame = mIWhiteBoardView.getFrameSizeObject();
                mDrawPoint.setDeviceType(frame.getDeviceType());
                mDrawPoint.setIsHorizontal(frame.getIsHorizontal());
                mDrawPoint.setWindowWidth(frame.windowWidth);
                mDrawPoint.setWindowHeight(frame.windowHeight);
                // Packs window x, window y and window pen width as triples; toPoints expands them
                // with factor 4f, and each resulting triple is drawn as a dot of its width.
                float[] tData = new float[trailsEntity.getTrails().size() * 3];
                for (int i = 0; i < trailsEntity.getTrails().size(); i++) {
                    PointEntity p = trailsEntity.getTrails().get(i);
                    paint.setColor(trailsEntity.getColor());
                    mDrawPoint.setOriginalX(p.getX());
                    mDrawPoint.setOriginalY(p.getY());
                    tData[i * 3] = mDrawPoint.getWindowX();
                    tData[i * 3 + 1] = mDrawPoint.getWindowY();
                    tData[i * 3 + 2] = mDrawPoint.getWindowPenWidth(p.getWidth());
                }

                tData = mScenePointAdaptor.toPoints(tData, 4f);
                if (tData != null) {
                    for (int i = 0; i < tData.length; i += 3) {
                        paint.setStrokeWidth(tData[i + 2]);
                        mCanvas.drawPoint(tData[i], tData[i + 1], paint);
                    }
                }

            } else if (trailsEntity.getTrails().size() == 1) {
                // A single point becomes a dot whose width is the point width times the window
                // scale.
                PointEntity p = trailsEntity.getTrails().get(0);
                mDrawPoint.setOriginalX(p.getX());
                mDrawPoint.setOriginalY(p.getY());
                paint.setStrokeWidth(p.getWidth() * mIWhiteBoardView.getFrameSizeObject().getWindowScale());
                mCanvas.drawPoint(mDrawPoint.getWindowX(), mDrawPoint.getWindowY(), paint);
            } else if (trailsEntity.getTrails().size() == 2) {
                float tx, ty, ex, ey;
                PointEntity p = trailsEntity.getTrails().get(0);
                mDrawPoint.setOriginalX(p.getX());
                mDrawPoint.setOriginalY(p.getY());
                paint.setStrokeWidth(p.getWidth() * mIWhiteBoardView.getFrameSizeObject().getWindowScale());
                tx = mDrawPoint.getWindowX();
                ty = mDrawPoint.getWindowY();

                p = trailsEntity.getTrails().get(1);
                mDrawPoint.setOriginalX(p.getX());
                mDrawPoint.setOriginalY(p.getY());
                ex = mDrawPoint.getWindowX();
                ey = mDrawPoint.getWindowY();
                mCanvas.drawLine(tx, ty, ex, ey, paint);
            }

            // Any leftover playback path is stroked onto mBitmap and cleared.
            if (!mTmpPaths.isEmpty()) {
                mCanvas.drawPath(mTmpPaths, paint);
                mTmpPaths.reset();
            }
        }
    }

    /**
     * 对轨迹点做样条平滑
     *
     * @param trails lines array.
     * @return 点是否改变
     */
    private boolean twoSmoothingTrails(TrailsEntity trails) {
        // Needs more than 6 points. The x, y pairs are fitted with PenDrawAdaptor.toSpline, and
        // each original point is moved to the spline pair at the same relative position.
        if (trails != null) {
            int length = trails.getTrails().size();
            if (length > 6) {
                int index = 0;
                float[] line = new float[length * 2];
                for (PointEntity pe : trails.getTrails()) {
                    line[index] = pe.getX();
                    line[index + 1] = pe.getY();
                    index += 2;
                }
                float[] xys = PenDrawAdaptor.toSpline(line);
                if (xys != null && xys.length > 0) {
                    // For example, 10 points give 20 values, and a 60-value spline gives p = 3, so
                    // point 3 takes index (int) 18.5 = 18 and the last point takes 58.
                    float p = 1.0f * xys.length / index;
                    for (int i = 0; i < length; i++) {
                        int perIndex = (int) (i * 2 * p + 0.5);
                        // An odd index is bumped to the next x value, then clamped so index + 1
                        // stays in range.
                        if (perIndex % 2 != 0) perIndex++;
                        if (perIndex >= xys.length - 2 || i == length - 1) {
                            perIndex = xys.length - 2;
                        }
                        trails.getTrails().get(i).setX(xys[perIndex]);
                        trails.getTrails().get(i).setY(xys[perIndex + 1]);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 修复直线。
     *
     * @param trails lines array.
     * @return is line.
     */
    private boolean isLine(TrailsEntity trails) {
        // Trails under 100 points are left alone and report false; longer ones report true whether
        // or not they are straightened.
        List<PointEntity> points = trails.getTrails();
        if (points.size() < 100) {
            return false;
        }

        float d_total = 0;
        float w_total = 0;
        int size = points.size() - 2;
        float px = points.get(0).getX();
        float py = points.get(0).getY();
        float x2 = points.get(points.size() - 1).getX();
        float y2 = points.get(points.size() - 1).getY();

        // Spans of the chord between the first and last points.
        float wx = Math.abs(x2 - px);
        float wy = Math.abs(y2 - py);

        double gd = 0.3f;
        // Ratio of the short span to the long one, raised by 0.3 when below 0.3: spans 300 and 30
        // give 0.1, then 0.4.
        double scale = Math.min(wx, wy) / Math.max(wx, wy);

        if (scale < gd) {
            scale += gd;
        }

        float[] ps = new float[size * 2];
        for (int i = 1; i < points.size() - 1; i++) {
            float x1 = points.get(i).getX();
            float y1 = points.get(i).getY();

            double d1 = 1000;
            double d2 = 1000;
            // Each interior point is projected onto the chord along the minor axis: for a wide
            // chord its y is recomputed from its x, for a tall one its x from its y, and the gap
            // is the distance moved.
            if (wx >= wy) {
                y1 = y2 - (y2 - py) * (x2 - x1) / (x2 - px);

                d1 = Math.sqrt(Math.pow((y1 - points.get(i).getY()), 2));
            } else {
                x1 = x2 - (x2 - px) * (y2 - y1) / (y2 - py);

                d2 = Math.sqrt(Math.pow((x1 - points.get(i).getX()), 2));
            }

            ps[(i - 1) * 2] = x1;
            ps[(i - 1) * 2 + 1] = y1;

            d_total += Math.min(d1, d2);
            w_total += points.get(i).getWidth();
        }

        // The tolerance grows with point count up to 376 points, where b is capped at 200: gd =
        // mean width times (1 + 4.3 * b / 200), so 376 points of mean width 2 allow 10.6.
        float b = points.size() / 1.88f;
        if (b > 200) {
            b = 200;
        }
        gd = w_total / size + (w_total / size) * 4.3f * (b / 200);
        double sd = d_total / size;

        // Snap when the mean gap is at most gd times scale; with the numbers above, 10.6 * 0.4 =
        // 4.24.
        if (sd <= gd * scale) {
            for (int i = 1; i < points.size() - 1; i++) {
                points.get(i).setX(ps[(i - 1) * 2]);
                points.get(i).setY(ps[(i - 1) * 2 + 1]);
            }
        }

        return true;
    }


    /**
     * 重放播放速度
     *
     * @param playSpeed Play speed.
     */
    public void setPlaySpeed(double playSpeed) {
        // Non-positive speeds are ignored and the previous value is kept.
        if (playSpeed > 0) {
            this.playSpeed = playSpeed;
        }
    }

    /**
     * Checked by beautifulTrails when a stroke is committed.
     */
    public void changeTrailPath(boolean isToPath) {
        this.isToPath = isToPath;
    }

    /**
     * Carries the latest pen position from a worker thread to the main thread for refreshPenView.
     */
    private class RefreshPenViewRunnable implements Runnable {

        float x;
        float y;
        boolean show;

        @Override
        public void run() {
            refreshPenView(x, y, show);
        }
    }
}
