package cc.raltanix.app.interfaces;

/**
 * 消息详情适配器回调
 * 
 */
public interface IMessageDetailsCallBack {
	/**
	 * 开启用户信息界面
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param userAvatar
	 *            用户头像
	 */
	public void startUserInfoActivity(String userId, String userName,
			String userAvatar);
	
	/**
	 * 
	 * @param detailsId 消息详情id
	 */
	public void onDeleteMessage(int detailsId);
}
