// Stand-in for ShareSDK (cn.sharesdk.framework): hands out one platform object per name, so its
// authorization lasts for the run.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Knows only the five platforms named here and reads no app key or config file, unlike ShareSDK,
 * whose platforms come from its configuration.
 */
public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context appContext;

	public static void initSDK(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	/**
	 * Null for a name no platform has.
	 */
	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(appContext);
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ(appContext);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(appContext);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(appContext);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(appContext);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
