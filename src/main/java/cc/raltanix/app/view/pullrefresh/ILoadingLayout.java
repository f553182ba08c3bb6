/*
 * Defines the contract between the pull container and its header or footer: set and read a State,
 * report the content height used as the pull threshold, and receive the pull ratio while dragging.
 */
package cc.raltanix.app.view.pullrefresh;

/**
 * 下拉刷新和上拉加载的布局状态
 */
public interface ILoadingLayout {

    /**
     * 状态
     */
    enum State {
        /** 初始状态 */
        NONE,
        /** 恢复原状 */
        RESET,
        /** 下拉中，松手不刷新 */
        PULL_TO_REFRESH,
        /** 下拉够了，松手刷新 */
        RELEASE_TO_REFRESH,
        /** 正在刷新 */
        REFRESHING,
        /** 正在加载 */
        LOADING,
        /** 没有更多数据 */
        NO_MORE_DATA,
        /** 刷新不到数据 */
        HAS_NO_DATA,
    }

    void setState(State state);

    State getState();

    int getContentSize();

    void onPull(float scale);
}
