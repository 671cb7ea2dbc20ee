/*
 * Carries one pen event from a worker thread to an OnUiCallback on the main thread. The caller
 * takes a message from an obtain overload, which fills only the fields that its kind's run reads,
 * and then calls sendToTarget. run dispatches on what and returns the message to a shared singly
 * linked pool of at most 50. A message must therefore not be kept or sent again after
 * sendToTarget. The pool and the lazily created main-thread Handler share one lock because obtain
 * and recycle run on different threads.
 */
package cn.renrador.pen.pool;

import android.os.Handler;
import android.os.Looper;

import cn.renrador.pen.callback.OnUiCallback;

/**
 * One pen point on its way to the main thread. Points come often, so used messages go back to a
 * small pool instead of being dropped.
 */
public class RunnableMessage implements Runnable {

    /**
     * The message kinds; each one selects a single OnUiCallback method in run.
     */
    private static final int POSITION = 1, POINT_POSITION = 2, D7_POINT = 3, PAPER_TYPE = 4, D7_READ = 5, OPTIMAL = 6;
    /**
     * Once the pool holds 50 messages, recycled ones are left to the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 50;
    /**
     * Guards sPool, sPoolSize and the creation of sHandler.
     */
    private static final Object sPoolSync = new Object();
    /**
     * Head of the free list, linked through next; null when the pool is empty.
     */
    private static RunnableMessage sPool;
    private static int sPoolSize = 0;
    private static Handler sHandler;

    private RunnableMessage next;
    private int what;
    private OnUiCallback callback;
    /**
     * Shared by every kind. Values left over from an earlier use stay in place, but each obtain
     * overload sets every field its kind's run reads.
     */
    private int deviceVersion, ix, iy, p, page, angle, latticeType, newRequest, pageNumber, timeStamp, status;
    private float fx, fy, width, speed;
    private byte s;
    private long lPage;
    private String data;

    /**
     * Takes the head of the pool when there is one, otherwise allocates. The lock covers only the
     * list change, so constructing a new message happens outside it.
     */
    private static RunnableMessage obtain(int what, OnUiCallback callback) {
        RunnableMessage m = null;
        synchronized (sPoolSync) {
            if (sPool != null) {
                m = sPool;
                sPool = m.next;
                // Unlinks the message so it cannot keep the rest of the pool reachable.
                m.next = null;
                sPoolSize--;
            }
        }
        if (m == null) {
            m = new RunnableMessage();
        }
        m.what = what;
        m.callback = callback;
        return m;
    }

    /**
     * POSITION message with integer coordinates.
     */
    public static RunnableMessage obtain(int deviceVersion, int x, int y, int p, byte s, OnUiCallback callback) {
        RunnableMessage m = obtain(POSITION, callback);
        m.deviceVersion = deviceVersion;
        m.ix = x;
        m.iy = y;
        m.p = p;
        m.s = s;
        return m;
    }

    /**
     * POINT_POSITION message with float coordinates and a long page.
     */
    public static RunnableMessage obtain(int deviceVersion, float x, float y, int p, byte s, long page, OnUiCallback callback) {
        RunnableMessage m = obtain(POINT_POSITION, callback);
        m.deviceVersion = deviceVersion;
        m.fx = x;
        m.fy = y;
        m.p = p;
        m.s = s;
        m.lPage = page;
        return m;
    }

    /**
     * D7_POINT message, dispatched to onD7Point.
     */
    public static RunnableMessage obtain(int deviceVersion, int x, int y, int p, byte s, int time, int page, int angle,
                                         OnUiCallback callback) {
        RunnableMessage m = obtain(D7_POINT, callback);
        m.deviceVersion = deviceVersion;
        m.ix = x;
        m.iy = y;
        m.p = p;
        m.s = s;
        m.page = time;
        m.angle = page;
        m.latticeType = angle;
        return m;
    }

    /**
     * PAPER_TYPE message, the integer-coordinate kind that also carries the data string.
     */
    public static RunnableMessage obtain(int deviceVersion, int x, int y, int p, byte s, long page, int angel,
                                         int newRequest, int pageNumber, String data, OnUiCallback callback) {
        RunnableMessage m = obtain(PAPER_TYPE, callback);
        m.deviceVersion = deviceVersion;
        m.ix = x;
        m.iy = y;
        m.p = p;
        m.s = s;
        m.lPage = page;
        m.angle = angel;
        m.newRequest = newRequest;
        m.pageNumber = pageNumber;
        m.data = data;
        return m;
    }

    /**
     * A point read back by a D7 pen; read is not handed on.
     */
    public static RunnableMessage obtain(int d7, int p, byte s, int read, OnUiCallback callback) {
        RunnableMessage m = obtain(D7_READ, callback);
        m.deviceVersion = d7;
        m.p = p;
        m.s = s;
        return m;
    }

    /**
     * OPTIMAL message; its own name keeps it apart from the float POINT_POSITION overload.
     */
    public static RunnableMessage obtainPoint(int deviceType, float x, float y, float width, float speed, int status,
                                              int angle, int timeStamp, int latticeType, long pageNumber, String data,
                                              OnUiCallback callback) {
        RunnableMessage m = obtain(OPTIMAL, callback);
        m.deviceVersion = deviceType;
        m.fx = x;
        m.fy = y;
        m.width = width;
        m.speed = speed;
        m.status = status;
        m.angle = angle;
        m.timeStamp = timeStamp;
        m.latticeType = latticeType;
        m.lPage = pageNumber;
        m.data = data;
        return m;
    }

    /**
     * Posts the message to the main thread, where the callback is called and the message recycled.
     */
    public void sendToTarget() {
        synchronized (sPoolSync) {
            // Created on first send under the lock, so concurrent first sends build only one
            // Handler.
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The message itself is the Runnable, so run executes on the main looper in the order of
        // posting.
        sHandler.post(this);
    }

    @Override
    public void run() {
        // The finally block recycles the message even when the callback throws. An unknown what
        // calls nothing but is still recycled.
        try {
            switch (what) {
                case POSITION:
                    callback.onPenPositionChanged(deviceVersion, ix, iy, p, s);
                    break;
                case POINT_POSITION:
                    callback.onPenPointPositionChanged(deviceVersion, fx, fy, p, s, lPage);
                    break;
                case D7_POINT:
                    callback.onD7Point(deviceVersion, ix, iy, p, s, page, angle, latticeType);
                    break;
                case PAPER_TYPE:
                    callback.onPenPointPaperType(deviceVersion, ix, iy, p, s, lPage, angle, newRequest, pageNumber, data);
                    break;
                case D7_READ:
                    callback.onD7ReadPoint(deviceVersion, p, s);
                    break;
                case OPTIMAL:
                    callback.onRemoteOptimalPoint(deviceVersion, fx, fy, width, speed, status, angle, timeStamp,
                            latticeType, lPage, data);
                    break;
            }
        } finally {
            recycle();
        }
    }

    private void recycle() {
        // Drops references so a pooled message does not keep a screen or a string alive.
        callback = null;
        data = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
