/*
 * Turns raw pen input into Android MotionEvents for a drawing view. Points enter through in(), are
 * handed to an RbtBezierAdapter for smoothing, and come back through OnBezierPointCallback, which
 * picks a touch action from pressure and stroke state and passes the event to OnOutputCallback.
 * mDownTimer is the state shared across callbacks: it is nonzero while a stroke is in progress.
 * The setters only forward tuning values to the Bezier adapter or to the DevicePoint, whose device
 * type becomes each event's source.
 */
package cn.renrador.views.adapter;

import android.view.MotionEvent;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;

public class ScenePointAdaptor {
    /**
     * Receives every produced event; handlerOutputPoint calls it with no null check.
     */
    private OnOutputCallback mOutputCallback;

    private RbtBezierAdapter mBezier;
    /**
     * Start time in milliseconds of the stroke in progress, reused as each event's down time; 0
     * means no stroke is open.
     */
    private long mDownTimer = 0L;

    private DevicePoint mDevicePoint;

    public ScenePointAdaptor(OnOutputCallback callback) {
        this.mOutputCallback = callback;
        mDevicePoint = new DevicePoint();

        mBezier = new RbtBezierAdapter();
        mBezier.setOutputCallback(new OnBezierPointCallback());
    }

    public void setDeviceType(DeviceType deviceType){
        mDevicePoint.setDeviceType(deviceType);
    }

    public void setIsHorizontal(boolean isHorizontal) {
        mDevicePoint.setIsHorizontal(isHorizontal);
    }

    public void setPenWidth(float penWidth) {
        mBezier.setPenWidth(penWidth);
    }

    public void setPointSpeedLimit(float speedLimit) {
        mBezier.setPointSpeedLimit(speedLimit);
    }

    public void setPointDelay(float pointDelay) {
        mBezier.setPointDelay(pointDelay);
    }

    public void setPointDamping(float pointDamping) {
        mBezier.setPointDamping(pointDamping);
    }

    public void setBaseWidth(float baseWidth) {
        mBezier.setBaseWidth(baseWidth);
    }

    public void setEndWidth(float endWidth) {
        mBezier.setEndWidth(endWidth);
    }

    public void setWidthDecrease(float widthDecrease) {
        mBezier.setWidthDecrease(widthDecrease);
    }

    public float[] toSpline(float[] points) {
        // Always passes 3 as the second argument to the adapter.
        return mBezier.toSpline(points, 3);
    }

    public float[] toPath(float[] splinePoints) {
        return mBezier.toPath(splinePoints);
    }

    public float[] toPoints(float[] splinePoints, float width) {
        return mBezier.toPoints(splinePoints, width);
    }


    public void destroy() {
        mBezier.destroy();
    }

    public void setIsPressure(boolean isPressure) {
        mBezier.setPressStatus(isPressure);
    }

    public void setPointRate(int PointRate) {
        mBezier.setPointRate(PointRate);
    }

    public void setStartBase(float pStartBase) {
        mBezier.setStartBase(pStartBase);
    }

    public void setIsFilterStart(boolean isOpen) {
        mBezier.setIsFilterStart(isOpen);
    }

    public void setIsFilterFly(boolean isOpen) {
        mBezier.setIsFilterFly(isOpen);
    }

    public void setPointSpeedLow(float pSpeedLow) {
        mBezier.setPointSpeedLow(pSpeedLow);
    }

    public void setPointFilterGap(float pFilterGap) {
        mBezier.setPointFilterGap(pFilterGap);
    }

    public void setStartGain(float pStartGain) {
        mBezier.setStartGain(pStartGain);
    }

    public void in(float x, float y, int pressure, byte status) {
        // Points are dropped when no output callback was given, so no event is built without a
        // receiver.
        if (null == mOutputCallback) return;
        mBezier.inPoint(x, y, pressure, status);
    }

    public void in(float x, float y, int pressure, byte status, int time) {
        // Only a positive time changes the gap time; zero or a negative value keeps the previous
        // setting.
        if (time > 0) mBezier.setPointGapTime(time);
        in(x, y, pressure, status);
    }

    private void drawLineEnd(float x, float y, float pressure, int action) {
        // An end event carries speed 0 and the stroke's original down time, so the UP or CANCEL
        // pairs with its DOWN.
        handlerOutputPoint(x, y, pressure, 0, action, mDownTimer);
        // Resetting to 0 closes the stroke, so the next pressured point starts a new ACTION_DOWN.
        mDownTimer = 0L;
    }

    private void handlerOutputPoint(float x, float y, float pressure, float speed, int action, long downTime) {
        // Negative coordinates are clamped to 0, for example x = -3.5 becomes 0, while y stays as
        // given if not negative.
        if (x < 0) x = 0;
        if (y < 0) y = 0;

        // The event time is always now and meta state is 0; the source is then set from the device
        // type's value.
        MotionEvent event = MotionEvent.obtain(downTime, System.currentTimeMillis(), action, x, y, 0);
        event.setSource(mDevicePoint.getDeviceType().getValue());
        mOutputCallback.onOutputPoint(event, pressure, speed);
    }

    private class OnBezierPointCallback implements RbtBezierAdapter.BezierPointCallback {
        @Override
        public void onOutputPoint(float x, float y, float pressure, float speed, int status) {
            // Pressure above 0 with no open stroke gives ACTION_DOWN and records the time; later
            // pressured points give ACTION_MOVE. Pressure 0 closes an open stroke with ACTION_UP,
            // or ACTION_CANCEL when DevicePoint.isLeave reports the status; with no open stroke it
            // gives ACTION_HOVER_MOVE with pressure and speed 0, or ACTION_CANCEL on leave.
            if (pressure > 0) {
                if (mDownTimer > 0) {
                    handlerOutputPoint(x, y, pressure, speed, MotionEvent.ACTION_MOVE, mDownTimer);
                } else {
                    mDownTimer = System.currentTimeMillis();
                    handlerOutputPoint(x, y, pressure, speed, MotionEvent.ACTION_DOWN, mDownTimer);
                }
            } else {
                if (mDownTimer > 0) {
                    drawLineEnd(x, y, pressure, DevicePoint.isLeave((byte) status)
                            ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP);
                } else {
                    handlerOutputPoint(x, y, 0, 0, DevicePoint.isLeave((byte) status)
                            ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_HOVER_MOVE, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * MotionEvent output callback
     */
    public interface OnOutputCallback {
        void onOutputPoint(MotionEvent event, float pressure, float speed);
    }
}
