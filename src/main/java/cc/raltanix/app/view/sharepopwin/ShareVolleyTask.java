package cc.raltanix.app.view.sharepopwin;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.network.com.ThreadCom;

import com.android.volley.Response;

/**
 * Static helpers that forward share and favorite requests to the network layer.
 */
public class ShareVolleyTask {

    public static void sendRequest(Object tag, String action, String id,
            String type) {
        AppCom.sendShareRequest(tag, action, id, type);
    }

    /**
     * The user id is read from GlobalVariable at call time; the arguments are passed on in a
     * different order than this method's own parameters.
     */
    public static void sendRequestWithListeners(Object tag, String type,
            String id, String action, Response.Listener listener,
            Response.ErrorListener errorListener) {
        ThreadCom.favoritePost(tag, type, GlobalVariable.getInstance().getUserId(), action, id, listener,
                errorListener);
    }

    public static void sendRequestWithExtra(Object tag, String sharedThreadId,
            String from_objId, String from_objType, Response.Listener listener, Response.ErrorListener errorListener) {
        ThreadCom.unfavoritePost(tag, sharedThreadId, GlobalVariable.getInstance().getUserId(), from_objType, null,
                from_objId, listener, errorListener);
    }
}
