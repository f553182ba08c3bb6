/*
 * Handles JPush broadcasts by action. A new registration id is posted to the server once and
 * stored locally only after the server accepts it. Custom messages carry a JSON extra that is
 * parsed into NotificationReturn. Its type decides whether the app posts its own notification,
 * sends an in-app broadcast, logs out, or shows a dialog. Notification arrivals and taps are
 * routed by the same type, and taps on the app's own notifications come back here as
 * ACTION_NOTIFICATION_OPENED. The static privateLetterUserIds set counts distinct chat senders for
 * notification 10002 and is reset when that notification is deleted or a chat notification is
 * opened.
 */
package cc.raltanix.app.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.NotificationReturn;
import cc.raltanix.app.fragment.activitys.NotifyDailogActivity;
import cc.raltanix.app.fragment.activitys.login.WelcomeActivity;
import cc.raltanix.app.fragment.community.Community_MainActivity;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.http.HostUtils;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.http.volley.StringParamsRequest;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import login.utils.LoginUtils;

public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Fetched on the first showNotification call and reused for later notifications from this
	 * instance.
	 */
	private NotificationManager notificationManager;
	/**
	 * Static, so every receiver instance in the process shares one set of chat senders, which
	 * buildFriendMessage counts.
	 */
	private static HashSet<String> privateLetterUserIds = new HashSet<String>();

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			final String registrationId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			CLog.d("JPush", "[MyReceiver] 接收Registration Id : "
					+ registrationId);
			try {
				// Uploads only when a non-empty id arrives and none is stored yet. Because the id
				// is saved only on success, a failed or rejected upload leaves nothing stored, and
				// the next registration broadcast tries again.
				if (!TextUtils.isEmpty(registrationId)
						&& TextUtils.isEmpty(SharePreferenceUtil
								.getRegistrationId(context))) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("ac", "getUpdated");
					params.put("user_id", new SharePreferencePersonUtil(context).getUserId());
					params.put("register_id", registrationId);
					// The raw listener receives Object, but StringParamsRequest delivers the body
					// as a String, hence the cast in onResponse.
					sendRequest(context, params, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							handleResponse((String) arg0);
						}

						public void handleResponse(final String response) {
							MJsonUtil
									.parse(response, ActionReturn.class,
											new MJsonUtil.MJsonCallBack() {
												@Override
												public void onSuccess(Object obj) {
													// 提交到服务器成功后才保存注册ID
													SharePreferenceUtil.saveRegistrationId(context,registrationId);
												}

												@Override
												public void onFailure(int status,
														String notice) {
												}
											});
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			CLog.d("JPush",
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.toString());
			handleMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			CLog.i("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			// Arrivals are acted on only while this app's activity is on top; otherwise the posted
			// notification is left as it is.
			if (isAppOnTop(context)) {
				handleNotificationReceived(context, bundle, notificationId);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			CLog.i("JPush", "[MyReceiver] 用户点击打开了通知");
			CLog.d("JPush", bundleToString(bundle));
			handleNotificationOpened(context, bundle);

		} else if ("cc.raltanix.app.jpush.NOTIFICATION_DELETE_ACTION"
				.equals(intent.getAction())) {
			CLog.d("JPush", "[MyReceiver] delete ");
			// The default of 0 keeps a delete broadcast without this extra from matching.
			int notificationId = bundle.getInt("notificationId", 0);
			// 10002 is the id showNotification gives home and chat notifications, and only that id
			// gets a delete intent. Clearing the set restarts the sender count.
			if (notificationId == 10002) {
				privateLetterUserIds.clear();
			}
		}
	}

	private void handleNotificationOpened(Context context, Bundle bundle) {

		// Without the JSON extra there is no type to route on, so the tap does nothing.
		if (bundle == null || !bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			return;
		}
		NotificationReturn notificationReturn = null;
		// Any parse failure leaves notificationReturn null, and the tap is then only logged.
		try {
			notificationReturn = parseNotificationReturn(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
		} catch (Exception e) {

		}
		if (notificationReturn != null) {
			// An empty or unrecognised type opens nothing.
			if(!TextUtils.isEmpty(notificationReturn.getType())){
				if (notificationReturn.getType().equals("homeData")) {
					openHomePage(context, notificationReturn);
				} else if(notificationReturn.getType().equals("privateLetter")){
					// 聊天
					openCommunityPage(context, notificationReturn);
					// Opening a chat notification resets the sender count, so the next chat
					// notification shows its own text again.
					privateLetterUserIds.clear();
				} else if(notificationReturn.getType().equals("official")){
					// 官方通知
					openCommunityPage(context, notificationReturn);
				} else if(notificationReturn.getType().equals("userMessage")){
					openCommunityPage(context, notificationReturn);
				}
			}
		} else {
			CLog.d("JPush", "--NotificationReturn can is null");
		}
	}

	private void handleNotificationReceived(Context context, Bundle bundle,
			int notificationId) {
		if (bundle == null || !bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			return;
		}
		NotificationReturn notificationReturn = null;
		try {
			notificationReturn = parseNotificationReturn(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
		} catch (Exception e) {

		}
		if (notificationReturn != null) {
			if(!TextUtils.isEmpty(notificationReturn.getType())){
				if (notificationReturn.getType().equals("homeData")) {
					// 首页推送不在此处理
				} else if(notificationReturn.getType().equals("privateLetter")){
					// 聊天
					Intent intent = new Intent("message_fresh");
					intent.putExtra("to_user_id", notificationReturn.getUser_id());
					context.sendBroadcast(intent);
					// The chat screen is told to refresh through message_fresh, and the system
					// notification is removed because this app is already in front.
					JPushInterface.clearNotificationById(context, notificationId);
				} else if(notificationReturn.getType().equals("official")){
					// 官方通知
					context.sendBroadcast(new Intent("message_official"));
				} else if(notificationReturn.getType().equals("userMessage")){
					// 不需要通知栏提示
					JPushInterface.clearNotificationById(context, notificationId);
				} else {
					// Of the typed cases, only homeData and official leave the notification in
					// place; an empty type also leaves it untouched.
					JPushInterface.clearNotificationById(context, notificationId);
				}
			}
		} else {
			CLog.d("JPush", "--NotificationReturn can is null");
			// An unparseable extra also clears the notification.
			JPushInterface.clearNotificationById(context, notificationId);
		}
	}

	private NotificationReturn parseNotificationReturn(String string) {
		NotificationReturn notificationReturn = null;
		// Only JsonSyntaxException is caught here and yields null; other exceptions reach the
		// caller.
		try {
			notificationReturn = (NotificationReturn) MJsonUtil.fromJson(
					string, NotificationReturn.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return notificationReturn;
	}

	private void openHomePage(Context context,
			final NotificationReturn notificationReturn) {

		// When the app has no live activities, the whole payload goes to the welcome screen
		// instead.
		if (!isAppInBackground(context)) {
			Intent intent = new Intent(context, HomePageFragmentActivity.class);
			// The home screen gets a refresh flag plus the content type and id from the payload.
			intent.putExtra("isStartForRefresh", true);
			intent.putExtra("type", notificationReturn.getContent_type());
			intent.putExtra("id", notificationReturn.getId());
			// Starting from a receiver Context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP brings an
			// existing home activity forward and drops the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			openWelcomePage(context, notificationReturn);
		}
	}

	private void openCommunityPage(Context context,
			final NotificationReturn notificationReturn) {

		if (!isAppInBackground(context)) {
			Community_MainActivity.start(context);
		} else {
			openWelcomePage(context, notificationReturn);
		}
	}

	private void openWelcomePage(Context context,
			final NotificationReturn notificationReturn) {
		WelcomeActivity.start(context, notificationReturn);
	}

	private boolean isAppInBackground(Context context) {
		boolean result = false;
		// Both conditions must hold: if activities remain on the stack while another app is in
		// front, this returns false and pages open directly.
		if (!isAppOnTop(context) && MatchBoxActivityManager.getInstance().isStackEmpty()) {
			CLog.d("JPush", "true");
			result = true;
		} else {
			CLog.d("JPush", "false");
		}
		return result;
	}

	private static String bundleToString(Bundle bundle) {
		if (bundle == null) {
			return "bundle is null";
		}

		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Each value is read with the getter for its stored type, because Bundle.getString
			// returns null for values that are not Strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * POSTs the params to the default host, setting LOW priority before the request is queued.
	 */
	public void sendRequest(Context context, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		StringParamsRequest<String> stringRequest = new StringParamsRequest<String>(
				Request.Method.POST, HostUtils.getDefaultHost(), listener, errorListener,
				params);
		stringRequest.setPriority(Request.Priority.LOW);
		RequestManager.getInstance().addRequest(stringRequest, this);
	}

	private void handleMessage(Context context, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String message = null;
		String extras = null;
		String notificationTitle = null;
		try {
			message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			notificationTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		} catch (Exception e) {
		}
		// Messages without a JSON extra, or with a missing type, are ignored.
		if (TextUtils.isEmpty(extras)) {
			return;
		}
		NotificationReturn notificationReturn = parseNotificationReturn(extras);
		if (notificationReturn == null || TextUtils.isEmpty(notificationReturn.getType())) {
			return;
		}
		if (notificationReturn.getType().equals("homeData")) {
			// Home pushes notify only when the app is not in front, under 10002, the same id chat
			// notifications use, so one replaces the other.
			if (!JPushReceiver.isAppOnTop(context)) {
				showNotification(context, notificationTitle, message, bundle,
						10002);
			}
		} else if (notificationReturn.getType().equals("privateLetter")) {
			// 聊天
			if (!JPushReceiver.isAppOnTop(context)) {
				showNotification(context, notificationTitle,
						buildFriendMessage(message, notificationReturn
								.getUser_id()), bundle,
						10002);
			} else {
				// While the app is in front, a refresh broadcast to the chat screen takes the
				// place of a notification.
				Intent intent = new Intent("message_fresh");
				intent.putExtra("to_user_id", notificationReturn.getUser_id());
				context.sendBroadcast(intent);
			}
		} else if (notificationReturn.getType().equals("userMessage")) {
			// 不弹出通知
		} else if (notificationReturn.getType().equals("official")) {
			// 官方通知
			showNotification(context, notificationTitle, message, bundle,
					10004);
		} else if (notificationReturn.getType().equals("offline")) {
			// 被弹下线
			if (!isAppOnTop(MatchBoxActivityManager.appContext)) {
				// The offline case checks the foreground with MatchBoxActivityManager.appContext.
				// In the background it logs the user out and notifies under 10005; in the
				// foreground a dialog activity shows the message instead.
				LoginUtils
						.logout(MatchBoxActivityManager.appContext);
				showNotification(context, notificationTitle, message, bundle,
						10005);
			} else {
				NotifyDailogActivity.start(context, notificationTitle, message);
			}
		}
	}

	/**
	 * Falls back to a fixed app title for a null or empty title; it is used for both the ticker
	 * and the content title.
	 */
	private String defaultTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			return "示例应用";
		}
		return title;
	}

	/**
	 * Each non-empty sender id goes into the shared set, and once the set holds more than one
	 * sender the text becomes a count. For example, a message from A leaves {A} and shows A's
	 * text; B then gives {A, B} and "2 friends"; another message from A stays at 2. An empty id
	 * returns the message unchanged.
	 */
	private String buildFriendMessage(String message, String userId) {
		if (!TextUtils.isEmpty(userId)) {
			if (!privateLetterUserIds.contains(userId)) {
				privateLetterUserIds.add(userId);
			}
			if (privateLetterUserIds.size() > 1) {
				return "你收到了" + privateLetterUserIds.size() + "位好友的新私信";
			}
		}
		return message;
	}

	private void showNotification(Context context, String title,
			String message, Bundle bundle, int id) {

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Sound, vibration and auto-cancel match the style set by configureDefaultNotification.
		Notification notification = new Notification(R.drawable.icon,
				defaultTitle(title), System.currentTimeMillis());
		// 设置为点击后自动消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置为铃声和震动
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		// Only 10002 gets a delete intent; its broadcast returns to onReceive and clears the
		// sender set when the user dismisses the notification.
		if (id == 10002) {
			// 通知被清除时发送广播，重置私信好友计数
			Bundle bundle2 = new Bundle();
			bundle2.putInt("notificationId", id);
			Intent deleteIntent = new Intent(
					"cc.raltanix.app.jpush.NOTIFICATION_DELETE_ACTION")
					.putExtras(bundle2);
			notification.deleteIntent = PendingIntent.getBroadcast(context, 0,
					deleteIntent, 0);
		}
		// Tapping sends ACTION_NOTIFICATION_OPENED with the original extras back to this app's
		// package, so onReceive treats it like a JPush notification tap.
		Intent notificationIntent = new Intent(
				JPushInterface.ACTION_NOTIFICATION_OPENED);
		notificationIntent.putExtras(bundle);
		notificationIntent.setPackage(context.getPackageName());
		// Using the id as the request code keeps one PendingIntent per notification id.
		// FLAG_UPDATE_CURRENT swaps in the newest extras, so a tap on 10002 routes by the last
		// message's type.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, defaultTitle(title), message,
				contentIntent);
		// Notifying with an id already on screen replaces that notification rather than adding
		// another.
		notificationManager.notify(id, notification);
	}

	/**
	 * Compares the package of the top activity in the first running task with this app's package;
	 * an empty package name counts as not on top.
	 */
	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String packageName = cn.getPackageName();
		CLog.d("JPush", "package=" + packageName);
		if (!TextUtils.isEmpty(packageName)) {
			if (packageName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
