/*
 * Volley string request that sends a form parameter map, runs at a priority the caller can change,
 * and logs raw responses and errors when debugging is on. The constructor hands the caller's map
 * to HttpUtils.addCommonParams and keeps that same map object, which Volley later reads through
 * getParams to build the POST body. Parsing still returns StringRequest's result; the extra decode
 * here only feeds the debug log.
 */
package cc.raltanix.app.http.volley;

import android.util.Log;

import cc.raltanix.app.http.HttpUtils;
import cc.raltanix.app.utils.DebugUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringParamsRequest<T> extends StringRequest {
	private Request.Priority priority = Request.Priority.NORMAL;
	
	private Map<String, String> params = null;

	/**
	 * getRetryPolicy returns this fixed policy: a 30-second initial timeout, one retry, and
	 * Volley's default backoff multiplier.
	 */
	private final RetryPolicy retryPolicy = new DefaultRetryPolicy(30000,
			1,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	public StringParamsRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			final Map<String, String> params) {
		super(method, url, listener, errorListener);
		HttpUtils.addCommonParams(params);
		setRetryPolicy(HttpUtils.createRetryPolicy());

		this.params = params;
	}
	
	@Override
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
    }
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
	
	@Override
	@Deprecated
	protected Map<String, String> getPostParams() throws AuthFailureError {
		return params;
	}


	
	/**
	 * Volley's queue orders pending requests by this value, so call setPriority before the request
	 * is added.
	 */
	@Override
	public Request.Priority getPriority() {
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}
	
	@Override
	protected void deliverResponse(String response) {
		super.deliverResponse(response);

	}
	
    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if(DebugUtils.isDebug()){
        	Log.i("clog_volly_restult",getUrl()+"\r\n"+error);
        }
    }
    
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// If the charset named in the headers is unsupported, the exception is only printed and
		// super still parses the response.
		try {
			String statsString =new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			if(DebugUtils.isDebug()){
				Log.i("clog_volly_restult",getUrl()+"\r\n"+statsString);
			 } 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return super.parseNetworkResponse(response);
	}
}
