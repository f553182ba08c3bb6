/*
 * Shared helpers that build Volley POST requests and hand them, with a caller tag, to the
 * RequestManager queue. The JSON helpers append a relative path to the base URL from
 * HostUtils.getHostByVersion(2) and let GsonRequest parse the reply either into a Class or into a
 * reflective Type. The string helper instead posts a plain map to HostUtils.getHost(). The
 * subclasses in this package call these helpers with endpoint paths and params, and share the
 * default page size of 20 from here.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.net.http.GsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @describe 网络请求处理类
 */
public class BaseCom {

    /**
     * Each JSON helper calls this per request, so the host is looked up again on every call rather
     * than kept.
     */
    public static String getBaseUrl(){
        return HostUtils.getHostByVersion(2);
    }

    /**
     * @describe Post参数
     */
    public static void postRequest(Object tag, String url, RequestParams params,
                                      Class clz, Response.Listener listener,
                                      Response.ErrorListener errorListener){

        // The Class goes in and the Type slot is null, so the reply is parsed into clz.
        GsonRequest<?> request = new GsonRequest<>(Request.Method.POST, 2,
                getBaseUrl()+url,params,clz,null,listener,errorListener);
        RequestManager.getInstance().addToRequestQueue(request,tag);
    }

    /**
     * @describe Post参数
     */
    public static void postRequestType(Object tag, String url, RequestParams params, Type type,
                                          Response.Listener listener, Response.ErrorListener errorListener){
        // Meant for generic replies such as ActionReturn<T>: the Class slot is null, so the
        // TypeToken type drives parsing.
        GsonRequest<?> request = new GsonRequest<>(Request.Method.POST, 2,
                getBaseUrl()+url,params,null,type,listener,errorListener);
        RequestManager.getInstance().addToRequestQueue(request,tag);

    }

    /**
     * @describe Post参数
     */
    public static void postRequestWithPriority(Object tag, String url, RequestParams params,
                                                  Class clz, Response.Listener listener,
                                                  Response.ErrorListener errorListener, Request.Priority priority){
        GsonRequest<?> request = new GsonRequest<>(Request.Method.POST, 2,
                getBaseUrl()+url,params,clz,null,listener,errorListener);

        // The priority is set before the request is queued, so the queue already sees it when it
        // orders pending requests.
        request.setPriority(priority);
        RequestManager.getInstance().addToRequestQueue(request,tag);

    }

    /**
     * @describe Post参数
     */
    public static void postStringParams(Object tag, Map<String, String> params,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener){
        // Posts to the root host with no path, so the action is chosen by fields inside params,
        // such as the "ac" key RegistPushCom sends.
        StringParamsRequest request =
                new StringParamsRequest<>(Request.Method.POST,HostUtils.getHost(),listener,errorListener,params);
        RequestManager.getInstance().addToRequestQueue(request,tag);

    }

    public static int getDefaultPageSize() {
        return 20;
    }

    /**
     * True when a page holds at least the default 20 items: a size of 20 gives true and 19 gives
     * false.
     */
    public static boolean isFullPage(int size) {
        return size >= getDefaultPageSize();
    }
}
