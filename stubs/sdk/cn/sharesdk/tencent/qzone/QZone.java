// Stand-in for ShareSDK's QQ zone platform (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Just a made-up nickname; real QZone sends more fields.
	 */
	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId, String userName) {
		res.put("nickname", userName);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
