/*
 * Answers connectivity questions through the system ConnectivityManager, fetched from the
 * application context on each call. isNetWorkAvailable and its three aliases look at the active
 * network. isGPRSAvailable and isWifeAvailable judge a single network type by its state, and
 * isWifi requires the active network to be connected Wi-Fi.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 判断是否有网络
	 * 
	 * @return true有网络
	 */
	public static boolean isNetWorkAvailable(Context context) {
		boolean netstate = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
			// isAvailable() reports that connectivity is possible, which is weaker than
			// isConnected().
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
				netstate = true;
		}
		return netstate;
	}

	/**
	 * 判断手机GPRS网络是否有效
	 * 
	 * @return true 为有效 false 为无效
	 */
	public static boolean isGPRSAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device with no mobile network gets null here, which is reported as unavailable.
		if (mobileInfo == null) {
			return false;
		}
		NetworkInfo.State mobile = mobileInfo.getState();
		// Any state other than DISCONNECTED or DISCONNECTING, including CONNECTING and UNKNOWN,
		// counts as available.
		return (mobile != NetworkInfo.State.DISCONNECTED && mobile != NetworkInfo.State.DISCONNECTING);
	}

	/**
	 * 判断Wife网络是否有效
	 * 
	 * @return true 为有效 false 为无效
	 */
	public static boolean isWifeAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		return (mobile != NetworkInfo.State.DISCONNECTED && mobile != NetworkInfo.State.DISCONNECTING);
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetWorkAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return isNetWorkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetWorkAvailable(context);
	}

	/**
	 * 当前连接的是否为Wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Stricter than isWifeAvailable: the Wi-Fi network must be the active one and fully
		// connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
