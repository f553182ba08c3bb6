/*
 * Lazily creates one Volley RequestQueue on the first getInstance call, using the application
 * context behind MatchBoxActivityManager.getContext(), and tags requests so cancelAll can drop
 * them as a group.
 */
package cc.raltanix.app.network;

import android.content.Context;

import cc.raltanix.app.MatchBoxActivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列, 请求按tag加入与取消
 */
public class RequestManager {

	private static RequestManager instance;

	private RequestQueue requestQueue;

	private RequestManager(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager(MatchBoxActivityManager.getContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, Object tag) {
		// A null tag leaves the request's own tag untouched, so cancelAll with another tag will
		// not reach it.
		if (tag != null) {
			request.setTag(tag);
		}
		requestQueue.add(request);
	}

	public <T> void addRequest(Request<T> request, Object tag) {
		addToRequestQueue(request, tag);
	}

	/**
	 * 取消tag下所有未完成的请求
	 */
	public void cancelAll(Object tag) {
		// Volley's cancelAll rejects a null tag with IllegalArgumentException, so null is ignored
		// here.
		if (tag != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
