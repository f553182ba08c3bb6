/*
 * Alerts the user with the default notification sound and a vibration pattern, each only if
 * enabled in preferences. A static timestamp limits alerts to one per second.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class NotificationUtil {
    /**
     * 0 at start, so the first call always passes the throttle. It is updated only when notifyUser
     * gets past the throttle.
     */
    static long lastNotifyTime = 0;

    public  static void vibrateOnce(Context context){
        if(!SharePreferenceUtil.getNotificationVibration(context)){
            return;
        }
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);//震动300毫秒
    }

    /**
     * Reads the timestamp but does not change it. Example: with the last alert at 10000 ms, a call
     * at 10999 gives 999 and is refused, and a call at 11000 passes.
     */
    public static boolean canNotifyNow() {
        long currentTime = System.currentTimeMillis();
        Log.i("lastNotifylastNotify","current:"+currentTime+"   lastNotify:"+lastNotifyTime+"   "+(currentTime - lastNotifyTime));
        return currentTime - lastNotifyTime >= 1000;//1秒内最多提醒一次
    }


    public static void notifyUser(Context context){
        if(context == null){
            return;
        }
        if (!canNotifyNow()) {
            return;
        }

        boolean notifySound = SharePreferenceUtil.getNotificationSound(context);
        if(notifySound){
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            try {
                Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
                if (ringtone != null) {
                    ringtone.play();
                }else{
                    // Used only when no Ringtone object is available. The player releases itself
                    // when playback completes.
                    MediaPlayer mediaPlayer = null;
                    mediaPlayer = MediaPlayer.create(context , RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        boolean notifyVibration = SharePreferenceUtil.getNotificationVibration(context);
        if(notifyVibration){
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once instead of looping.
            vibrator.vibrate(new long[]{0, 200,100,100}, -1);//先等待0ms，震动200ms，停止100，接着震动100ms
        }
        // Stamped after any call that passed the throttle, even if both sound and vibration are
        // turned off.
        lastNotifyTime = System.currentTimeMillis();
    }
}
