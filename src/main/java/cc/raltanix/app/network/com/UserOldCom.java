/*
 * Asks for a user's info by sending the id under "id" with action "getUserInfo" through the
 * inherited requestOld, naming UserInfoReturn as the reply type and passing on the given
 * listeners.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.models.UserInfoReturn;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class UserOldCom extends OldBaseCom {


	public static void requestUserInfo(Object tag, String userId,
			Response.Listener<UserInfoReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("ac", "getUserInfo");

		requestOld(tag, params, UserInfoReturn.class, listener, errorListener);
	}

}
