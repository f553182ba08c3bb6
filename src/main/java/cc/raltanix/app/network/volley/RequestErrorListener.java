/*
 * Maps a Volley error to a toast message: timeout, server error and no connection each get their
 * own string resource, and any other error gets the generic one.
 */
package cc.raltanix.app.network.volley;

import android.content.Context;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class RequestErrorListener implements Response.ErrorListener {
	
	private Context context;
	
	public RequestErrorListener() {
	}
	
	public RequestErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// When built with the no-argument constructor, context stays null and every error is
		// dropped without a toast.
		if (context != null) {
			if (error instanceof TimeoutError) {
				ToastUtil.showToast(context, R.string.http_error_msg_timeout);
			} else if (error instanceof ServerError) {
				ToastUtil.showToast(context, R.string.http_error_msg_errorrequest);
			} else if (error instanceof NoConnectionError) {
				ToastUtil.showToast(context, R.string.http_error_msg_nolink);
			} else {
				ToastUtil.showToast(context, R.string.http_error);
			}
		}
	}
}
