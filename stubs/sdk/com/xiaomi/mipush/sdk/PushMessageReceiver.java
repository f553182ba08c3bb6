// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK.
// PushMessageReceiver: the app's receiver of push events, a broadcast receiver for the action
// MiPushClient sends (ACTION, to be declared for the subclass in the manifest). The stand-in has
// no push server, so only command results arrive: each goes to onCommandResult, and the result
// of registering to onReceiveRegisterResult as well. The message callbacks are there for the
// subclass to override; nothing calls them here.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        if (message != null) {
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
