// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVOSCloud: the SDK's entry point. The stand-in's service runs in this process: initialize has
// nothing to connect to, and the service's date is the local clock, told on the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.callback.AVServerDateCallback;

import java.util.Date;

public class AVOSCloud {

    public static void initialize(Context context, String appId, String appKey) {
    }

    public static void getServerDateInBackground(final AVServerDateCallback callback) {
        final Date date = new Date();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(date, null);
            }
        });
    }
}
