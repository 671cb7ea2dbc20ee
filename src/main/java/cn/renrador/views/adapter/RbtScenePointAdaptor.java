/*
 * Feeds pen points into a RbtBezierAdapter and relays its output to one of two listener kinds,
 * chosen by the constructor. Raw values go to an OnOutputCallback, and MotionEvents go to an
 * OnEventCallback. For the event listener, changeEventData turns the stream of widths into
 * strokes: a positive width starts or continues a stroke tracked by mDownTimer, and zero or less
 * ends it. The setters forward tuning values straight to the adapter, and destroy frees its native
 * instance.
 */
package cn.renrador.views.adapter;

import android.view.MotionEvent;

/**
 * 基础点的插入模式
 */
public class RbtScenePointAdaptor {

    private int deviceType;
    private OnEventCallback mOutEventCallback;
    private OnOutputCallback mOutputCallback;
    /**
     * Down time of the stroke in progress, zero when none. It becomes each MotionEvent's downTime,
     * so the moves and the up of one stroke share the same gesture start.
     */
    private long mDownTimer = 0;
    private RbtBezierAdapter mBezier;

    public RbtScenePointAdaptor(OnEventCallback callback) {
        this.mOutEventCallback = callback;
        this.mBezier = new RbtBezierAdapter();
        // Both constructors install the same inner relay. Only one listener field is set, so the
        // other stays null.
        this.mBezier.setOutputCallback(new OnBezierPointCallback());
    }

    public RbtScenePointAdaptor(OnOutputCallback callback) {
        this.mOutputCallback = callback;
        this.mBezier = new RbtBezierAdapter();
        this.mBezier.setOutputCallback(new OnBezierPointCallback());
    }

    /**
     * 设备速度限制 开始下降时的速度
     */
    public void setPointSpeedLimit(float value) {
        mBezier.setPointSpeedLimit(value);
    }

    public void setPenWidth(float width) {
        this.mBezier.setPenWidth(width);
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    public void setIsSpline(boolean value) {
        mBezier.setIsSpline(value);
    }

    public void setPointDelay(float millisecond) {
        mBezier.setPointDelay(millisecond);
    }

    public void setPointDamping(float value) {
        mBezier.setPointDamping(value);
    }

    public void setBaseWidth(float value) {
        mBezier.setBaseWidth(value);
    }

    public void setEndWidth(float value) {
        mBezier.setEndWidth(value);
    }

    public void setStartGain(float value) {
        mBezier.setStartGain(value);
    }

    public void setStartBase(float value) {
        mBezier.setStartBase(value);
    }

    public void setIsFilterStart(boolean value) {
        mBezier.setIsFilterStart(value);
    }

    public void setIsFilterFly(boolean value) {
        mBezier.setIsFilterFly(value);
    }

    public void setPointSpeedLow(float value) {
        mBezier.setPointSpeedLow(value);
    }

    public void setPointFilterGap(float value) {
        mBezier.setPointFilterGap(value);
    }

    public void setWidthDecrease(float value) {
        mBezier.setWidthDecrease(value);
    }


    public float[] toSpline(float[] points) {
        // Always passes 3 as the adapter's int argument.
        return mBezier.toSpline(points, 3);
    }

    public float[] toPath(float[] points) {
        return mBezier.toPath(points);
    }

    public void destroy() {
        mBezier.destroy();
    }

    /**
     * 设置压感模式
     *
     * @param isPressure 是否为压感模式
     */
    public void setIsPressure(boolean isPressure) {
        mBezier.setPressStatus(isPressure);
    }

    public void setPointRate(int rate) {
        mBezier.setPointRate(rate);
    }

    public void in(float x, float y, int pressure, byte status) {
        // Points reach the native engine when this object was built with either callback.
        if (mOutputCallback != null || mOutEventCallback != null) {
            mBezier.inPoint(x, y, pressure, status);
        }
    }

    public void in(float x, float y, int p, byte status, int time) {
        // A time of zero or less keeps the gap time already set on the adapter.
        if (time > 0) {
            mBezier.setPointGapTime(time);
        }
        this.in(x, y, p, status);
    }

    private void changeEventData(float cx, float cy, float w, float speed, int s) {
        // Example: widths 2, 3, 0 give DOWN (timer set), then MOVE, then UP (timer reset). A width
        // of 0 with no stroke open gives a lone CANCEL with zero width and zero speed.
        if (w > 0.f) {
            if (mDownTimer > 0) {
                handlerOutputPoint(cx, cy, w, speed, MotionEvent.ACTION_MOVE, mDownTimer);
            } else {
                mDownTimer = System.currentTimeMillis();
                handlerOutputPoint(cx, cy, w, speed, MotionEvent.ACTION_DOWN, mDownTimer);
            }
        } else {
            if (mDownTimer > 0) {
                drawLineEnd(cx, cy, w, MotionEvent.ACTION_UP);
            } else {
                handlerOutputPoint(cx, cy, 0, 0, MotionEvent.ACTION_CANCEL, System.currentTimeMillis());
            }
        }
    }

    private void drawLineEnd(float cx, float cy, float w, int action) {
        handlerOutputPoint(cx, cy, w, 0, action, mDownTimer);
        // Resetting the timer lets the next positive width open a new stroke with ACTION_DOWN.
        mDownTimer = 0;
    }

    private void handlerOutputPoint(float cx, float cy, float width, float speed, int action, long time) {
        // Negative coordinates are clamped to 0 before the event is built.
        cx = cx < 0 ? 0 : cx;
        cy = cy < 0 ? 0 : cy;
        // The event time is the current time, the down time is the stroke start, and the trailing
        // 0 is the meta state.
        MotionEvent motionEvent = MotionEvent.obtain(time, System.currentTimeMillis(), action, cx, cy, 0);
        // The value given to setDeviceType is stored as the event's source.
        motionEvent.setSource(deviceType);
        // Reached only through changeEventData, which runs only when mOutEventCallback is
        // non-null.
        mOutEventCallback.onEventCallback(motionEvent, width, speed);
    }


    public interface OnOutputCallback {
        void onOutputPoint(float x, float y, float width, float speed, int status);
    }

    public interface OnEventCallback {
        void onEventCallback(MotionEvent event, float width, float speed);
    }

    private class OnBezierPointCallback implements RbtBezierAdapter.BezierPointCallback {

        @Override
        public void onOutputPoint(float cx, float cy, float width, float speed, int status) {
            // The raw listener is called first, then the event conversion. Since each constructor
            // sets one listener field, at most one of these branches runs.
            if (mOutputCallback != null) {
                mOutputCallback.onOutputPoint(cx, cy, width, speed, status);
            }
            if (mOutEventCallback != null) {
                changeEventData(cx, cy, width, speed, status);
            }
        }
    }

}
