/*
 * Static helpers for app upgrades. One pair stores a force-update bean as JSON in preferences and
 * reads it back. The other asks the server for the latest version code, compares it with the
 * installed one and shows an update popup. The popup's sure button starts the download. Cancel and
 * ignore both record the offered version code with an ignore time: 0 for cancel, the current
 * seconds for ignore.
 */
package cc.raltanix.app.utils.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.network.com.OtherOldCom;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.custompopwin.CheckVersionPopwin;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import login.net.bean.ForceUpdateBean;

public class UpgradeUtil {

	/**
	 * Returns true only when the bean asks for an upgrade and its JSON is stored. A bean that does
	 * not ask clears the stored JSON, and a null bean changes nothing.
	 */
	public static boolean saveForceUpdate(Context context,
			ForceUpdateBean bean) {
		if (bean != null) {
			if (bean.isShouldUpgrade()) {
				try {
					SharePreferenceUtil.setForceUpdateJson(context,
							new Gson().toJson(bean));
					return true;
				} catch (JsonIOException e) {
				}
			} else {
				SharePreferenceUtil.setForceUpdateJson(context, "");
			}
		}
		return false;
	}
	
	/**
	 * Returns null when nothing usable is stored or the JSON cannot be parsed.
	 */
	public static ForceUpdateBean loadForceUpdate(Context context) {
		String json = SharePreferenceUtil.getForceUpdateJson(context);
		ForceUpdateBean bean = null;	
		try {
			bean = new Gson().fromJson(json, ForceUpdateBean.class);
		} catch (JsonSyntaxException | JsonIOException e) {
		}
		return bean;
	}
	
	public static void checkVersion(final Context context) {
		OtherOldCom.getVersion(context, new Response.Listener<CheckVersionReturn>() {

			@Override
			public void onResponse(CheckVersionReturn response) {
				final CheckVersionReturn.VersionData versionData = response
						.getData();
				// Both codes are parsed as integers, so server "25" against installed "24" shows
				// the popup, and any other result shows the up-to-date toast.
				int version = Integer.valueOf(versionData.getCode());
				int currentVer = Integer.valueOf(StringUtil
						.getVersionCode(context.getApplicationContext()));
				if (version > currentVer) {
					showUpdateDialog(context, versionData);
				}else {
					ToastUtil.showToast(context,
							"当前已是最新版本");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(context,
						context.getString(R.string.http_error));
			}
		});
		
	}
	
	
	public static void showUpdateDialog(final Context context,
			final CheckVersionReturn.VersionData versionData) {
		// A null context does nothing. The popup is shown only when the context is an Activity,
		// centered on its content view.
		if (context != null) {
			final CheckVersionPopwin popwin = new CheckVersionPopwin(context,
					versionData, true);
			popwin.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.checkversion_sure:
						popwin.startDownload();
						break;

					case R.id.checkversion_cancel:
						SharePreferenceUtil.setVersionIgnoreCode(context.getApplicationContext(),
								Integer.valueOf(versionData.getCode()));
						SharePreferenceUtil.setVersionIgnoreTime(context.getApplicationContext(),
								0L);
						popwin.dismiss();
						break;
					case R.id.checkversion_ignore:
						popwin.dismiss();
						SharePreferenceUtil.setVersionIgnoreCode(context.getApplicationContext(),
								Integer.valueOf(versionData.getCode()));
						SharePreferenceUtil.setVersionIgnoreTime(context.getApplicationContext(),
								System.currentTimeMillis() / 1000);
						break;

					default:
						break;
					}
				}
			});
			if (context instanceof Activity) {
				popwin.showAtLocation((View) ((Activity) context).getWindow()
						.getDecorView().findViewById(android.R.id.content),
						Gravity.CENTER, 0, 0);
			}
		}
	}
}
