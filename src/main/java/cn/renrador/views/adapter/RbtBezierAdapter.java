/*
 * Wraps a native engine held through a long handle from getBezier. The constructor creates the
 * instance, and each public setter and conversion method forwards to a matching private native
 * method only while the handle is nonzero. destroy frees the instance and zeroes the handle.
 * onPointCallBack passes one point's values to the two optional listeners registered through
 * setOutputCallback and robotPointCallBack.
 */
package cn.renrador.views.adapter;

public class RbtBezierAdapter {
    /**
     * Handle to the native instance. Zero means there is none, either because destroy ran or
     * because getBezier returned zero. Every wrapper then does nothing, or returns null.
     */
    private long self_ptr;
    /**
     * Listener slot that RbtScenePointAdaptor fills with its own relay to receive output points.
     */
    private BezierPointCallback mOutputCallback;
    /**
     * Second, independent listener slot, set through robotPointCallBack. Setting it does not
     * replace mOutputCallback.
     */
    private robotPointCallBack callBack;

    static {
        // Runs once when the class is first initialized. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("RbtBezierAdapter");
    }

    public RbtBezierAdapter() {
        // Each adapter owns its own native instance, so each one needs its own destroy call.
        this.self_ptr = getBezier();
    }

    public void setOutputCallback(BezierPointCallback callback) {
        this.mOutputCallback = callback;
    }

    public void robotPointCallBack(robotPointCallBack callback) {
        this.callBack = callback;
    }

    public void destroy() {
        // The guard makes destroy repeatable. A second call sees zero and skips destroyBezier, so
        // this object never frees the native instance twice.
        if (this.self_ptr != 0) {
            destroyBezier(this.self_ptr);
        }
        this.self_ptr = 0;
    }

    public void setStartGain(float value) {
        if (this.self_ptr != 0) {
            setStartGain(this.self_ptr, value);
        }
    }

    public void setStartBase(float value) {
        if (this.self_ptr != 0) {
            setStartBase(this.self_ptr, value);
        }
    }

    public void setIsFilterStart(boolean value) {
        if (this.self_ptr != 0) {
            setIsFilterStart(this.self_ptr, value);
        }
    }

    public void setIsFilterFly(boolean value) {
        if (this.self_ptr != 0) {
            setIsFilterFly(this.self_ptr, value);
        }
    }

    public void setPointSpeedLow(float value) {
        if (this.self_ptr != 0) {
            setPointSpeedLow(this.self_ptr, value);
        }
    }

    public void setPointFilterGap(float value) {
        if (this.self_ptr != 0) {
            setPointFilterGap(this.self_ptr, value);
        }
    }

    /**
     * The four values pass through unchanged. RbtScenePointAdaptor widens its int pressure and
     * byte status into these parameters.
     */
    public void inPoint(float x, float y, float press, int status) {
        if (this.self_ptr != 0) {
            inPoint(this.self_ptr, x, y, press, status);
        }
    }

    public float[] toSpline(float[] lines, int degrees) {
        if (this.self_ptr != 0) {
            // The int argument goes to the native parameter named beziStatus. RbtScenePointAdaptor
            // always passes 3.
            return toSpline(this.self_ptr, lines, degrees);
        }
        // Returns null rather than an empty array once the handle is gone. Callers of all four
        // array-returning methods must check for null.
        return null;
    }

    public float[] toPath(float[] pointArr) {
        if (this.self_ptr != 0) {
            return toPath(this.self_ptr, pointArr);
        }
        return null;
    }

    public float[] toPoints(float[] bezierArr, float gap) {
        if (this.self_ptr != 0) {
            return toPoints(this.self_ptr, bezierArr, gap);
        }
        return null;
    }


    public float[] toTrailsPath(float[] pointArr) {
        if (this.self_ptr != 0) {
            return toTrailsPath(this.self_ptr, pointArr);
        }
        return null;
    }


    public void setPressStatus(boolean status) {
        if (this.self_ptr != 0) {
            setPressStatus(this.self_ptr, status);
        }
    }

