/*
 * Plays audio files through one MediaPlayer owned by a process-wide singleton and reports start
 * and finish to a single OnPlayBackListener. Each play call first tells the previous listener it
 * finished. It then resets the player, prepares the file asynchronously and starts playback once
 * preparation completes. The saved voice mode decides whether output starts on the earpiece. A
 * proximity listener is also built to switch between speaker and earpiece, replaying sourcePath on
 * the earpiece.
 */
package post.ui.audio.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

/**
 * 播放控制组件
 */
public class MediaPlayWorker {

    private final static int STOP_PLAY = 102;
    private static int state;

    private static MediaPlayWorker instance;

    private Context context;
    private MediaPlayer player;
    private Handler handler = new Handler();

    private SoundPool soundPool;

    private String sourcePath;
    private String pendingPath;

    private OnPlayBackListener listener;

    private AudioManager audioManager = null;
    private int voiceMode;
    private SharedPreferences prefs;

    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;
    private float proximity;
    private SensorEventListener sensorListener;
    private boolean released = false;

    public static SharedPreferences getChannelPrefs(Context context) {
        return context.getSharedPreferences("channel_shared_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The context passed by the first caller is kept for the life of the process, and contexts
     * passed by later callers are ignored.
     */
    public static MediaPlayWorker getInstance(Context context) {
        // 采用“双重检验锁”
        if (instance == null) {
            synchronized (MediaPlayWorker.class) {
                if (instance == null) {
                    instance = new MediaPlayWorker(context);
                }
            }
        }
        return instance;
    }

    private MediaPlayWorker(Context context) {
        this.context = context;
        player = new MediaPlayer();
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        prefs = getChannelPrefs(context);
        // Voice mode defaults to 1, and only 0 routes output to the earpiece in call mode at
        // construction.
        voiceMode = prefs.getInt("key_voice_mode", 1);
        sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if(voiceMode == 0) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                proximity = event.values[0];
                // A reading equal to the sensor's maximum range means nothing is near, so output
                // goes to the speaker. Any closer reading switches to earpiece call mode and
                // starts sourcePath again from the beginning. Exceptions thrown along that path
                // are only printed.
                if(proximity == proximitySensor.getMaximumRange()) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }else {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setRouting(AudioManager.MODE_NORMAL,
                            AudioManager.ROUTE_EARPIECE,
                            AudioManager.ROUTE_ALL);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    try{
                        if(player.isPlaying()) {
                            player.reset();
                        }
                        player.setDataSource(sourcePath);
                        player.prepare();
                        player.start();
                    }catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // 最大支持13条流
        soundPool = new SoundPool(13, AudioManager.STREAM_MUSIC, 0);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * onStart fires from onPrepared just before playback begins. onFinish fires on completion, on
     * failed setup, and on the old listener when a new play call replaces it.
     */
    public interface OnPlayBackListener {
        void onStart(final MediaPlayer 默认);

        void onFinish(final MediaPlayer mediaPlayer);
    }

    /**
     * 播放
     */
    public void play(final String filePath, final OnPlayBackListener listener) {
        // A null or empty path does nothing, not even finishing the current listener.
        if(!TextUtils.isEmpty(filePath)) {
            if (state != STOP_PLAY) {
                state = STOP_PLAY;
            }

            // The outgoing listener is told playback finished before it is replaced, because the
            // reset below cuts its sound without a completion callback.
            if(this.listener != null) {
                this.listener.onFinish(player);
            }
            this.listener = listener;
            File file = new File(filePath);
            // When the file does not exist, the new listener stays set but is never called.
            if (file.exists()) {
                try {
                    player.reset();
                    player.setDataSource(file.getAbsolutePath());
                    player.prepareAsync();

                    // The listener is read when the callback fires, so a newer listener that has
                    // replaced this one receives the event.
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if(MediaPlayWorker.this.listener != null) {
                                MediaPlayWorker.this.listener.onStart(player);
                            }
                            player.start();
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Resetting on completion returns the player to the idle state, which
                            // the next setDataSource call requires.
                            player.reset();
                            if (MediaPlayWorker.this.listener != null) {
                                MediaPlayWorker.this.listener.onFinish(mp);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the new listener is finished and then dropped, so later callbacks
                    // skip it.
                    if (this.listener != null) {
                        this.listener.onFinish(player);
                        this.listener = null;
                    }
                }
            }
            pendingPath = null;
        }
    }


}
