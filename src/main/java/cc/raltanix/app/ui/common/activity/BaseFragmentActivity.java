/*
 * Base fragment activity that takes a snapshot of the theme and font choices from preferences in
 * onCreate and registers with the app-wide activity manager. It may also ask the server for push
 * updates, depending on the stored push-update date and on JPush giving a registration id.
 * sendRequest and sendPostRequest send POSTs to HostUtils.getHost() tagged with this activity, and
 * onDestroy cancels every request with that tag before unregistering. On the default path, Volley
 * failures become toasts through the overridable handleVolleyError. The push-update date is
 * written before its request goes out and is set back to the previous value if the request or its
 * result fails.
 */
package cc.raltanix.app.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Set in onCreate; getAppContext also fills it lazily and falls back to
	 * MatchBoxActivityManager.appContext while it is still null.
	 */
	private Context appContext;
	
	/**
	 * 保存用户的上一次选择的主题
	 */
	protected int savedThemeMode;
	
	/**
	 * 保存用户的上次的字体大小选择
	 */
	protected int savedFontMode;
	
	public static void launchActivity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }
	
	public Context getAppContext() {
		if (appContext == null) {
			appContext = getApplicationContext();
			if (appContext == null) {
				// The fallback is returned without being cached, so the next call tries
				// getApplicationContext again.
				return MatchBoxActivityManager.appContext;
			}
		}
		return appContext;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the preference reads below, so they use the application context.
		appContext = getApplicationContext();
		
		savedThemeMode = SharePreferenceUtil.getThemeMode(getAppContext());
		savedFontMode = SharePreferenceUtil.getFontMode(getAppContext());
		
		MatchBoxActivityManager	application = (MatchBoxActivityManager)  getApplication();  
        MatchBoxActivityManager.getInstance().addActivity(this);
        // Runs on every creation of any subclass; the stored push-update date decides whether a
        // request actually goes out.
        checkPushUpdate();
	} 
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 使用默认错误处理的post方法
	 * @param params
	 * @param listener
	 */
	public void sendRequest(Map<String, String> params, Response.Listener<String> listener) {
		sendRequest(params, listener, errorListener);
	}
	
	/**
	 * 带tag参数的post方法
	 * @param params
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public void sendRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), listener,
				errorListener, params);
		// Tagged with this activity, so cancelAll(this) in onDestroy drops the request if the
		// activity is destroyed first.
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public void sendRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), listener,
				errorListener, params);
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 *  send post request
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public void sendPostRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), listener,
				errorListener, params);
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * Default listener for the two-argument sendRequest; it only forwards to handleVolleyError, so
	 * a subclass changes the default error behaviour by overriding that method.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			handleVolleyError(error);
		}
	};
	
	protected void handleVolleyError(VolleyError error) {
		// TimeoutError, ServerError and NoConnectionError map to their own string resources; any
		// other VolleyError, such as a parse or auth failure, shows the generic http_error text.
		if (error instanceof TimeoutError) {
			showToastRes(R.string.http_error_msg_timeout);
		} else if (error instanceof ServerError) {
			showToastRes(R.string.http_error_msg_errorrequest);
		} else if (error instanceof NoConnectionError) {
			showToastRes(R.string.http_error_msg_nolink);
		} else {
			showToastRes(R.string.http_error);
		}
	}
	
	protected void showErrorToast(int errorCode, String errorDesc) {
		showToast(errorDesc);
	}
	
	protected void showToast(String msg) {
		ToastUtil.showToast(getAppContext(), msg);
	}
	
	protected void showToastRes(int resId) {
		ToastUtil.showToastRes(getAppContext(), resId);
	}
	/**
	 * 推送更新，只今天首次进入app的时候才执行推送更新
	 */
	private void checkPushUpdate() {
		// Today is formatted as a yyyy-MM-dd string in the device's default time zone, the same
		// form sendPushUpdate stores.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");      
        Date curDate = new Date(System.currentTimeMillis());
        final String todayTime = sdf.format(curDate);
        
        final String previousTime = SharePreferenceUtil.getPushUpdateDate(getAppContext());
        // With no stored date (first run, or after being reset to an empty value) this goes
        // straight to sendPushUpdate; otherwise DateTimeUtil.isExpired on the stored date decides.
        if (TextUtils.isEmpty(previousTime)) {
        	sendPushUpdate(todayTime, previousTime);
        } else {
        	// 每天推送一次
        	if (DateTimeUtil.isExpired(previousTime)) {
        		sendPushUpdate(todayTime, previousTime);
        	}
        }
	}
	
	
	/**
	 * Sets the stored date to today before sending, then puts previousTime back on a network
	 * error, a parse error, or a result other than "1".
	 */
	private void sendPushUpdate(final String todayTime, final String previousTime) {
		// 获取registration id
 		String registrationId =  JPushInterface.getRegistrationID(getAppContext());  
 		// A null id skips the request and leaves the stored date unchanged, so the next onCreate
 		// checks again.
 		if (registrationId != null) {
	 		// Written before the request, so activities created while it is in flight already see
	 		// today's date and do not send a second request.
	 		SharePreferenceUtil.setPushUpdateDate(getAppContext(), todayTime);
	 		HashMap<String, String> params = new HashMap<String, String>();
			params.put("ac", "getUpdated");
			params.put("type", "xmPush");
			RequestManager.getInstance().addRequest(new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), new Response.Listener<String>() {
	
				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}
				
				public void parseResponse(String response) {
					MJsonUtil.parse(response, ActionReturn.class,
	        		 new MJsonUtil.MJsonCallBack() {
	        			@Override
        				public void onResponse(Object obj) {
	        				ActionReturn data = (ActionReturn) obj;
	        				// Success means the parsed result equals exactly "1"; any other value
	        				// puts the stored date back to previousTime.
	        				if (!data.getData().getResult().equals("1")) {
	        					SharePreferenceUtil.setPushUpdateDate(getAppContext(), previousTime);
	        				}
        				}
        				
        		
	        			@Override
	        			public void onError(int errorCode, String errorMsg) {
	        				SharePreferenceUtil.setPushUpdateDate(getAppContext(), previousTime);
	        			}
					});
				}
	        }, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					SharePreferenceUtil.setPushUpdateDate(getAppContext(), previousTime);
				}
				
			}, params), getAppContext());
 		}
	}
	
	@Override
	protected void onDestroy() {
		// The push update sent in onCreate is tagged with the application context, so it is not
		// cancelled here.
		super.onDestroy();
		// 当前页面销毁时取消该页面发出的请求
		RequestManager.getInstance().cancelAll((Object)this);
		
		// 从活动管理器中移除当前activity
		MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
		// Mirrors addActivity in onCreate.
		MatchBoxActivityManager.getInstance().removeActivity(this);  
	}
}
