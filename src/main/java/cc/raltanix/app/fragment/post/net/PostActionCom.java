package cc.raltanix.app.fragment.post.net;

import android.content.Context;

import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.event.action.PostActionUtil;
import cc.raltanix.app.fragment.post.net.listener.PostActionListener;
import cc.raltanix.app.fragment.post.net.listener.PostErrorListener;
import cc.raltanix.app.fragment.post.net.listener.PostStringListener;
import cc.raltanix.app.fragment.post.util.Util;

import im.net.http.RequestParams;

import java.util.HashMap;

/**
 * Static helpers that each send one post action. Each helper first sets an action code and a
 * target id on the bean. The listeners built from that same bean then report which action finished
 * or failed.
 */
public class PostActionCom extends PostBaseCom {

    /**
     * 点赞、取消赞
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     * @param sourceType
     * @param sourceId
     * @param isLike 当前是否已赞
     */
    public static void likeOrDislikeThread(Context context, PostActionBean bean, String userId, String threadId,
            String sourceType, String sourceId, String isLike) {
        // Any isLike value that Util.isTrue rejects, null included, counts as not yet liked and
        // sends a like.
        if (Util.isTrue(isLike)) {
            // true已赞，需要取消赞
            dislikeThread(context, bean, userId, threadId, sourceType, sourceId);
        } else {
            // false未赞，需要赞这个帖子
            likeThread(context, bean, userId, threadId, sourceType, sourceId);
        }
    }

