/*
 * Formats an epoch-millisecond time as text in the device's default time zone.
 */
package cc.raltanix.app.utils;

import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtils {
	
	/**
	 * milliseconds:如1370589669000 
	 * @return 格式为 yyyy-MM-dd k:mm:ss
	 */
	public static String formatTime(long milliseconds){
		return DateFormat.format("yyyy-MM-dd k:mm:ss", new Date(milliseconds)).toString();
	}
	
}
