/*
 * Base fragment that caches the application context and records the text size and read mode
 * preferences in onCreate, so later calls can detect changes. It posts form requests to the host
 * from HostUtils, tagging each with this fragment, so onDestroy can cancel every request posted
 * here with one cancelAll call. Subclasses override the empty refresh, data and login hooks.
 */
package cc.raltanix.app.ui.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.Map;

public class BaseFragment extends Fragment {
    private Context appContext;

    /**
     * Default error listener that maps the Volley error type to a toast. Types are checked in
     * order: timeout, server error, no connection; any other error gets the generic message.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (volleyError instanceof TimeoutError){
                showToastByResId ( R.string.http_error_msg_timeout );
            }else if (volleyError instanceof ServerError){
                showToastByResId ( R.string.http_error_msg_errorrequest );
            }else if (volleyError instanceof NoConnectionError){
                showToastByResId ( R.string.http_error_msg_nolink );
            }else {
                showToastByResId ( R.string.http_error );
            }
        }
    };

    /**
     * Unlike the usual Fragment.getContext, this yields the application context rather than the
     * host activity. When no activity is attached and nothing is cached yet, it returns the
     * manager's context without caching it.
     */
    @Override
    public Context getContext() {
        if (appContext == null) {
            if (getActivity() != null) {
                appContext = getActivity().getApplicationContext();
            }

            if (appContext == null) {
                return MatchBoxActivityManager.getAppContext();
            }
        }

        return appContext;
    }


    protected int savedTextSize;
    protected int savedReadMode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used without a null check, relying on the host activity being attached
        // by the time onCreate runs.
        appContext = getActivity().getApplicationContext();
        // This snapshot is compared later by isTextSizeChanged and isReadModeChanged to detect
        // preference edits made elsewhere.
        savedTextSize = SharePreferenceUtil.getTextSize (appContext);
        savedReadMode = SharePreferenceUtil.getReadMode (appContext);
    }

    public void refreshFromTop(Bundle savedInState){

    }
    public void onRefreshData(){

    }
    public void onLoginSuccess(){

    }

    protected void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }

    protected void showToastByResId(int resId) {
        ToastUtil.showByResId(getContext(), resId);
    }

    public void postStringRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        // post a request
        StringParamsRequest stringRequest = new StringParamsRequest(
                Request.Method.POST, HostUtils.getHost(), listener, errorListener, params);
        // Tagging the request with this fragment lets onDestroy's cancelAll(this) drop it if the
        // fragment goes away before the answer arrives.
        RequestManager.getInstance().addToRequestQueue(stringRequest, this);
    }
    /** As above, with this fragment's error listener, which toasts the kind of error. */
    public void postStringRequest(Map<String, String> params, Response.Listener<String> listener){
        postStringRequest(params, listener, errorListener);
    }
    /**
     * Builds and queues the same POST to the same host as the three-argument postStringRequest.
     */
    public void postStringRequestSecondary(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        // post a request
        StringParamsRequest stringRequest = new StringParamsRequest(
                Request.Method.POST, HostUtils.getHost(), listener, errorListener, params);
        RequestManager.getInstance().addToRequestQueue(stringRequest, this);
    }

    /**
     * The code argument is ignored; only msg is shown.
     */
    protected void showToastWithCode(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        RequestManager.getInstance().cancelAll(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager field by reflection after detach. If
            // the field is missing or access is refused, the exception is rethrown as a
            // RuntimeException out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected boolean isTextSizeChanged(){
        // Stays true until updateTextSize stores the new value, so callers should update after
        // reacting.
        return savedTextSize != SharePreferenceUtil.getTextSize (getContext ());
    }

    /**
     * Stores the current preference, so isTextSizeChanged compares against it from now on.
     */
    protected void updateTextSize(){
        savedTextSize = SharePreferenceUtil.getTextSize (getContext ());
    }

    /**
     * Follows the same rule as isTextSizeChanged: it stays true until updateReadMode runs.
     */
    protected boolean isReadModeChanged(){
        return savedReadMode != SharePreferenceUtil.getReadMode (getContext ());
    }

    protected void updateReadMode(){
        savedReadMode = SharePreferenceUtil.getReadMode (getContext ());
    }
}
