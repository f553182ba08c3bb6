/*
 * Sends an empty parameter set to the version-check action, passing CheckVersionReturn and the
 * listeners to postRequest.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.models.CheckVersionReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class VersionCom extends BaseCom {

	public static void checkVersion(Object tag, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		String action = "/v1/version/check";
		postRequest(tag, action, params, CheckVersionReturn.class, listener,
				errorListener);
	}
}
