/*
 * Picks the push channel by device maker: true only when Build.MANUFACTURER equals Xiaomi,
 * ignoring case.
 */
package cc.raltanix.app.utils;

import android.os.Build;

/**
 * 当前安装的版本所用的推送平台: 小米设备用小米推送, 其他用极光推送
 */
public class AppVersionUtils {

	public static boolean useMiPush() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 小米推送只在使用它的设备上有效
	 */
	public static boolean isMiPushDevice() {
		return useMiPush();
	}
}
