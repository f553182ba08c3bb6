/*
 * Single-method callback that passes an integer count to its listener.
 */
package cc.raltanix.app.interfaces;

public interface IMessageNotificationReadCallBack {
	void onMessageNotificationRead(int count);
}
