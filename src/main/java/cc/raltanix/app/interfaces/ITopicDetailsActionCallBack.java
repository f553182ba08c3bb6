package cc.raltanix.app.interfaces;

/**
 * 话题详情-点击事件回调
 * 
 */
public interface ITopicDetailsActionCallBack {
	/**
	 * 关注话题
	 * 
	 * @param follow
	 *            是否关注或取消关注
	 */
	public void onTopicFollow(boolean follow);

	/**
	 * 显示或隐藏话题简介
	 * 
	 * @param topicId
	 *            话题id
	 */
	public void onTopicIntro(String topicId);

	/**
	 * 开启评论
	 */
	public void onOpenSoftInput();

	/**
	 * 关闭评论
	 */
	public void onCloseSoftInput();

	/**
	 * 设置TopicType
	 * 
	 * @param topicType
	 */
	public void setTopicType(String topicType);

	/**
	 * 设置TopicEssense
	 */
	public void setTopicEssense();
}
