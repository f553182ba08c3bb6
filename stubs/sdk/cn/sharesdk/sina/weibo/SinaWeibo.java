// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Just id and a made-up name; Weibo sends more.
	 */
	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId, String userName) {
		res.put("id", userId);
		res.put("name", userName);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
