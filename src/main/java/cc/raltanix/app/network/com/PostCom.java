/*
 * Post actions and the liked-post list. The list, sticky, unsticky and public calls post through
 * BaseCom.postRequest with the current user id from GlobalVariable. The two send*Action methods
 * stamp a numeric action code on a PostActionBean and then issue the matching request. That
 * request is wired to a PostActionListener and a PostErrorListener that both hold the same bean.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.ThreadListBean;
import cc.raltanix.app.network.volley.PostActionListener;
import cc.raltanix.app.network.volley.PostErrorListener;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;
import com.tencent.bugly.crashreport.inner.InnerAPI;

public class PostCom extends BaseCom {

    public static void getUserLikePosts(Object tag, String lastid, LikeSort sort, int size, Response.Listener
            listener, Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("lastid", lastid);
        // A null sort is sent as "asc"; otherwise LikeSort.toString supplies the lowercase form.
        params.put("sort", sort == null?"asc" : sort.toString());
        // Only a size of exactly 0 falls back to 20 here. A negative size is sent unchanged,
        // unlike InviteCom, which replaces any size that is not positive.
        params.put("size", size == 0?getDefaultPageSize():size);
        postRequest(tag, "/v1/post/user_like_list", params, ThreadListBean.class, listener, errorListener);
    }

    /**
     * @describe 置顶贴子
     * @param post_id 贴子id
     */
    public static void stickyPost(Object tag, String post_id, Response.Listener listener, Response.ErrorListener
            errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("post_id", post_id);
        postRequest(tag,"/v1/post/do_sticky",params,ActionReturn.class,listener,errorListener);
    }

    /**
     * @describe 取消置顶贴子
     * @param post_id 贴子id
     */
    public static void unstickyPost(Object tag, String post_id, Response.Listener listener, Response
            .ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("post_id", post_id);
        postRequest(tag,"/v1/post/do_unsticky",params,ActionReturn.class,listener,errorListener);
    }

    /**
     * @describe 贴子置顶
     */
    public static void sendPostAction(Object tag, PostActionBean actionBean, String postId, boolean isCancel) {
        // With a null bean nothing is queued and no listener is created.
        if(actionBean != null) {
            if(isCancel) {
                // The action code is set before the request is queued, so both listeners hold a
                // bean that already carries it whenever the reply arrives.
                actionBean.setAction(92);
                // The success listener gets InnerAPI.context itself, while the error listener gets
                // its application context.
                PostCom.unstickyPost(tag, postId, new PostActionListener(actionBean, InnerAPI.context),
                        new PostErrorListener(InnerAPI.context.getApplicationContext(), actionBean));
            } else {
                actionBean.setAction(91);
                PostCom.stickyPost(tag, postId, new PostActionListener(actionBean, InnerAPI.context),
                        new PostErrorListener(InnerAPI.context.getApplicationContext(), actionBean));
            }
        }
    }

    /**
     * @describe 贴子公开
     */
    public static void sendPostPublicAction(Object tag, PostActionBean actionBean, String postId, boolean isPublic) {
        if(actionBean != null) {
            if (isPublic) {
                // Sets code 93 and sends publicPost, wired with the same listener pair that
                // sendPostAction uses.
                actionBean.setAction(93);
                PostCom.publicPost(tag, postId, new PostActionListener(actionBean, InnerAPI.context),
                        new PostErrorListener(InnerAPI.context.getApplicationContext(), actionBean));
            } else {
                actionBean.setAction(94);
            }
        }
    }


    /**
     * @describe 公开贴子
     * @param thread_id 贴子id
     */
    public static void publicPost(Object tag, String thread_id, Response.Listener listener,
                                  Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        // The id goes under thread_id here, whereas the sticky calls send post_id.
        params.put("thread_id", thread_id);
        postRequest(tag,"/v1/post/do_public",params, ActionReturn.class,listener,errorListener);
    }


    /**
     * Sort order for the liked-post list.
     */
    public enum LikeSort {
        ASC,
        DESC;

        @Override
        public String toString() {
            // DESC maps to "desc" and the only other constant, ASC, maps to "asc".
            return this == DESC ? "desc" : "asc";
        }
    }
}
