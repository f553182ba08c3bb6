/*
 * Listens for the system-dialog close broadcast. When its reason extra is homekey, recentapps,
 * lock or assist, it logs the reason and reapplies the JPush default notification builder. Any
 * other reason or action is ignored.
 */
package cc.raltanix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.receiver.jpush.JPushNotificationBuilderHelper;

public class HomeWatcherReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			// Each reason is compared with the constant first, so a missing reason extra is
			// null-safe and simply falls through every branch.
			if ("homekey".equals(reason)) {
				// home key处理点
				MBLog.logTag("HomeReceiver", "homekey");
				JPushNotificationBuilderHelper.configureNotification(context);
			} else if ("recentapps".equals(reason)) {
				// 长按home key或者activity switch
				MBLog.logTag("HomeReceiver", "long press home key or activity switch");
				JPushNotificationBuilderHelper.configureNotification(context);
			} else if ("lock".equals(reason)) {
				// 锁屏
				MBLog.logTag("HomeReceiver", "lock");
				JPushNotificationBuilderHelper.configureNotification(context);
			} else if ("assist".equals(reason)) {
				MBLog.logTag("HomeReceiver", "assist");
				JPushNotificationBuilderHelper.configureNotification(context);
			} 
		}
	}
}
