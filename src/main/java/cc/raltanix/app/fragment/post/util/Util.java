/*
 * String helpers for the flag, count and relation fields of post beans.
 */
package cc.raltanix.app.fragment.post.util;

import android.text.TextUtils;

import cc.raltanix.app.utils.StringUtil;

public class Util {

	public static boolean isTrue(String value) {
		
		if(TextUtils.isEmpty(value)) {
			return false;
		}
		else {
			// Only "1" is true; "true" or "0" give false.
			return "1".equalsIgnoreCase(value);
		}
	}
	

	/**
	 * 点赞等数量+1
	 * @param value
	 * @return
	 */
	public static String increment(String value) {
		
		int l = 	StringUtil.toInteger(value) + 1;
		
		// Example: "-5" gives -4, which returns "1".
		return l < 0 ? "1" : ("" + l);
	}
	
	/**
	 * 点赞等数量-1
	 * @param value
	 * @return
	 */
	public static String decrement(String value) {
		
		int l =  StringUtil.toInteger(value) - 1;
		
		// Example: "0" gives -1, which is clamped to "0".
		return l < 0 ? "0" : ("" + l);
	}
	
	public static boolean isFollowing(String relation) {
		if (relation != null && ("follow".equalsIgnoreCase(relation) || 
				"followfans".equalsIgnoreCase(relation))) {
			return true;
		} else {
			return false;
		}
	}
}
