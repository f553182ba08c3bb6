/*
 * ListView that removes a row with a short collapse animation. It shrinks a visible row to 1 pixel
 * over 200 ms and then tells the delete listener which position went, leaving the change to the
 * data and adapter to that listener. Rows that are off screen or already zero height skip the
 * animation and notify at once.
 */
package cc.raltanix.app.view.pullrefresh.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

/**
 * 可删除条目的ListView：removeItem 把条目收起后通知监听器从数据中删除
 */
public class DeleteListView extends ListView {

    private static final int REMOVE_DURATION = 200;

    private SwipeListViewDeleteListener deleteListener;

    public DeleteListView(Context context) {
        super(context);
    }

    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewDeleteListener(SwipeListViewDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * 删除列表中position位置的条目：可见时先收起它的高度，再通知监听器
     */
    public void removeItem(final int position) {
        // Adapter positions map to child indexes by subtracting the first visible position. For
        // example, position 12 with first visible 10 is child 2, and an off-screen position gives
        // null.
        final View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null || child.getHeight() == 0) {
            // The listener may receive a null view here when the row is not on screen.
            notifyRemoved(position, child);
            return;
        }
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        final int originalHeight = child.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(REMOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new height into the same params object and sets it again,
                // so the list lays the row out again.
                params.height = (Integer) animation.getAnimatedValue();
                child.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs while the row is still collapsed, and the height is restored
                // only afterwards.
                notifyRemoved(position, child);
                // 条目会被复用，恢复原来的高度
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setLayoutParams(params);
            }
        });
        animator.start();
    }

    private void notifyRemoved(int position, View view) {
        if (deleteListener != null) {
            deleteListener.onItemDelete(position, view);
        }
    }
}
