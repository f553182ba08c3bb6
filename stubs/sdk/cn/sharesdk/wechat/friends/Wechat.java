// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Just openid and a made-up nickname; WeChat sends more fields.
	 */
	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId, String userName) {
		res.put("openid", userId);
		res.put("nickname", userName);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
