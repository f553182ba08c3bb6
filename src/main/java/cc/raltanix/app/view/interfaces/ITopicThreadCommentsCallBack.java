package cc.raltanix.app.view.interfaces;

/**
 * Taps on a comment row: the avatar gives the commenter, the comment and the arrow give the row
 * position.
 */
public interface ITopicThreadCommentsCallBack {

	void onAvatarClick(String userId,String userName,String avatarUrl);
	
	void onCommentClick(int position);
	
	void onCommentMenuClick(int position);
}
