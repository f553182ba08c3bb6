package im.utils;

import java.util.HashMap;

/**
 * 关注、粉丝、黑名单的操作回调
 */
public interface IRelationCallBack {

    /**
     * Receives the follow state, the result map and a failure reason.
     */
    public void onSuccess(boolean isFollowed, HashMap<String, Object> result , String failureReason);

    public void onFailure(boolean isFollowed, HashMap<String, Object>  result , String failureReason);
}
