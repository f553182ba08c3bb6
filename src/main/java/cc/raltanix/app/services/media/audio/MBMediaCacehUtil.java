/*
 * getCacheUrl returns its argument as is, and hasCachedPath is false for every key because the
 * looked-up path is always empty.
 */
package cc.raltanix.app.services.media.audio;

import android.text.TextUtils;

public class MBMediaCacehUtil {

	public static String getCacheUrl(String uri){
		return uri;
 	}
	
	private static String getCachedPath(String cacheKey){
		return "";
	}
	
	public static boolean hasCachedPath(String cacheKey){
		return !TextUtils.isEmpty(getCachedPath(cacheKey));
	}
	
}
