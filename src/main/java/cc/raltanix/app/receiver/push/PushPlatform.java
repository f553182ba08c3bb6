/*
 * Maps the AppVersionUtils.useMiPush flag to the platform name "xmPush" or "jPush", and tests a
 * name for "jPush" ignoring case.
 */
package cc.raltanix.app.receiver.push;

import android.content.Context;

import cc.raltanix.app.utils.AppVersionUtils;

// 判断当前使用的推送平台
public class PushPlatform {

    public static String getPushPlatform(Context context) {
        if (AppVersionUtils.useMiPush()) {
            return  "xmPush";
        } else {
            return "jPush";
        }
    }

    public static boolean isJPush(String platform) {
        return "jPush".equalsIgnoreCase(platform);
    }
}
