/*
 * Wraps android.util.Log so that output happens only while DebugUtils.isDebugMode returns true.
 * The one-argument helpers route to d or e under the shared MBLog tag, and the network helpers use
 * the separate MBLog_net tag so request logs can be filtered apart.
 */
package cc.raltanix.app.core.log;

import android.util.Log;

import cc.raltanix.app.utils.DebugUtils;

/**
 * 日志工具: 只在开发者模式(DebugUtils.isDebugMode)下输出
 */
public class MBLog {

	private static final String TAG = "MBLog";
	private static final String TAG_NET = "MBLog_net";

	public static void d(String msg) {
		d(TAG, msg);
	}

	// Values are logged joined by spaces.
	public static void d(Object... values) {
		StringBuilder msg = new StringBuilder();
		for (Object value : values) {
			// A separator is added only after something has been written, so an empty first value
			// adds no leading space. For example, ("a", 1, null) gives "a 1 null". The string is
			// built before the debug check.
			msg.append(msg.length() > 0 ? " " : "").append(value);
		}
		d(TAG, msg.toString());
	}

	public static void d(String tag, String msg) {
		if (DebugUtils.isDebugMode()) {
			// String.valueOf turns a null message into "null" before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DebugUtils.isDebugMode()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		d(TAG, msg);
	}

	public static void info(String msg) {
		if (DebugUtils.isDebugMode()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void error(String msg) {
		e(TAG, msg);
	}

	public static void log(String msg) {
		d(TAG, msg);
	}

	public static void logMessage(String msg) {
		d(TAG, msg);
	}

	public static void logTag(String tag, String msg) {
		d(tag, msg);
	}

	public static void logThrowable(Throwable throwable) {
		if (DebugUtils.isDebugMode() && throwable != null) {
			Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
		}
	}

	// 网络请求日志: 地址, 请求参数, 返回内容
	public static void logNet(String url, String params, String response) {
		d(TAG_NET, "url:" + url + "\nparams:" + params + "\nresponse:" + response);
	}

	public static void logNetError(String error, String url, String params) {
		e(TAG_NET, error + "\nurl:" + url + "\nparams:" + params);
	}

	public static void logNetError(String error, String url, String params, String response) {
		e(TAG_NET, error + "\nurl:" + url + "\nparams:" + params + "\nresponse:" + response);
	}
}
