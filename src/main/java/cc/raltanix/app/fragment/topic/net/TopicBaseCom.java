/*
 * Builds the two recommendation list requests, one keyed by thread and one by topic. Each packs
 * user_id, the id, lastid and type into RequestParams and hands them to the inherited sendRequest
 * with the caller's tag. Results are parsed as TopicThreadLikerListDataReturn and go to listener;
 * failures go to errorListener.
 */
package cc.raltanix.app.fragment.topic.net;

import cc.raltanix.app.entitys.TopicThreadLikerListDataReturn;
import cc.raltanix.app.http.com.BaseCom;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class TopicBaseCom extends BaseCom {

    /**
     * 帖子推荐列表
     *
     * @param mRequestTag
     * @param thread_id
     * @param user_id
     * @param lastid
     * @param type
     * @param listener
     * @param errorListener
     */
    public static final void loadThreadRecommends(final Object mRequestTag, String thread_id, String user_id,
                                                  String lastid, String type, Response.Listener listener,
                                                  Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.a("user_id", user_id);
        requestParams.a("thread_id", thread_id);
        requestParams.a("lastid", lastid);
        requestParams.a("type", type);
        // lastid and type are passed through as given, with no checks here; both requests parse
        // into the same return type, so one listener can serve either list.
        TopicBaseCom.sendRequest(mRequestTag, "/v1/thread/recommends", requestParams,
                TopicThreadLikerListDataReturn.class, listener, errorListener);

    }

    /**
     * 话题推荐列表
     *
     * @param mRequestTag
     * @param topic_id      话题ID
     * @param user_id
     * @param lastid
     * @param type
     * @param listener
     * @param errorListener
     */
    public static final void loadTopicRecommends(final Object mRequestTag, String topic_id, String user_id,
                                                 String lastid, String type, Response.Listener listener,
                                                 Response.ErrorListener errorListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.a("user_id", user_id);
        requestParams.a("topic_id", topic_id);
        requestParams.a("lastid", lastid);
        requestParams.a("type", type);
        // Differs from the thread request only in the path and in sending topic_id instead of
        // thread_id.
        TopicBaseCom.sendRequest(mRequestTag, "/v1/topic/recommends", requestParams,
                TopicThreadLikerListDataReturn.class, listener, errorListener);

    }
}