    /**
     * 赞
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     * @param sourceType
     * @param sourceId
     */
    public static void likeThread(Context context, PostActionBean bean, String userId, String threadId,
            String sourceType, String sourceId) {
        // 设置行为
        bean.setAction(41);
        // Set before sending, because PostActionListener and PostErrorListener read this same bean
        // object when the reply or error arrives.
        bean.setId(threadId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        // Like and dislike tag the request with the path plus userId. The other JSON helpers
        // append the target id instead.
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("source_type", sourceType);
        // A success event is posted right after queuing, before any reply. PostActionListener
        // posts again on the reply: success unless the action is a special module, failure on a
        // nonzero error_code or a transport error.
        params.put("source_id", sourceId);
        // 发送请求
        sendActionRequest(context, "/v1/thread/like", "/v1/thread/like" + userId, params, bean);
        // 行为反馈
        PostActionUtil.postAction(true, bean);
    }

    /**
     * 取消赞
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     * @param sourceType
     * @param sourceId
     */
    public static void dislikeThread(Context context, PostActionBean bean, String userId, String threadId,
            String sourceType, String sourceId) {
        // 设置行为
        bean.setAction(42);
        // Mirror of likeThread with code 42, the dislike path, and the same immediate success
        // event.
        bean.setId(threadId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("source_type", sourceType);
        params.put("source_id", sourceId);
        // 发送请求
        sendActionRequest(context, "/v1/thread/dislike", "/v1/thread/dislike" + userId, params, bean);
        // 行为反馈
        PostActionUtil.postAction(true, bean);
    }

    /**
     * 收藏
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     */
    private static void favThread(Context context, PostActionBean bean, String userId, String threadId) {
        // Favourites go through the string request, named by the "ac" entry rather than a /v1
        // path. The tag is "fav" followed by the thread id.
        bean.setId(threadId);
        // 设置行为
        bean.setAction(11);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ac", "fav");
        paramsMap.put("id", threadId);
        paramsMap.put("user_id", userId);
        // Unlike like, no event is posted here. It comes only from PostStringListener or
        // PostErrorListener.
        paramsMap.put("type", "thread");
        // 发送请求
        sendStringRequest(context, "fav" + threadId, paramsMap, bean);
    }

    /**
     * 收藏,取消收藏
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     * @param isFav 当前是否已收藏
     */
    public static void favOrUnfavThread(Context context, PostActionBean bean, String userId, String threadId,
            String isFav) {
        // Any isFav value that Util.isTrue rejects, null included, counts as not yet favourited.
        if (Util.isTrue(isFav)) {
            // true已收藏，需要取消收藏
            unfavThread(context, bean, userId, threadId);
        } else {
            // false未收藏，需要收藏
            favThread(context, bean, userId, threadId);
        }
    }

    /**
     * 取消收藏
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     */
    private static void unfavThread(Context context, PostActionBean bean, String userId, String threadId) {
        // Mirror of favThread with ac=unfav, code 12 and tag "unfav" plus threadId.
        bean.setId(threadId);
        // 设置行为
        bean.setAction(12);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ac", "unfav");
        paramsMap.put("id", threadId);
        paramsMap.put("user_id", userId);
        paramsMap.put("type", "thread");
        // 发送请求
        sendStringRequest(context, "unfav" + threadId, paramsMap, bean);
    }

    /**
     * 转发
     * 
     * @param context
     * @param bean
     * @param userId
     * @param toUserId
     * @param threadId
     */
    public static void forwardThread(Context context, PostActionBean bean, String userId, String toUserId,
            String threadId) {
        // Forward sends both the acting user and to_user_id. No event is posted until the reply or
        // error arrives.
        bean.setId(threadId);
        // 设置行为
        bean.setAction(44);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("thread_id", threadId);
        // 发送请求
        sendActionRequest(context, "/v1/thread/forward", "/v1/thread/forward" + threadId, params, bean);
    }

    /**
     * 取消转发
     * 
     * @param context
     * @param bean
     * @param userId
     * @param toUserId
     * @param threadId
     */
    public static void unforwardThread(Context context, PostActionBean bean, String userId, String toUserId,
            String threadId) {
        // Mirror of forwardThread with code 45 and the unforward path.
        bean.setId(threadId);
        // 设置行为
        bean.setAction(45);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("thread_id", threadId);
        // 发送请求
        sendActionRequest(context, "/v1/thread/unforward", "/v1/thread/unforward" + threadId, params, bean);
    }

    /**
     * 删除帖子(post) 删除话题(thread)
     * 
     * @param context
     * @param bean
     * @param userId
     * @param threadId
     */
    public static void deleteThread(Context context, PostActionBean bean, String userId, String threadId) {
        // The action code is not set here, so the bean keeps whatever code the caller gave it.
        bean.setId(threadId);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ac", "deletethread");
        paramsMap.put("user_id", userId);
        paramsMap.put("thread_id", threadId);
        // 发送请求
        sendStringRequest(context, "deletethread" + threadId, paramsMap, bean);
    }

    /**
     * 关注话题
     * 
     * @param context
     * @param bean
     * @param userId
     * @param topicId
     */
    public static void followTopic(Context context, PostActionBean bean, String userId, String topicId) {
        // Code 61. Tagged by topic id, so follow requests for different topics get different tags.
        bean.setId(topicId);
        // 设置行为
        bean.setAction(61);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("topic_id", topicId);
        // 发送请求
        sendActionRequest(context, "/v1/topic/follow", "/v1/topic/follow" + topicId, params, bean);
    }

    /**
     * 关注用户
     * 
     * @param context
     * @param bean
     * @param userId
     * @param friendId
     */
    public static void followUser(Context context, PostActionBean bean, String userId, String friendId) {
        // 设置行为
        bean.setAction(51);
        // Code 51. Tagged by friendId; unfollowUser uses 52 with the same parameters.
        bean.setId(friendId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("friend_id", friendId);
        // 发送请求
        sendActionRequest(context, "/v1/user/follow", "/v1/user/follow" + friendId, params, bean);
    }

    /**
     * 取消关注用户
     * 
     * @param context
     * @param bean
     * @param userId
     * @param friendId
     */
    public static void unfollowUser(Context context, PostActionBean bean, String userId, String friendId) {
        // 设置行为
        bean.setAction(52);
        bean.setId(friendId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("friend_id", friendId);
        // 发送请求
        sendActionRequest(context, "/v1/user/unfollow", "/v1/user/unfollow" + friendId, params, bean);
    }

    /**
     * 屏蔽动态
     * 
     * @param context
     * @param bean
     * @param type
     * @param userId
     * @param threadId
     */
    public static void blockThread(Context context, PostActionBean bean, String type, String userId, String threadId) {
        // 设置行为
        bean.setAction(71);
        bean.setId(threadId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        // type is forwarded as given, with no check.
        params.put("type", type);
        // 发送请求
        sendActionRequest(context, "/v1/thread/block", "/v1/thread/block" + threadId, params, bean);
    }

    /**
     * 举报动态
     * 
     * @param context
     * @param bean
     * @param type
     * @param userId
     * @param reportUserId
     * @param threadId
     */
    public static void reportThread(Context context, PostActionBean bean, String type, String userId,
            String reportUserId, String threadId) {
        // 设置行为
        bean.setAction(72);
        bean.setId(threadId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("report_user_id", reportUserId);
        params.put("type", type);
        // 发送请求
        sendActionRequest(context, "/v1/thread/report", "/v1/thread/report" + threadId, params, bean);
    }

    /**
     * 举报动态，不带类型
     * 
     * @param context
     * @param bean
     * @param userId
     * @param reportUserId
     * @param threadId
     */
    public static void reportThreadAsUser(Context context, PostActionBean bean, String userId, String reportUserId,
            String threadId) {
        // 设置行为
        bean.setAction(73);
        // Same path and tag as reportThread, but without a type parameter and with code 73, so
        // listeners can tell the two reports apart.
        bean.setId(threadId);
        // 构建请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("thread_id", threadId);
        params.put("report_user_id", reportUserId);
        // 发送请求
        sendActionRequest(context, "/v1/thread/report", "/v1/thread/report" + threadId, params, bean);
    }

    /**
     * Replies are parsed into ActionReturn. The error listener gets the application context so a
     * pending request holds no Activity.
     */
    private static void sendActionRequest(Context context, String url, Object tag, RequestParams params,
            PostActionBean bean) {
        requestJson(tag, url, params, ActionReturn.class, new PostActionListener(bean), new PostErrorListener(
                context.getApplicationContext(), bean));
    }

    /**
     * No url is passed. The operation is named only by the "ac" entry in paramsMap.
     */
    private static void sendStringRequest(Context context, Object tag, HashMap<String, String> paramsMap,
            PostActionBean bean) {
        requestString(tag, paramsMap, new PostStringListener(bean), new PostErrorListener(context.getApplicationContext(), bean));
    }

}
