/*
 * Base activity that registers itself with the app-wide activity manager between onCreate and
 * onDestroy, and reports resume and pause to the MobclickAgent analytics. It also gives subclasses
 * shared helpers. sendRequest and sendPostRequest build a POST StringParamsRequest to
 * HostUtils.getHost() and queue it in RequestManager, tagged with this activity. The one-listener
 * overload falls back to an error listener that turns the Volley error type into a toast message.
 * Toasts use the cached application context. The static launch helpers start another activity and
 * can carry a Bundle under the EXTRA_BUNDLE key.
 */
package cc.raltanix.app.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BaseActivity extends Activity {
	/**
	 * Cached application context, filled lazily by getAppContext; read it through that method,
	 * since it stays null until the first call.
	 */
	private Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 将当前activity注册到活动管理器
		MatchBoxActivityManager	application = (MatchBoxActivityManager)  getApplication();  
		// Pairs with removeActivity in onDestroy; a subclass that overrides onCreate must call
		// super, or the manager never sees it.
		MatchBoxActivityManager.getInstance().addActivity(this);  
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	public Context getAppContext() {
		if (appContext == null) {
			appContext = getApplicationContext();
		}
		return appContext;
	}

	/** The activity itself, for what needs an activity context (popups, dialogs). */
	public Context getActivityContext() {
		return this;
	}
	
	/**
	 * Intent extra key under which launchActivityWithExtras stores its Bundle, read back with
	 * getIntent().getBundleExtra(EXTRA_BUNDLE); it is a non-final static, so assigning it changes
	 * the key for every caller.
	 */
	public static String EXTRA_BUNDLE = "bundle";
	
	protected void showToast(String msg) {
		ToastUtil.showToast(getAppContext(), msg);
	}
	
	protected void showToastRes(int resId) {
		ToastUtil.showToastRes(getAppContext(), resId);
	}
	
	/**
	 * Prefers the user id saved in preferences and falls back to the in-memory login info only
	 * when that value is empty per StringUtil.isEmpty; if no login info exists either, the
	 * preference value is returned as it was.
	 */
	public String getStoredOrLoginUserId() {
		SharePreferencePersonUtil pref = new SharePreferencePersonUtil(getApplicationContext());
		String userId = pref.getUserId();
		
		if (StringUtil.isEmpty(userId)) {
			LoginInfoReturn.LoginInfo info = GlobalVariable.getInstance().getLoginInfo();
			if (info != null) {
				userId = info.getUser_id();
			}
		}
		return userId;
	}
	
	/**
	 * Default handler for the two-argument sendRequest: TimeoutError, ServerError and
	 * NoConnectionError each get their own string resource, and every other VolleyError shows the
	 * generic http_error text.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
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
	};
	
	/**
	 * 使用默认错误处理的post方法
	 * @param params
	 * @param listener
	 */
	public void sendRequest(Map<String, String> params, Response.Listener<String> listener) {
		// Delegates to the three-argument overload with the errorListener field above.
		sendRequest(params, listener, errorListener);
	}
	
	public void sendRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The URL is always HostUtils.getHost(); only the params map and the listeners differ
		// between calls.
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), listener,
				errorListener, params);
		// The request is tagged with this activity, so RequestManager can group or cancel it by
		// activity.
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * Builds the same POST request as the three-argument sendRequest.
	 */
	public void sendPostRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, HostUtils.getHost(), listener,
				errorListener, params);
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * Shows only errorDesc as a toast; a subclass can override this to act on errorCode.
	 */
	protected void showErrorToast(int errorCode, String errorDesc) {
		showToast(errorDesc);
	}
	
	/**
	 * 友盟计数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause; keep the two analytics calls balanced.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 从活动管理器中移除当前activity
		MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();  
		MatchBoxActivityManager.getInstance().removeActivity(this);  
	}
	
	public static void launchActivity(Context context, Class<?> clazz) {
        // Explicit intent with no flags, so callers should pass an activity context rather than
        // the application context.
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }
	
	public static void launchActivityWithExtras(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // The whole Bundle is stored as a single extra under EXTRA_BUNDLE and is not merged into
        // the intent's own extras; a null bundle stores a null extra.
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }
	
	
}
