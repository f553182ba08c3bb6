/*
 * Forwards error and info messages to android.util.Log with each tag prefixed by a fixed marker,
 * only while the constant startLog is true.
 */
package cc.raltanix.app.utils;

import android.util.Log;

public class LogUtil {

    private static final boolean startLog = true;
    
    public static void e(String tag,String msg){
    	if(startLog){
    		Log.e("MatchBox--->:"+tag, msg);
    	}
    }
    
    public static void i(String tag,String msg){
    	if(startLog){
    		Log.i("MatchBox--->:"+tag, msg);
    	}
    }

}
