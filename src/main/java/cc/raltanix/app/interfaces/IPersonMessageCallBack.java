package cc.raltanix.app.interfaces;

/**
 * 消息界面回调
 *
 */
public interface IPersonMessageCallBack {
	/**
	 * 主题详情界面回调
	 *
	 * @param type
	 * @param objectId
	 */
	public void startMessageDetailsActivity(String type, String objectId);

	/**
	 * 开启用户信息界面
	 *
	 * @param type
	 * @param userId
	 * @param userName
	 */
	public void startUserInfoActivity(String type, String userId,
			String userName);
}
