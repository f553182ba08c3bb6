package im.event;

import cc.raltanix.app.constants.GlobalVariable;

/**
 * 未读消息数变化事件
 */
public class IMMsgCountChangeEvent {
	/**
	 * 未读消息数加一
	 */
	public void increaseUnreadCount() {
		// Reads and writes the count through GlobalVariable's appMode value.
		int unreadCount = clampCount(GlobalVariable.getInstance().getAppMode() + 1);
		GlobalVariable.getInstance().setAppMode(unreadCount);
	}
	/**
	 * 增加指定数量的未读消息
	 * @param count
	 */
	public void addUnreadCount(int count) {
		int unreadCount = clampCount(GlobalVariable.getInstance().getAppMode() + count);
		GlobalVariable.getInstance().setAppMode(unreadCount);
	}

	/**
	 * 减少未读消息数
	 */
	public void reduceUnreadCount(int count) {
		int unreadCount = clampCount(GlobalVariable.getInstance().getAppMode() - count);
		GlobalVariable.getInstance().setAppMode(unreadCount);
	}


	/**
	 * Negative results become 0, for example 2 - 5 gives 0. An int overflow wraps negative and
	 * also gives 0.
	 */
	private int clampCount(int count) {
		if (count < 0) {
			return 0;
		}
		return count;
	}
}
