// Stand-in for the JPush Android SDK (cn.jpush.android.api), not the real SDK.
// BasicPushNotificationBuilder: how JPush is to show its notifications: icon, flags, defaults.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
