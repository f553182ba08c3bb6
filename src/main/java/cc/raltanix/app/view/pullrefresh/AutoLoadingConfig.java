/*
 * Holds the first visible item position and the remaining-item threshold for auto-loading; the
 * default threshold is 10.
 */
package cc.raltanix.app.view.pullrefresh;

public class AutoLoadingConfig {

	/**
	 * 当前所处的Item位置(第一个)
	 */
	public int firstVisibleItem = 0;

	/**
	 * 设置滚动条滑动至剩余的item数量，触发加载下一页的监听器，
	 */
	public int threshold = 10;

	/**
	 * @param density
	 *            最好是屏幕密度，剩余item数量阈值为 20 * density
	 */
	public AutoLoadingConfig(float density) {
		// A density of 1.5 gives 30.
		threshold = (int) (20 * density);
	}

	public AutoLoadingConfig() {
	}
}
