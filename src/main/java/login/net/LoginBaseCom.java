/*
 * Shared base for the login-related request classes. It resolves the host and queues a Volley POST
 * whose response is parsed into a given class.
 */
package login.net;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.net.http.GsonRequest;

public class LoginBaseCom {
    public static String getBaseUrl() {
        return HostUtils.getHostByVersion(2);
    }

    public static void postRequest(Object tag,
                                      String subUrl,
                                      RequestParams params, Class cls, Response.Listener listener, Response.ErrorListener errorListener) {
        // The URL is the base host joined directly to subUrl with no separator added, which is why
        // the paths passed in begin with "/".
        GsonRequest request = new GsonRequest(Request.Method.POST, 2, getBaseUrl() + subUrl,
                params, cls, listener, errorListener);
        // The tag is handed to RequestManager along with the request.
        RequestManager.getInstance().addToRequestQueue(request, tag);
    }

}
