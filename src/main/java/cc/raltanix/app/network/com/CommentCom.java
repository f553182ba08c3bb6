/*
 * Comment actions: create, delete and report, each posted through BaseCom.postRequestType so that
 * a Gson TypeToken drives parsing of the reply. Creating takes the sender from GlobalVariable and
 * expects an ActionReturn wrapping the new comment entity. Deleting and reporting expect a raw
 * ActionReturn.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.ThreadCommentListBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;
import com.google.gson.reflect.TypeToken;

public class CommentCom extends BaseCom {

    /**
     * @describe  创建新的评论
     * @param toUserId 用户id
     * @param threadId  图文 ID
     * @param content  评论内容
     */
    public static void createComment(Object tag, String toUserId, String threadId, String content,
                                     Response.Listener listener, Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("to_user_id",toUserId);
        params.put("thread_id",threadId);
        params.put("content",content);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson fills
        // the ActionReturn payload as a CommentsEntity rather than an untyped map.
        postRequestType(tag, "/v1/comment/create", params,
                new TypeToken<ActionReturn<ThreadCommentListBean.DataEntity.CommentsEntity>>() {}.getType(), listener, errorListener);
    }

    /**
     * 删除评论
     */
    public static void deleteComment(Object tag, String id,
                                     Response.Listener listener, Response.ErrorListener errorListener) {
        // Only the comment id is sent; unlike createComment, no user_id is added.
        RequestParams params = new RequestParams();
        params.put("id", id);
        postRequestType(tag, "/v1/comment/del", params, new TypeToken<ActionReturn>() {}.getType(),
                listener, errorListener);
    }

    /**
     * @describe  举报评论
     * @param userId 用户id
     * @param reportUserId 被举报人的id
     * @param reportContentId 举报对象id
     * @param type  举报类型
     */
    public static void reportComment(Object tag, String userId, String reportUserId,
                                     String reportContentId, String type, Response.Listener listener
            , Response.ErrorListener errorListener){
        // The reporter id comes from the caller rather than from GlobalVariable, so whatever
        // userId is passed is sent as the reporting user.
        RequestParams params  = new RequestParams();
        params.put("user_id",userId);
        params.put("report_user_id",reportUserId);
        params.put("report_content_id",reportContentId);
        params.put("type",type);
        postRequestType(tag, "/v1/comment/do_report", params, new TypeToken<ActionReturn>() {}.getType(),
                listener, errorListener);
    }

}
