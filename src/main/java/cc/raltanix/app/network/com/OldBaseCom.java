package cc.raltanix.app.network.com;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.net.http.GsonRequest;

/**
 * Base of the legacy form requests: the params (with "ac" naming the action) are posted as a
 * form to HostUtils.getHost(). Its subclasses inherit none of BaseCom's request helpers.
 */
public class OldBaseCom {

	public static void requestOld(Object tag, RequestParams params, Class clz,
			Response.Listener listener, Response.ErrorListener errorListener) {
		GsonRequest<?> request = new GsonRequest<>(Request.Method.POST, HostUtils.getHost(), params,
				clz, listener, errorListener);
		RequestManager.getInstance().addToRequestQueue(request, tag);
	}
}
