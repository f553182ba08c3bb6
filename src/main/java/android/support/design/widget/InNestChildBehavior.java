/*
 * Lays out the scrolling content under an AppBarLayout and couples it to InAppBarBehavior.
 * onMeasureChild installs this object as the child's touch listener and keeps the child as
 * scrollView. layoutDependsOn captures the bar's InAppBarBehavior, and onTouch toggles its
 * dragging flag. Each offset the base class applies passes through setTopAndBottomOffset, which
 * stores it as bottomPadding and reports it to a listener. onDependentViewChanged then either
 * zeroes the padding or schedules paddingAnimator, which walks the bottom padding toward
 * bottomPadding minus the bar's scroll range.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolling view behavior that works together with {@link InAppBarBehavior} and animates the
 * bottom padding of the scrolling child.
 *
 * @see InAppBarBehavior
 */
public class InNestChildBehavior extends AppBarLayout.ScrollingViewBehavior implements View.OnTouchListener {


    /**
     * Child height, refreshed on each dependency change and passed to the offset listener.
     */
    private int viewHeight;
    private int collapsedHeight;
    /**
     * Null until layoutDependsOn sees an AppBarLayout whose behavior is an InAppBarBehavior.
     */
    private InAppBarBehavior appBarBehavior;
    private int bottomPadding;
    /**
     * Bar height plus its max drag offset, computed once and kept while nonzero. For example, 300
     * + (-240) = 60.
     */
    private int appBarScrollRange;
    TopAndBottomOffsetChangeListener offsetChangeListener;
    /**
     * Assigned during measure; the padding runnable and adjustScrollPosition operate on it.
     */
    private View scrollView;

    public InNestChildBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // onTouch returns false, so the child still handles its own touches.
        child.setOnTouchListener(this);
        scrollView = child;
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
            if (behavior instanceof InAppBarBehavior) {
                appBarBehavior = (InAppBarBehavior) behavior;
            }
        }
        // Whether this view depends on the dependency is left to the base class; this override
        // only captures the behavior.
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewChanged(parent, child, dependency);
        viewHeight = child.getHeight();
        collapsedHeight = dpToPx(child.getContext(), 64);

        if (appBarScrollRange == 0) {
            appBarScrollRange = dependency.getMeasuredHeight() + (appBarBehavior.getMaxDragOffset((AppBarLayout) dependency));
        }
        // A zero offset resets the padding at once instead of animating.
        if (bottomPadding == 0) {
            scrollView.setPadding(0, 0, 0, bottomPadding);

        } else {
            ViewCompat.postOnAnimation(scrollView, new Runnable() {
                @Override
                public void run() {
                    // Removing pending runs first keeps repeated changes from starting parallel
                    // chains, since the runnable reposts itself.
                    scrollView.removeCallbacks(paddingAnimator);
                    scrollView.post(paddingAnimator);
                }
            });
        }
        // Reports that the child's position changed.
        return true;
    }

    public Runnable paddingAnimator = new Runnable() {
        @Override
        public void run() {
            // The target is bottomPadding - appBarScrollRange; posting stops once the padding
            // equals it.
            if (scrollView.getPaddingBottom() != bottomPadding - appBarScrollRange) {
                // Above the target, the padding moves a ninth of the gap each tick. With padding 0
                // and target -90, the step is -10, then -8, and so on. Once the gap is under 9,
                // the step truncates to 0 and the padding jumps to the target. Below the target,
                // it jumps at once.
                if (scrollView.getPaddingBottom() >= bottomPadding - appBarScrollRange) {
                    int step = (bottomPadding - appBarScrollRange - scrollView.getPaddingBottom()) / 9;
                    // jump to the target once the remaining distance is too small for a step
                    scrollView.setPadding(0, 0, 0, step != 0 ? scrollView.getPaddingBottom() + step
                            : bottomPadding - appBarScrollRange);
                } else {
                    scrollView.setPadding(0, 0, 0, bottomPadding - appBarScrollRange);
                }
                // Reruns every 10 ms until the padding matches.
                scrollView.postDelayed(this, 10);
            }
        }
    };

    public void adjustScrollPosition(View target, RecyclerView recyclerView) {
        // Acts only on the list this behavior is attached to.
        if (recyclerView == scrollView) {
            Rect rect = new Rect();
            target.getGlobalVisibleRect(rect);
            Log.e("ag", target.toString());
            Rect scroll = new Rect();
            recyclerView.getGlobalVisibleRect(scroll);

            int h;
            // Equal tops mean the target may be clipped above. With visible bottom 60, height 100
            // and list top 0, h is -40, which scrolls back 40 to reveal it. Otherwise h is the
            // positive distance that brings the target's top up to the list's top.
            if (rect.top == scroll.top) {
                h = rect.bottom - target.getHeight() - scroll.top;
            } else {
                h = rect.top - scroll.top;
            }
            if (h <= 0) {
                recyclerView.smoothScrollBy(0, h);
                Log.e("ag", "" + h);
            } else {
                if (appBarBehavior.isExpanded()) {
                    recyclerView.smoothScrollBy(0, h);
                } else {
                    recyclerView.smoothScrollBy(0, h);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (appBarBehavior != null) {
                    appBarBehavior.setDragging(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the touched view, so this fires once the finger reaches or
                // passes the content's top edge.
                if (event.getY() <= 0 && appBarBehavior != null) {
                    appBarBehavior.setDragging(true);
                }
                break;
        }

        // The event is never consumed.
        return false;
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        // Every offset the base class applies is recorded here before it takes effect.
        bottomPadding = offset;
        if (offsetChangeListener != null) {
            offsetChangeListener.onOffsetChanged(viewHeight, collapsedHeight, offset);
        }
        return super.setTopAndBottomOffset(offset);
    }

    public void setOffsetChangeListener(TopAndBottomOffsetChangeListener offsetChangeListener) {
        this.offsetChangeListener = offsetChangeListener;
    }

    public static int dpToPx(Context context, float dp) {
        return context != null ? (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F) : 0;
    }

    public interface TopAndBottomOffsetChangeListener {
        void onOffsetChanged(int viewHeight, int collapsedHeight, int offset);
    }
}
