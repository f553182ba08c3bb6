// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVQuery: a query over the stand-in's in-memory user accounts (see AVUser) with equality and
// "contained in" conditions on fields; find blocks, findInBackground answers on the main thread.
// Everything is in memory, so the cache policy changes nothing.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AVQuery<T extends AVUser> {

    public enum CachePolicy {
        NETWORK_ELSE_CACHE
    }

    private final Class<T> clazz;
    private final List<Object[]> equalTo = new ArrayList<Object[]>();
    private final List<Object[]> containedIn = new ArrayList<Object[]>();

    AVQuery(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setCachePolicy(CachePolicy policy) {
        // every answer comes from memory: there is no cache to choose
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.add(new Object[]{key, value});
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
        containedIn.add(new Object[]{key, values});
        return this;
    }

    public List<T> find() throws AVException {
        List<T> found = new ArrayList<T>();
        for (T user : AVUser.snapshot(clazz)) {
            if (matches(user)) {
                found.add(user);
            }
        }
        return found;
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        AVException error = null;
        try {
            found = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> result = found;
        final AVException e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    private boolean matches(T user) {
        for (Object[] condition : equalTo) {
            if (!same(user.get((String) condition[0]), condition[1])) {
                return false;
            }
        }
        for (Object[] condition : containedIn) {
            boolean any = false;
            for (Object value : (Collection<?>) condition[1]) {
                if (same(user.get((String) condition[0]), value)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        return stored.equals(wanted) || stored.toString().equals(wanted.toString());
    }
}
