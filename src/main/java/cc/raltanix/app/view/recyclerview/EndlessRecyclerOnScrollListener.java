/*
 * Scroll listener that calls onLoadMore when the last visible position comes within
 * visibleThreshold items of the end. It checks on each downward scroll and again when scrolling
 * stops. It keeps no loading flag of its own, so onLoadMore can fire on many scroll events in a
 * row near the end. onLoadMore does nothing here and is meant to be overridden.
 */
package cc.raltanix.app.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 滚动到距离底部不到 visibleThreshold 个条目时调用 {@link #onLoadMore(View)}，加载下一页。
 * 是否正在加载、是否已到底由调用方判断（如 LoadingFooter 的状态）。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** 剩余多少个条目时开始加载 */
    private int visibleThreshold;

    public EndlessRecyclerOnScrollListener() {
        // Threshold 0 fires only once the last item itself is visible.
        this(0);
    }

    public EndlessRecyclerOnScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 只在向下滚动时检查
        if (dy > 0 && isNearEnd(recyclerView)) {
            onLoadMore(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checks again when scrolling stops, so coming to rest near the end triggers a load even
        // if the last onScrolled had dy <= 0.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isNearEnd(recyclerView)) {
            onLoadMore(recyclerView);
        }
    }

    private boolean isNearEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return false;
        }
        int lastVisible = getLastVisibleItemPosition(layoutManager);
        // Example: with 20 items and a threshold of 5, 20 - 1 - 5 = 14, so loading fires once
        // position 14 or later is visible.
        return lastVisible >= itemCount - 1 - visibleThreshold;
    }

    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager is a subclass of LinearLayoutManager, so this branch gives the same
        // result as the next one.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Staggered grids report one last position per span, and the largest is taken. Passing
            // null lets the manager create the array.
            int[] positions = manager.findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        // Other managers give -1, which passes the test only when the threshold is at least the
        // item count.
        return -1;
    }

    /**
     * 加载下一页
     *
     * @param view 滚动的列表
     */
    public void onLoadMore(View view) {
    }
}
