package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Wraps a list with pull-to-refresh, and calls onAutoLoad once fewer than the threshold of items
 * remain below the visible ones. Subclasses choose the list class through newListView.
 */
public abstract class PullToRefreshListViewBase<T extends ListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Called only for the idle and touch-scroll states; fling changes are not reported.
     */
    public static interface IScrollStateCallback {
        void onTouchScroll();

        void onScrollIdle();
    }

    private T listView;
    private FooterLoadingLayout footerLoadingLayout;

    /**
     * 是否处于刷新中
     */
    private boolean refreshing;

    /**
     * 是否正在加载更多
     */
    private boolean loadingMore;

    /**
     * 加载监听器
     */
    private IRefreshListener refreshListener;

    /**
     * 自动加载更多的配置项
     */
    private AutoLoadingConfig autoLoadingConfig;

    private IScrollStateCallback scrollStateCallback;

    private int headerHeight = 0;

    /**
     * Same constant names as the list's scroll states, but only setScrollState and ACTION_DOWN
     * change this field. The FLING default sends touches down the default branch of
     * onInterceptTouchEvent.
     */
    private int scrollState = SCROLL_STATE_FLING;

    private boolean firstTouch = true;

    /**
     * 是否还有更多数据
     */
    private boolean hasMoreData = true;

    @Override
    protected T createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshListViewBase(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Pull-up loading is off; more pages come from onAutoLoad and the scroll-load footer.
        setPullLoadEnabled(false);
    }

    /**
     * Called while the base class is constructed, before this class's fields are set.
     */
    protected abstract T newListView(Context context);

    protected T createListView(Context context, AttributeSet attrs) {
        listView = newListView(context);
        // This view must stay the list's only scroll listener; another one set on the list
        // replaces it and stops auto-loading.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setmIScrollStateCallback(IScrollStateCallback callback) {
        this.scrollStateCallback = callback;
    }

    public void addHeader(final View headerView) {
        if (headerView == null || listView == null) {
            return;
        }
        listView.addHeaderView(headerView);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed after the first layout, so the header height is read once. It
                        // stays 0 until then, which lets an empty list count as scrolled to the
                        // top.
                        headerView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        headerHeight = headerView.getHeight();
                    }
                });
    }

    /**
     * 当前是否有更多数据需要加载
     * 
     * @param hasMoreData
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;

        if (!hasMoreData) { // 没有更多数据
            if (footerLoadingLayout != null) {
                // With its own footer, the footer stays attached and only shows the no-more-data
                // state.
                footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            } else {
                LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
                if (footerLoadingLayout != null) {
                    // The base footer is removed from the list only if it currently has a parent.
                    removeFooterIfAttached(footerLoadingLayout);
                    footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
                }
            }
        } else { // 有更多数据
            addFooterIfNeeded();
            if (footerLoadingLayout != null) {
                footerLoadingLayout.setState(ILoadingLayout.State.LOADING);
            } else {
                LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
                if (footerLoadingLayout != null) {
                    footerLoadingLayout.setState(ILoadingLayout.State.LOADING);
                }
            }
        }
    }

    private void removeFooterIfAttached(View footer) {
        if (footer.getParent() != null) {
            listView.removeFooterView(footer);
        }
    }

    private void addFooterIfNeeded() {
        boolean footerIsEmpty = listView.getFooterViewsCount() == 0;
        // Adds the footer only when the list has no footers and this footer is detached, so
        // repeated calls never add it twice.
        if (footerIsEmpty && footerLoadingLayout != null && footerLoadingLayout.getParent() == null) {
        	listView.addFooterView(footerLoadingLayout, null, false);
        }
    }

    public boolean getHasMoreData() {
        return hasMoreData;
    }

    /**
     * For a list that loads older rows by pulling down: the header shows the no-more-data state
     * when none remain.
     */
    public void setHasMoreDataHeader(boolean hasMoreData) {
        LoadingLayout header = super.getHeaderLoadingLayout();
        if (header != null) {
            header.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /**
     * 一般刷新不到数据时，使用该方法
     */
    public void setHasNoData() {
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setState(ILoadingLayout.State.HAS_NO_DATA);
        }

        LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setState(ILoadingLayout.State.HAS_NO_DATA);
        }
    }

    public void setLoadFooterImageView(ImageView imageView) {
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setmImageView(imageView);
        }
    }

    public boolean hasLoadFooterImageView() {
        return footerLoadingLayout != null
                && footerLoadingLayout.getmImageView() != null;
    }

    /**
     * @param refreshListener
     * @param autoLoadingConfig
     * @param refreshing
     *            是否进行，true为初次刷新
     * @param smoothScroll
     */
    public void setRefreshListener(final IRefreshListener refreshListener,
                                   AutoLoadingConfig autoLoadingConfig, boolean refreshing,
                                   boolean smoothScroll) {
        // A null config becomes the default (threshold 10). Because listener and config are set
        // together, onScroll never sees a null config once refreshListener is set.
        this.autoLoadingConfig = autoLoadingConfig == null ? new AutoLoadingConfig()
                : autoLoadingConfig;
        this.refreshListener = refreshListener;
        setOnRefreshListener(new OnRefreshListener<T>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                // Guards against overlapping refreshes; the flag is cleared only by
                // onRefreshComplete.
                if (!isRefreshing()) {
                    PullToRefreshListViewBase.this.refreshing = true;
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                // Cleared only by onLoadComplete, so a second load cannot start before it.
                if (!loadingMore) {
                    PullToRefreshListViewBase.this.loadingMore = true;
                    refreshListener.onLoadMore();
                }
            }
        });
        if (refreshing) {
            refresh(smoothScroll);
        }
    }

    /**
     * @param refreshListener
     * @param autoLoadingConfig
     * @param refreshing
     *            初次刷新时是否平滑滚动
     */
    public void setRefreshListener(IRefreshListener refreshListener,
            AutoLoadingConfig autoLoadingConfig, boolean refreshing) {
        // Always starts an initial refresh; the third argument only chooses smooth scrolling.
        setRefreshListener(refreshListener, autoLoadingConfig, true, refreshing);
    }

    /**
     * @param refreshListener
     *            当前刷新的监听器
     */
    public void setRefreshListener(IRefreshListener refreshListener) {
        setRefreshListener(refreshListener, null, true, true);
    }

    /**
     * @param refreshListener
     *            当前刷新的监听器
     * @param smoothScroll
     *            初次刷新时是否平滑滚动
     */
    public void setRefreshListener(IRefreshListener refreshListener, boolean smoothScroll) {
        setRefreshListener(refreshListener, null, true, smoothScroll);
    }

    /**
     * 初始化更新
     */
    public void refresh() {
        refresh(true);
    }

    /**
     * 初始化更新
     * 
     * @param smoothScroll
     */
    public void refresh(boolean smoothScroll) {
        if (!isRefreshing()) {
            doPullRefreshing(smoothScroll, 0);
        }
    }

    /**
     * 是否在下拉刷新的过程中
     * 
     * @return
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 是否正在加载更多
     * 
     * @return
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    public void onPullDownRefreshComplete() {
        // Resetting to 0 makes onScroll re-check the next time the first visible position is not
        // 0, since it skips repeated positions.
        this.refreshing = false;
        if (this.autoLoadingConfig != null) {
            this.autoLoadingConfig.firstVisibleItem = 0;
        }
        super.onPullDownRefreshComplete();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // Reset after the base call so canLoadMore and onScroll allow the next page; a footer that
        // the caller set to no more data (or none) before this call keeps saying so.
        loadingMore = false;
        if (footerLoadingLayout != null && canLoadMore()) {
            footerLoadingLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (footerLoadingLayout == null) {
                // Created once and reused; disabling only hides it instead of detaching it.
                footerLoadingLayout = new FooterLoadingLayout(getContext());
            }
            if (footerLoadingLayout.getParent() == null) {
            	listView.addFooterView(footerLoadingLayout, null, false);
            }
            footerLoadingLayout.show(true);
        } else {
            if (footerLoadingLayout != null) {
                footerLoadingLayout.show(false);
            }
        }
    }

    @Override
    public LoadingLayout getHeaderLoadingLayout() {
        return super.getHeaderLoadingLayout();
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isScrollLoadEnabled()) {
            return footerLoadingLayout;
        } else {
            return super.getFooterLoadingLayout();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 自动加载更多
        if (!isLoadingMore() && isScrollLoadEnabled()
                && canLoadMore()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullEnd()) {
            startLoading();
        }

        if (scrollStateCallback != null) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    scrollStateCallback.onScrollIdle();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    scrollStateCallback.onTouchScroll();
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        if (refreshListener == null
                || autoLoadingConfig.firstVisibleItem == firstVisibleItem
                || isLoadingMore() || !canLoadMore()) {
            return;
        } else {
            // onScroll fires on every pixel, so the threshold is checked only when the first
            // visible position changes.
            autoLoadingConfig.firstVisibleItem = firstVisibleItem;
        }

        // 自动加载下一页，
        if (totalItemCount - (firstVisibleItem + visibleItemCount) < autoLoadingConfig.threshold) {
            refreshListener.onAutoLoad();
            loadingMore = true;
        }
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context,
            AttributeSet attrs) {

        return new RotateLoadingLayout(context);
    }

    /**
     * 还可以加载
     * 
     * @return
     */
    private boolean canLoadMore() {
        // Without its own footer there is no end state, so loading is always allowed.
        return footerLoadingLayout == null
                || (footerLoadingLayout != null
                && (footerLoadingLayout.getState() != ILoadingLayout.State.NO_MORE_DATA && footerLoadingLayout
                .getState() != ILoadingLayout.State.HAS_NO_DATA));
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = listView.getAdapter();

        if (headerHeight == 0 && (null == adapter || adapter.isEmpty())) {
            return true;
        }
        // 第一个在屏幕内
        final int firstTop = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
        // No children gives a top of 0, which counts as ready.
        return listView.getFirstVisiblePosition() == 0 && firstTop >= 0;
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }

        /**
         * The list may end with an extra footer view, so the second-to-last
         * position also counts, as long as the last visible child is fully
         * visible.
         */
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition
                    - listView.getFirstVisiblePosition();
            final int childCount = listView.getChildCount();
            // Clamped so getChildAt stays within the children actually laid out.
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = listView.getChildAt(index);

            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return false;
    }

    // 按 setScrollState 设置的状态决定是否交给父类处理拦截
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts again in the default state, so a state from setScrollState lasts
            // only until the next ACTION_DOWN.
            scrollState = (SCROLL_STATE_FLING);
            firstTouch = true;
        }
        boolean handled = false;
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // In IDLE the base class still sees the event for its own tracking, but the event
                // is never intercepted.
                super.onInterceptTouchEvent(event);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                if (firstTouch) {
                    firstTouch = false;
                    // The first event after a down only primes the base class; interception can
                    // start from the next event.
                    super.onInterceptTouchEvent(event);
                } else if (super.onInterceptTouchEvent(event)) {
                    handled = true;
                }
                break;
        }
        return handled;
    }

    public void setScrollState(int state) {
        // IDLE or TOUCH_SCROLL set here stops interception for the rest of the current gesture.
        this.scrollState = state;
    }
}
