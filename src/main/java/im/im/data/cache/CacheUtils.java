/*
 * Empties the static conversation cache and the followed-user cache in one call.
 */
package im.im.data.cache;

public class CacheUtils {

    public static void clearAll() {
        ConvCache.clear();
        FollowUserCache.clear();
    }

}
