// Replaces ScrollableLayout (com.scrollablelayout): a vertical layout whose first child is a
// header that scrolls away before the list of the current page (see ScrollableHelper) scrolls,
// and comes back only when that list is at its top.
package com.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /** currentY is the header's scrolled distance, 0..maxY. */
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener onScrollListener;

    private int maxY;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mHeaderDragging;
    private int mLastScrollerY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /** Pull-to-refresh may start: the header is fully shown and the current list is at its top. */
    public boolean canPtr() {
        return !mHeaderDragging && getScrollY() == 0 && mHelper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            maxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            maxY = 0;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y > maxY) {
            y = maxY;
        } else if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                mDragging = false;
                mHeaderDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel is checked here, so a diagonal drag past the slop moves the
                // header as well; the library's ScrollableLayout treats a move as vertical only
                // when the vertical travel is also greater than the horizontal travel.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                int dy = (int) (mLastY - y);
                mLastY = y;
                if (mDragging && dy != 0) {
                    int scrollY = getScrollY();
                    boolean headerMoves = (dy > 0 && scrollY < maxY)
                            || (dy < 0 && scrollY > 0 && mHelper.isTop());
                    if (headerMoves) {
                        scrollBy(0, dy);
                        if (!mHeaderDragging) {
                            mHeaderDragging = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        return true;
                    } else if (mHeaderDragging) {
                        // The header reached its end: the list takes the gesture over from here.
                        mHeaderDragging = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasHeaderDragging = mHeaderDragging;
                mHeaderDragging = false;
                if (wasHeaderDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    recycleVelocityTracker();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        mLastScrollerY = getScrollY();
                        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        postInvalidate();
                    }
                    return true;
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            int velocity = (int) mScroller.getCurrVelocity();
            if (currY > mLastScrollerY && getScrollY() >= maxY) {
                // Flinging up with the header gone: the rest of the fling goes to the list.
                mScroller.forceFinished(true);
                mHelper.smoothScrollBy(velocity, mScroller.getFinalY() - currY, 300);
                return;
            }
            if (currY < mLastScrollerY && !mHelper.isTop()) {
                mScroller.forceFinished(true);
                return;
            }
            mLastScrollerY = currY;
            scrollTo(0, currY);
            if (getScrollY() <= 0 && currY < 0 || getScrollY() >= maxY && currY > maxY) {
                mScroller.forceFinished(true);
            }
            postInvalidate();
        }
    }
}
