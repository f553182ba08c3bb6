package cc.raltanix.app.activitys.login.inteface;

import cc.raltanix.app.models.HcuserInfo;

/**
 * Receives the user data after a third-party login, one method per provider.
 */
public interface OnLoginListener {
	/**
	 * 新浪登陆认证
	 *
	 * @param data
	 */
	public boolean onSinaAuthorized(HcuserInfo data);

	/**
	 * QQ登陆认证
	 *
	 * @param data
	 */
	public boolean onQQAuthorized(HcuserInfo data);
}
