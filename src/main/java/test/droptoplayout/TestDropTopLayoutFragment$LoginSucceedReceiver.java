/*
 * Receives broadcasts and, for any intent whose action is "login_succeed", calls refreshAll on the
 * fragment stored in its field, which must be set before a matching broadcast arrives.
 */
package test.droptoplayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestDropTopLayoutFragment$LoginSucceedReceiver extends BroadcastReceiver {
        TestDropTopLayoutFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_succeed")) {
                fragment.refreshAll();
            }
        }
    }
