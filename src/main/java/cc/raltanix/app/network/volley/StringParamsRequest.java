/*
 * A StringRequest that sends a form parameter map and logs the raw response body and errors in
 * debug mode. The constructor passes the caller's map to HttpUtils.addCommonParams before storing
 * it, so getParams and getPostParams both hand Volley that same map. Priority is fixed at NORMAL
 * and the retry policy comes from the field below.
 */
package cc.raltanix.app.network.volley;

import android.util.Log;

import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.utils.DebugUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * String+Params的请求应使用此类
 * 
 */
public class StringParamsRequest<T> extends StringRequest {

	
	private Priority priority = Priority.NORMAL;

	private Map<String, String> params = null;

	/**
	 * In DefaultRetryPolicy's argument order this is a 30000 ms initial timeout, one retry and a
	 * backoff multiplier of 1.0, which doubles the timeout to 60000 ms for that retry.
	 */
	private final RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
	
	public StringParamsRequest(int method, String urlPath, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, urlPath, listener, errorListener);
		HttpUtils.addCommonParams(params);
		this.setRetryPolicy(HttpUtils.createRetryPolicy());
		this.params = params;
	}
	
	/**
	 * Volley reads the policy through this getter, so the field's policy is the one applied to the
	 * request.
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Deprecated
	@Override
	protected Map<String, String> getPostParams() throws AuthFailureError {
		return params;
	}
	
	@Override
	public Priority getPriority() {
		return priority;
	}
	
	@Override
	protected void deliverResponse(String response) {
		super.deliverResponse(response);
	}
	
	/**
	 * super runs first, so the error listener is called before the debug log line is written.
	 */
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		if (DebugUtils.isDebugMode()) {
			Log.i("clog_volly_restult", getUrl() + "\r\n" + error);
		}
	}
	
	/**
	 * The body is decoded here only for the debug log. The returned Response comes from
	 * StringRequest's own parsing of the same bytes, and a charset failure only prints a stack
	 * trace.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		
		String content = null;
		try {
			content = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			if (DebugUtils.isDebugMode()) {
				Log.i("clog_volly_restult", getUrl() + "\r\n" + content);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return super.parseNetworkResponse(response);
	}
}
