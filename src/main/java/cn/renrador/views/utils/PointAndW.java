/*
 * Holds a MotionEvent and a width fixed at construction, and the getters return both as they were
 * given.
 */
package cn.renrador.views.utils;

import android.view.MotionEvent;

/**
 * A drawn point and its width in window pixels, the payload of BoardEvent.ON_POINT.
 */
public class PointAndW {

    private final MotionEvent mMotionEvent;
    private final float mW;

    public PointAndW(MotionEvent event, float w) {
        this.mMotionEvent = event;
        this.mW = w;
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public float getW() {
        return mW;
    }
}
