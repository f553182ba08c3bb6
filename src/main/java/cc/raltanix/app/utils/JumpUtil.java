/*
 * Opens URLs in other apps and opens the system wireless settings. canOpenApp checks whether the
 * shop app's package is installed. Each start uses NEW_TASK so a non-Activity context can launch
 * it, and a missing handler is caught and printed.
 */
package cc.raltanix.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到其他应用或系统设置
 */
public class JumpUtil {

	// 商城链接由淘宝客户端打开
	private static final String SHOP_APP_PACKAGE = "com.taobao.taobao";

	public static boolean canOpenApp(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is how
			// this answers false.
			context.getPackageManager().getPackageInfo(SHOP_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String url) {
		// The URL is not checked against SHOP_APP_PACKAGE; whichever app handles it is started.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void toNetworkSettings(Context context) {
		openNetworkSettings(context);
	}
}
