/*
 * Draws pen, touch and eraser strokes into two bitmaps. mBitmap, reached through mCanvas, holds
 * committed content; mBitmapTmp, reached through mCanvasTmp, holds the pen stroke in progress, and
 * dispatchDraw paints both plus the playback path over the child views. Touch input goes into
 * ScenePointAdaptor, whose output comes back through onOutputPoint. Device points take the same
 * route, or, with optimization closed, become synthesized MotionEvents passed straight to
 * onOutputPoint. onOutputPoint draws segments, remembers the last point per device and, once the
 * host returns a finished TrailsEntity, merges the stroke into mBitmap through beautifulTrails.
 * drawTrailsPoint redraws or replays stored strokes from packed byte records, and initBitmap must
 * succeed before touch input is drawn.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import cn.renrador.pen.model.DragonSetting;
import cn.renrador.views.R;
import cn.renrador.views.adapter.ScenePointAdaptor;
import cn.renrador.views.utils.FrameSizeUtil;
import cn.renrador.views.utils.PointAndW;
import cn.renrador.views.view.IPenTrajectoryView;
import cn.renrador.views.view.IRecordView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementing OnOutputCallback makes this view the adaptor's output target: the smoothed points
 * the adaptor produces arrive in onOutputPoint.
 */
public class PenDrawSimplifyView extends RelativeLayout implements IRecordView, ScenePointAdaptor.OnOutputCallback {
    public static final String TAG = PenDrawSimplifyView.class.getSimpleName();

    private static final int CACHE_DATA_MAX_COUNT = 1000;
    private static final float VALUE_PEN_END_WIDTH = 0.5f;
    /**
     * Number of extra attempts initBitmap makes, with a garbage collection and a 100 ms pause
     * before each, after bitmap creation fails.
     */
    private static final int VALUE_RETRY_INIT_MAX = 3;
    /**
     * Minimum eraser width, in scene units before the window scale is applied, enforced in
     * onOutputPoint.
     */
    private static final int DEAFULT_PEN_WIDTH = 40;

    private IPenTrajectoryView mIPenTrajectoryView;
    private PenTrajectoryView.PenTrajectoryInterface penTrajectoryInterface;
    /**
     * Temporary layer for the pen stroke being drawn; beautifulTrails copies it into mBitmap and
     * drawCanvasAndClearTmp wipes it.
     */
    private Bitmap mBitmapTmp;
    /**
     * Committed drawing, also used by onRecordDraw; eraser strokes are drawn straight onto it.
     */
    private Bitmap mBitmap;
    private Canvas mCanvasTmp;
    private Canvas mCanvas;

    private Paint mPenPaint;//画笔
    /**
     * Fill paint used by drawTrailsToPath for non-eraser strokes.
     */
    private Paint mPathPaint;
    /**
     * With alpha 0 and DST_IN, every pixel under an eraser stroke keeps the destination colour
     * times a source alpha of 0, so it is cleared.
     */
    private Paint mErasePaint;//橡皮画笔

    /**
     * Bounds of the area changed since the last reset; drawView invalidates only this area.
     */
    private RectF mDirtyRect = new RectF();//全局使用，仅用于绘图
    /**
     * Also serves as the lock between playback, which may run off the main thread, and
     * dispatchDraw.
     */
    private Path mTmpPaths = new Path();//全局使用，仅用于绘图

    /**
     * Single-thread executor created in the constructor; shutdown stops it and drops the
     * reference.
     */
    private ExecutorService mDrawThreadExecutor;
    /**
     * mLastX, mLastY and mLastW hold the previous point of the current stroke, keyed by the device
     * ident. A missing key reads as 0, which onOutputPoint takes to mean that no point has been
     * seen yet.
     */
    private HashMap<String, Float> mLastX;
    private HashMap<String, Float> mLastY;
    private HashMap<String, Float> mLastW;
    private RubberView mRubberView;
    private boolean isShowRubberPrompt = true;
    /**
     * Pen icon that follows device pen input; a non-null tag marks it as added to this layout.
     */
    private ImageView mPenView;
    //
    private int mRetryCount = 0;
    /**
     * When true, drawDevicePoint bypasses the adaptor and drives onOutputPoint directly.
     */
    private boolean mCloseOptimization = false;
    private boolean isToA4 = false;

    private ScenePointAdaptor mScenePointAdaptor;

    /**
     * touchPressure and touchState are the values fed to the adaptor for touch input: 1023 and
     * POINT_STATE_DOWN while a finger is down or moving, 0 and 0 otherwise.
     */
    int touchPressure;
    byte touchState;
    /**
     * Down time put into synthesized MotionEvents; it is reset each time a new route starts in
     * drawDevicePoint.
     */
    private long startDownTime = System.currentTimeMillis();
    /**
     * State byte of the previous device point, used to tell a stroke start from a move or a lift.
     */
    private byte lastDeviceState;
    long downTime = 0;
    /**
     * Device type of the last point handled by onOutputPoint; drawTrailsToPath and beautifulTrails
     * read it later.
     */
    private DeviceType deviceType;
    /**
     * Shared coordinate converter. Each method that uses it sets the fields it reads first,
     * because the other methods leave it in a different state.
     */
    private DevicePoint mDrawPoint;
    /**
     * Set on DOWN and cleared by the first MOVE; if it is still set at the lift, the stroke was a
     * single tap and is drawn as a dot.
     */
    private boolean isNeedDraw = false;
    private Paint tmpPenPaint = null;
    /**
     * Single reusable runnable; its fields are overwritten before each post, so only the latest
     * values are applied.
     */
    private RefreshPenViewRunnable mRefreshPenViewRunnable = new RefreshPenViewRunnable();
    /**
     * Divisor for playback pauses; 0, the initial value, leaves pauses unscaled.
     */
    private double playSpeed;//回放速度
    /**
     * When true, beautifulTrails redraws finished non-touch strokes of fewer than 1000 points
     * through drawTrailsToPath instead of copying the temporary bitmap.
     */
    private boolean isToPath = false;//变回路径
    private DeviceType currentType;
    /**
     * Created on first use in drawTrailsToPath and reused after that.
     */
    private DevicePoint beautifulPoint;

