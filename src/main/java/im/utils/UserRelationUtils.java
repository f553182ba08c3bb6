/*
 * Maps the relation strings "fans", "follow", "nodo" and "followfans" to follow-button icons,
 * predicts the relation after an action type, and wraps the UserCom follow, unfollow and blacklist
 * requests. Each request method registers two Volley listeners. The response listener reads the
 * ActionReturn and reports through the optional IRelationCallBack or IBlackRelationCallBack. A
 * result of "1" is what triggers the UserRelationEvent for the target user. The error listener
 * reports failure with a fixed message. The caller's bundle is handed back as given with every
 * callback. followCurrentUser and unfollowCurrentUser fill in the logged-in user's id and do
 * nothing when there is no login.
 */
package im.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UserCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.event.UserRelationEvent;

import java.util.HashMap;

public class UserRelationUtils {

    /**
     * 设置用户关系图标
     * @param iv
     * @param relation
     */
    public static void setRelationIcon(ImageView iv, String relation) {
        // A null or empty relation leaves the ImageView as it was, and so does any value other
        // than the four known ones. "fans" and "nodo" share the same icon.
        if (TextUtils.isEmpty(relation)) {
            return;
        }
        if (relation.equals("fans")) {
            iv.setImageResource(R.drawable.person_follow);
        } else if (relation.equals("follow")) {
            iv.setImageResource(R.drawable.person_follow_cancel);
        } else if (relation.equals("nodo")) {
            iv.setImageResource(R.drawable.person_follow);
        } else if (relation.equals("followfans")) {
            iv.setImageResource(R.drawable.person_follow_eachother);
        }
    }

    public static String otherIdKey = "otherid";
    public static String positionKey = "position";

    /**
     * 关注/取消关注之后新的relation
     * @param relation
     * @param type
     * @return
     */
    public static String relationForAction(String relation, int type) {
        // Type 11 adds "follow" to the relation and type 12 removes it; any other type returns
        // null. relation must be non-null for those two types, because equals is called on it.
        // Examples: ("fans", 11) gives "followfans", ("nodo", 11) gives "follow", ("followfans",
        // 12) gives "fans", ("follow", 12) gives "nodo".
        String newRelation = null;
        if (type == 11) {
            if (relation.equals("fans") || relation.equals("followfans")) {
                newRelation = "followfans";
            } else {
                newRelation = "follow";
            }
        } else if (type == 12) {
            if (relation.equals("followfans")) {
                newRelation = "fans";
            } else {
                newRelation = "nodo";
            }
        }
        return newRelation;
    }

    /**
     * 关注当前用户
     * @param tag
     * @param otherid
     */
    public static void followCurrentUser(Object tag, String otherid, HashMap<String, Object> bundle, IRelationCallBack back) {
        // With no login the method returns without calling back, so a caller waiting on the
        // callback hears nothing.
        if (GlobalVariable.getInstance().getLoginInfo() == null) {
            return;
        }
        followUser(tag, GlobalVariable.getInstance().getLoginInfo().getUser_id(), otherid, bundle, back);
    }

    /**
     * 根据other userid关注userid
     * @param tag
     * @param userid
     * @param otherid
     * @param bundle
     */
    public static void followUser(Object tag, String userid, final String otherid, final HashMap<String, Object> bundle, final IRelationCallBack back) {
        // On a successful reply, result "1" posts the follow event and then calls back true with a
        // fixed message. "20000" calls back false with the server's error message, and any other
        // result calls nothing. getData() is read without a null check on success, so a successful
        // reply must carry data.
        UserCom.followUserById(tag, otherid, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        ActionReturn actionReturn = (ActionReturn) o;
                        if (actionReturn.isSuccess()) {
                            if (actionReturn.getData().getResult().equals("1")) {
                                UserRelationEvent.postFollow(otherid);
                                if (back != null) {
                                    back.onFollowResult(true, bundle, "已关注");
                                }
                            } else if (actionReturn.getData().getResult().equals("20000")){
                                if (back != null) {
                                    back.onFollowResult(false, bundle, actionReturn.getError_msg());
                                }
                            }
                        } else {
                            // A reply flagged unsuccessful reports false together with the
                            // server's error message.
                            if (back != null) {
                                back.onFollowResult(false, bundle, actionReturn != null ? actionReturn.getError_msg() : "");
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any VolleyError reports false with a fixed message.
                        if (back != null) {
                            back.onFollowResult(false, bundle, "关注失败");
                        }
                    }
                });
    }

    /**
     * 取消关注当前用户
     * @param tag
     * @param otherid
     */
    public static void unfollowCurrentUser(Object tag, String otherid, HashMap<String, Object> bundle, final IRelationCallBack back) {
        // The same login guard as followCurrentUser applies: with no login, nothing is sent and no
        // callback runs.
        if (GlobalVariable.getInstance().getLoginInfo() == null) {
            return;
        }
        unfollowUser(tag, GlobalVariable.getInstance().getLoginInfo().getUser_id(), otherid, bundle, back);
    }

