// Stand-in for ShareSDK's WeChat moments platform (cn.sharesdk.wechat.moments.WechatMoments).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId, String userName) {
		// Fills openid and nickname from the local id, not from WeChat as ShareSDK does.
		res.put("openid", userId);
		res.put("nickname", userName);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
