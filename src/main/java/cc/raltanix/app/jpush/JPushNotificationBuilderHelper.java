/*
 * Registers JPush's default notification style: the app icon in the status bar, removal on tap,
 * and sound plus vibration. Notifications the receiver builds itself do not use it and set the
 * same icon and flags on their own.
 */
package cc.raltanix.app.jpush;

import android.app.Notification;
import android.content.Context;

import cc.raltanix.app.R;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class JPushNotificationBuilderHelper {

	public static void configureDefaultNotification(final Context ctx) {
		final BasicPushNotificationBuilder resource = new BasicPushNotificationBuilder(ctx);
		resource.statusBarDrawable = R.drawable.icon;
		resource.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		resource.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;  //设置为铃声和震动
		JPushInterface.setDefaultPushNotificationBuilder(resource);
	}

}
