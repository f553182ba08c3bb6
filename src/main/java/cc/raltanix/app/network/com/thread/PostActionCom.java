/*
 * Issues thread, user, topic and ad actions and reports them through PostActionBean. Each public
 * method first sets an action code and the target id on the caller's bean. It then sends the
 * request either through sendPostAction, which wraps the bean in PostActionListener and
 * PostErrorListener, or through ThreadCom with those same listener types. Like, dislike and ad
 * blocking also call PostActionUtil.dispatchPostEvent themselves without waiting for the server,
 * and deletion does so only after a successful reply.
 */
package cc.raltanix.app.network.com.thread;

import android.content.Context;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.volley.PostActionListener;
import cc.raltanix.app.network.volley.PostErrorListener;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.ui.thread.util.Util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

public class PostActionCom extends PostBaseCom{


    /**
     * Chooses by likeFlag: a flag that Util.isOne accepts sends the dislike request, and any other
     * value sends the like request.
     */
    public static void likeOrDislikeThread(Context context,PostActionBean bean, String userId, String threadId, String sourceType, String sourceId,String likeFlag){
        if(Util.isOne(likeFlag)){
            dislikeThread(context,bean,userId,threadId,sourceType,sourceId);
        }else{
            likeThread(context,bean, userId, threadId, sourceType, sourceId);
        }
    }