    /**
     * Both collaborators are required; a null one throws a RuntimeException. Paint colour and
     * width are taken from canvasManage once, here. The pen icon and rubber prompt are created now
     * but only added as children when first needed.
     */
    public PenDrawSimplifyView(Context context,IPenTrajectoryView penTrajectoryView,PenTrajectoryView.PenTrajectoryInterface canvasManage) {
        super(context);
        if (penTrajectoryView == null) {
            throw new RuntimeException(getContext().toString() + " penTrajectoryView is null");
        } else {
            mIPenTrajectoryView = penTrajectoryView;
        }
        if (canvasManage == null) {
            throw new RuntimeException(getContext().toString() + " canvasManage is null");
        } else {
            penTrajectoryInterface = canvasManage;
        }

        mDrawThreadExecutor = Executors.newSingleThreadExecutor();
        mLastX = new HashMap<String, Float>();
        mLastY = new HashMap<String, Float>();
        mLastW = new HashMap<String, Float>();

        mDrawPoint = new DevicePoint();

        mScenePointAdaptor = new ScenePointAdaptor(this);
        // Default adaptor tuning; setBezierSetting can replace all of it.
        mScenePointAdaptor.setPointSpeedLimit(1000);
        mScenePointAdaptor.setPointDelay(0.4f);
        mScenePointAdaptor.setPointDamping(0.2f);
        mScenePointAdaptor.setPenWidth(canvasManage.getPenWeight());


        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setColor(canvasManage.getPenColor());


        //"画笔初始化"
        mPenPaint = new Paint();
        mPenPaint.setAntiAlias(true);
        mPenPaint.setDither(true);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        mPenPaint.setStrokeWidth(canvasManage.getPenWeight());
        mPenPaint.setColor(canvasManage.getPenColor());


        mErasePaint = new Paint();
        mErasePaint.setColor(Color.TRANSPARENT);
        mErasePaint.setAntiAlias(false);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);

