package cc.raltanix.app.view.swipelistview;

/**
 * SwipeListViewListener滑动监听器
 */
public interface SwipeListViewListener {

	/**
	 * Counterpart of onClosed; the boolean gives the side the item opened toward.
	 */
	void onOpened(int position, boolean toRight);
	
	/**
	 * 滑动关闭时触发
	 * 
	 * @param position
	 *            滑动列表指针
	 * @param fromRight
	 *            false(默认)表示关闭向左滑动,otherwise true
	 */
	void onClosed(int position, boolean fromRight);

	
	
	/**
	 * 通知删除item，倒序删除
	 */

	void onDismiss(int[] reverseSortedPositions);

	/**
	 * 当必须choice时触发
	 */

	void onChoiceStarted();

	/**
	 * 当不必choice时触发
	 */
	void onChoiceEnded();

	/**
	 * 当execute change choice mode= CHOICE_MODE_MULTIPLE_MODAL时触发
	 * 
	 * @param position
	 *            滑动列表指针
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * 列表或滚动列表是可访问时触发
	 * 
	 */
	void onListChanged();

	 /**
	  * Reports the horizontal value x for the item at position while it moves.
	  */
	 void onMove(int position, float x);

	/**
	 * 当listview的顶部到达时触发
	 * 
	 */
	void onFirstListItem();

	/**
	 * 当listview的底部到达时触发
	 * 
	 */
	void onLastListItem();

	/**
	 * 当item向左或向右滑动时触发
	 * 
	 * @param position
	 *            滑动列表指针
	 */
	void onStartOpen(int position, int action, boolean right);
	
	/**
	 * Counterpart of onStartOpen for the closing direction.
	 */
	void onStartClose(int position, boolean right);
	/**
	 * 点击滑动的前项
	 * 
	 * @param position
	 *            滑动列表指针
	 */
	void onClickFrontView(int position);
	
	/**
	 * 点击滑动的后项
	 * 
	 * @param position
	 *            滑动列表指针
	 */
	void onClickBackView(int position);
	/**
	 * 改变滑动模式
	 * 
	 * @return 新的mode
	 */
	int onChangeSwipeMode(int position);
}
