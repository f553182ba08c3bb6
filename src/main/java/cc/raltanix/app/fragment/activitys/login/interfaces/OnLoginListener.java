/*
 * Callbacks through which a login flow hands over an authorized Weibo or QQ user profile; each
 * returns a boolean.
 */
package cc.raltanix.app.fragment.activitys.login.interfaces;

import cc.raltanix.app.fragment.activitys.login.entity.HcuserInfo;

//登录监听器的接口，有新浪与QQ两个接数据接口
public interface OnLoginListener {
	public boolean onSinaAuthorized(HcuserInfo newuser);
	public boolean onQQAuthorized(HcuserInfo newuser);
}
