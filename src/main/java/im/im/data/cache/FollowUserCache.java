/*
 * Static cache of followed users' profile beans keyed by user id, filled one user at a time or
 * from a list.
 */
package im.im.data.cache;

import android.text.TextUtils;

import im.im.data.bean.ImUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 关注用户缓存
 */
public class FollowUserCache {
    /**
     * The singleton holds no state of its own, because every cache member below is static.
     */
    private static FollowUserCache instance = null;

    public static synchronized FollowUserCache getInstance() {
        if (instance == null) {
            instance = new FollowUserCache();
        }
        return instance;
    }

    private static Map<String, ImUserBean> userMap = new HashMap<>();

    public static synchronized void cacheUser(String uid, ImUserBean user) {
        if (!TextUtils.isEmpty(uid) && user != null) {
            // First write wins: a later bean for an id already present is ignored until clear
            // runs.
            if (!userMap.containsKey(uid)) {
                userMap.put(uid, user);
            }
        }
    }

    public static Map<String, ImUserBean> getUserMap() {
        // Returns the live map rather than a copy, so changes made by callers reach the cache.
        return userMap;
    }


    public static void cacheUsers(ArrayList<ImUserBean> userList) {
        if (userList != null) {
            for (ImUserBean user : userList) {
                if (user != null) {
                    // Entries whose user id is empty are dropped inside cacheUser.
                    cacheUser(user.getUser_id(), user);
                }
            }
        }
    }


    public static void clear() {
        userMap.clear();
    }

}