    public static void likeThread(Context context, final PostActionBean bean, String userId, String threadId, String sourceType, String sourceId) {

        // The code and id are set before anything is sent, so the listeners and the dispatched
        // event both receive the stamped bean.
        bean.setAction(41);
        bean.setId(threadId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("source_type", sourceType);
        params.put("source_id", sourceId);

        // The tag appends the user id, not the thread id, so one user's like requests on different
        // threads share the same tag.
        sendPostAction(context, "/v1/thread/like", "/v1/thread/like" +userId, params, bean);

        // The event goes out as soon as the request is handed to postRequest, without waiting for
        // the reply; the listeners built in sendPostAction handle the reply separately.
        PostActionUtil.dispatchPostEvent(true, bean);
    }


    public static void dislikeThread(Context context, final PostActionBean bean, String userId, String threadId, String sourceType, String sourceId) {

        bean.setAction(42);
        bean.setId(threadId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("source_type", sourceType);
        params.put("source_id", sourceId);

        // Uses the same tag pattern as likeThread, keyed by user id.
        sendPostAction(context, "/v1/thread/dislike", "/v1/thread/dislike" +userId, params, bean);

        PostActionUtil.dispatchPostEvent(true, bean);
    }

    /**
     * Sent through ThreadCom with the type string "thread" and a null argument; here the success
     * listener gets the caller's context as given, while sendPostAction passes the application
     * context.
     */
    private static void favoriteThread(Context context, PostActionBean bean, String userId, String threadId) {

        bean.setId(threadId);
        bean.setAction(11);

        ThreadCom.favoritePost(context, threadId, userId, "thread", null, new PostActionListener(bean, context), new PostErrorListener(context.getApplicationContext(), bean));
    }



    /**
     * Follows the same toggle rule as likeOrDislikeThread: a flag that Util.isOne accepts
     * unfavorites, and anything else favorites. Both branches are private, so outside callers
     * reach them only through this method.
     */
    public static void toggleThreadFavorite(Context context, PostActionBean bean, String userId, String threadId,String favoriteFlag) {
        if(Util.isOne(favoriteFlag)){
            unfavoriteThread(context,bean,userId,threadId);
        }else{
            favoriteThread(context,bean,userId,threadId);
        }
    }

    private static void unfavoriteThread(Context context,PostActionBean bean , String userId,String threadId) {

        bean.setId(threadId);
        bean.setAction(12);

        ThreadCom.unfavoritePost(context, threadId, userId, "thread", null, null, new PostActionListener(bean, context), new PostErrorListener(context.getApplicationContext(), bean));
    }



    /**
     * Sends no content and does not dispatch an event here; the outcome is left to the listeners
     * built in sendPostAction.
     */
    public static void forwardThreadAction(Context context,PostActionBean bean,String userId,String toUserId,String thread_id){

        bean.setId(thread_id);
        bean.setAction(44);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("thread_id", thread_id);
        sendPostAction(context, "/v1/thread/forward","/v1/thread/forward"+thread_id, params, bean);
    }


    /**
     * Mirrors forwardThreadAction with the unforward path and its own code; the tag is keyed by
     * thread id.
     */
    public static void unforwardThreadAction(Context context,PostActionBean bean,String userId,String toUserId,String thread_id){

        bean.setId(thread_id);
        bean.setAction(45);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("thread_id", thread_id);

        sendPostAction(context, "/v1/thread/unforward", "/v1/thread/unforward" +thread_id, params, bean);
    }


    /**
     * The event is dispatched only when the server reports success. Failed results produce no
     * event; network and server errors are passed to a PostErrorListener.
     */
    public static void deleteThread(final Context context, final PostActionBean bean, String userId, String threadId){

        bean.setId(threadId);
        bean.setAction(31);

        // Inline listeners replace PostActionListener so that the success check and the dispatch
        // happen here.
        ThreadCom.deleteThread(context, threadId, userId, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn actionReturn) {
                if(actionReturn.isSuccess()){

                    PostActionUtil.dispatchPostEvent(true, bean);
                }
            };
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A new PostErrorListener is built for each error with the application context,
                // matching the error handling in sendPostAction.
                new PostErrorListener(context.getApplicationContext(), bean).onErrorResponse(error);
            };
        });
    }



    public static void followTopic(Context context, PostActionBean bean, String userId, String topicId) {

        bean.setId(topicId);
        bean.setAction(61);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("topic_id", topicId);

        // No event is dispatched here, and the tag is keyed by the topic id.
        sendPostAction(context, "/v1/topic/follow", "/v1/topic/follow"+topicId, params, bean);
    }


    public static void followUser(Context context, final PostActionBean bean, String userId, String friendId) {

        bean.setAction(51);
        bean.setId(friendId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("friend_id", friendId);

        // friendId serves as the bean id and as the tag suffix.
        sendPostAction(context, "/v1/user/follow", "/v1/user/follow"+friendId, params, bean);
    }


    public static void unfollowUser(Context context, PostActionBean bean, String userId, String friendId) {

        bean.setAction(52);
        bean.setId(friendId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("friend_id", friendId);

        sendPostAction(context, "/v1/user/unfollow", "/v1/user/unfollow" + friendId, params, bean);
    }


    public static void blockThread(Context context, PostActionBean bean, String type, String userId, String threadId) {

        bean.setAction(71);
        bean.setId(threadId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("type", type);

        sendPostAction(context, "/v1/thread/block", "/v1/thread/block"+ threadId, params, bean);
    }


    public static void reportThread(Context context, PostActionBean bean, String type, String userId, String reportUserId, String threadId) {

        bean.setAction(72);
        bean.setId(threadId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("report_user_id", reportUserId);
        params.put("type", type);

        sendPostAction(context, "/v1/thread/report", "/v1/thread/report" + threadId, params, bean);
    }


    /**
     * Uses the same path and tag as reportThread for the same thread, but sends no type field.
     */
    public static void reportThreadAuthor(Context context , PostActionBean bean, String userId, String reportUserId, String threadId) {

        bean.setAction(73);
        bean.setId(threadId);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("report_user_id", reportUserId);

        sendPostAction(context, "/v1/thread/report", "/v1/thread/report" + threadId, params, bean);
    }


    /**
     * Only the ad id is passed in, and the acting user comes from GlobalVariable. The event is
     * dispatched before the request is even built, so it goes out whatever the server replies.
     */
    public static void blockAd(Context context , PostActionBean bean, String adId) {

        bean.setAction(81);
        bean.setId(adId);

        PostActionUtil.dispatchPostEvent(true, bean);

        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("aid", adId);

        sendPostAction(context, "/v1/ad/block", "/v1/ad/block" + adId, params, bean);
    }



    /**
     * Every non-ThreadCom action funnels here: the url and tag are kept apart, both listeners get
     * the application context, and ActionReturn is the expected response type.
     */
    private static void sendPostAction(Context context, String url, Object tag, RequestParams params, PostActionBean bean) {
        postRequest(tag, url, params, ActionReturn.class, new PostActionListener(bean, context.getApplicationContext()), new PostErrorListener(context.getApplicationContext(), bean));
    }

}