    public void setIsSpline(boolean status) {
        if (this.self_ptr != 0) {
            setIsSpline(this.self_ptr, status);
        }
    }


    /**
     * Creates the native instance and returns its handle as a long, stored in self_ptr.
     */
    private native long getBezier();

    private native void destroyBezier(long self_ptr);

    private native void setStartGain(long self_ptr, float value);

    private native void setStartBase(long self_ptr, float value);

    private native void setIsFilterStart(long self_ptr, boolean value);

    private native void setIsFilterFly(long self_ptr, boolean value);

    private native void setPointSpeedLow(long self_ptr, float value);

    private native void setPointFilterGap(long self_ptr, float value);

    private native void inPoint(long self_ptr, float x, float y, float press, int status);

    private native float[] toSpline(long self_ptr, float[] pointArr, int beziStatus);

    private native float[] toPath(long self_ptr, float[] pointArr);

    private native float[] toPoints(long self_ptr, float[] bezierArr, float gap);

    private native float[] toTrailsPath(long self_ptr, float[] bezierArr);

    private native void setPressStatus(long self_ptr, boolean isPressStatus);

    private native void setIsSpline(long self_ptr, boolean isSpline);

    public void setPointGapTime(int millisecond) {
        // Any int is forwarded here. RbtScenePointAdaptor.in only calls this for values above
        // zero.
        if (this.self_ptr != 0) {
            setPointGapTime(this.self_ptr, millisecond);
        }
    }

    public void setPointRate(int rate) {
        if (this.self_ptr != 0) {
            setPointRate(this.self_ptr, rate);
        }
    }

    /**
     * 设备速度限制 开始下降时的速度
     */
    public void setPointSpeedLimit(float value) {
        if (this.self_ptr != 0) {
            setPointSpeedLimit(this.self_ptr, value);
        }
    }


    private native void setPointGapTime(long self_ptr, int millisecond);

    private native void setPointRate(long self_ptr, int rate);

    private native void setPointSpeedLimit(long self_ptr, float value);

    public void setPenWidth(float width) {
        if (this.self_ptr != 0) {
            setPenWidth(this.self_ptr, width);
        }
    }

    public void setPointDelay(float millisecond) {
        if (this.self_ptr != 0) {
            setPointDelay(this.self_ptr, millisecond);
        }
    }

    public void setPointDamping(float value) {
        if (this.self_ptr != 0) {
            setPointDamping(this.self_ptr, value);
        }
    }

    public void setBaseWidth(float value) {
        if (this.self_ptr != 0) {
            setBaseWidth(this.self_ptr, value);
        }
    }

    public void setEndWidth(float value) {
        if (this.self_ptr != 0) {
            setEndWidth(this.self_ptr, value);
        }
    }

    public void setWidthDecrease(float value) {
        if (this.self_ptr != 0) {
            setWidthDecrease(this.self_ptr, value);
        }
    }

    private native void setPenWidth(long self_ptr, float width);

    private native void setPointDelay(long self_ptr, float millisecond);

    private native void setPointDamping(long self_ptr, float value);

    private native void setBaseWidth(long self_ptr, float value);

    private native void setEndWidth(long self_ptr, float value);

    private native void setWidthDecrease(long self_ptr, float value);
    // cpp 回掉函数
    private int onPointCallBack(float x, float y, float press, float speed, int status) {
        // Both listeners may be set at once. Each gets the same five values, the output listener
        // first, and the method always returns 0.
        if (this.mOutputCallback != null) {
            mOutputCallback.onOutputPoint(x, y, press, speed, status);
        }
        if (this.callBack != null) {
            callBack.outPoint(x, y, press, speed, status);
        }
        return 0;
    }

    public interface BezierPointCallback {
        /**
         * The argument order matches robotPointCallBack.outPoint. The third value is named width
         * here and press there, but both receive the same float.
         */
        void onOutputPoint(float x, float y, float width, float speed, int status);
    }

    public interface robotPointCallBack {
        void outPoint(float x, float y, float press, float speed, int status);
    }

}
