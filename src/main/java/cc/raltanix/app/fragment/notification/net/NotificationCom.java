/*
 * Sends a request to the /v1/forward/remind path. fetchForwardRemind puts userId and lastId into
 * the params and passes them to the inherited sendRequest, along with the requestTag,
 * FwNotificationBean as the result class and both listeners.
 */
package cc.raltanix.app.fragment.notification.net;

import cc.raltanix.app.fragment.post.bean.FwNotificationBean;
import cc.raltanix.app.http.com.BaseCom;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class NotificationCom extends BaseCom {

	public static void fetchForwardRemind(final Object requestTag,
			final String userId, String lastId,
			Response.Listener listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("lastid", lastId);
		sendRequest(requestTag, "/v1/forward/remind", params,
				FwNotificationBean.class, listener, errorListener);
	}
}
