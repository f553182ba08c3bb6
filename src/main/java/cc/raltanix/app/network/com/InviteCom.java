/*
 * Topic invite requests: the reminder list, ignoring or following an invite, sending invites to
 * several candidates, and listing the invites for one topic. Each reads the current user id from
 * GlobalVariable and posts through BaseCom.postRequest. The two list calls share paging rules:
 * lastid is sent only when it is non-empty, and a size of zero or less falls back to the default
 * of 20.
 */
package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.InviteFollowListBean;
import cc.raltanix.app.network.bean.InviteMeListBean;
import cc.raltanix.app.network.bean.InviteRemindListBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import java.util.ArrayList;

public class InviteCom extends BaseCom {

    /**
     * @describe 提醒我的邀请帖子列表
     */
    public static void getInviteRemindList(Object tag,boolean ignore, String lastId, int size,
                                           Response.Listener listener, Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        // The boolean is sent as the integer 1 or 0.
        params.put("ignore", ignore?1:0);
        // A null or empty cursor is left out, so the first page is requested with no lastid field.
        if(!TextUtils.isEmpty(lastId)){
            params.put("lastid", lastId);
        }
        // Sizes that are not positive fall back to 20. For example, size -1 becomes 20 and size 5
        // stays 5.
        params.put("size",size<=0?getDefaultPageSize():size);
        postRequest(tag, "/v1/invite/remind", params, InviteRemindListBean.class, listener, errorListener);
    }

    /**
     * @describe 忽略邀请
     */
    public static void ignoreInvite(Object tag, String topicId, Response.Listener listener, Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("topic_id",topicId);
        postRequest(tag, "/v1/invite/ignore", params, ActionReturn.class, listener, errorListener);
    }

    /**
     * @describe 关注邀请
     */
    public static void followInvite(Object tag, String topicId,  Response.Listener listener,
                                    Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("topic_id",topicId);
        postRequest(tag, "/v1/invite/follow", params,InviteFollowListBean.class, listener, errorListener);
    }

    /**
     * @describe 发邀请
     */
    public static void sendInvites(Object tag, String topicId, ArrayList<String> invites,  Response.Listener
            listener, Response.ErrorListener errorListener){
        // Joins the ids into one comma-separated string, so [a, b, c] becomes "a,b,c". The join
        // tests whether the result is still empty rather than whether this is the first item, so a
        // leading empty id drops out: ["", b] becomes "b", while [a, "", b] becomes "a,,b".
        String candidatIds = "";
        if(invites != null){
            for(String id : invites){
                if(TextUtils.isEmpty(candidatIds)){
                    candidatIds = id;
                }else{
                    candidatIds += ","+id;
                }
            }
        }

        // When the joined ids or the topic id are empty, for example with a null or empty invites
        // list, nothing is queued and neither listener is called.
        if(!TextUtils.isEmpty(candidatIds) && !TextUtils.isEmpty(topicId)){
            RequestParams params = new RequestParams();
            params.put("user_id",GlobalVariable.getInstance().getUserId());
            params.put("topic_id",topicId);
            params.put("candidates",candidatIds);
            postRequest(tag, "/v1/invite/invite", params, ActionReturn.class, listener, errorListener);
        }
    }

    public static void getInviteList(Object tag,String topicId,String lastid,int size,Response.Listener listener,
                                     Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("topic_id",topicId);
        if(!TextUtils.isEmpty(lastid)){
            params.put("lastid",lastid);
        }
        params.put("size",size<=0?getDefaultPageSize():size);
        postRequest(tag,"/v1/invite/list",params,InviteMeListBean.class,
                listener,errorListener);
    }
}
