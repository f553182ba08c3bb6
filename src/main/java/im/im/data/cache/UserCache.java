/*
 * Static cache of user objects keyed by their user_id attribute, with loaders that call
 * UserService only for users not already cached.
 */
package im.im.data.cache;

import cc.raltanix.app.core.log.MBLog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

import im.im.serveice.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserCache {
    private static Map<String, AVUser> userMap = new HashMap<String, AVUser>();

    public static AVUser getUser(String uid) {
        return userMap.get(uid);
    }

    public static void cacheUser(AVUser user) {
        // A null user, or one without user_id, throws inside the try and is logged instead of
        // being cached.
        try {
            MBLog.d("getUser", "registerCacheUser:"
                    + user.get("user_id").toString());
            userMap.put(user.get("user_id").toString(), user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cacheUsers(List<AVUser> userList) {
        // A null list throws NullPointerException here, since the loop dereferences it before any
        // per-user check.
        for (AVUser user : userList) {
            cacheUser(user);
        }
    }

    public static void loadUser(String uid) throws AVException {
        AVUser user = getUser(uid);
        if (user == null) {
            user = UserService.fetchUser(uid);
            cacheUser(user);
        }
    }

    public static void loadUsers(List<String> uids) throws AVException {
        // A set drops duplicate ids, so for [a, a, b] with neither cached, a and b are each
        // fetched once.
        Set<String> uidsToFetch = new HashSet<String>();
        for (String uid : uids) {
            if (getUser(uid) == null) {
                uidsToFetch.add(uid);
            }
        }
        // The fetch runs even when every id is already cached, passing an empty list.
        List<AVUser> userList = UserService.fetchUsers(new ArrayList<String>(uidsToFetch));
        cacheUsers(userList);
    }

}
