// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK.
// MiPushClient: the SDK's entry point. There is no push server here: registerPush registers this
// device in memory under a new id, and the aliases and topics set are kept in memory; each of
// these commands reports its result (0: done) to the app's PushMessageReceiver by a broadcast
// within the app's package. No notification is ever shown, so there is none to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    static final String COMMAND_REGISTER = "register";
    private static final String COMMAND_SET_ALIAS = "set-alias";
    private static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private static String regId;
    private static final Set<String> aliases = new LinkedHashSet<String>();
    private static final Set<String> topics = new LinkedHashSet<String>();

    public static void registerPush(Context context, String appId, String appKey) {
        String id;
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
            id = regId;
        }
        report(context, COMMAND_REGISTER, id);
    }

    /** The registration id, or null before registerPush. */
    public static synchronized String getRegId(Context context) {
        return regId;
    }

    /** An empty alias sets nothing. */
    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            if (alias != null && alias.length() > 0) {
                aliases.add(alias);
            }
        }
        report(context, COMMAND_SET_ALIAS, alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            topics.add(topic);
        }
        report(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void clearNotification(Context context) {
    }

    public static void clearNotification(Context context, int notifyId) {
    }

    private static void report(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Collections.singletonList(String.valueOf(argument)), 0L));
        context.sendBroadcast(intent);
    }
}
