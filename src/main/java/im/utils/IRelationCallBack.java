package im.utils;

import java.util.HashMap;

/**
 * 关注、粉丝、黑名单的操作回调
 */
public interface IRelationCallBack {

    /**
     * Receives whether the action succeeded, the map the caller passed in and the message to show.
     */
    public void onSuccess(boolean succeeded, HashMap<String, Object> result , String message);

    public void onFailure(boolean succeeded, HashMap<String, Object>  result , String message);
}
