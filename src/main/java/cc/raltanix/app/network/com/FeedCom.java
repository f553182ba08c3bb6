/*
 * Feed requests that page through thread lists with a lastid cursor and parse each page into
 * PostFeedBean. The user feed has a normal variant and an IMMEDIATE-priority variant, and both hit
 * the same endpoint. The official feed sends only the cursor, and the liked feed uses its own
 * path.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.network.bean.thread.PostFeedBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class FeedCom extends BaseCom {

    /**
     * @describe 获取帖子Feed流
     */
    public static void getMomentsAd(Object tag,String userId, String lastId, Response.Listener listener,
                                    Response.ErrorListener errorListener){
        // lastId is put even when empty, unlike the paging calls in InviteCom, so the caller
        // controls both the user and the cursor.
        RequestParams params  = new RequestParams();
        params.put("user_id",userId);
        params.put("lastid",lastId);
        postRequest(tag, "/v1/thread/momentsad",params, PostFeedBean.class, listener,
                errorListener);
    }

    public static void getMomentsAdImmediate(Object tag,String userId, String lastId, Response
            .Listener listener,Response.ErrorListener errorListener){
        RequestParams params  = new RequestParams();
        params.put("user_id",userId);
        params.put("lastid",lastId);
        // The path and params are the same as in getMomentsAd. Only the IMMEDIATE priority
        // differs, which lets Volley take this request ahead of queued lower-priority ones.
        postRequestWithPriority(tag, "/v1/thread/momentsad",params, PostFeedBean.class, listener,
                errorListener, Request.Priority.IMMEDIATE);
    }

    /**
     * 获取官方帖子Feed流
     */
    public static void getOfficialMomentsAd(Object tag, String lastId, Response.Listener listener,
                                            Response.ErrorListener errorListener) {
        // No user_id is sent here; the official feed is keyed only by the cursor.
        RequestParams params = new RequestParams();
        params.put("lastid", lastId);
        postRequest(tag, "/v1/official/momentsad", params, PostFeedBean.class, listener,
                errorListener);
    }

    /**
     * 获取喜欢的帖子列表
     */
    public static void getLikeMomentsAd(Object tag,String userId, String lastId, Response
            .Listener listener,Response.ErrorListener errorListener){
        RequestParams params  = new RequestParams();
        params.put("user_id",userId);
        params.put("lastid",lastId);
        postRequest(tag, "/v1/thread/likemomentsad",params, PostFeedBean.class, listener,
                errorListener);
    }
}
