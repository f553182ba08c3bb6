// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Just a made-up nickname; real QQ sends more fields.
	 */
	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId, String userName) {
		res.put("nickname", userName);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
