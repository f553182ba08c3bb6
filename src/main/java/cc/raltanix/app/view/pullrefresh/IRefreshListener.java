package cc.raltanix.app.view.pullrefresh;

/**
 * 加载监听器
 */
public interface IRefreshListener {
	/**
	 * 用于下拉刷新
	 */
	void onRefresh();

	/**
	 * 用于上拉加载更多
	 */
	void onLoadMore();

	/**
	 * 自动加载时触发
	 */
	void onAutoLoad();

}