        // Setting the alpha after the colour keeps it at 0, which the DST_IN mode needs in order
        // to clear pixels.
        mErasePaint.setAlpha(0x0);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        // The icon is 30 by 30 px; refreshPenView places it 30 px above the point, so its
        // lower-left corner sits on the pen position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30,30);
        mPenView = new ImageView(getContext());
        mPenView.setLayoutParams(params);
        mPenView.setImageResource(R.drawable.ic_pen);
        mPenView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mRubberView = new RubberView(getContext());
    }

    public void setPenTrajectoryInterface(PenTrajectoryView.PenTrajectoryInterface value){
        penTrajectoryInterface = value;
    }

    /**
     * Children are drawn first, then the committed bitmap, the temporary stroke and the playback
     * path on top, so the strokes cover the pen icon and rubber prompt where they overlap.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        if (mBitmapTmp != null) {
            canvas.drawBitmap(mBitmapTmp, 0, 0, null);
        }
        // Playback changes the path and paint on a worker thread, so they are drawn under its
        // lock.
        synchronized (mTmpPaths) {
            if (!mTmpPaths.isEmpty()) {
                canvas.drawPath(mTmpPaths,mPenPaint);
            }
        }
    }

    private void scaleBitmap(Bitmap origin,float ratio){
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio,ratio);
        Bitmap newBM = Bitmap.createBitmap(origin,0,0,width,height,matrix,false);
        origin.recycle();
        mBitmap = newBM;

    }

    /**
     * Input is handled only when the host allows writing. With touch writing off and no eraser, a
     * WRITE_BAN event is raised with the parent's tag. With no bitmap yet, the event is not
     * consumed. Eraser touches skip the adaptor and go straight to onOutputPoint, with the rubber
     * size as the width. Other touches go through the adaptor as pressure-less TOUCH input and are
     * also reported to the host.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        if(mIPenTrajectoryView.isWrite()){
            //禁止触摸书写且不是橡皮时,发出禁止书写事件
            if (!mIPenTrajectoryView.isTouchWrite() && penTrajectoryInterface.getIsRubber() == 0) {
                penTrajectoryInterface.onEvent(PenTrajectoryView.BoardEvent.WRITE_BAN,((View)getParent()).getTag());
            } else if (mBitmap != null) {
                if(penTrajectoryInterface.getIsRubber() > 0){
                    //橡皮,如果是橡皮,继续使用以前的处理逻辑
                    onOutputPoint(event,penTrajectoryInterface.getIsRubber(),0);
                }else{
                    //记录点
                    mScenePointAdaptor.setDeviceType(DeviceType.TOUCH);
                    mScenePointAdaptor.setIsPressure(false);
                    mScenePointAdaptor.setPenWidth(penTrajectoryInterface.getPenWeight());

                    // UP, CANCEL and every other action map to pressure 0 and state 0, which the
                    // adaptor receives as a pen lift.
                    if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE){
                        touchPressure = 0;
                        touchState = 0;
                    }else{
                        touchPressure = 1023;
                        touchState = DevicePoint.POINT_STATE_DOWN;
                    }
                    mScenePointAdaptor.in(event.getX(),event.getY(),touchPressure,touchState);
                    if(penTrajectoryInterface != null) {
                        penTrajectoryInterface.onTouchOutPoint(event.getX(), event.getY(), touchPressure, touchState, 0);
                    }
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Draws one output point and forwards it to the host. Eraser points draw on mCanvas; pen
     * points draw on mCanvasTmp. DOWN only resets the dirty rect, MOVE draws a line from the last
     * point, and any other action ends the stroke. The host then turns mDrawPoint into a
     * TrailsEntity: a non-null result commits the stroke, and a null result stores this point as
     * the last one and invalidates.
     */
    @Override
    public void onOutputPoint(MotionEvent point, float w, float s) {
        deviceType = DeviceType.toDeviceType(point.getSource());
        // Key for the per-device maps, so interleaved devices each continue their own line.
        String k = deviceType.getDeviceIdent();//key

        float x = point.getX();
        float y = point.getY();
        // lw is 0 when this device has no stored point since the last stroke end.
        float lw = getLastValue(mLastW, k);

        mDrawPoint.setDeviceType(deviceType);
        mDrawPoint.setIsHorizontal(penTrajectoryInterface.getIsHorizontal());
        mDrawPoint.setWindowWidth(0);
        mDrawPoint.setWindowHeight(0);
        mDrawPoint.setOriginalX(x);
        // mDrawPoint receives the raw event position; in the top-left-origin branch its window
        // conversion is not used, but devicePointToTrails receives it below.
        mDrawPoint.setOriginalY(y);

        float isRubber = penTrajectoryInterface.getIsRubber();
        float isPenRubber = penTrajectoryInterface.getIsPenRubber();

        Paint paint = null;
        Canvas canvas = null;
        int color = 0;


        // Either rubber setting turns this point into an erase; the nonzero value doubles as the
        // prompt size.
        if (isRubber > 0 || isPenRubber > 0) {
            paint = mErasePaint;
            canvas = mCanvas;
            color = Color.TRANSPARENT;
            //橡皮预览
            refreshRubberView(x,y,point.getAction() == MotionEvent.ACTION_DOWN || point.getAction()==MotionEvent.ACTION_MOVE,isRubber>0?isRubber:isPenRubber);
        }else{
            if (deviceType != DeviceType.TOUCH) {
                //换算为窗口坐标
                if (penTrajectoryInterface.getIsOriginTopLeft()) {
                    // In landscape the raw point is rotated before mapping: x becomes width minus
                    // y, and y becomes x. With a width of 1000, raw (200, 300) becomes (700, 200);
                    // with a scene start of (100, 50) and scale 0.5, that maps to (300, 75).
                    if (penTrajectoryInterface.getIsHorizontal()) {
                        float px = x;
                        float py = y;
                        x = mDrawPoint.getWidth() - py;
                        y = px;
                    }
                    x = (x - mIPenTrajectoryView.getFrameSizeObject().getSceneStartX()) * mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                    y = (y - mIPenTrajectoryView.getFrameSizeObject().getSceneStartY()) * mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                } else {
                    // Otherwise mDrawPoint's own conversion of the original x and y set above is
                    // used.
                    x = (mDrawPoint.getWindowX() - mIPenTrajectoryView.getFrameSizeObject().getSceneStartX()) * mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                    y = (mDrawPoint.getWindowY() - mIPenTrajectoryView.getFrameSizeObject().getSceneStartY()) * mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                }
                // A point outside the bitmap gets width 0 and position (0, 0) and is turned into a
                // cancel, which ends the stroke below if the device had a previous point.
                if (x < 0 || y < 0 || x > mBitmap.getWidth() || y > mBitmap.getHeight()) {
                    //超出画布范围，按取消处理
                    w = 0;
                    y = w;
                    x = w;
                    point.setAction(MotionEvent.ACTION_CANCEL);
                } else if (lw == 0 && point.getAction() == MotionEvent.ACTION_MOVE) {
                    point.setAction(MotionEvent.ACTION_DOWN);
                }
            }
            color = penTrajectoryInterface.getPenColor();
            paint = mPenPaint;
            canvas = mCanvasTmp;

            // The pen icon tracks device input only while touch writing is off; a cancel hides it.
            if(!mIPenTrajectoryView.isTouchWrite()){
                //触摸笔轨迹,不执行
                postRefreshPenView(x,y,point.getAction()!=MotionEvent.ACTION_CANCEL);
            }
        }

        // The eraser floor applies before scaling. A rubber size of 20 at scale 0.5 becomes 40 ×
        // 0.5 = 20 px.
        if (isRubber > 0 || isPenRubber > 0) {
            if (w < DEAFULT_PEN_WIDTH) {
                w = DEAFULT_PEN_WIDTH;
            }
        }
        // From here on, w is in window pixels; it is divided by the scale again before going to
        // the host.
        w *= mIPenTrajectoryView.getFrameSizeObject().getWindowScale();

        // Hover points with no stroke in progress, where both widths are 0, draw nothing and only
        // raise the ON_POINT event below.
        if (w > 0 || lw > 0) {

            FrameSizeUtil frameSize = mIPenTrajectoryView.getFrameSizeObject();

            float lx = getLastValue(mLastX, k);
            float ly = getLastValue(mLastY, k);

            // The midpoint of the last and current points is what gets reported as the route
            // position and added to the dirty rect on MOVE.
            float tx = (lx + x) / 2;
            float ty = (ly + y) / 2;

            int time = 0;
            // DOWN draws nothing; a stroke that ends without a MOVE is drawn as a dot when it
            // lifts.
            if (point.getAction() == MotionEvent.ACTION_DOWN) {
                //”这里要重置，避免画小点时直接拿到dirtyRect的数据进行重绘，导致将上一次的内容绘制上去

                mIPenTrajectoryView.reportPenRouteStatus(true,x,y);

                mDrawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);
                paint.setStrokeWidth(w);
                paint.setColor(color);
                // Resetting here stops the first invalidation of a new stroke from reusing the
                // previous stroke's bounds.
                resetDirtyRect(mDirtyRect, x, y, w);
                isNeedDraw = true;
            } else if (point.getAction() == MotionEvent.ACTION_MOVE) {
                //保存成路点
                mIPenTrajectoryView.reportPenRouteStatus(true,tx,ty);

                paint.setStrokeWidth(w);
                paint.setColor(color);
                // The segment uses the current width, so width changes show up as steps between
                // successive segments.
                canvas.drawLine(lx,ly,x,y,paint);
                // Milliseconds since the down event, passed to the host with the point.
                time = (int) (point.getEventTime() - point.getDownTime());
                // The bounds grow around the midpoint by the previous width.
                expandDirtyRect(mDirtyRect, tx, ty, lw);
                isNeedDraw = false;
            } else {
                //”当画完点直接抬起的时候，需要做特殊处理,否则就会丢失点的显示
                //保存成起点

                mIPenTrajectoryView.reportPenRouteStatus(false,x,y);

                mDrawPoint.setStateValue(DevicePoint.POINT_STATE_UP);
                //判断上一点与落笔坐标相等，且是第一个点
                if (lx == x && ly == y) {
                    // For the dot, the width comes from the configured pen weight, scaled, rather
                    // than from w, which may be 0 for a lift point.
                    paint.setStrokeWidth(penTrajectoryInterface.getPenWeight() * mIPenTrajectoryView.getFrameSizeObject().getWindowScale());
                    canvas.drawPoint(x, y, paint);
                } else {
                    if (isNeedDraw) {
                        paint.setStrokeWidth(penTrajectoryInterface.getPenWeight() * mIPenTrajectoryView.getFrameSizeObject().getWindowScale());
                        canvas.drawPoint(lx, ly, paint);
                    }
                    if (color != Color.TRANSPARENT) {
                        expandDirtyRect(mDirtyRect, lx, ly, lw);
                    }
                }
                // All devices' stored points are cleared, so the next point from any device starts
                // a new stroke.
                clearLastValue();
            }

            TrailsEntity entity = mIPenTrajectoryView.devicePointToTrails(mDrawPoint, color, w / frameSize.getWindowScale(),s,time);
            // A non-null entity means the host finished the stroke. A pen stroke is merged from
            // the temporary bitmap, an eraser stroke is already on mCanvas, and either one is
            // saved. A null entity means the stroke goes on, so this point becomes the previous
            // one and the dirty area is invalidated.
            if (entity != null) {
                if(color != Color.TRANSPARENT) {
                    beautifulTrails(entity);
                }
                mIPenTrajectoryView.saveTrailsEntity(entity);
            } else {
                //”保存当前点坐标
                setLastValue(k, x, y, w);
                drawView(mDirtyRect);
            }
        }



        // Raised for every call, including skipped hover points, with the possibly changed action
        // and the scaled width.
        penTrajectoryInterface.onEvent(PenTrajectoryView.BoardEvent.ON_POINT,new PointAndW(point,w));
    }

    /**
     * After this, the executor and adaptor are null and the bitmaps are released; setBezierSetting
     * creates a new adaptor and initBitmap new bitmaps.
     */
    public void shutdown() {
        if (mDrawThreadExecutor != null) {
            mDrawThreadExecutor.shutdownNow();
            mDrawThreadExecutor = null;
        }

        if(mScenePointAdaptor != null){
            mScenePointAdaptor.destroy();
            mScenePointAdaptor = null;
        }

        dispose();
    }

    /**
     * Canvases are detached before their bitmaps are recycled; the fields become null, so
     * onTouchEvent stops drawing until initBitmap runs again.
     */
    public void dispose() {
        if (mCanvasTmp != null) {
            mCanvasTmp.setBitmap(null);
            mCanvasTmp = null;
        }
        if (mBitmapTmp != null) {
            Bitmap tmp = mBitmapTmp;
            if (!tmp.isRecycled()) {
                tmp.recycle();
            }
            mBitmapTmp = null;
        }
        if (mCanvas != null) {
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        if (mBitmap != null) {
            Bitmap tmp = mBitmap;
            if (!tmp.isRecycled()) {
                tmp.recycle();
            }
            mBitmap = null;
        }
    }

    public void setCloseOptimization(boolean val) {
        mCloseOptimization = val;
    }

    public void setIsToA4(boolean val) {
        isToA4 = val;
    }

    /**
     * Creates any missing bitmap as ARGB_4444 at the given size; a bitmap that already exists is
     * kept at its old size. An OutOfMemoryError is caught, and the finally block retries up to
     * VALUE_RETRY_INIT_MAX times before disposing and returning false. Non-positive sizes return
     * false at once.
     */
    public boolean initBitmap(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        try {
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }
            if (mBitmapTmp == null) {
                mBitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }finally{
            // The return inside finally makes the retry's result this call's result.
            if (mBitmap == null || mBitmapTmp == null) {
                //创建失败时回收内存后重试
                System.gc();
                if (mRetryCount < VALUE_RETRY_INIT_MAX) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mRetryCount++;
                    return initBitmap(width, height);
                }
            }
        }

        // On success, canvases are bound and the window size, orientation and pen width are passed
        // to mDrawPoint and the adaptor.
        if (mBitmap != null && mBitmapTmp != null) {
            mRetryCount = 0;
            mCanvas = new Canvas();
            mCanvas.setBitmap(mBitmap);
            mCanvasTmp = new Canvas();
            mCanvasTmp.setBitmap(mBitmapTmp);

            mDrawPoint.setWindowWidth(width);
            mDrawPoint.setWindowHeight(height);

            mScenePointAdaptor.setIsHorizontal(penTrajectoryInterface.getIsHorizontal());
            mScenePointAdaptor.setPenWidth(penTrajectoryInterface.getPenWeight());
        } else {
            dispose();
            return false;
        }
        return true;
    }

    /**
     * Only committed content is recorded, not the stroke in progress; any ratio other than 1
     * stretches the bitmap to the whole target canvas.
     */
    @Override
    public void onRecordDraw(Canvas canvas, float ratio) {
        if (mBitmap != null) {
            if (ratio == 1) {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            } else {
                Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(mBitmap, null, rect, null);
            }
        }
    }

    public void setIsShowRubberPrompt(boolean val) {
        isShowRubberPrompt = val;
    }

    //清空临时画布并刷新
    public void drawCanvasAndClearTmp() {
        // Clearing the temporary layer after its content has been merged stops the stroke from
        // being drawn twice.
        if (mCanvasTmp != null) {
            mCanvasTmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawView(mDirtyRect);
    }

    public void drawCanvas() {
        drawView(mDirtyRect);
    }


    /**
     * The dirty rect is widened by half a pixel on each side before truncation: left 10.3 becomes
     * (int) 9.8 = 9, and right 20.2 becomes (int) 20.7 = 20. Off the main thread, postInvalidate
     * is used instead of invalidate.
     */
    public void drawView(RectF rect) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (rect != null) {
                postInvalidate((int) (rect.left - 0.5), (int) (rect.top - 0.5), (int) (rect.right + 0.5), (int) (rect.bottom + 0.5));
            } else {
                postInvalidate();
            }
        } else {
            if (rect != null) {
                invalidate((int) (rect.left - 0.5), (int) (rect.top - 0.5), (int) (rect.right + 0.5), (int) (rect.bottom + 0.5));
            } else {
                invalidate();
            }
        }
    }

    public void drawTrailsPoint(TrailsEntity trails) {
        drawTrailsPoint(trails, false);
    }

    /**
     * Decodes a trail's byte data one RECORD_SIZE record at a time and draws it onto mCanvas as
     * quadratic curves through successive midpoints. The data length must be a multiple of
     * RECORD_SIZE, or the last arraycopy throws. With isPlay set, it sleeps on the calling thread
     * to reproduce the recorded timing and shows progress on the temporary layer. Eraser trails
     * use mErasePaint.
     */
    public void drawTrailsPoint(TrailsEntity trails, boolean isPlay) {
        if (trails == null||trails.getData()==null) {
            return;
        }
        FrameSizeUtil frameSize = mIPenTrajectoryView.getFrameSizeObject();
        mDrawPoint.setDeviceType(frameSize.getDeviceType());
        mDrawPoint.setIsHorizontal(frameSize.getIsHorizontal());
        mDrawPoint.setWindowWidth(frameSize.windowWidth);
        mDrawPoint.setWindowHeight(frameSize.windowHeight);
        mDrawPoint.setStateValue(DevicePoint.POINT_STATE_DOWN);

        float lx = 0;
        float ly = 0;
        float w;
        float x;
        float y;
        float tx;
        float ty;
        double distance;
        float lw = 0;

        int sleeptimeCount = 0;
        // Pauses are collected until they reach at least 46 ms, so short gaps are merged into one
        // sleep.
        int sleepCount = 46;
        int lt = 0;
        boolean isFirst = true;

        byte[] data = trails.getData();

        //每个短字节点的长度
        int length = PointEntity.RECORD_SIZE;
        byte[] t = new byte[length];

        Paint paint;
        if (trails.getColor() == Color.TRANSPARENT) {
            paint = mErasePaint;
        } else {
            paint = mPenPaint;
        }

        // A single PointEntity is refilled for every record.
        PointEntity point = new PointEntity();
        for (int i = 0; i < data.length; i += length) {
            System.arraycopy(data, i, t, 0, length);
            point.initPoint(t);

            // In the top-left-origin mode, only rotation and the window scale are applied, with no
            // scene-start offset, unlike in onOutputPoint.
            if(penTrajectoryInterface.getIsOriginTopLeft()){
                x = point.getX();
                y = point.getY();
                if(penTrajectoryInterface.getIsHorizontal()){
                    float px = x;
                    float py = y;
                    x = mDrawPoint.getWidth() - py;
                    y = px;
                }

                x *= mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                y *= mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
            }else{
                mDrawPoint.setOriginalX(point.getX());
                mDrawPoint.setOriginalY(point.getY());
                x = mDrawPoint.getWindowX();
                y = mDrawPoint.getWindowY();
            }

            w = point.getWidth() * frameSize.getWindowScale();
            // A trail of exactly one record is drawn as a single dot and the loop ends.
            if (data.length == length) {
                //如果只有一个点，就直接画一个点
                resetDirtyRect(mDirtyRect,x,y,w);
                paint.setStrokeWidth(w);
                if (trails.getColor() != Color.TRANSPARENT) {
                    paint.setColor(trails.getColor());
                }
                mCanvas.drawPoint(x, y, paint);
                break;
            }
            // A previous point of (0, 0) counts as no previous point, so a point that really lies
            // at the origin restarts the curve.
            if (lx == 0&&ly == 0) {
                //如果是第一点，只记录坐标，然后继续
                lx = x;
                ly = y;
                lw = w;

                resetDirtyRect(mDirtyRect,x,y,w);
            } else {
                distance = Math.sqrt(Math.pow(lx - x, 2) + Math.pow(ly - y, 2));
                // Points closer than the mean of the two widths are skipped and do not become the
                // previous point. With w 4 and lw 6, the next kept point must be more than 5 px
                // from the last kept one.
                if (distance > (w+lw)/2) {
                    //更新黑板区域
                    tx = (lx + x) / 2;
                    ty = (ly + y) / 2;

                    expandDirtyRect(mDirtyRect, tx, ty, lw);

                    synchronized (mTmpPaths) {
                        // The first kept pair only starts the path at the earlier point, using
                        // that point's width and the trail's colour.
                        if (isFirst) {
                            isFirst = false;
                            //如果是第一点，记录控制点，然后转到下一个点
                            paint.setStrokeWidth(lw);
                            paint.setColor(trails.getColor());
                            mTmpPaths.reset();
                            mTmpPaths.moveTo(lx, ly);

                        } else {
                            // The previous point is the control point and the midpoint is the end,
                            // so adjacent curves meet at midpoints; each piece is committed and
                            // the path restarts at the midpoint.
                            mTmpPaths.quadTo(lx,ly,tx,ty);//压力值 p1
                            if(Math.abs(lw - w) >= 0) {
                                mCanvas.drawPath(mTmpPaths,paint);

                                if (trails.getColor() != Color.TRANSPARENT) {
                                    // Alpha falls as speed rises, with speed capped at 1: speed 0
                                    // gives 255, speed 0.5 gives 223 and speed 1 or more gives
                                    // 191. It applies to the next piece.
                                    int pen_alpha = (int) ((1 - (point.getSpeed()>1?1:point.getSpeed())) * 64 + 191);
                                    paint.setAlpha(pen_alpha);
                                }
                                paint.setStrokeWidth(w);
                                mTmpPaths.reset();
                                mTmpPaths.moveTo(tx, ty);
                            }else{
                                //小于压力，重置基本控制点，但不计算
                                w = lw;
                            }
                        }
                    }
                    if (isPlay) {
                        // A point with time 0 counts as a 100 ms gap; otherwise the gap is
                        // measured from the last kept point.
                        if (point.getTime() == 0) {
                            sleeptimeCount += 100;
                        } else {
                            sleeptimeCount += (point.getTime() - lt);
                        }
                        // The collected pause is divided by the play speed, so 120 ms at speed 2
                        // becomes a 60 ms sleep.
                        if (sleeptimeCount >= sleepCount) {
                            try {
                                if (playSpeed != 0) {
                                    sleeptimeCount = (int) (sleeptimeCount / playSpeed);
                                }
                                Thread.sleep(sleeptimeCount);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sleeptimeCount = 0;
                            // The temporary layer shows only the current path piece; after the
                            // invalidation, the dirty rect restarts at the current point.
                            mCanvasTmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            mCanvasTmp.drawPath(mTmpPaths, paint);

                            drawView(mDirtyRect);
                            resetDirtyRect(mDirtyRect, x, y, w);
                        }
                    }
                    // Only points that passed the distance check become the new reference.
                    ly = y;
                    lx = x;
                    lw = w;
                    lt = point.getTime();
                }
            }
        }
        // The unfinished tail is closed with a line to the last decoded record; point and
        // mDrawPoint still hold that record after the loop.
        synchronized (mTmpPaths) {
            if (!mTmpPaths.isEmpty()) {
                if(penTrajectoryInterface.getIsOriginTopLeft()){
                    x = point.getX();
                    y = point.getY();
                    if(penTrajectoryInterface.getIsHorizontal()){
                        float px = x;
                        float py = y;
                        x = mDrawPoint.getWidth() - py;
                        y = px;
                    }

                    x *= mIPenTrajectoryView.getFrameSizeObject().getWindowScale();
                    y *= mIPenTrajectoryView.getFrameSizeObject().getWindowScale();

                    mTmpPaths.lineTo(x,y);
                }else {
                    mTmpPaths.lineTo(mDrawPoint.getWindowX(), mDrawPoint.getWindowY());
                }
                mCanvas.drawPath(mTmpPaths, paint);
                // During playback, the temporary preview is then cleared and the view refreshed.
                if (isPlay) {
                    drawCanvasAndClearTmp();
                }
                mTmpPaths.reset();
            }
        }
    }

    /**
     * Redraws a finished stroke's points onto mCanvas, using the adaptor's point output.
     * beautifulPoint is set up with the last output point's device type and the bitmap size.
     * Eraser trails use mErasePaint; others use the fill paint mPathPaint.
     */
    public void drawTrailsToPath(TrailsEntity trails){
        if (trails == null||trails.getTrails().size() <= 0) {
            return;
        }

        Paint paint;
        if (trails.getColor() == Color.TRANSPARENT) {
            paint = mErasePaint;
        } else {
            paint = mPathPaint;
        }
        if(beautifulPoint == null){
            beautifulPoint = new DevicePoint();
        }
        beautifulPoint.setDeviceType(deviceType);
        beautifulPoint.setIsHorizontal(penTrajectoryInterface.getIsHorizontal());
        beautifulPoint.setWindowWidth(mBitmap.getWidth());
        beautifulPoint.setWindowHeight(mBitmap.getHeight());

        if(trails.getTrails().size()> 0){
            // Packed as x, y, width triples in window units.
            float[] lines = new float[trails.getTrails().size() * 3];
            for(int i = 0 ;i < trails.getTrails().size();i++){
                PointEntity point = trails.getTrails().get(i);
                paint.setColor(trails.getColor());
                beautifulPoint.setOriginalX(point.getX());
                beautifulPoint.setOriginalY(point.getY());
                lines[i * 3] = beautifulPoint.getWindowX();
                lines[i * 3 + 1] = beautifulPoint.getWindowY();
                lines[i * 3 + 2] = beautifulPoint.getWindowPenWidth(point.getWidth());
            }
            // The adaptor's result is read back as x, y, width triples, each drawn as a dot of
            // that width.
            lines = mScenePointAdaptor.toPoints(lines,4);
            if(lines != null){
                for(int i = 0 ; i < lines.length;i+=3){
                    paint.setStrokeWidth(lines[i + 2]);
                    mCanvas.drawPoint(lines[i], lines[i + 1], paint);
                }
            }
        }else if(trails.getTrails().size() == 1){
            PointEntity point = trails.getTrails().get(0);
            beautifulPoint.setOriginalX(point.getX());
            beautifulPoint.setOriginalY(point.getY());
            paint.setStrokeWidth(point.getWidth() * mIPenTrajectoryView.getFrameSizeObject().getWindowScale());
            mCanvas.drawPoint(beautifulPoint.getWindowX(),beautifulPoint.getWindowY(),paint);
        }else if(trails.getTrails().size() == 2){
            PointEntity point = trails.getTrails().get(0);
            beautifulPoint.setOriginalX(point.getX());
            beautifulPoint.setOriginalY(point.getY());
            paint.setStrokeWidth(point.getWidth()* mIPenTrajectoryView.getFrameSizeObject().getWindowScale());
            float x = beautifulPoint.getWindowX();
            float y = beautifulPoint.getWindowY();
            point = trails.getTrails().get(1);
            beautifulPoint.setOriginalX(point.getX());
            beautifulPoint.setOriginalY(point.getY());
            float xend = beautifulPoint.getWindowX();
            float yend = beautifulPoint.getWindowY();
            mCanvas.drawLine(x,y,xend,yend,paint);
        }

        // Any path left in mTmpPaths is drawn with this paint and cleared.
        if (!mTmpPaths.isEmpty()) {
            mCanvas.drawPath(mTmpPaths, paint);
            mTmpPaths.reset();
        }
    }

    /**
     * Takes one raw device point. With optimization on, it is passed to the adaptor with the
     * host's pressure flag and pen weight, and the results reach onOutputPoint through the
     * callback.
     */
    public void drawDevicePoint(DeviceType dt, float x, float y, int pressure, byte state,int time) {
        // With optimization closed, the adaptor is bypassed and a MotionEvent is built here. The
        // position comes from mDrawPoint's window coordinates, set from this point first, since
        // onOutputPoint leaves mDrawPoint with its own point and no window size.
        if (mCloseOptimization) {
            FrameSizeUtil frameSize = mIPenTrajectoryView.getFrameSizeObject();
            mDrawPoint.setDeviceType(dt);
            mDrawPoint.setIsHorizontal(penTrajectoryInterface.getIsHorizontal());
            mDrawPoint.setWindowWidth(frameSize.windowWidth);
            mDrawPoint.setWindowHeight(frameSize.windowHeight);
            mDrawPoint.setStateValue(state);
            mDrawPoint.setOriginalX(x);
            mDrawPoint.setOriginalY(y);
            float tx = mDrawPoint.getWindowX();
            float ty = mDrawPoint.getWindowY();
            float w = 0;
            float s = 1;

            // An erase state uses the pen-rubber size as width, which makes onOutputPoint treat
            // the point as an erase.
            if (DevicePoint.isErasePen(state)) {
                w = penTrajectoryInterface.getIsPenRubber();
            } else {
                w = penTrajectoryInterface.getPenWeight();
            }

            int action = 0;

            // A route state equal to the last one continues the stroke; a new or changed route
            // state starts one and restarts the down time.
            if (DevicePoint.isRoute(state)) {
                if (lastDeviceState == state) {
                    action = MotionEvent.ACTION_MOVE;
                } else {
                    startDownTime = System.currentTimeMillis();
                    action = MotionEvent.ACTION_DOWN;
                }
            } else if (DevicePoint.isRoute(lastDeviceState)) {
                // The first non-route state after a route ends the stroke, as a cancel if the
                // point has left and as an up otherwise.
                if (mDrawPoint.isLeave()) {
                    action = MotionEvent.ACTION_CANCEL;
                } else {
                    action = MotionEvent.ACTION_UP;
                }
            } else {
                // Non-route after non-route is hover, with zero width, so onOutputPoint draws
                // nothing once the stroke has been cleared.
                action = MotionEvent.ACTION_HOVER_MOVE;
                w = 0;
                s = 0;
            }
            // Built with the window position worked out above, and with the width and s passed
            // separately.
            MotionEvent point = MotionEvent.obtain(startDownTime, System.currentTimeMillis(), action, tx, ty, 0);
            onOutputPoint(point, w, s);
            lastDeviceState = state;
        } else {
            // Point hold time goes to the adaptor with the point.
            mScenePointAdaptor.setDeviceType(dt);
            mScenePointAdaptor.setIsPressure(penTrajectoryInterface.getIsPressure());
            mScenePointAdaptor.setPenWidth(penTrajectoryInterface.getPenWeight());
            mScenePointAdaptor.in(x, y, pressure, state,time);
        }
    }

    /**
     * Only command 13 has an effect: both bitmaps are cleared and the whole view is invalidated;
     * other values are ignored.
     */
    public void command(int cmd) {
        switch (cmd) {
            case 13://清空画布
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawCanvasAndClearTmp();
                    invalidate();
                }
                break;
        }
    }

    /**
     * All keys are cleared, not only the device that lifted.
     */
    private void clearLastValue() {
        mLastX.clear();
        mLastY.clear();
        mLastW.clear();
    }

    /**
     * Returns 0 for an empty key or a missing entry, which callers read as no previous point.
     */
    private float getLastValue(HashMap<String, Float> map, String key) {
        if (!TextUtils.isEmpty(key) && map.containsKey(key)) {
            return map.get(key);
        }
        return 0;
    }

    /**
     * An empty key is never stored, so such a device's every point looks like the first of a
     * stroke.
     */
    private void setLastValue(String key, float x, float y, float w) {
        if (!TextUtils.isEmpty(key)) {
            mLastX.put(key, x);
            mLastY.put(key, y);
            mLastW.put(key, w);
        }
    }

    /**
     * Collapses the dirty rect to an empty rect at the origin.
     */
    public void resetDirtyRect() {
        resetDirtyRect(mDirtyRect, 0, 0, 0);
    }

    /**
     * Builds a square of half-size w around the point with truncated edges: x 10.7 and w 3 give
     * left (int) 7.7 = 7 and right (int) 13.7 = 13.
     */
    private void resetDirtyRect(RectF rect, float x, float y, float w) {
        //”取整，防止出现白点
        rect.left = (int) (x - w);
        rect.right = (int) (x + w);
        rect.top = (int) (y - w);
        rect.bottom = (int) (y + w);
    }

    /**
     * Each axis grows on one side only, by w plus a 1 px margin; the left and top checks win, so a
     * point beyond both edges grows only that side. With right at 20, x 25 and w 2, right becomes
     * 28.
     */
    private void expandDirtyRect(RectF rect, float x, float y, float w) {
        if (x - w < rect.left) {
            rect.left = x - w - 1;
        } else if (x + w > rect.right) {
            rect.right = x + w + 1;
        }
        if (y - w < rect.top) {
            rect.top = y - w - 1;
        } else if (y + w > rect.bottom) {
            rect.bottom = y + w + 1;
        }
    }

    /**
     * Off the main thread, the shared runnable is updated and posted; several posts before it runs
     * all apply the latest values.
     */
    private void postRefreshPenView(float x, float y, boolean isShow) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mRefreshPenViewRunnable.x = x;
            mRefreshPenViewRunnable.y = y;
            mRefreshPenViewRunnable.show = isShow;
            post(mRefreshPenViewRunnable);
        } else {
            refreshPenView(x, y, isShow);
        }
    }

    public void setPenIcon(int resid) {
        if (mPenView != null) {
            mPenView.setImageResource(resid);
        }
    }

    /**
     * Shows or hides the pen icon, adding or removing it as a child; the tag tracks whether it is
     * attached.
     */
    private void refreshPenView(float x, float y, boolean isShow) {
        if (isShow) {
            if (mPenView.getTag() == null) {
                mPenView.setTag(true);
                addView(mPenView);
            }
            float tx = mPenView.getX();
            float ty = mPenView.getY() + 30;

            double distance = Math.sqrt(Math.pow(tx - x, 2) + Math.pow(ty - y, 2));

            // Moves of 2 px or less are ignored, measured from the point the icon was last placed
            // for, which is its Y plus 30.
            if (distance <= 2) {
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
     * Carries the latest icon position and visibility to the main thread.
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

    /**
     * Shows a round prompt centred on the eraser while it is on the route and removes it
     * otherwise. The radius is set only when the prompt is added, so a size change while erasing
     * keeps the old radius.
     */
    private void refreshRubberView(final float x, final float y, final boolean isRoute, final float rubberSize){
        // Like the pen icon, the prompt is a child view, so off the main thread it is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshRubberView(x, y, isRoute, rubberSize);
                }
            });
            return;
        }

        if(!isShowRubberPrompt){
            return;
        }
        // A size of 0 or a non-route point removes the prompt.
        if(rubberSize> 0 && isRoute){
            //橡皮使用时的预览
            if(mRubberView.getTag() == null){
                mRubberView.setTag(true);
                mRubberView.setRadius(rubberSize/2);
                addView(mRubberView);
            }
            mRubberView.setX(x - rubberSize / 2);
            mRubberView.setY(y - rubberSize / 2);
        }else{
            if(mRubberView.getTag() != null){
                removeView(mRubberView);
                mRubberView.setTag(null);
            }
        }
    }

    /**
     * Commits a finished stroke to mCanvas, then always clears the temporary layer and
     * invalidates.
     */
    public void beautifulTrails(TrailsEntity entity){
        if(entity == null){
            return;
        }
        // Only non-touch strokes under 1000 points are redrawn from their points; all others are
        // copied from the temporary bitmap.
        if(isToPath && entity.getTrails().size() < 1000){
            if(deviceType != DeviceType.TOUCH) {
                drawTrailsToPath(entity);
            }else{
                mCanvas.drawBitmap(mBitmapTmp, 0, 0, null);
            }
        }else{
            mCanvas.drawBitmap(mBitmapTmp, 0, 0, null);
        }
        drawCanvasAndClearTmp();
    }

    private boolean twoSmoothingTrails(TrailsEntity trails){
        if(trails != null){
            int max = trails.getTrails().size();
            if(max >6) {
                float[] lines = new float[max*2];
                int i = 0;
                for(PointEntity point :trails.getTrails()){
                    lines[i] = point.getX();
                    lines[i + 1] = point.getY();
                    i += 2;
                }
                lines = mScenePointAdaptor.toSpline(lines);
                if(lines != null && lines.length > 0){
                    float per = (float)lines.length/(float)i;
                    for(i = 0; i < max; i++){
                        int p = (int)(i*2*per+0.5);
                        if(p % 2 != 0){
                            p += 1;
                        }
                        if(p>=lines.length -2 || i == max - 1){
                            p = lines.length - 2;
                        }
                        PointEntity point = trails.getTrails().get(i);
                        point.setX(lines[p]);
                        point.setY(lines[p+1]);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLine(TrailsEntity trails){
        List<PointEntity> points = trails.getTrails();
        if(points.size()>=100) {
            float d_total = 0;
            float w_total =0;
            int count = points.size() - 2;
            float sx = points.get(0).getX();
            float sy = points.get(0).getY();
            float ex = points.get(points.size() - 1).getX();
            float ey = points.get(points.size() - 1).getY();
            float gx = Math.abs(ex-sx);
            float gy = Math.abs(ey-sy);
            double scale = Math.min(gx,gy)/(Math.max(gx,gy));
            if(scale<0.3f){
                scale+=0.3f;
            }
            float[] data = new float[count*2];
            for (int i = 1 ; i < points.size()-1; i++){
                float x = points.get(i).getX();
                float y = points.get(i).getY();
                float tx;
                float ty;
                double dx = 1000;
                double dy = 1000;
                if(gx>=gy){
                    tx = x;
                    ty = ey-(ey-sy)*(ex-tx)/(ex-sx);
                    dx = Math.sqrt(Math.pow(ty-y,2));
                }else{
                    ty = y;
                    tx = ex-(ex-sx)*(ey-ty)/(ey-sy);
                    dy = Math.sqrt(Math.pow(tx - x, 2));
                }
                data[(i -1)*2] = tx;
                data[(i -1)*2 + 1] = ty;
                d_total += Math.min(dx,dy);
                w_total += points.get(i).getWidth();
            }
            float size = points.size() /1.88f;
            if(size>200){
                size = 200;
            }
            float baseValue = w_total / count +(w_total / count) * 4.3f * (size/200);
            if(d_total / count <=baseValue*scale){
                for (int i = 1 ; i < points.size()-1; i++){
                    PointEntity point = points.get(i);
                    point.setX(data[(i -1)*2]);
                    point.setY(data[(i -1)*2 + 1]);
                }
                return true;
            }
        }
        return  false;
    }

    /**
     * Non-positive values are ignored, so the previous speed stays in force.
     */
    public void setPlaySpeed(double val) {
        if (val > 0) {
            playSpeed = val;
        }
    }

    /**
     * Creates a new adaptor if shutdown cleared it, then copies every tuning value from the
     * setting; a null setting leaves the tuning unchanged.
     */
    public void setBezierSetting(DragonSetting dragonSetting){
        if(mScenePointAdaptor == null){
            mScenePointAdaptor = new ScenePointAdaptor(this);
        }
        if(dragonSetting == null || mScenePointAdaptor == null){
            return;
        }
        mScenePointAdaptor.setPointRate(dragonSetting.getPointRate());
        mScenePointAdaptor.setPointSpeedLimit(dragonSetting.getPointSpeedLimit());
        mScenePointAdaptor.setPointDelay(dragonSetting.getPointDelay());
        mScenePointAdaptor.setEndWidth(dragonSetting.getEndWidth());
        mScenePointAdaptor.setWidthDecrease(dragonSetting.getWidthDecrease());
        mScenePointAdaptor.setPointDamping(dragonSetting.getPointDamping());
        mScenePointAdaptor.setPenWidth(dragonSetting.getPenWidth());
        mScenePointAdaptor.setStartGain(dragonSetting.getStartGain());
        mScenePointAdaptor.setPointSpeedLow(dragonSetting.getPointSpeedLow());
        mScenePointAdaptor.setPointFilterGap(dragonSetting.getPointFilterGap());
        mScenePointAdaptor.setIsFilterFly(dragonSetting.isFilterFly());
        mScenePointAdaptor.setIsFilterStart(dragonSetting.isFilterStart());

    }

    /**
     * Read by beautifulTrails when the next stroke is committed.
     */
    public void changeTrailPath(boolean isToPath) {
        this.isToPath = isToPath;
    }
}
