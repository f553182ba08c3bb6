/*
 * Keeps the signed-in session in one process-wide object: the user id, the token key, the login
 * info, a persisted setting value, an index and a message-count holder. load() fills the setting
 * and the token from storage. When LoginUtils reports a login, load() also rebuilds the login info
 * from the stored preferences. Later, setLoginInfo and setTokenKey overwrite memory, and the token
 * is also written back to preferences. MatchBoxActivityManager.context must be set before load,
 * setTokenKey or getUserId runs, because each builds a preference helper from it.
 */
package cc.raltanix.app;

import android.text.TextUtils;

import cc.raltanix.app.entitys.LoginInfoReturn.LoginInfo;
import cc.raltanix.app.entitys.MessageRefreshBean;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.bugly.BuglyUtils;

import im.utils.preference.Settings;

import login.utils.LoginUtils;

public class GlobalVariable {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static GlobalVariable instance = null;
	private int index = -1;
	private String userId;
	private String tokenKey;
	private MessageRefreshBean	messageRefresh;
	
	private LoginInfo loginInfo = null;
	
	private int setting;

	private GlobalVariable() {
		
	}

	public static GlobalVariable getInstance() {
		if (instance == null) {
			instance = new GlobalVariable();

		}
		return instance;
	}

	public void load() {
		setting = Settings.getSetting();
		
		// Read whether or not the user is logged in, so getTokenKey can return a stored token even
		// while loginInfo stays null.
		tokenKey = new SharePreferencePersonUtil(MatchBoxActivityManager.context).getTokenKey();
		
		if (LoginUtils.isLogin()) {
			SharePreferencePersonUtil sp = new SharePreferencePersonUtil(MatchBoxActivityManager.context);
			loginInfo = new LoginInfo();
			loginInfo.setUser_id(sp.getUserId());
			loginInfo.setUsername(sp.getUsername());
			loginInfo.setAvatar(sp.getAvatar());
			loginInfo.setAvatar_org(sp.getAvatarOrg());
			loginInfo.setPrivate_code(sp.getPrivateCode());

			String token = sp.getTokenKey();
			loginInfo.setToken_key(token);
			BuglyUtils.updateUserInfo();
		}
		
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String token) {
		// A null or empty token is ignored, which leaves the previous value in memory and in
		// preferences.
		if (!TextUtils.isEmpty(token)) {
			SharePreferencePersonUtil sp = new SharePreferencePersonUtil(MatchBoxActivityManager.context);
			sp.setTokenKey(token);
			tokenKey = token;
		}
	}
	
	public void setLoginInfo(LoginInfo in)
	{
		if(in != null)
		{
			if(loginInfo == null)
			{
				loginInfo = new LoginInfo();
			}
			loginInfo.setUser_id(in.getUser_id());
			loginInfo.setUsername(in.getUsername());
			loginInfo.setAvatar(in.getAvatar());
			loginInfo.setAvatar_org(in.getAvatar_org());
			loginInfo.setPrivate_code(in.getPrivate_code());
			userId = in.getUser_id();
			// The token is stored through setTokenKey rather than copied into loginInfo, so
			// loginInfo keeps whatever token load() put there.
			if(!TextUtils.isEmpty(in.getToken_key()))
				setTokenKey(in.getToken_key());
			BuglyUtils.updateUserInfo();
		}
	}
	
	public LoginInfo getLoginInfo()
	{
		return loginInfo;
	}

	public String getUserId() {
		// Falls back to the preference copy when nothing is cached, and returns "" instead of null
		// when neither has an id.
		if(TextUtils.isEmpty(userId)){
			SharePreferencePersonUtil sp = new SharePreferencePersonUtil(
					MatchBoxActivityManager.context);
			if (!StringUtil.isEmpty(sp.getUserId())) {
				userId = sp.getUserId();
			}
		}
		return TextUtils.isEmpty(userId) ? "" : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public MessageRefreshBean getMessageRefresh() {
		// Created on demand, so this never returns null, even after setMessageRefresh(null).
		if (messageRefresh == null) {
			messageRefresh = new MessageRefreshBean();
		}
		return messageRefresh;
	}

	public void setMessageRefresh(MessageRefreshBean messageRefresh) {
		this.messageRefresh = messageRefresh;
	}
	
	public int getSetting() {
		return setting;
	}

	public void setSetting(int setting) {
		this.setting = setting;
		Settings.setSetting(setting);
	}

	public void clear() {
		userId = null;
		tokenKey = null;
		// Leaves stored preferences, index and messageRefresh untouched, so getUserId can reload
		// the old id from preferences after clear.
		setSetting(0);
		loginInfo = null;
	}

}
