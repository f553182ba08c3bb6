// Stand-in for ShareSDK (cn.sharesdk.framework): one share / sign-in platform. Nothing leaves the
// machine: authorize, showUser and share answer the listener on the main thread with what was asked.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_IMAGE = 2;

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/**
	 * Puts the user's fields into res under the keys this platform's user API answers with.
	 */
	protected abstract void putUserInfo(HashMap<String, Object> res, String userId, String userName);

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
		this.ssoDisabled = disable;
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.setUserId(null);
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public void authorize() {
		signIn(null);
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/**
	 * Signs in first when needed; account names the user to show, null the signed-in one.
	 */
	public void showUser(String account) {
		if (!isAuthValid()) {
			signIn(null);
		}
		String userId = account != null ? account : db.getUserId();
		HashMap<String, Object> res = new HashMap<String, Object>();
		putUserInfo(res, userId, getName() + " " + userId);
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		if (!isAuthValid()) {
			signIn(null);
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		if (params.text != null) res.put("text", params.text);
		if (params.title != null) res.put("title", params.title);
		if (params.url != null) res.put("url", params.url);
		if (params.titleUrl != null) res.put("titleUrl", params.titleUrl);
		complete(ACTION_SHARE, res);
	}

	private void signIn(String userId) {
		db.setUserId(userId != null ? userId : getName().toLowerCase() + "_user");
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String titleUrl;
		public String imageUrl;
		public String imagePath;
		public String site;
		public String siteUrl;
		public int shareType;
	}
}
