/*
 * Builds image cache keys from the decimal hashCode of the URL; logo keys get a fixed prefix.
 */
package cc.raltanix.app.utils.syncimage;

import android.text.TextUtils;

public final class ImageCache{
	
	private static final String KEY_IMAGE = "IMG";
	
	private ImageCache(){}
	/**
	 * 获得LOGO图片的 KEY
	 * @return String
	 */
	public static String getLogoKey(String url){
		return KEY_IMAGE + getImageKey(url);
	}
	
	
	/**
	 * 获得图片的 KEY
	 * @return String
	 */
	public static String getImageKey(String url){
		// A null or empty url gives an empty key.
		String key = "";
		if(!TextUtils.isEmpty(url)){
			key += url.hashCode();
		}
		return key;
	}
	
}
