/*
 * Pages between full-size children laid side by side horizontally, but driven by vertical finger
 * movement: dragging down scrolls toward the previous child, dragging up toward the next.
 * onInterceptTouchEvent takes the gesture from children once it moves past the touch slop.
 * onTouchEvent then scrolls with the finger, and on release a fling or the nearest page picks the
 * target index. moveToIndex starts a Scroller animation that computeScroll plays frame by frame.
 * mCurrentIndex records the target page, bounded by CHILD_NUMBER pages.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class Case3ViewGroup extends ViewGroup {

    /**
     * Page count that bounds canMoveToIndex and the drag range of 0 to 2 page widths, whatever the
     * actual child count.
     */
    public static final int CHILD_NUMBER = 3;
    /**
     * Index of the page shown or being animated to; moveToIndex sets it when the animation starts,
     * not when it ends.
     */
    protected int mCurrentIndex = 0;
    public Scroller mScroller;

    /**
     * Fling speed, in pixels per second, above which a release turns the page instead of snapping
     * to the nearest one.
     */
    private static final int VELOCITY_MIN = 600;
    /**
     * System distance a finger must travel before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Y of the last event handled, shared by intercept and touch handling to measure each move.
     */
    private float mLastMotionY;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * REST lets children get touches; SCROLLING makes onInterceptTouchEvent keep the gesture.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private VelocityTracker mVelocityTracker;

    public Case3ViewGroup(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initScroller();
    }

    public Case3ViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initScroller();
    }

    public Case3ViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initScroller();
    }

    /**
     * Gives each child a fixed-size layout with side margins and a background color chosen by
     * position. Each child must be a WhiteBoardView or the cast throws.
     */
    private void initChildView() {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            WhiteBoardView child = (WhiteBoardView) getChildAt(i);

            int color;
            switch (i) {
                case 0:
                    color = 0xFFCC6666;
                    break;
                case 1:
                    color = 0xFFCCCC66;
                    break;
                case 2:
                    color = 0xFF6766CC;
                    break;
                default:
                    color = 0xFF6777CC;
                    break;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(200, 0, 200, 0);

            child.setLayoutParams(params);
            child.setBackgroundColor(color);
            addView(child);
        }

    }

    /**
     * Requires a child at mCurrentIndex.
     */
    public int getCurrentChildId() {
        View child = getChildAt(mCurrentIndex);
        return child.getId();
    }

    /**
     * Every child gets exactly the group's own size, ignoring its layout params, so one page fills
     * the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        int childWidth = width;
        int childHeight = height;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);

            childView.measure(
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            );
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft;
        int childTop = 0;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);

            // Child i starts at i page widths, so scrolling X to i * getWidth() shows child i,
            // e.g. 1080 for child 1 in a 1080-wide group.
            childLeft = getWidth() * i;
            childView.layout(childLeft, childTop,
                    childLeft + getWidth(), childTop + b - t);
        }
    }

    public boolean canMoveToIndex(int whichIndex) {
        if (whichIndex < CHILD_NUMBER && whichIndex >= 0) {
            return true;
        }

        return false;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private void initScroller() {
        mScroller = new Scroller(getContext());
    }

    /**
     * Animates from the current scroll X by the distance to the target page: at width 1080,
     * scrollX 400 and index 1, the delta is 680. Out-of-range indexes are ignored. The y delta
     * passed is getScrollY(), which stays 0 because this class only scrolls to y 0.
     */
    public void moveToIndex(int whichIndex) {
        if (canMoveToIndex(whichIndex)) {
            mScroller.startScroll(getScrollX(), getScrollY(),
                    whichIndex * getWidth() - getScrollX(), getScrollY());
            mCurrentIndex = whichIndex;
            // The redraw calls computeScroll, which drives the animation.
            invalidate();
        }
    }

    /**
     * Ends a running animation by jumping to the page nearest its current X: with width 1080, X
     * 700 rounds via (700 + 540) / 1080 to page 1 at 1080. Does nothing when no animation runs.
     */
    public void stopMove() {
        if (!mScroller.isFinished()) {
            int currentX = mScroller.getCurrX();
            int whichIndex = (currentX + getWidth() / 2) / getWidth();
            mScroller.abortAnimation();
            scrollTo(getWidth() * whichIndex, 0);
            mCurrentIndex = whichIndex;
        }
    }

    @Override
    public void computeScroll() {
        // True while the Scroller still has frames; each frame scrolls there and posts another
        // draw, which calls this again until the animation finishes.
        boolean isNotFinished = mScroller.computeScrollOffset();
        if (isNotFinished) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Once a drag is under way, every move is taken without rechecking.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                // A down while the animation still runs is intercepted at once, so a touch catches
                // the moving pages.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST :
                        TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts; horizontal moves never start a drag.
                final int yDiff = (int) Math.abs(mLastMotionY - y);
                if (yDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it in the
        // child.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The tracker is obtained on the first event and recycled on ACTION_UP, so each gesture
        // measures only its own movement.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down (deltaY positive) lowers scrollX, showing the previous
                // page. Moves that would leave the range 0 to 2 page widths are dropped whole, not
                // clamped, while mLastMotionY still advances.
                int deltaY = (int) (y - mLastMotionY);
                int desX = getScrollX() - deltaY;
                if (desX >= 0 && desX <= 2 * getWidth()) {
                    scrollTo(desX, 0);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
                // 1000 makes the velocity pixels per second, matching VELOCITY_MIN.
                mVelocityTracker.computeCurrentVelocity(1000);
                float yVelocity = mVelocityTracker.getYVelocity();

                // Positive Y velocity is a downward fling, to the previous page. A fling past the
                // first or last page falls through to the nearest-page case.
                if (yVelocity > VELOCITY_MIN && canMoveToIndex(getCurrentIndex() - 1)) {
                    moveToIndex(getCurrentIndex() - 1);
                } else if (yVelocity < -VELOCITY_MIN && canMoveToIndex(getCurrentIndex() + 1)) {
                    moveToIndex(getCurrentIndex() + 1);
                } else {
                    // Rounds to the nearest page: at width 1080, scrollX 1700 gives (1700 + 540) /
                    // 1080 = 2.
                    int destIndex = (getScrollX() + getWidth() / 2) / getWidth();
                    moveToIndex(destIndex);
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Always consumes the event, so this view keeps getting the gesture through ACTION_UP.
        return true;
    }
}
