// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVOSCloud: the SDK's entry point. The stand-in's service runs in this process: initialize has
// nothing to connect to, and the service's date is the local clock: the wall clock when first read,
// going on with the device's elapsed-time clock (the one the app measures from the date it was
// told; under a test host the two can part). getServerDateInBackground tells it on the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.avos.avoscloud.callback.AVServerDateCallback;

import java.util.Date;

public class AVOSCloud {

    public static void initialize(Context context, String appId, String appKey) {
    }

    private static long anchorWall = -1;
    private static long anchorElapsed;

    public static synchronized Date getServerDate() {
        long elapsed = SystemClock.elapsedRealtime();
        if (anchorWall < 0 || elapsed < anchorElapsed) {
            anchorWall = System.currentTimeMillis();
            anchorElapsed = elapsed;
        }
        return new Date(anchorWall + elapsed - anchorElapsed);
    }

    public static void getServerDateInBackground(final AVServerDateCallback callback) {
        final Date date = getServerDate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(date, null);
            }
        });
    }
}
