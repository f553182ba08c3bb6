/*
 * Builds the common request parameters afresh in buildCommonParams and writes them into whichever
 * carrier a caller uses: Volley RequestParams, a plain map, a URL query string or a React Native
 * WritableMap. Because the map is rebuilt on each call, a token set or cleared in GlobalVariable
 * shows up on the next request. createRetryPolicy stands apart and holds only the timeout and
 * retry settings.
 */
package cc.raltanix.app.network;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.im.RequestParams;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 每个请求都带的公共参数(设备, 版本, 平台, 登录凭证)与重试策略
 */
public class HttpUtils {

	private static final int TIMEOUT_MS = 30000;
	/**
	 * Volley retries once; with the default backoff multiplier of 1 the first attempt waits 30000
	 * ms and the retry 30000 + 30000 × 1 = 60000 ms.
	 */
	private static final int MAX_RETRIES = 1;

	/**
	 * 公共参数, 按固定顺序; 未登录时不带token_key
	 */
	private static Map<String, String> buildCommonParams() {
		// LinkedHashMap keeps insertion order, so the query string always reads platform, version,
		// device_id, then token_key when present.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("platform", "android");
		params.put("version", StringUtil.getVersionName(MatchBoxActivityManager.getContext()));
		params.put("device_id", GlobalVariable.getInstance().getDeviceId());
		String token = GlobalVariable.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token_key", token);
		}
		return params;
	}

	public static void addCommonParams(RequestParams params) {
		for (Map.Entry<String, String> entry : buildCommonParams().entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
	}

	public static void addCommonParams(Map<String, String> params) {
		if (params != null) {
			// putAll overwrites any caller value under the same keys; a null map is ignored.
			params.putAll(buildCommonParams());
		}
	}

	public static void addDefaultParams(Map<String, String> params) {
		addCommonParams(params);
	}

	/**
	 * key1=value1&key2=value2
	 */
	public static String buildQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : buildCommonParams().entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			try {
				// Only values are URL-encoded; e.g. a version of "1.2 beta" becomes
				// version=1.2+beta, while keys go in unencoded.
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 接在已有查询串之后: &key1=value1&key2=value2
	 */
	public static String getCommonParams() {
		return "&" + buildQueryString();
	}

	public static WritableMap getCommonWritableParams() {
		WritableMap map = Arguments.createMap();
		for (Map.Entry<String, String> entry : buildCommonParams().entrySet()) {
			map.putString(entry.getKey(), entry.getValue());
		}
		return map;
	}

	public static RetryPolicy createRetryPolicy() {
		return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}
}
