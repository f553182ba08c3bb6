/*
 * Sends the forward-notification request: the user id and paging cursor go as POST parameters to
 * the remind endpoint, and the reply is parsed as FwNotificationBean and handed to the caller's
 * listeners.
 */
package cc.raltanix.app.ui.notification.net;

import cc.raltanix.app.network.bean.thread.FwNotificationBean;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class NotificationCom extends BaseCom {

    public static void requestForwardNotifications(Object tag, String user_id, String lastid, Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("lastid", lastid);
        postRequest(tag, "/v1/forward/remind", params, FwNotificationBean.class, listener, errorListener);
    }

}
