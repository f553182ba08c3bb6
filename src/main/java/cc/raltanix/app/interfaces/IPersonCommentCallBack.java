package cc.raltanix.app.interfaces;

/**
 * 用户个人评论界面回调
 *
 */
public interface IPersonCommentCallBack {
	/**
	 * 删除评论
	 */
	public void deleteComment(int position);

	/**
	 * 开启话题详情
	 * 
	 * @param topicId
	 *            话题id
	 * @param topicName
	 *            话题名称
	 */
	public void startTopicDetailsActivity(String topicId, String topicName);

	/**
	 * 话题展开或收起内容
	 * 
	 * @param position
	 *            点击位置
	 * @param open
	 *            是否展开
	 */
	public void onTopicContentShowMore(int position, boolean open);

	/**
	 * 开启图片浏览界面
	 * 
	 * @param position
	 *            点击位置
	 */
	public void startScanPhotoActivity(int position);

	/**
	 * 显示用户操作选择的弹出窗口
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param threadId
	 *            帖子id
	 */
	public void showUserMorePopwin(String userId, String userName, String threadId);

	/**
	 * 开启用户信息界面
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param avatar
	 *            用户头像
	 */
	public void startUserInfoActivity(String userId, String userName,
			String avatar);

}
