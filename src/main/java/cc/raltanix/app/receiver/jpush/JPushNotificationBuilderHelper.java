/*
 * Builds a basic JPush notification style with the app icon, auto-cancel on tap and default sound
 * plus vibration, then installs it as JPush's default builder.
 */
package cc.raltanix.app.receiver.jpush;

import android.app.Notification;
import android.content.Context;

import cc.raltanix.app.R;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class JPushNotificationBuilderHelper {
	
	public static void configureNotification(Context context){
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = R.drawable.icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE; // 设置为铃声、震动
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
	
}
