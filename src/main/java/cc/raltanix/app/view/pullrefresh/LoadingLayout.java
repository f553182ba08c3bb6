/*
 * Base for header and footer layouts: the constructor asks the subclass for its content view and
 * adds it as the only child, and setState records the old state and dispatches to one hook per
 * state, only on a real change. PullToRefreshBase reads getContentSize as the pull threshold and
 * drives the states; subclasses override only the hooks they need.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新和上拉加载布局的基类，子类按状态改变显示
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private View container;

    private State curState = State.NONE;

    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // createLoadingView runs inside this constructor, before any subclass field initializers
        // or constructor body.
        container = createLoadingView(context, attrs);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示或隐藏布局的内容
     */
    public void show(boolean show) {
        // Nothing changes when the content is already in the requested visibility.
        if (show == (container.getVisibility() == View.VISIBLE)) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            // A hidden container gets height 0 so it takes no space, and INVISIBLE keeps it in the
            // hierarchy.
            params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            container.setLayoutParams(params);
        }
        container.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setState(State state) {
        // Setting the current state again is ignored, so each hook runs once per change and
        // preState is updated only on a change.
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    protected State getPreState() {
        return preState;
    }

    @Override
    public void onPull(float scale) {
    }

    @Override
    public int getContentSize() {
        // This is the container's laid-out height, so it is 0 until the first layout pass.
        return container.getHeight();
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
            // REFRESHING and LOADING share one hook; NONE triggers no hook.
            case LOADING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            case HAS_NO_DATA:
                onHasNoData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    protected void onHasNoData() {
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
