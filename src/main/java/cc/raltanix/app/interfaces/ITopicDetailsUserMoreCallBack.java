package cc.raltanix.app.interfaces;

/**
 * 用户评论弹出窗口回调
 * 
 */
public interface ITopicDetailsUserMoreCallBack {
	/**
	 * 关注其他用户
	 * 
	 * @param userId
	 *            用户id
	 */
	public void onFollowOthers(int userId);

	/**
	 * 发送私信给其他用户
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 */
	public void onSendMessageToOthers(String userId, String userName);

	/**
	 * 举报用户的相关操作
	 * 
	 * @param threadId
	 *            帖子id
	 * @param authorId
	 *            作者id
	 */
	public void onReport(String threadId, String authorId);

	/**
	 * 拉黑其他用户
	 * 
	 * @param id
	 *            用户id
	 */
	public void onBlackListOthers(int id);
}
