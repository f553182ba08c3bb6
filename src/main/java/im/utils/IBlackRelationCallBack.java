package im.utils;

import java.util.HashMap;

/**
 * 关注、粉丝、黑名单的操作回调
 */
public interface IBlackRelationCallBack {

    /**
     * Result of adding to the blacklist: whether it succeeded, the map the caller passed in and
     * the message to show.
     */
    public void onAddToBlacklistResult(boolean succeeded, HashMap<String, Object> result , String message);

    /** Result of removing from the blacklist, with the same arguments. */
    public void onRemoveFromBlacklistResult(boolean succeeded, HashMap<String, Object>  result , String message);
}
