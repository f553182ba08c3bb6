// Stand-in for the JPush Android SDK (cn.jpush.android.api), not the real SDK.
// JPushInterface: the SDK's entry point. There is no push service here: init registers this
// device in memory under a new registration id, and the alias and tags set are kept in memory
// and confirmed (code 0) on the main thread. No notification is ever shown, so there is none to
// clear, and the notification builder is only kept.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static String registrationId;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();
    private static BasicPushNotificationBuilder defaultBuilder;

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    /** The registration id, or "" before init has registered the device. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias or null tags leave that part as it was; "" clears the alias. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        final String resultAlias;
        final Set<String> resultTags;
        synchronized (JPushInterface.class) {
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = new LinkedHashSet<String>(newTags);
            }
            resultAlias = alias;
            resultTags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, resultAlias, resultTags);
                }
            });
        }
    }

    public static void clearAllNotifications(Context context) {
    }

    public static synchronized void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
