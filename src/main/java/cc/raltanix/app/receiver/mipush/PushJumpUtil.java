/*
 * Decides where a push takes the user, both when a notification is tapped and when an offline push
 * arrives. jumpByPush and jumpByPushDelayed feed dispatchPush, which checks login, then null data,
 * then whether the app is running, before routing by the case-insensitive type. The offline path
 * clears login data and shows a dialog, either at once or 2000 ms after opening the community
 * feed.
 */
package cc.raltanix.app.receiver.mipush;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.CommonWebViewJumpActivity;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.launch.SplashActivity;
import cc.raltanix.app.ui.notification.MessageNotificationDetailsActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;

import login.utils.LoginUtils;

public class PushJumpUtil {
	
	/**
	 * 点击通知、点击离线通知的后处理
	 */
	private static void dispatchPush(final Context context, final PushMessageBean data, final boolean usingDelay) {
		// 若未登录，跳转到首页
		if (!LoginUtils.isLoggedIn()) {
			// When logged out, data is ignored: a running app starts SplashActivity, and otherwise
			// the home page opens.
			if (isAppRunning(context)) {
				SplashActivity.start(context);
			} else {
				openHome(context);
			}
			return;
		}
		
		// 默认显示的页面
		if (data == null) {
			if (!usingDelay && isAppRunning(context)) {
				SplashActivity.start(context, data);
			} else {
				openHome(context);
			}
			return;
		}
		
		String type = data.getType(), id = data.getId(), topic_type = data.getTopic_type();
		String title =  data.getTitle(), thumb = data.getThumb(), url = data.getUrl(), message = data.getMessage();
		
		if (!TextUtils.isEmpty(type)) {
			// Example: with type "topic", no delay and the app running, SplashActivity receives
			// the data and no branch below runs. The same push through the delayed entry calls
			// openTopic with isTask true.
			if (!usingDelay && isAppRunning(context)) {
				SplashActivity.start(context, data);
				return;
			}
			
			if ("topic".equalsIgnoreCase(type)) {
				openTopic(context, id, title, topic_type, usingDelay);
				
			} else if ("topicGroup".equalsIgnoreCase(type)) {
				openTopicGroup(context, id, title, thumb, usingDelay);
				
			} else if ("insideUrl".equalsIgnoreCase(type)) {
				openHome(context);
				openWebView(context, url, title, usingDelay);
				
			} else if ("outsideUrl".equalsIgnoreCase(type)) {
				openOutsideUrl(context, url, usingDelay);
				
			} else if ("official".equalsIgnoreCase(type)) {
				openOfficialNotice(context, usingDelay);
				
			} else if ("offline".equalsIgnoreCase(type)) {
				showOfflineNotice(context, title, message, usingDelay);
				
			} else {
				openHome(context);
			}
			
		} else {
			openHome(context);
		}
	}
	
	/**
	 * 点击通知的处理
	 */
	public static void jumpByPush(Context context, PushMessageBean data) {
		dispatchPush(context, data, false);
	}
	
	/**
	 * 点击离线通知的处理，离线提示会延时显示
	 */
	public static void jumpByPushDelayed(Context context, PushMessageBean data) {
		dispatchPush(context, data, true);
	}
	
	/**
	 * 推送到达时的处理
	 * 
	 * @return 
	 * 			是否显示通知，应用内不显示通知且清除登录信息，应用外才显示通知
	 */
	public static boolean showArrivedPush(Context context, PushMessageBean data) {
		// Example: if the app is running, login data is cleared and the result is false. If it is
		// not running, the offline notice is shown without delay and the result is true, which
		// makes MiPushReceiver clear the notification.
		boolean isShowNotification = false;
		if (isAppRunning(context)) {
			LoginUtils.clearLoginData(context); // 清除登录信息
		} else {
			// 未运行，显示通知
			isShowNotification = true;
			// data must be non-null here, because its getters are called directly; the arrival
			// caller checks it first.
			showOfflineNotice(context, data.getTitle(), data.getMessage(), false);
		}
		return isShowNotification;
	}
	
	/**
	 * Null-safe and case-insensitive: type "OFFLINE" counts, a null type does not.
	 */
	public static boolean isOfflinePush(PushMessageBean data) {
		if (data == null) return false;
		String type = data.getType();
		return "offline".equalsIgnoreCase(type);
	}
	
	private static boolean isAppRunning(Context context) {
		return MatchBoxActivityManager.getInstance().isAppRunning(context);
	}
	
	private static void openTopic(Context context, String topicId, String title, String type, boolean isTask) {
		TopicDetailsActivity.launchBackCommunity(context, topicId, title, type, isTask);
	}
	
	private static void openTopicGroup(Context context, String pid, String title, String logo, boolean isTask) {
		TopicGroupActivity.startWithBackCommunity(context, pid, title, logo, isTask);
	}
	
	private static void openWebView(Context context, String url, String title, boolean isTask) {
		CommonWebView.startBackCommunity(context, url, title, isTask);
	}
	
	private static void openOutsideUrl(Context context, String url, boolean isTask) {
		CommonWebViewJumpActivity.open(context, url, isTask);
	}
	
	public static void openUrl(Context context, String url) {
		CommonWebViewJumpActivity.open(context, url, false);
	}
	
	private static void openOfficialNotice(Context context, boolean isTask) {
		MessageNotificationDetailsActivity.startBackCommunityDetails(
				context, MessageRefreshBean.DataEntity.MsgCountEntity.NOTIFICATION_TYPE_OFFICIAL, "火柴盒小助手", isTask);
	}
	
	/**
	 * 相当于登出
	 */
	private static void showOfflineNotice(final Context context, final String title, final String message, final boolean isTask) {
		// The immediate path acts only while logged in, so a second offline push after logout
		// shows no second dialog.
		if (!isTask) {
			if (LoginUtils.isLoggedIn()) {
				LoginUtils.clearLoginData(context); 
				NotifyDailogActivity.showOfflineNotice(context, title, message);
			}
			return; // 不延时的离线通知，直接返回
		}
		
		// 启动社区主界面
		CommunityMainActivity.startPage(context, CommunityMainActivity.PAGE_FEED, null);
		
		// 延时再显示提示
		if (LoginUtils.isLoggedIn()) {
			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one. Login is checked now, but clearing happens 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginUtils.clearLoginData(context); 
					NotifyDailogActivity.showOfflineNotice(context, title, message);
				}
			}, 2000);
		}
	}
	
	/**
	 * Always uses isTask false and an empty url, whatever the caller's delay flag: the main tabs open.
	 */
	private static void openHome(Context context) {
		// 打开应用内首页
		openOutsideUrl(context, "", false);
	}
	
}
