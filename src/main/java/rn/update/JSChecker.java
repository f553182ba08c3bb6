/*
 * Asks the server whether a newer offline JavaScript bundle exists and, if so, starts its
 * download. checkUpdate POSTs the native app version and the bundle version from getRnVersion. A
 * successful reply is handed to JSUpdater, which downloads on its own thread.
 */
package rn.update;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.CheckRNBean;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.StringUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

import im.net.http.GsonRequest;

/**
 * 帮助类，用于校验是否有更新
 */
public class JSChecker {

	public static String getBaseUrl()
	{
		return HostUtils.getHostByVersion(3);
	}

	public static void sendRequest(Object tag, String url, RequestParams params,
								   Class cls, Response.Listener successListener,
								   Response.ErrorListener errorListener)
	{
		// The URL joins the host chosen for version 3 with the given path, and the tag goes to the
		// request queue along with the request.
		GsonRequest request = new GsonRequest(Request.Method.POST, 2,
				getBaseUrl() + url, params, cls, null, successListener,
				errorListener);

		RequestManager.getInstance().addToRequestQueue(request, tag);
	}

	/**
	 * 检查是否有更新
	 */
	public static void checkUpdate(final Context context)
	{
		// The version is worked out before the network check, so stale installed assets are
		// cleared even when offline.
		int version = getRnVersion();
		if (NetworkUtil.isNetworkAvailable(context))
		{
			String nativeVersion = StringUtil.getVersionName(context);
			RequestParams params = new RequestParams();
			params.put("native_version", nativeVersion);
			params.put("rn_version",version);
			params.put("rn_platform","android");
			params.put("app", "raltanix");

			JSChecker.sendRequest("/user/request/rn", "/user/request/rn",
					params, CheckRNBean.class, new Response.Listener() {
						public void onResponse(Object response)
						{
							handleResponse((CheckRNBean)response);
						}

						public void handleResponse(CheckRNBean response)
						{
							MBLog.d(String.valueOf(response));

							// Only a reply marked successful starts a download; network failures
							// are just logged by the error listener.
							if (!response.isSuccess())
							{
								return;
							}

							new JSUpdater(response.getData()).startDownload();
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError volleyError)
						{
							MBLog.logThrowable(volleyError);
						}
					}
			);
		}
	}

	/**
	 * 获取当前离线包的版本号
	 */
	public static int getRnVersion()
	{
		// Takes the newer of the installed and built-in versions. An installed version counts only
		// if its bundle file exists, and a newer built-in version wipes the installed assets.
		// Installed 5 with built-in 7 clears the assets and returns 7; installed 5 with built-in 3
		// returns 5.
		int version = JSUpdater.getInstalledVersion();
		if (TextUtils.isEmpty(JSUpdater.getBundlePath()))
		{
			version = 0;
		}
		int assetVersion = JSUpdater.getAssetVersion();
		if (assetVersion > version) {
			JSUpdater.clearAssets();
		}
		if (version <= assetVersion) {
			version = assetVersion;
		}
		return version;
	}
}
