/*
 * Switches voice playback between loudspeaker and earpiece from the proximity sensor, and holds a
 * proximity screen-off wake lock while audio plays with the phone held close. onCreate fetches the
 * system services and gives the AudioHelper singleton a play-status callback that drops the wake
 * lock when playback stops. onResume and onPause register and unregister the sensor listener, and
 * onPause also stops playback. Conversation change events reach the subclass only when they match
 * the cached current conversation.
 */
package im.ui.activity.base;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.avos.avoscloud.im.v2.AVIMConversation;

import im.event.ConvChangeEvent;
import im.im.data.cache.ConvCache;
import im.utils.controller.AudioHelper;

public abstract class ConvBaseActivity extends ConvEventBaseActivity implements SensorEventListener {

    private AudioManager audioManager = null;
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;
    /**
     * Last distance reading, overwritten on each sensor event.
     */
    private float proximityValue;

    private PowerManager powerManager = null;
    /**
     * Created lazily in onSensorChanged, and only while audio is playing near the ear; set back to
     * null by the play-status callback.
     */
    private PowerManager.WakeLock wakeLock = null;

    public static AVIMConversation getCurrentConversation() {
        return ConvCache.getCurrentConversation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // The callback uses this activity's wakeLock field; onDestroy removes it from the
        // singleton.
        AudioHelper.getInstance().setPlayStatusInterface(new AudioHelper.PlayStatusInterface() {
            @Override
            public void onPlayStatusChanged(boolean isPlaying) {
                if (isPlaying == false && wakeLock != null) {
                    // With reference counting off, one release frees the lock however many times
                    // acquire ran.
                    wakeLock.setReferenceCounted(false);
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor is listened to only between onResume and onPause.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);// 注册,切换端
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        // The field keeps the lock object, so onSensorChanged can acquire it again after resume.
        if (wakeLock != null)
            wakeLock.release();

        AudioHelper.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioHelper.getInstance().setPlayStatusInterface(null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        proximityValue = event.values[0];
        // Only a reading exactly equal to the maximum range counts as far. For example, with a
        // maximum of 5.0, a reading of 5.0 selects the speaker and 0.0 selects the earpiece.
        if (proximityValue == proximitySensor.getMaximumRange()) { // 手机远离状态,使用扬声器
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        } else { // 手机靠近
            // Routes sound to the earpiece by leaving call mode on and speakerphone off.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            // The screen-off lock is taken only during playback, so holding the phone close while
            // idle does not blank the screen.
            if (AudioHelper.getInstance().isPlaying()) { // 如果正在播放语音时,申请持续使用听筒
                if (wakeLock == null)
                    wakeLock = powerManager.newWakeLock(
                            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "LocalWakeLock");
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
            }
        }
    }

    @Override
    public void onEvent(ConvChangeEvent event) {
        // Events are ignored when no conversation is current or the ids differ.
        if (getCurrentConversation() != null && getCurrentConversation().getConversationId().equals(event.getConversation().getConversationId())) {
            onConversationChanged(event.getConversation());
        }

    }

    /**
     * Called only for changes to the conversation that is currently open.
     */
    protected abstract void onConversationChanged(AVIMConversation conversation);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
