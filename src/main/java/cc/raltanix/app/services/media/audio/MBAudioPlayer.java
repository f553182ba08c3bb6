/*
 * Wraps one MediaPlayer behind a lazily created shared instance: play sets a data source and calls
 * prepareAsync, and onPrepared notifies the PlayStateCallBack and starts playback. start requests
 * audio focus each time, and the focus listener pauses, ducks or restarts playback as focus
 * changes. onCompletion and onError report to the callback and reset the player so it can take a
 * new source. release frees the player, abandons focus and clears the static instance and
 * currentPath, so the next getInstance builds a new object. Most control and query methods swallow
 * exceptions and return defaults such as 0 or false.
 */
package cc.raltanix.app.services.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

public class MBAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private static MBAudioPlayer instance = null;
    private Context context;
    /**
     * Static and shared; isPlaying treats a null or empty path as not playing, whatever the player
     * reports.
     */
    public static String currentPath = null;
    private PlayStateCallBack callback;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private boolean usingCache = false;
    private boolean looping = false;

    /**
     * Set once a data source has been set and prepareAsync requested, not when onPrepared arrives;
     * it decides whether the player must be reset before reuse.
     */
    private boolean prepared = false;

    /**
     * Not synchronized; the context passed on first creation is kept, and later contexts are
     * ignored until release clears the instance.
     */
    public static MBAudioPlayer getInstance(Context context) {
        if (null == instance) {
            instance = new MBAudioPlayer(context);
        }
        return instance;
    }

    public MBAudioPlayer(Context context) {
        this.context = context;
        getMediaPlayer();
    }


    /**
     * Recreates the player after release and attaches all listeners, so callers should reach the
     * player through this method.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }
        return mediaPlayer;
    }

    public void requestFocus() {
        if (null != context) {
            if (null == audioManager) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            // The focus request result is ignored, so start plays even if focus is denied.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Restores full volume after ducking to 0.1 and restarts playback that a transient
                // loss paused.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!isPlaying())
                        start();
                    setVolume(1.0f);
                    break;

                // On permanent loss a registered callback replaces the default pause, so its owner
                // decides what to do.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (MBAudioPlayer.this.isPlaying()) {
                        if (null != callback) {
                            callback.onFocusLoss();
                        } else {
                            pause();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (MBAudioPlayer.this.isPlaying()) {
                        pause();
                    }
                    break;

                // Playback continues at 10% volume until focus returns.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (MBAudioPlayer.this.isPlaying()) {
                        setVolume(0.1f);
                    }

                    break;
            }
        }
    };

    public MBAudioPlayer setCallback(PlayStateCallBack callback) {
        // Sets the callback only when none is held, so a later call cannot replace it on the same
        // instance.
        if (null == this.callback) {
            this.callback = callback;
        }
        return instance;
    }

    public void play(String path) {
        startPlayback(path, false);
    }

    private void startPlayback(String path, boolean fromCache) {
        currentPath = path;
        getMediaPlayer();
        try {
            // setDataSource is only valid on an idle MediaPlayer, so a player that already had a
            // source must be reset first.
            if (prepared) {
                getMediaPlayer().reset();
            }
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            getMediaPlayer().setLooping(looping);

            // With fromCache false the test is !false, which is true, so the source is the direct
            // URI. With fromCache true the cached URL is used only when hasCachedPath is true.
            // Therefore play always takes the direct branch.
            if (fromCache ? !MBMediaCacehUtil.hasCachedPath(path) : !fromCache) {
                usingCache = false;
                Uri uri = parseUri(path);
                mediaPlayer.setDataSource(context, uri);
            } else {
                usingCache = true;
                String url = MBMediaCacehUtil.getCacheUrl(path);
                mediaPlayer.setDataSource(url);
            }
            // Set before prepareAsync, so the next call resets even if preparation never
            // completes.
            prepared = true;
            getMediaPlayer().prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync is reported through onError and nothing
            // plays.
            if (null != callback) {
                callback.onError();
            }
        }
    }

    public void start() {
        try {
            requestFocus();
            getMediaPlayer().start();
        } catch (Exception e) {
        }
    }

    public void pause() {
        try {
            if (isPlaying()) {
                getMediaPlayer().pause();
            }
        } catch (Exception e) {
        }

    }

    public void resume() {
        try {
            // Starts only when not playing, so a second resume does not restart playback.
            if (!isPlaying()) {
                requestFocus();
                getMediaPlayer().start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Focus is abandoned first, then the player is stopped and released. Clearing instance makes
     * getInstance create a new object, while a reference still held to this one gets a fresh
     * player through getMediaPlayer.
     */
    public void release() {
        try {
            if (null != audioManager) {
                audioManager.abandonAudioFocus(focusListener);
            }
            if (null != mediaPlayer) {
                if (isPlaying()) {
                    getMediaPlayer().stop();
                }
                getMediaPlayer().release();
            }
            mediaPlayer = null;
            currentPath = null;
            instance = null;
            prepared = false;
        } catch (Exception e) {
        }

    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // The path check comes first, so after release, when currentPath is null, no new
            // player is created here.
            if (!TextUtils.isEmpty(getCurrentPath()) && getMediaPlayer().isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception e) {
        }
        return isPlaying;
    }

    public int getCurrentPosition() {
        int position = 0;
        try {
            // Goes through getMediaPlayer, so a call after release creates a fresh idle player; an
            // exception yields 0.
            position = getMediaPlayer().getCurrentPosition();
        } catch (Exception e) {
        }

        return position;
    }

    public int getDuration() {
        int duration = 0;
        try {
            duration = getMediaPlayer().getDuration();
        } catch (Exception e) {
        }
        return duration;
    }

    public void setVolume(float volume) {
        try {
            getMediaPlayer().setVolume(volume, volume);
        } catch (Exception e) {
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Restarts only when both the looping field and the player's own looping flag are set;
        // otherwise it reports completion and resets the player for the next play.
        if (looping && player.isLooping()) {
            start();
        } else {
            if (null != callback) {
                callback.onCompletion();
            }
            getMediaPlayer().reset();
        }

    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // a failed cached source falls back to the original path
        if (usingCache) {
            // startPlayback(currentPath, false) clears usingCache, so a second failure takes the
            // else branch and reports onError.
            getMediaPlayer().reset();
            startPlayback(currentPath, false);
        } else {
            if (null != callback) {
                callback.onError();
            }
            getMediaPlayer().reset();
        }
        // Returning false lets MediaPlayer also call onCompletion, so the callback may hear
        // onCompletion after onError.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (null != callback) {
            // The callback is told before start runs, so it fires even if focus is then denied.
            callback.onPrepared();
        }
        start();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    private Uri parseUri(String uri) throws Exception {
        return Uri.parse(uri.replaceAll("%3A", ":").replaceAll("%2F", "/"));
    }

    /**
     * onFocusLoss fires only on permanent focus loss while playing, and the player is then not
     * paused by this class.
     */
    public interface PlayStateCallBack {
        public void onError();

        public void onCompletion();

        public void onPrepared();

        public void onFocusLoss();
    }

}
