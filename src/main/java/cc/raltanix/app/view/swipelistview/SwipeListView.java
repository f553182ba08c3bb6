/*
 * List whose rows slide left by 80 dp to uncover what lies behind their front view, with one
 * position at a time recorded as open. onInterceptTouchEvent records the down point and the
 * touched row, closes an open row when another spot is touched, and takes over the gesture once it
 * turns horizontal. onTouchEvent then moves the front with the finger and snaps it open or shut on
 * release. deleteItem shrinks a visible row's height and then reports it to the
 * SwipeListViewDeleteListener, and resetSwipeState clears all translations and tracking.
 */
package cc.raltanix.app.view.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.raltanix.app.R;

/**
 * 向左滑动条目露出后面的删除按钮的ListView。条目的前景是 id 为 front 的View，
 * 滑开后同一时间只开着一个条目；deleteItem 收起条目后通知监听器删除数据。
 */
public class SwipeListView extends ListView {

    private static final int ANIMATION_DURATION = 200;

    /** 滑开的距离 */
    private final int openOffset;

    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe, taken from the platform
     * touch slop.
     */
    private final int touchSlop;

    private boolean swipeEnable = true;

    private SwipeListViewDeleteListener deleteListener;

    /** 当前滑开的条目位置，-1 表示没有 */
    private int openedPosition = -1;

    /**
     * Front view of the open row, kept so it can be animated shut on a later touch.
     */
    private View openedFront;

    private float downX;

    private float downY;

    /**
     * Row under the current gesture, or INVALID_POSITION (-1) when the touch is outside all rows.
     */
    private int touchPosition = -1;

    /**
     * Front of the touched row; when it is null, onTouchEvent leaves the gesture to ListView.
     */
    private View touchFront;

    /**
     * True once the current gesture counts as a horizontal swipe; reset on every ACTION_DOWN.
     */
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 80 dp in pixels, e.g. 240 px at density 3.0; it is also how far a front can slide.
        openOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewDeleteListener(SwipeListViewDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Turning swiping off also animates any open row shut.
        if (!swipeEnable) {
            closeOpenedItems();
        }
    }

    /**
     * 是否有滑开的条目
     */
    public boolean isSwipeOpened() {
        return openedPosition != -1;
    }

    /**
     * 收回滑开的条目
     */
    public void closeOpenedItems() {
        if (openedFront != null) {
            // Animates the front back to 0; the open record is cleared at once, not when the
            // animation ends.
            animateFront(openedFront, 0, null);
        }
        openedFront = null;
        openedPosition = -1;
    }

    /**
     * 条目删除后，立即复位所有条目的滑动状态
     */
    public void resetSwipeState() {
        // Only rows that currently exist as child views are reset.
        for (int i = 0; i < getChildCount(); i++) {
            View front = findFront(getChildAt(i));
            if (front != null) {
                front.setTranslationX(0);
            }
        }
        openedFront = null;
        openedPosition = -1;
        touchFront = null;
        touchPosition = -1;
        swiping = false;
    }

    /**
     * 删除position位置的条目：可见时先收起它的高度，再通知监听器
     */
    public void deleteItem(final int position) {
        // Turns the adapter position into a child index; a row that is off screen gives null.
        final View child = getChildAt(position - getFirstVisiblePosition());
        // Off-screen or zero-height rows skip the animation and are reported at once.
        if (child == null || child.getHeight() == 0) {
            notifyDelete(position, child);
            return;
        }
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        // Shrinks from the current height to 1 px over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(child.getHeight(), 1).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                child.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores WRAP_CONTENT, so the view measures normally when ListView reuses it.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setLayoutParams(params);
                notifyDelete(position, child);
            }
        });
        animator.start();
    }

    private void notifyDelete(int position, View view) {
        if (deleteListener != null) {
            deleteListener.onItemDelete(position, view);
        }
    }

    private View findFront(View item) {
        if (item == null) {
            return null;
        }
        View front = item.findViewById(R.id.front);
        // A row with no front child slides as a whole.
        return front != null ? front : item;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    swiping = false;
                    // The row under the finger, later used to open, close or keep the open row.
                    touchPosition = pointToPosition((int) downX, (int) downY);
                    touchFront = touchPosition == INVALID_POSITION ? null
                            : findFront(getChildAt(touchPosition - getFirstVisiblePosition()));
                    // Returning true takes the gesture from the child rows, so the touched row
                    // does not receive the press.
                    if (isSwipeOpened() && touchPosition != openedPosition) {
                        // 点到别的条目时先收回滑开的条目
                        closeOpenedItems();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Taking the stream on a horizontal move sends a cancel to the child rows, and
                    // this list handles the rest.
                    if (isHorizontalSwipe(ev)) {
                        swiping = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // E.g. with a touch slop of 24 px, a move of 30 px right and 10 px down counts, while 20
        // px right does not; mostly vertical moves stay with list scrolling.
        return touchFront != null && dx > touchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no touched front, the list acts as a plain ListView.
        if (swipeEnable && touchFront != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (!swiping && isHorizontalSwipe(ev)) {
                        swiping = true;
                    }
                    if (swiping) {
                        // An open row starts from -openOffset, so dragging right from there closes
                        // it.
                        float start = touchPosition == openedPosition ? -openOffset : 0;
                        // Clamped to [-openOffset, 0]: with openOffset 240 a drag of -300 px stops
                        // at -240, and a right drag on a closed row stays at 0.
                        float x = Math.min(0, Math.max(-openOffset, start + ev.getX() - downX));
                        touchFront.setTranslationX(x);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        swiping = false;
                        // Past half the offset the row snaps open, e.g. -130 with an offset of 240
                        // opens because -130 < -120.
                        if (touchFront.getTranslationX() < -openOffset / 2f) {
                            openedFront = touchFront;
                            openedPosition = touchPosition;
                            animateFront(touchFront, -openOffset, null);
                        } else {
                            // The open record is cleared only when the row being closed is the one
                            // recorded as open.
                            if (touchPosition == openedPosition) {
                                openedFront = null;
                                openedPosition = -1;
                            }
                            animateFront(touchFront, 0, null);
                        }
                        // ListView receives a cancel instead of the up event, so the swipe does
                        // not also count as a row click or a fling.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        // obtain created a new pooled event, so it is returned to the pool after
                        // use.
                        cancel.recycle();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void animateFront(View front, float toX, Animator.AnimatorListener listener) {
        // Animates only translationX, over 200 ms; a listener is attached only when one is given.
        android.view.ViewPropertyAnimator animator = front.animate().translationX(toX).setDuration(ANIMATION_DURATION);
        if (listener != null) {
            animator.setListener(listener);
        }
        animator.start();
    }
}
