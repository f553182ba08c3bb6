/*
 * Sends and checks SMS verification codes through three static calls, each of which packs its
 * arguments into RequestParams and posts them with postRequest, inherited from LoginBaseCom. Each
 * call passes the caller's tag, an endpoint path and a reply class along with the params. The
 * listener and error listener are handed on unchanged.
 */
package login.net;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.MobVerifyReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 短信验证码: 发送(短信或语音)与校验
 */
public class SmsCom extends LoginBaseCom {

	/**
	 * type: 用途(register, resetpassword...), 区号不带"+"
	 */
	public static void sendCode(Object tag, String type, String areaCode, String mobile,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The keys "type", "areacode" and "mobile" are the form field names the endpoint reads.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("areacode", areaCode);
		params.put("mobile", mobile);
		postRequest(tag, "/v1/sms/send", params, ActionReturn.class, listener, errorListener);
	}

	/**
	 * 以语音电话发送验证码, method为"voice"
	 */
	public static void sendVoiceCode(Object tag, String type, String method, String mobile,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Unlike sendCode, no area code is sent, only type, method and mobile.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("method", method);
		params.put("mobile", mobile);
		// This call alone names MobVerifyReturn as its reply class. The other two name
		// ActionReturn.
		postRequest(tag, "/v1/sms/voice", params, MobVerifyReturn.class, listener, errorListener);
	}

	/**
	 * Checks a code the user typed, sending area code, code and mobile.
	 */
	public static void verifyCode(Object tag, String areaCode, String code, String mobile,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("areacode", areaCode);
		params.put("code", code);
		params.put("mobile", mobile);
		postRequest(tag, "/v1/sms/verify", params, ActionReturn.class, listener, errorListener);
	}
}
