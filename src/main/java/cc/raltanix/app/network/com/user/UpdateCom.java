/*
 * Posts one type/value pair for a user to /v1/user/update with ActionReturn as the expected
 * response; the arguments are sent unchanged and the reply goes straight to the caller's
 * listeners.
 */
package cc.raltanix.app.network.com.user;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 更新个人信息
 * 
 */
public class UpdateCom extends BaseCom {

	public static void updateUserInfo(Object tag, String userId, String type, String value,
									  Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("value", value);
		params.put("user_id", userId);
		postRequest(tag, "/v1/user/update", params, ActionReturn.class,
				listener, errorListener);
	}
}
