package cc.raltanix.app.view.interfaces;

/**
 * Callback for comment items, list errors and deletes. Errors and deletes report only a status
 * code.
 */
public interface ITopicThreadCommentsCallBack {

	void onCommentItem(String userId,String userName,String avatarUrl);
	
	void onCommentsError(int status);
	
	void onCommentDeleted(int status);
}
