/*
 * Customizes the AppBarLayout scrolling behavior so that nested scrolls and flings from the
 * content reach the bar only while the dragging flag is set. When a touch or nested scroll ends,
 * the bar settles fully open (offset 0) or fully closed (offset getMaxDragOffset). On each down,
 * onInterceptTouchEvent records whether the bar was open, notifies the listener, and may clear
 * dragging; a later move may set it. setDragging lets InNestChildBehavior change the flag from the
 * content's own touches. snapToNearestPosition uses the state captured at the last down to pick a
 * direction, and setExpanded drives one shared 300 ms animator.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An {@link AppBarLayout.Behavior} that snaps the AppBarLayout fully open or closed and only
 * passes nested scrolls on to it while dragging is enabled.
 *
 * @see AppBarLayout.Behavior
 */
public class InAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * Gates onNestedPreScroll, onNestedScroll and onNestedFling. Cleared by a down outside the
     * bar, set by a qualifying move, and also set from outside through setDragging.
     */
    private boolean dragging = false;
    /**
     * Captured on each ACTION_DOWN and kept until the next one; isExpanded() instead reads getTopAndBottomOffset() at
     * the moment of the call.
     */
    private boolean expanded = false;
    /**
     * Y of the last ACTION_DOWN; a move whose Y is greater, meaning the finger went down the
     * screen, sets dragging.
     */
    private float downY;
    /**
     * Created on the first animateOffsetTo and reused afterwards, so every later setExpanded
     * retargets this one animator.
     */
    private ValueAnimatorCompat offsetAnimator;
    /**
     * Pixel height of 64 dp; while collapsed, touches with y below this are intercepted.
     */
    int collapsedHeight = 0;
    ExpandRectChangeListener expandRectChangeListener;

    public InAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, a density of 2.0 gives 128 px.
        collapsedHeight = dpToPx(context, 64);
    }


    /**
     * Adding 0.5 before the int cast rounds to nearest: 64 dp at density 1.5 is 96.0 plus 0.5,
     * which gives 96. A null context yields 0.
     */
    public static int dpToPx(Context context, float dp) {
        return context != null ? (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // The action is compared unmasked, so only the plain down and move codes change state;
        // every other action falls through untouched.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only offset 0 counts as open; a partly dragged bar counts as closed.
                if (getTopAndBottomOffset() == 0) {
                    expanded = true;
                } else {
                    expanded = false;
                }

                // Fires on every down, even when the state has not changed since the last one.
                if (expandRectChangeListener != null) {
                    expandRectChangeListener.onExpandChanged(expanded);
                }

                downY = ev.getY();
                // A down inside the bar leaves dragging as it was.
                if (!parent.isPointInChildBounds(child, x, y)) {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent.isPointInChildBounds(child, x, y) || ev.getY() - downY > 0) {
                    dragging = true;
                }
                break;
            default:
                break;
        }

        // Takes over the gesture only when collapsed and touched near the top. With
        // collapsedHeight 128, y=100 is intercepted; y=128 or an open bar is not.
        return !expanded && y < collapsedHeight;
    }

    public void setExpandRectChangeListener(ExpandRectChangeListener expandRectChangeListener) {
        this.expandRectChangeListener = expandRectChangeListener;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout layout, MotionEvent event) {
        boolean handled = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling always animates the bar fully open, however far it was
                // dragged.
                setExpanded(parent, layout, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setExpanded(parent, layout, true);
                break;
            default:
                // Other actions go to the base class, which moves the bar with the finger.
                handled = super.onTouchEvent(parent, layout, event);
                break;
        }

        return handled;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        boolean expanded = false;

        // Returns true, consuming the content's fling, whenever the bar is away from the resting
        // offset that matches the state at the last down. For example, open at down and now at -50
        // gives true.
        if (this.expanded) {
            if (getTopAndBottomOffset() != 0) {
                expanded = true;
            }
        } else {
            if (getTopAndBottomOffset() != getMaxDragOffset(child)) {
                expanded = true;
            }
        }
        return expanded;
    }

    /**
     * Reads the live offset, unlike the field captured at the last down.
     */
    public boolean isExpanded() {
        return getTopAndBottomOffset() == 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // When not dragging, consumed is left untouched, so the scrolling child keeps the whole
        // delta.
        if (dragging) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        // Snaps at the end of every nested scroll, whether or not the bar was dragged.
        snapToNearestPosition(coordinatorLayout, abl);
    }

    @Override
    public int getMaxDragOffset(AppBarLayout appBarLayout) {
        return super.getMaxDragOffset(appBarLayout);
    }

    public void setExpanded(final CoordinatorLayout parent, final AppBarLayout layout, boolean expanded) {
        // 0 is the open target; the closed target is whatever getMaxDragOffset(layout) returns.
        final int targetOffset = expanded ? 0 : getMaxDragOffset(layout);
        animateOffsetTo(parent, layout, targetOffset);
    }

    private void animateOffsetTo(final CoordinatorLayout parent,
                                 final AppBarLayout appBarLayout, final int offset) {
        // The update listener captures the parent and bar of this first call; later calls reuse
        // it.
        if (offsetAnimator == null) {
            offsetAnimator = ViewUtils.createAnimator();
            offsetAnimator.setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
            offsetAnimator.setUpdateListener(new ValueAnimatorCompat.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimatorCompat animator) {
                    setHeaderTopBottomOffset(parent, appBarLayout, animator.getAnimatedIntValue());
                }
            });
        } else {
            // Stops a running animation before retargeting, so the new one starts from the current
            // offset.
            offsetAnimator.cancel();
        }

        offsetAnimator.setIntValues(getTopBottomOffsetForScrollingSibling(), offset);
        offsetAnimator.setDuration(300);
        offsetAnimator.start();
    }


    private void snapToNearestPosition(CoordinatorLayout parent, AppBarLayout layout) {
        boolean expand = true;
        // Both values are negated before comparing. If getMaxDragOffset is -240 and the offset is
        // -30, then scrollRange is 240 and offset is 30.
        int scrollRange = -getMaxDragOffset(layout);
        int offset = -getTopAndBottomOffset();

        // A pull of about one twelfth of the range flips the bar from either end. Open at down: 30
        // >= 240/12=20, so it closes. Closed at down with offset 200: 200 < 240*11/12=220, so it
        // reopens.
        if (expanded) {
            if (offset >= scrollRange / 12) {
                expand = false;
            }
            setExpanded(parent, layout, expand);
        } else {
            if (offset >= scrollRange * 11 / 12) {
                expand = false;
            }
            setExpanded(parent, layout, expand);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dragging) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Returns false when not dragging, leaving the fling to the content.
        if (dragging) {
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }
        return false;
    }

    @Override
    boolean canDragView(AppBarLayout appBarLayout) {
        return true;
    }

    /**
     * InNestChildBehavior.onTouch clears this on a content down and sets it when a move reaches
     * the content's top edge.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public interface ExpandRectChangeListener {
        void onExpandChanged(boolean expanded);
    }
}
