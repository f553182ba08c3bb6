package cc.raltanix.app.interfaces;

import cc.raltanix.app.models.UserInfoReturn;

/**
 * 其他用户简单信息回调
 *
 */
public interface IPersonOtherInfoCallBack {
	/**
	 * 用户简单信息
	 * 
	 * @param user
	 */
	public void onPersonOtherInfo(UserInfoReturn.UserInfo user);
}
