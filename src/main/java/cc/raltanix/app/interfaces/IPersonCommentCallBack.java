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
	 * @param type
	 *            话题或者新闻
	 * @param typeId
	 *            话题或者新闻id
	 */
	public void startTopicDetailsActivity(String type, String typeId);

	/**
	 * 话题展开或收起内容
	 * 
	 * @param itemId
	 *            item id
	 * @param open
	 *            是否展开
	 */
	public void onTopicContentShowMore(int itemId, boolean open);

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
	 * @param topicId
	 *            话题Id
	 */
	public void showUserMorePopwin(String userId, String userName, String topicId);

	/**
	 * 开启用户信息界面
	 * 
	 * @param type
	 *            类型
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 */
	public void startUserInfoActivity(String type, String userId,
			String userName);

}
