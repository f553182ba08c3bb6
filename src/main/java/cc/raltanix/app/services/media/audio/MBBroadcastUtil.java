/*
 * Holds the intent extra keys and action strings shared by the audio service and its callers, plus
 * helpers that broadcast pause, continue and stop commands to the service's player receiver.
 */
package cc.raltanix.app.services.media.audio;

import android.content.Context;
import android.content.Intent;

public class MBBroadcastUtil {
	
	/**
	 * Takes effect only while the service's PlayerReceiver is registered, which starts with the
	 * first playUri.
	 */
	public static void sendPauseBroadcast(Context context) {
        Intent intent = new Intent(MBBroadcastUtil.ACTION_PAUSE);

        context.sendBroadcast(intent);
    }

    public static void sendContinueBroadcast(Context context) {
        Intent intent = new Intent(MBBroadcastUtil.ACTION_CONTINUE);
        context.sendBroadcast(intent);
    }

    public static void sendStopBroadcast(Context context) {
        Intent intent = new Intent(MBBroadcastUtil.ACTION_STOP);
        context.sendBroadcast(intent);
    }
	
	
	/**
	 * Its value equals the literal key used by MBAudioService.play.
	 */
	public static final String EXTRA_NAME = "extra_info";
	public static final String EXTRA_URI = "extra_uri";
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_MODULE = "extra_module";


    public static final String ACTION_PAUSE = "cc.raltanix.app.ACTION_PAUSE";
    public static final String ACTION_STOP = "cc.raltanix.app.ACTION_STOP";
    public static final String ACTION_START = "cc.raltanix.app.ACTION_START";
    public static final String ACTION_CONTINUE = "cc.raltanix.app.ACTION_CONTINU";
    // to start Activity;
    public static final String ACTION_CLICK = "cc.raltanix.app.ACTION_CLICK";

    /**
     * Record actions lack the package prefix and are listed in the player receiver's filter.
     */
    public static final String ACTION_RECORD_COMPLETE = "ACTION_RECORD_COMPLETE";
    public static final String ACTION_RECORD_START = "ACTION_RECORD_START";

}
