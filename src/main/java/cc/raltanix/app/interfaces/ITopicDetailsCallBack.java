package cc.raltanix.app.interfaces;

/**
 * 话题详情列表适配器回调
 * 
 */
public interface ITopicDetailsCallBack {

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            评论id
	 * @param userId
	 *            用户id
	 */
	public void onDeleteComments(int id, String userId);

	/**
	 * 开启用户信息界面
	 * 
	 * @param type
	 *            跳转类型
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 */
	public void onStartUserInfoActivity(String type, String userId,
			String userName);

	/**
	 * 回复评论
	 * 
	 * @param userId
	 *            用户Id
	 */
	public void onStartMessageActivity(String userId);
	
	/**
	 * 关闭软件盘
	 */
	public void onCloseSoftInput();

	/**
	 * 开启图片浏览界面
	 * 
	 * @param position
	 *            点击图片位置
	 */
	public void onStartScanPhotoActivity(int position);
	
	/**
	 * 回复评论，未登录状态
	 */
	public void onStartLoginActivity();

	/**
	 * 显示用户举报弹出窗口
	 * 
	 * @param type 用户类型
	 * @param userId
	 *            用户Id
	 * @param userComment
	 *            用户评论内容
	 */
	public void showUserMorePopwin(String type, String userId,
			String userComment);

	/**
	 * 开启话题详情界面
	 * 
	 * @param type 话题类型
	 * @param topicId
	 *            话题Id
	 */
	public void onstartTopicDetails(String type, String topicId);
}
