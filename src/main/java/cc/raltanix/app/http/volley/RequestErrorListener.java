/*
 * Turns a failed Volley request into a toast, with separate string resources for timeouts, server
 * errors and missing connections, and a generic one for anything else. A listener built without a
 * context shows nothing.
 */
package cc.raltanix.app.http.volley;

import android.content.Context;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class RequestErrorListener implements Response.ErrorListener {
	private Context mContext;

	public RequestErrorListener() {
	}

	public RequestErrorListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mContext != null) {
			if (error instanceof TimeoutError) {
				ToastUtil.show(mContext,
						R.string.http_error_msg_timeout);
			} else if (error instanceof ServerError) {

				ToastUtil.show(mContext,
						R.string.http_error_msg_errorrequest);
			} else if (error instanceof NoConnectionError) {
				ToastUtil.show(mContext,
						R.string.http_error_msg_nolink);
			} else {
				ToastUtil.show(mContext, R.string.http_error);
			}
		}

	}

}
