// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVUser: a user record of fields. Accounts live in one in-memory registry shared by the whole
// process (the stand-in's "server"); log in, log out, the current user and queries (getQuery)
// work against it. An account the registry does not know yet is signed up on its first log-in,
// with user_id set to its username: it stands in for the account the app's server set up when the
// user registered (the app logs in with its user id as username and password).
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVUser {

    /** username -> stored account; guarded by its own lock. */
    private static final Map<String, AVUser> accounts = new LinkedHashMap<String, AVUser>();
    private static final Map<String, String> passwords = new HashMap<String, String>();

    private static AVUser currentUser;

    final Map<String, Object> fields = new HashMap<String, Object>();

    public AVUser() {
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public static synchronized AVUser getCurrentUser() {
        return currentUser;
    }

    public static synchronized void logOut() {
        currentUser = null;
    }

    public static void logInInBackground(final String username, final String password,
                                         final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        synchronized (AVUser.class) {
            if (username == null || username.length() == 0) {
                error = new AVException(200, "Username is missing or empty");
            } else {
                AVUser account = accounts.get(username);
                if (account == null) {
                    account = new AVUser();
                    account.fields.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                    account.fields.put("username", username);
                    account.fields.put("user_id", username);
                    accounts.put(username, account);
                    passwords.put(username, password);
                }
                String known = passwords.get(username);
                if (known != null && !known.equals(password)) {
                    error = new AVException(210, "The username and password mismatch.");
                } else {
                    currentUser = account;
                    user = account;
                }
            }
        }
        final AVUser result = user;
        final AVException e = error;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(result, e);
                }
            });
        }
    }

    public static <T extends AVUser> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<T>(clazz);
    }

    /** Copies of the stored accounts, for AVQuery. */
    static synchronized <T extends AVUser> List<T> snapshot(Class<T> clazz) throws AVException {
        List<T> list = new ArrayList<T>();
        for (AVUser account : accounts.values()) {
            T copy;
            try {
                copy = clazz.newInstance();
            } catch (Exception e) {
                throw new AVException(999, "cannot create " + clazz.getName());
            }
            copy.fields.putAll(account.fields);
            list.add(copy);
        }
        return list;
    }
}
