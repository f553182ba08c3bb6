/*
 * Static wrappers that forward share, favorite and unfavorite requests to the network classes,
 * passing the caller's tag and Volley listeners straight through.
 */
package cc.raltanix.app.view.sharepopwin;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.network.com.ThreadCom;

import com.android.volley.Response;

public class ShareVolleyTask {

    public static void sendRequest(Object tag, String action, String id,
            String type) {
        AppCom.sendShareRequest(tag, action, id, type);
    }

    /**
     * The user id is read from GlobalVariable at call time; the topic id is sent as thread_id.
     */
    public static void favoritePost(Object tag, String postId,
            String topicId, String type, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // The current user id is read on each call, so it reflects whoever is signed in at that
        // moment.
        ThreadCom.favoritePost(tag, postId, GlobalVariable.getInstance().getUserId(), type, topicId, listener,
                errorListener);
    }

    public static void unfavoritePost(Object tag, String postId,
            String topicId, String type, Response.Listener listener, Response.ErrorListener errorListener) {
        // Unlike favoritePost, this passes null in the argument slot before topicId.
        ThreadCom.unfavoritePost(tag, postId, GlobalVariable.getInstance().getUserId(), type, null,
                topicId, listener, errorListener);
    }
}
