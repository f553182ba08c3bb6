/*
 * Fetches the unread counts and the paged notification lists. Every method builds a RequestParams
 * with the user id, adds the page only when one is given, and calls BaseCom.postRequest with the
 * expected response class. Replies go straight to the caller's listeners with no handling in this
 * class.
 */
package cc.raltanix.app.network.com.user;

import android.text.TextUtils;

import cc.raltanix.app.models.MessageNotificationCommentReturn;
import cc.raltanix.app.models.MessageNotificationFansReturn;
import cc.raltanix.app.models.MessageNotificationLikeReturn;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 消息通知服务
 * 
 */
public class NotificationsCom extends BaseCom {


	/**
	 * The unread notices per type (the message tab's counts).
	 */
	public static void getMessageCount(Object tag, String userId,
									   Response.Listener<MessageRefreshBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		postRequest(tag, "/v1/notifications/count", params,
				MessageRefreshBean.class, listener, errorListener);
	}

	public static void getOfficialNotifications(Object tag, String userId, String page,
												Response.Listener<PersonMsgEntity> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		// This endpoint takes the user as to_user_id, while the other notification endpoints use
		// user_id.
		params.put("to_user_id", userId);
		// TextUtils.isEmpty is true for both null and "", so when no page is given the p field is
		// left out of the request instead of being sent empty.
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		postRequest(tag, "/v1/notifications/mb_official", params,
				PersonMsgEntity.class, listener, errorListener);
	}

	public static void getLikeNotifications(Object tag, String userId, String page,
											Response.Listener<MessageNotificationLikeReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// The optional p rule matches the official list; the like, follower and comment lists
		// differ only in path and response class.
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		postRequest(tag, "/v1/notifications/like", params,
				MessageNotificationLikeReturn.class, listener, errorListener);
	}

	public static void getFollowerNotifications(Object tag, String userId, String page,
												Response.Listener<MessageNotificationFansReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		postRequest(tag, "/v1/notifications/followers", params,
				MessageNotificationFansReturn.class, listener, errorListener);
	}

	public static void getCommentNotifications(Object tag, String userId, String page,
											   Response.Listener<MessageNotificationCommentReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		postRequest(tag, "/v1/notifications/comment", params,
				MessageNotificationCommentReturn.class, listener, errorListener);
	}

}
