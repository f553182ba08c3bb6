/*
 * Helpers for counters and flags that arrive as strings: a test for "1", an increment and a
 * decrement that parse through StringUtil.toInteger and clamp the result, and a follow-state
 * check.
 */
package cc.raltanix.app.ui.thread.util;

import android.text.TextUtils;

import cc.raltanix.app.utils.StringUtil;

public class Util {

	public static boolean isOne(String integerValue) {
		if (TextUtils.isEmpty(integerValue)) {
			return false;
		}
		if ("1".equalsIgnoreCase(integerValue)) {
			return true;
		}
		return false;
	}

	public static String increment(String count) {
		int value = StringUtil.toInteger(count) + 1;
		// A negative result resets to "1": a parsed -5 becomes -4 and then "1", and
		// Integer.MAX_VALUE wraps negative and also gives "1".
		if (value < 0) value = 1;
		return value + "";
	}

	public static String decrement(String count) {
		int value = StringUtil.toInteger(count) - 1;
		// Never goes below "0": "0" becomes -1 and is clamped to "0".
		if (value < 0) value = 0;
		return value + "";
	}

	public static boolean isFollowState(String state) {
		if (state == null) {
			return false;
		}
		// True for "follow" or "followfans" in any case; null and all other states give false.
		if ("follow".equalsIgnoreCase(state) || "followfans".equalsIgnoreCase(state)) {
			return true;
		}
		return false;
	}
}
