/*
 * Sends follow, unfollow and not-interested actions for the logged-in user and turns each reply
 * into a boolean result plus display text on a caller callback. Each public entry point reads the
 * user id from the global login info and does nothing when there is none, so the callback is then
 * never called. Follow and unfollow go through the inherited sendRequest and judge success by the
 * error code. The not-interested call builds its own POST request with a 30-second retry policy
 * and judges success by whether the reply parses.
 */
package cc.raltanix.app.fragment.topic.utils;

import android.text.TextUtils;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.post.net.PostBaseCom;
import cc.raltanix.app.http.HostUtils;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.http.volley.StringParamsRequest;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import im.net.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PostRelationUtils extends PostBaseCom {

    /**
     * 关注话题
     *
     * @param mRequestTag
     * @param topic_id
     * @param callBack
     */
    public static void followTopic(final Object mRequestTag, final String topic_id, final IPostFollowCallBack callBack) {
        if (GlobalVariable.getInstance().getLoginInfo() != null) {

            String userId = GlobalVariable.getInstance().getLoginInfo().getUser_id();

            requestFollow(mRequestTag, userId, topic_id, callBack);

        }
    }

    private static void requestFollow(final Object mRequestTag, final String user_id, final String topic_id, final IPostFollowCallBack callBack) {

        RequestParams requestParams = new RequestParams();
        requestParams.a("user_id", user_id);
        requestParams.a("topic_id", topic_id);

        // The reply is parsed into ActionReturn. Error code 0 counts as success; any other code is
        // a failure that carries the server's error message.
        sendRequest(mRequestTag, "/v1/topic/follow", requestParams, ActionReturn.class, new com.android.volley.Response.Listener() {

            @Override
            public void onResponse(Object obj) {

                handleResult((ActionReturn) obj);

            }

            public void handleResult(ActionReturn obj) {

                // A null reply reaches no branch, so callBack is not called at all in that case.
                if (obj != null) {
                    if (obj.getError_code_Int() == 0) {// 关注成功
                        notifyFollowResult(true, topic_id, callBack);
                    } else {
                        notifyFollowResultWithMessage(false, topic_id, callBack, obj.getError_msg());
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A Volley error carries no message here, so the caller gets the default failure
                // text.
                notifyFollowResult(false, topic_id, callBack);
            }
        });
    }

    /**
     * Shortcut for results without a server message; on failure this yields the default failure
     * text.
     */
    private static void notifyFollowResult(boolean isSuccess, String topic_id, IPostFollowCallBack callBack) {
        notifyFollowResultWithMessage(isSuccess, topic_id, callBack, null);
    }

    /**
     * Success always gets the fixed followed text and ignores message. A failure uses message when
     * it is non-empty and otherwise the fixed failure text, so an error_msg that is null or empty
     * gives the default. Nothing happens when callBack is null.
     */
    private static void notifyFollowResultWithMessage(boolean isSuccess, String topic_id, IPostFollowCallBack callBack, String message) {
        if (callBack != null) {
            String string = "";
            if (isSuccess) {
                string = "已关注";
            } else if(TextUtils.isEmpty(message)) {
                string = "关注失败";
            }else {
                string = message;
            }
            callBack.onFollowResult(isSuccess, topic_id, string);
        }
    }

    /**
     * 取消关注话题
     *
     * @param mRequestTag
     * @param topic_id
     * @param callBack
     */
    public static void unfollowTopic(final Object mRequestTag, final String topic_id, final IPostFollowCallBack callBack) {
        if (GlobalVariable.getInstance().getLoginInfo() != null) {

            String userId = GlobalVariable.getInstance().getLoginInfo().getUser_id();

            requestUnfollow(mRequestTag, userId, topic_id, callBack);

        }
    }

    /**
     * Mirrors requestFollow against the unfollow path and reports through onUnfollowResult, with
     * the same success and failure rules.
     */
    private static void requestUnfollow(final Object mRequestTag, final String user_id, final String topic_id, final IPostFollowCallBack callBack) {

        RequestParams requestParams = new RequestParams();
        requestParams.a("user_id", user_id);
        requestParams.a("topic_id", topic_id);

        sendRequest(mRequestTag, "/v1/topic/unfollow", requestParams, ActionReturn.class, new com.android.volley.Response.Listener() {

            @Override
            public void onResponse(Object obj) {

                handleResult((ActionReturn) obj);

            }

            public void handleResult(ActionReturn obj) {

                if (obj != null) {
                    if (obj.getError_code_Int() == 0) {// 取消关注成功
                        notifyUnfollowResult(true, topic_id, callBack);
                    } else {
                        notifyUnfollowResultWithMessage(false, topic_id, callBack, obj.getError_msg());
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                notifyUnfollowResult(false, topic_id, callBack);
            }
        });
    }

    private static void notifyUnfollowResult(boolean isSuccess, String topic_id, IPostFollowCallBack callBack) {
        notifyUnfollowResultWithMessage(isSuccess, topic_id, callBack, null);
    }

    /**
     * Same text choice as the follow case, with the unfollow wording: fixed text on success,
     * otherwise the server message if non-empty, else the fixed unfollow failure text.
     */
    private static void notifyUnfollowResultWithMessage(boolean isSuccess, String topic_id, IPostFollowCallBack callBack, String message) {
        if (callBack != null) {
            String string = "";
            if (isSuccess) {
                string = "取消关注";
            } else if(TextUtils.isEmpty(message)) {
                string = "取关失败";
            }else {
                string = message;
            }
            callBack.onUnfollowResult(isSuccess, topic_id, string);
        }
    }

    /**
     * 标记不感兴趣
     *
     * @param mRequestTag
     * @param topic_id    话题id
     * @param reason      编号
     * @param callBack
     */
    public static void markNotInterested(final Object mRequestTag, final String topic_id, final int reason, final IPostNotInterestedCallBack callBack) {
        if (GlobalVariable.getInstance().getLoginInfo() != null) {

            String userId = GlobalVariable.getInstance().getLoginInfo().getUser_id();

            requestNotInterested(mRequestTag, userId, topic_id, reason, callBack);

        }
    }

    /**
     * Unlike follow, this posts form fields directly to the default host, with an action name in
     * "ac". reason is not among the fields and is only echoed back to the callback.
     */
    private static void requestNotInterested(final Object mRequestTag, final String userId, final String topic_id, final int reason, final IPostNotInterestedCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", userId);
        params.put("topic_id", topic_id);
        params.put("ac", "getUserNotInterested");

        // The listener receives the raw body as a string and parses it itself, since this request
        // does not go through sendRequest.
        StringParamsRequest stringParamsRequest = new StringParamsRequest(Request.Method.POST, HostUtils.getDefaultHost(), new Response.Listener() {
            @Override
            public void onResponse(Object jsonStr) {
                handleResponse((String) jsonStr);
            }

            public void handleResponse(String response) {
                MJsonUtil.parse(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onSuccess(Object obj) {


                        // Success means only that parsing gave a non-null ActionReturn; its error
                        // code is not checked here, and a null result counts as failure.
                        ActionReturn ar = (ActionReturn) obj;
                        if (ar != null) {
                            notifyNotInterestedResult(true, reason, callBack);
                        } else {
                            notifyNotInterestedResult(false, reason, callBack);
                        }


                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {// 操作失败
                        notifyNotInterestedResult(false, reason, callBack);
                    }
                });
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                notifyNotInterestedResult(false, reason, callBack);
            }
        }, params);

        // Without this, the request would use Volley's default timeout instead of the 30 seconds
        // set below.
        RetryPolicy policy = createRetryPolicy();
        stringParamsRequest.setRetryPolicy(policy);

        RequestManager.getInstance().addRequest(stringParamsRequest, mRequestTag);
    }

    /**
     * Unlike the follow texts, no server message is ever passed here, so the text is always one of
     * two fixed strings.
     */
    private static void notifyNotInterestedResult(boolean isSuccess, int reason, IPostNotInterestedCallBack callBack) {
        if (callBack != null) {
            String string = "";
            if (isSuccess) {
                string = "取消推荐";
            } else {
                string = "取消推荐失败";
            }
            callBack.onNotInterestedResult(isSuccess, reason, string);
        }
    }

    private static RetryPolicy createRetryPolicy() {
        int second = 30;// 超时时间数

        // Volley grows the timeout by the multiplier on each retry: the first attempt waits 30000
        // ms, and the single retry waits 30000 + 30000 × 1.0 = 60000 ms.
        return new DefaultRetryPolicy(second * 1000, 1, 1.0f);
    }
}
