/*
 * A lazily created singleton helper that checks request strings for emptiness, logs response text,
 * and reads JSON fields with an empty-string fallback.
 */
package cc.raltanix.app.http.net;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Http 辅助类
 *
 */
public class HttpUtil {

	private static final String TAG = HttpUtil.class.getSimpleName();

	/**
	 * 检查http请求参数是否合法
	 * 
	 * @param values
	 * @return 有参数为空时返回true
	 */
	public boolean checkParameter(String... values) {
		// Returns true as soon as any value is null or empty, so callers proceed on false; with no
		// arguments it returns false.
		boolean result = false;
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean checkFrom(String result) {
		boolean ok = true;
		if (TextUtils.isEmpty(result)) {
			Log.e(TAG, "result is null");
			ok = false;
		} else {
			Log.d(TAG, result);
		}
		return ok;
	}

	public boolean checkFrom(String result, String suffix) {
		boolean ok = true;
		if (TextUtils.isEmpty(result)) {
			Log.e(TAG, "result is null");
			ok = false;
		} else {
			Log.d(TAG, result + suffix);
		}
		return ok;
	}

	private static HttpUtil mHttpUtil;

	public static synchronized HttpUtil getInstance() {
		if (mHttpUtil == null) {
			mHttpUtil = new HttpUtil();
		}
		return mHttpUtil;
	}

	/**
	 * Any exception, whether from a missing key or a null jsonObject, is swallowed and ""
	 * returned, so an absent field looks like an empty one.
	 */
	public String getJsonValue(JSONObject jsonObject, String name) {
		String value = "";
		try {
			value = jsonObject.getString(name);
		} catch (Exception e) {

		}
		return value;
	}
}
