/*
 * Draws a bitmap into mBox, a rectangle in the view's own coordinates, rotated about the box
 * centre. The box is set directly by setImageSize, or by setScaleType, which refits it within the
 * limit size and needs setLimitSize first. Touches act only while editing: one finger drags the
 * box and two fingers scale it about its centre. The listener is told on finger lift and after
 * rotate90. After release the bitmap is gone and nothing is drawn.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A photo on the board. It covers the board and draws its bitmap in a box (window pixels),
 * turned by its rotation. While edited it shows a frame, follows one finger and scales with two;
 * each finished change is reported to the listener.
 */
public class PhotoView extends ImageView {

    public interface OnPhotoChangeListener {
        void change(PhotoView target);
    }

    private Bitmap mBitmap;
    private final RectF mBox = new RectF();
    /**
     * While either side is zero, setScaleType leaves the box unchanged.
     */
    private int mLimitWidth, mLimitHeight;
    /**
     * Degrees; the modulo keeps non-negative values below 360, while a negative input stays
     * negative.
     */
    private int mRotate;
    private boolean mIsEdit;
    private OnPhotoChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Values from the previous touch event; a span of 0 means that event had fewer than two
     * pointers.
     */
    private float mLastX, mLastY, mLastSpan;

    public PhotoView(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.BLUE);
    }

    /**
     * The size the photo is fitted into by setScaleType.
     */
    public void setLimitSize(int width, int height) {
        mLimitWidth = width;
        mLimitHeight = height;
    }

    /**
     * Refits the box into the limit size: FIT_XY fills it, CENTER_CROP covers it and the other
     * types fit the photo inside it, centred.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Called before the guard, so ImageView's own scale type is updated even when the box
        // cannot be refitted.
        super.setScaleType(scaleType);
        if (mBitmap == null || mLimitWidth <= 0 || mLimitHeight <= 0) return;
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        if (scaleType == ScaleType.FIT_XY) {
            w = mLimitWidth;
            h = mLimitHeight;
        } else {
            // Example: a 400x200 bitmap in an 800x800 limit takes min(2, 4) = 2, so the box is
            // (0,200,800,600); CENTER_CROP takes 4 and gives (-400,0,1200,800).
            float scale = scaleType == ScaleType.CENTER_CROP
                    ? Math.max(mLimitWidth / w, mLimitHeight / h) : Math.min(mLimitWidth / w, mLimitHeight / h);
            w *= scale;
            h *= scale;
        }
        mBox.set((mLimitWidth - w) / 2, (mLimitHeight - h) / 2, (mLimitWidth + w) / 2, (mLimitHeight + h) / 2);
        invalidate();
    }

    public void setImageSize(int x, int y, int width, int height, int limitWidth, int limitHeight) {
        setLimitSize(limitWidth, limitHeight);
        // The box is taken as given, so the bitmap is stretched to it whatever its aspect ratio.
        mBox.set(x, y, x + width, y + height);
        invalidate();
    }

    public void rotate90() {
        // Only this path notifies; setRotate alone, as used when restoring a rotation, reports
        // nothing.
        setRotate(mRotate + 90);
        notifyChange();
    }

    public void setRotate(int rotate) {
        // Example: 270 + 90 gives 360, stored as 0.
        mRotate = rotate % 360;
        invalidate();
    }

    public int getRotate() {
        return mRotate;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        invalidate();
    }

    /**
     * These getters describe the unrotated box, because the rotation is applied only when drawing.
     */
    public float getStartX() {
        return mBox.left;
    }

    public float getStartY() {
        return mBox.top;
    }

    public float getImageWidth() {
        return mBox.width();
    }

    public float getImageHeight() {
        return mBox.height();
    }

    public void setOnPhotoChangeListener(OnPhotoChangeListener listener) {
        mListener = listener;
    }

    public void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Nulled so that onDraw and setScaleType skip the bitmap afterwards.
        mBitmap = null;
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.change(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled() || mBox.isEmpty()) return;
        canvas.save();
        // Rotating about the box centre turns the photo in place, without moving it.
        canvas.rotate(mRotate, mBox.centerX(), mBox.centerY());
        canvas.drawBitmap(mBitmap, null, mBox, mPaint);
        if (mIsEdit) {
            canvas.drawRect(mBox, mFramePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches reach whatever lies below while the photo is not being
        // edited.
        if (!mIsEdit) return false;
        float x = event.getX(), y = event.getY();
        // Span is the distance between the first two pointers only.
        float span = event.getPointerCount() > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scaling needs two pointers on the previous event too, so the move that adds a
                // second finger does not jump; a span going from 100 to 200 doubles the box about
                // its centre.
                if (span > 0 && mLastSpan > 0) {
                    float scale = span / mLastSpan;
                    float cx = mBox.centerX(), cy = mBox.centerY();
                    float w = mBox.width() * scale / 2, h = mBox.height() * scale / 2;
                    mBox.set(cx - w, cy - h, cx + w, cy + h);
                } else if (span == 0) {
                    mBox.offset(x - mLastX, y - mLastY);
                }
                invalidate();
                break;
            // Only the last finger lifting reports a change; ACTION_POINTER_UP falls to default.
            case MotionEvent.ACTION_UP:
                notifyChange();
                break;
            default:
                break;
        }
        // Stored for every action, including ACTION_DOWN, so the first move is measured from the
        // touch-down point.
        mLastX = x;
        mLastY = y;
        mLastSpan = span;
        return true;
    }
}
