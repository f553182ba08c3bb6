package im.utils;

import java.util.HashMap;

/**
 * 关注、粉丝、黑名单的操作回调
 */
public interface IRelationCallBack {

    /**
     * Result of a follow request: whether it succeeded, the map the caller passed in and the
     * message to show.
     */
    public void onFollowResult(boolean succeeded, HashMap<String, Object> result , String message);

    /** Result of an unfollow request, with the same arguments. */
    public void onUnfollowResult(boolean succeeded, HashMap<String, Object>  result , String message);
}
