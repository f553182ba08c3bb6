package cc.raltanix.app.interfaces;

/**
 * 首页视频新闻列表适配器回调
 *
 */
public interface IHomePageCallBack {
	/**
	 * 保存图片
	 * 
	 * @param url
	 * @param title
	 */
	public void onSavePhoto(String url, String title);

	/**
	 * 点赞
	 * 
	 * @param id
	 *            视频的id
	 * @param title
	 *            视频的标题
	 * @param content
	 *            视频的内容
	 * @param position
	 *            视频的位置
	 */
	public void onZan(int id, String title, String content, int position);

	/**
	 * 分享
	 * 
	 * @param id
	 *            话题id
	 * @param title
	 *            话题标题
	 */
	public void onShareHomeDataInfo(int id, String title);
}
