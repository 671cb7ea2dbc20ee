/*
 * Draws a gray two-pixel ring, measured as a square whose side is twice the radius rounded up.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The eraser's outline: a circle of the eraser's radius, sized 2r by 2r.
 */
public class RubberView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius = 20;

    public RubberView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.GRAY);
    }

    public void setRadius(float radius) {
        // A layout pass is needed only when the radius changes, because onMeasure sizes the view
        // from it; a redraw is always requested.
        if (radius != mRadius) {
            mRadius = radius;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a radius of 20 gives a 40 by 40 view, and 20.5 gives 41 by 41.
        int size = (int) Math.ceil(mRadius * 2);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by one pixel so that the two-pixel stroke, centred on the path, stays
        // inside the 2r box; a radius below 1 draws a zero-radius circle.
        canvas.drawCircle(mRadius, mRadius, Math.max(mRadius - 1, 0), mPaint);
    }
}
