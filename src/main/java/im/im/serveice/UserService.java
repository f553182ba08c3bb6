/*
 * Looks up backend users by their "user_id" field, either synchronously (fetchUser, fetchUsers) or
 * asynchronously through getUser. getUser checks UserCache first, then runs a background query,
 * and falls back to an app user-info request through UserCom when that query fails or finds
 * nothing. The static callbacks map holds one pending callback per userId. While an id is in the
 * map, further getUser calls for it are ignored, and each completion path removes the entry after
 * calling onUserLoaded. All queries prefer the network and fall back to the query cache.
 */
package im.im.serveice;

import android.text.TextUtils;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.network.com.user.UserCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import im.im.data.bean.MatchboxUserBean;
import im.im.data.cache.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserService {
  private static UserService instance = null;

  public static synchronized UserService getInstance() {
    if (null == instance) {
      instance = new UserService();
    }
    return instance;
  }

  /**
   * Returns the first user whose user_id matches, or null when nothing matches or the query
   * throws; the exception is swallowed.
   */
  public static AVUser fetchUser(String objectId) {
    List<AVUser> users;
    AVUser user = null;
    AVQuery<AVUser> query = AVUser.getQuery(AVUser.class);
    query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
    query.whereEqualTo("user_id", objectId);
    try {
      users = query.find();
      if (null != users && users.size() > 0)
        user = users.get(0);
    } catch (AVException e) {
    }
    return user;
  }

  public static List<AVUser> fetchUsers(List<String> userList) throws AVException {
    List<AVUser> users = null;
    // An empty list returns a new empty ArrayList without querying, while a non-empty list runs
    // one whereContainedIn query; a null list throws before any query.
    if (userList.size() <= 0) {

      users = new ArrayList<AVUser>();
    } else {

      AVQuery<AVUser> q = AVUser.getQuery(AVUser.class);
      q.whereContainedIn("user_id", userList);
      q.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
      users = q.find();
    }

    return users;
  }

  public static interface GetUserCallback {
    public void onUserLoaded(AVUser user);

    public void onStart();
  }

  /**
   * Pending getUser requests keyed by userId; entries are removed from background completions that
   * run outside the synchronized getUser.
   */
  static HashMap<String, GetUserCallback> callbacks = new HashMap<String, UserService.GetUserCallback>();

  public synchronized static void getUser(final String userId, final GetUserCallback callback) {
    // A null callback, an empty id or an id already pending returns at once and the callback is
    // never called.
    if (null != callback && !TextUtils.isEmpty(userId) && !callbacks.containsKey(userId)) {
      callbacks.put(userId, callback);
      AVUser user = UserCache.getUser(userId);
      if (null == user) {
        // onStart fires only when a network lookup is needed; a cache hit goes straight to
        // onUserLoaded.
        callback.onStart();
        final AVQuery<AVUser> query = AVUser.getQuery(AVUser.class);
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.whereEqualTo("user_id", userId);
        query.findInBackground(new FindCallback<AVUser>() {

          @Override
          public void done(List<AVUser> userList, AVException e) {
            if (null == e && null != userList && userList.size() > 0) {
              AVUser user = userList.get(0);
              UserCache.cacheUser(user);
              callback.onUserLoaded(user);
              callbacks.remove(userId);
            } else {

              // Reached when the backend query reports an error or returns no match; the
              // FindCallback itself is passed as the request's first argument.
              UserCom.getUserInfoOfType(this, userId, MatchboxUserBean.class, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                  handleUser((MatchboxUserBean) response);
                }

                public void handleUser(MatchboxUserBean response) {
                  AVUser user = response.toAVUser();

                  // toAVUser may yield null; the callback still receives it, but nothing is
                  // cached.
                  if (null != user)
                    UserCache.cacheUser(user);

                  callback.onUserLoaded(user);
                  callbacks.remove(userId);
                }
              }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                  handleError(callback, userId, e);
                }
              });
            }
          }

        });
      } else {
        callback.onUserLoaded(user);
        callbacks.remove(userId);
      }
    }
  }

  /**
   * Reports null so the caller sees the lookup finish, then clears the pending entry so the same
   * id can be requested again.
   */
  static void handleError(final GetUserCallback callback, final String userId, VolleyError e) {
    MBLog.error(e.getLocalizedMessage());
    callback.onUserLoaded(null);
    callbacks.remove(userId);
  }
}
