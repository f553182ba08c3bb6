/*
 * Receives a not-interested outcome with the list position and a message.
 */
package cc.raltanix.app.ui.topic.utils;

public interface IPostNotInterestedCallBack
{
	void onNotInterestedResult(boolean isSuccess, int pos, String message);
}
