/*
 * Sends a forward request for a thread to /v1/thread/forward with the acting user, recipient,
 * thread and accompanying text, and hands the ActionReturn reply straight to the caller's
 * listeners.
 */
package cc.raltanix.app.network.com.thread;

import cc.raltanix.app.models.ActionReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class FowardCom extends PostBaseCom{

    /**
     * Unlike PostActionCom.forwardThreadAction, this method sends content and leaves all reply
     * handling to the caller.
     */
    public static void forwardThread(Object tag,String userId,String toUserId,String thread_id,String content,
                                     Response.Listener<ActionReturn> listener,
                                     Response.ErrorListener errorListener){

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id",thread_id);
        params.put("to_user_id",toUserId);
        params.put("content",content);

        postRequest(tag, "/v1/thread/forward", params, ActionReturn.class, listener, errorListener);
    }
}
