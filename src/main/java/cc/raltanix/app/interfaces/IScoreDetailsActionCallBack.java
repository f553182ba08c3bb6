package cc.raltanix.app.interfaces;

/**
 * 分数详情-点击事件回调
 *
 */
public interface IScoreDetailsActionCallBack {
	/**
	 * 刷新完成
	 */
	public void onRefreshFinish();
	
	/**
	 * 开始刷新
	 */
	public void onRefreshStart();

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
	 * @param intro
	 *            话题简介
	 */
	public void onTopicIntro(String intro);
	
	/**
	 * 设置TopicType
	 * 
	 * @param topicType
	 */
	public void setTopicType(String topicType);
}
