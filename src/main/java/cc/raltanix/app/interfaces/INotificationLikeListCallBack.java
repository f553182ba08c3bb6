/*
 * Callback taking one user's id, icon and name, or an error status.
 */
package cc.raltanix.app.interfaces;

public interface INotificationLikeListCallBack {
	
	void onLikeListItem(String user_id,String icon,String username);
	
	void onLikeListError(int status);

}