    /**
     * 根据other userid取消关注userid
     * @param tag
     * @param userid
     * @param otherid
     * @param bundle
     */
    public static void unfollowUser(Object tag, String userid, final String otherid, final HashMap<String, Object> bundle, final IRelationCallBack back) {
        // Mirrors followUser through onUnfollowResult, except that an unsuccessful reply reports a
        // fixed message rather than the server's error text.
        UserCom.unfollowUserById(tag, otherid, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        ActionReturn actionReturn = (ActionReturn) o;
                        if (actionReturn.isSuccess()) {
                            // Unfollow outcomes are delivered through onUnfollowResult. Its first
                            // argument is true on success. The unfollow event is posted before the
                            // callback.
                            if (actionReturn.getData().getResult().equals("1")) {
                                UserRelationEvent.postUnfollow(otherid);
                                if (back != null) {
                                    back.onUnfollowResult(true, bundle, "取消关注");
                                }
                            } else if (actionReturn.getData().getResult().equals("20000")){
                                if (back != null) {
                                    back.onUnfollowResult(false, bundle, actionReturn.getError_msg());
                                }
                            }
                        } else {
                            if (back != null) {
                                back.onUnfollowResult(false, bundle, "取消失败");
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (back != null) {
                            back.onUnfollowResult(false, bundle, "取消失败");
                        }
                    }
                });
    }

    /**
     * 判断是否是关注用户
     * @param relation
     * @return
     */
    public static boolean isFollowed(String relation) {
        // True only for the relations that include following, "follow" and "followfans". Null,
        // empty and every other value give false.
        if (TextUtils.isEmpty(relation)) {
            return false;
        }
        return relation.equals("follow") || relation.equals("followfans");
    }

    /**
     * 判断flag
     * @param flag
     * @return
     */
    public static boolean isFlagSet(String flag) {
        boolean isSet = false;
        // A null or empty flag is false. Otherwise only the exact string "1" counts, so " 1" or
        // "true" give false.
        if (TextUtils.isEmpty(flag)) {
            return isSet;
        }
        return flag.equals("1");
    }

    /**
     * 添加到黑名单
     * @param tag
     * @param fromId
     * @param userId
     * @param bundle
     * @param callback
     */
     public static void addToBlacklist(Object tag, String fromId, final String userId, final HashMap<String, Object> bundle,final IBlackRelationCallBack callback) {
         // Unlike the follow requests, fromId is passed on to UserCom. A successful reply with
         // null data or a null result falls into the failure branch and reports the server's error
         // message. A success whose result is not "1" calls nothing.
         UserCom.addToBlacklist(tag, fromId, userId, new Response.Listener() {
             @Override
             public void onResponse(Object obj) {
                 ActionReturn actionReturn = (ActionReturn) obj;
                 if (actionReturn.isSuccess() && actionReturn.getData() != null && actionReturn.getData().getResult() != null) {
                     // The block event is posted after the callback, if one was supplied, has run.
                     if (actionReturn.getData().getResult().equals("1")) {//加入黑名单操作成功
                         if (callback != null) {
                             callback.onAddToBlacklistResult(true, bundle, "加入黑名单");
                         }
                         UserRelationEvent.postBlock(userId);
                     }
                 } else {
                     if (callback != null) {
                         callback.onAddToBlacklistResult(false, bundle, actionReturn != null ? actionReturn.getError_msg() : "");
                     }
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {
                 if (callback != null) {
                     callback.onAddToBlacklistResult(false, bundle, "加入黑名单失败");
                 }
             }
         });
     }

    /**
     * 移除黑名单
     * @param tag
     * @param fromId
     * @param userId
     * @param bundle
     * @param callback
     */
    public static void removeFromBlacklist(Object tag, String fromId, final String userId, final HashMap<String, Object> bundle,final IBlackRelationCallBack callback) {
        // fromId and userId are both sent. An unsuccessful reply and a transport error report the
        // same fixed failure message, never the server's error text.
        UserCom.removeFromBlacklist(tag,fromId,userId, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                ActionReturn actionReturn = (ActionReturn)obj;
                // Removal outcomes are delivered through onRemoveFromBlacklistResult, with true meaning removed. The
                // unblock event is posted only when a callback exists. A success with missing data
                // invokes nothing.
                if(actionReturn.isSuccess()){
                    if(actionReturn.getData()!=null && actionReturn.getData().getResult()!=null){
                        if(actionReturn.getData().getResult().equals("1") && callback !=null){//移出黑名单操作成功
                            callback.onRemoveFromBlacklistResult(true, bundle, "移出黑名单");
                            UserRelationEvent.postUnblock(userId);
                        }
                    }
                }else {
                    if (callback != null) {
                        callback.onRemoveFromBlacklistResult(false, bundle, "移出黑名单失败");
                    }
                }
            }
        }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                if(callback !=null){
                    callback.onRemoveFromBlacklistResult(false, bundle, "移出黑名单失败");
                }
            }
        });
    }

}
