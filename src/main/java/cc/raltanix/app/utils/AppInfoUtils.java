/*
 * Static helpers that query the platform about this app: its package name, the distribution
 * channel from manifest meta-data, the debuggable flag, whether its task is in front, and whether
 * another package is installed. The channel is cached in a static field after the first successful
 * read.
 */
package cc.raltanix.app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

import cc.raltanix.app.MatchBoxActivityManager;

public class AppInfoUtils {

    /**
     * Cached channel. "unknown" counts as not yet read, so every later call tries the meta-data
     * again.
     */
    private static String channel;

	/**
	 * Returns "" for a null context or a lookup failure.
	 */
	public static String getAppPackageName(Context context) {
		String packageName = "";
		if (context != null) {
			try {
				packageName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return packageName;
	}

    /**
     * When no current context is available, this returns "unknown" without reading anything. A
     * missing meta-data value becomes "unknown". If the package lookup fails, channel keeps its
     * earlier value, and the empty check below turns an empty or null value into "unknown".
     */
    public static String getChannelName() {
        if (android.text.TextUtils.isEmpty(channel) || channel.equals("unknown")) {

            if (MatchBoxActivityManager.getCurrentContext() == null) {
                channel = "unknown";
                return channel;
            }
            try {
                ApplicationInfo info = MatchBoxActivityManager.getCurrentContext().getPackageManager()
                        .getApplicationInfo(MatchBoxActivityManager.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                //这里获取到的是channelName
                channel = bundle.getString("UMENG_CHANNEL");
                if(channel == null){
                    channel = "unknown";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (android.text.TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        return channel;
    }

    public static boolean isDebuggable(Context ctx) {
        ApplicationInfo appinfo = ctx.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit that the platform sets from the manifest.
        return 0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the most recent task. An empty list throws IndexOutOfBoundsException,
            // which is caught, so the method returns false.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

            ComponentName topActivity = tasks.get(0).topActivity;
            String packageName = topActivity.getPackageName();
            if (!android.text.TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                return true;
            }
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }

        return false;
    }

    /**
     * The package counts as installed unless the package manager throws NameNotFoundException for
     * it.
     */
    public static boolean isPackageInstalled(Context context, String pkgName){
        boolean installed = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
