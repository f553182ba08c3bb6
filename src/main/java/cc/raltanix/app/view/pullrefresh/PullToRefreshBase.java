/*
 * Stacks a header, the wrapped refreshable view and a footer in a vertical LinearLayout; negative
 * top and bottom padding hide the header and footer, and scrollY reveals them, negative for the
 * header and positive for the footer. onInterceptTouchEvent claims a drag when the subclass
 * reports the content at its top or bottom, and onTouchEvent then scrolls by the finger movement
 * divided by 2.5 while updating the pull state. Releasing past the header or footer height starts
 * a refresh or load and the view animates back to rest. mPullDownState and mPullUpState hold
 * REFRESHING while work is under way, and only onPullDownRefreshComplete and
 * onPullUpRefreshComplete end it; the listener is called SCROLL_DURATION milliseconds after the
 * start.
 */
package cc.raltanix.app.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cc.raltanix.app.view.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类：头部、可刷新的View、尾部竖直排列，头尾藏在内边距之外，
 * 拉动时整体滚动露出它们，松手超过头部（尾部）高度即开始刷新（加载）。
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新的监听器
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * 下拉松手后刷新
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手后加载更多
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 回滚的时间 */
    private static final int SCROLL_DURATION = 150;

    /** 阻尼系数 */
    private static final float OFFSET_RADIO = 2.5f;

    /**
     * The finger's Y at the last handled event; -1 until the first ACTION_DOWN.
     */
    private float mLastMotionY = -1;

    private OnRefreshListener<T> mRefreshListener;

    private LoadingLayout mHeaderLayout;

    private LoadingLayout mFooterLayout;

    /**
     * Header content height, set in onSizeChanged; used both as the release threshold and as the
     * scroll offset kept while refreshing.
     */
    private int mHeaderHeight;

    private int mFooterHeight;

    private boolean mPullRefreshEnabled = true;

    private boolean mPullLoadEnabled = false;

    private boolean mScrollLoadEnabled = false;

    /**
     * Turned off briefly after a refresh or load completes, so no new drag is claimed while the
     * view scrolls back.
     */
    private boolean mInterceptEventEnable = true;

    /**
     * True once this view has claimed the current gesture; cleared on up, cancel and down.
     */
    private boolean mIsHandledTouchEvent = false;

    private int mTouchSlop;

    /**
     * Moves through NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and RESET.
     */
    private State mPullDownState = State.NONE;

    private State mPullUpState = State.NONE;

    T mRefreshableView;

    /**
     * The refreshable view is wrapped so its height can be set to this view's own height
     * independently of the header and footer.
     */
    private FrameLayout mRefreshableViewWrapper;

    private ValueAnimator mSmoothScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The factory methods are called from the constructors, so a subclass's createRefreshableView
     * runs before that subclass's own field initializers.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);

        addHeaderAndFooter(context);
    }

    private void addHeaderAndFooter(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mHeaderLayout != null) {
            addView(mHeaderLayout, 0, params);
        }
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper starts at a height of 10 px and is resized to the full height in
        // onSizeChanged.
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10));
        if (mFooterLayout != null) {
            addView(mFooterLayout, params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Header and footer heights are known only after layout, so the padding and the wrapper
        // height are refreshed here and a new layout pass is posted to apply them.
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        refreshRefreshableViewSize(w, h);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void refreshLoadingViewsSize() {
        int headerHeight = (mHeaderLayout != null) ? mHeaderLayout.getContentSize() : 0;
        int footerHeight = (mFooterLayout != null) ? mFooterLayout.getContentSize() : 0;
        mHeaderHeight = Math.max(headerHeight, 0);
        mFooterHeight = Math.max(footerHeight, 0);

        headerHeight = (mHeaderLayout != null) ? mHeaderLayout.getMeasuredHeight() : 0;
        footerHeight = (mFooterLayout != null) ? mFooterLayout.getMeasuredHeight() : 0;
        if (footerHeight == 0) {
            footerHeight = mFooterHeight;
        }
        // Negative padding pushes the header above and the footer below the visible area, e.g. a
        // 60 px header gives a top padding of -60; a footer not yet measured falls back to its
        // content height.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
    }

    private void refreshRefreshableViewSize(int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        // The wrapper is resized only when its height differs, so a repeated size change does not
        // keep requesting layout.
        if (lp.height != height) {
            lp.height = height;
            mRefreshableViewWrapper.requestLayout();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Any orientation other than vertical is ignored, since the pull logic assumes a vertical
        // stack.
        if (orientation == LinearLayout.VERTICAL) {
            super.setOrientation(orientation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mInterceptEventEnable) {
            return false;
        }
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // Up and cancel end the gesture and are passed on to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once the gesture is claimed, every later event up to the release is intercepted without
        // further checks.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                final float absDiff = Math.abs(deltaY);
                // A move is considered when it passes the touch slop, or at once while a refresh
                // or load is running, so a running refresh can be dragged immediately.
                if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    // When the content is at its top the header is checked first, so a pull-up
                    // there is only claimed if pull refresh is disabled.
                    if (isPullRefreshEnabled() && isReadyForPullStart()) {
                        // 已经拉出头部，或者向下拉
                        mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
                    } else if (isPullLoadEnabled() && isReadyForPullEnd()) {
                        // 已经拉出尾部，或者向上拉
                        mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullStart()) {
                    // Dividing by 2.5 damps the pull: a 50 px finger move scrolls 20 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullEnd()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // When the content is no longer at either edge the claim is dropped and the
                    // next events go to the children again.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // On release, a pull past the threshold starts a refresh and resetHeaderLayout
                    // then settles the view either with the header showing or fully hidden.
                    if (isReadyForPullStart()) {
                        if (mPullRefreshEnabled && mPullDownState == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (isReadyForPullEnd()) {
                        if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 滚动到底部时自动加载更多
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && (mHeaderLayout != null);
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && (mFooterLayout != null);
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 下拉刷新结束
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            // The header's visual reset and re-enabling interception wait SCROLL_DURATION,
            // matching the scroll-back animation started just below.
            onStateChanged(State.RESET, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    mHeaderLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetHeaderLayout();
            // Interception is switched off immediately so a new drag cannot start while the header
            // scrolls away.
            setInterceptTouchEventEnabled(false);
        }
    }

    /**
     * 上拉加载结束
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            // Same sequence as the pull-down completion, applied to the footer.
            onStateChanged(State.RESET, false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    mFooterLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetFooterLayout();
            setInterceptTouchEventEnabled(false);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /**
     * 开始刷新，与下拉松手一样：露出头部并通知监听器
     *
     * @param smoothScroll 是否平滑滚动
     * @param delayMillis  延迟的毫秒数
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header is scrolled fully into view; before the first onSizeChanged
                // mHeaderHeight is 0 and nothing is revealed.
                int newScrollValue = -mHeaderHeight;
                // A duration of 0 makes smoothScrollTo jump straight to the target.
                int duration = smoothScroll ? SCROLL_DURATION : 0;
                startRefreshing();
                smoothScrollTo(newScrollValue, duration, 0);
            }
        }, delayMillis);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    /**
     * 可以下拉刷新（内容在顶部）
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可以上拉加载（内容在底部）
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 状态改变时调用，子类可按需处理
     *
     * @param state      状态
     * @param isPullDown 是否是下拉
     */
    protected void onStateChanged(State state, boolean isPullDown) {
    }

    protected void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // Pushing back up can never scroll past the resting position into the footer; e.g. scrollY
        // -10 with delta -15 gives -10 + 15 = 5, so the scroll snaps to 0.
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            setScrollTo(0, 0);
            return;
        }
        // A downward finger move gives a positive delta and so a negative scroll that reveals the
        // header.
        setScrollBy(0, -(int) delta);
        if (mHeaderLayout != null && mHeaderHeight != 0) {
            // The ratio passed to the header, e.g. 90 px shown of a 60 px header gives 1.5.
            float scale = Math.abs(getScrollY()) / (float) mHeaderHeight;
            mHeaderLayout.onPull(scale);
        }
        int scrollY = Math.abs(getScrollY());
        // While refreshing the state is left alone, so dragging the header again does not cancel a
        // running refresh.
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            // The threshold is strict: a pull of exactly the header height stays PULL_TO_REFRESH.
            if (scrollY > mHeaderHeight) {
                mPullDownState = State.RELEASE_TO_REFRESH;
            } else {
                mPullDownState = State.PULL_TO_REFRESH;
            }
            mHeaderLayout.setState(mPullDownState);
            onStateChanged(mPullDownState, true);
        }
    }

    protected void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirror of the header check: pulling back down cannot scroll past 0 into the header.
        if (delta > 0 && (oldScrollY - delta) <= 0) {
            setScrollTo(0, 0);
            return;
        }
        setScrollBy(0, -(int) delta);
        if (mFooterLayout != null && mFooterHeight != 0) {
            float scale = Math.abs(getScrollY()) / (float) mFooterHeight;
            mFooterLayout.onPull(scale);
        }
        int scrollY = Math.abs(getScrollY());
        if (isPullLoadEnabled() && !isPullLoading()) {
            if (scrollY > mFooterHeight) {
                mPullUpState = State.RELEASE_TO_REFRESH;
            } else {
                mPullUpState = State.PULL_TO_REFRESH;
            }
            mFooterLayout.setState(mPullUpState);
            onStateChanged(mPullUpState, false);
        }
    }

    protected void resetHeaderLayout() {
        final int scrollY = Math.abs(getScrollY());
        final boolean refreshing = isPullRefreshing();
        // A refresh that is running while the header shows no more than its height scrolls fully
        // back to 0; e.g. with a 60 px header and scrollY -40 the target is 0.
        if (refreshing && scrollY <= mHeaderHeight) {
            smoothScrollTo(0);
            return;
        }
        if (refreshing) {
            // Pulled further than the header height while refreshing, the view settles exactly at
            // the header height so the header stays visible.
            smoothScrollTo(-mHeaderHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    protected void resetFooterLayout() {
        int scrollY = Math.abs(getScrollY());
        boolean isPullLoading = isPullLoading();
        if (isPullLoading && scrollY <= mFooterHeight) {
            smoothScrollTo(0);
            return;
        }
        if (isPullLoading) {
            // The footer stays visible at a positive offset equal to its height while loading.
            smoothScrollTo(mFooterHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    public boolean isPullRefreshing() {
        return (mPullDownState == State.REFRESHING);
    }

    protected boolean isPullLoading() {
        // Loading is also marked with REFRESHING, not LOADING, in mPullUpState.
        return (mPullUpState == State.REFRESHING);
    }

    /**
     * 开始刷新，通知监听器下拉刷新
     */
    protected void startRefreshing() {
        // A refresh already running is not restarted, so the listener is not called twice for one
        // refresh.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        onStateChanged(State.REFRESHING, true);
        if (mHeaderLayout != null) {
            mHeaderLayout.setState(State.REFRESHING);
        }
        if (mRefreshListener != null) {
            // The listener runs after SCROLL_DURATION, once the scroll that brings the header into
            // place has had time to finish.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 开始加载更多，通知监听器上拉加载
     */
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        // Same sequence as startRefreshing, applied to the footer and the pull-up callback.
        mPullUpState = State.REFRESHING;
        onStateChanged(State.REFRESHING, false);
        if (mFooterLayout != null) {
            mFooterLayout.setState(State.REFRESHING);
        }
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    private void setScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    private void setScrollBy(int x, int y) {
        scrollBy(x, y);
    }

    private void smoothScrollTo(int newScrollValue) {
        smoothScrollTo(newScrollValue, SCROLL_DURATION, 0);
    }

    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        // Any running scroll animation is cancelled first so only one animator moves the view at a
        // time.
        if (mSmoothScrollAnimator != null) {
            mSmoothScrollAnimator.cancel();
            mSmoothScrollAnimator = null;
        }
        int oldScrollValue = getScrollY();
        // When already at the target no animator is created.
        if (oldScrollValue == newScrollValue) {
            return;
        }
        // With no duration and no delay the scroll jumps at once.
        if (duration <= 0 && delayMillis <= 0) {
            setScrollTo(0, newScrollValue);
            return;
        }
        mSmoothScrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        mSmoothScrollAnimator.setDuration(duration);
        mSmoothScrollAnimator.setStartDelay(delayMillis);
        mSmoothScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the absolute scroll position, so the animation ends exactly at
                // the target.
                setScrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mSmoothScrollAnimator.start();
    }

    private void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptEventEnable = enabled;
    }
}
