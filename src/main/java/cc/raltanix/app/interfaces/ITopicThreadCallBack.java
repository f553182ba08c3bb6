package cc.raltanix.app.interfaces;

/**
 * 话题评论列表适配器回调
 * 
 */
public interface ITopicThreadCallBack {
	/**
	 * 话题详情
	 * 
	 * @param topicCommentId
	 *            评论id
	 */
	public void onStartTopicCommentDetailsActivity(int topicCommentId);

	/**
	 * 发送赞
	 * 
	 * @param topicCommentId
	 *            话题评论id
	 * 
	 */
	public void onSendLike(int topicCommentId);

	/**
	 * 分享弹出窗口
	 * @param topicCommentId
	 *            话题评论id
	 */
	public void onShowSharePopwin(int topicCommentId);
	
	/**
	 * 保存图片
	 * @param url
	 * @param title
	 */
	public void showSavePhotoPopwin(String url, String title);
}
