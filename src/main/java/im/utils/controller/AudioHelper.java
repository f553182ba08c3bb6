package im.utils.controller;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time.
 */
public class AudioHelper {

    /** Told when playback starts or stops. */
    public interface PlayStatusInterface {
        void onPlayStatusChanged(boolean isPlaying);
    }

    /** Told when an audio has played to its end: its path and the id it was started with. */
    public interface CallBack {
        void onComplete(String playedPath, String playId);
    }

    private static AudioHelper instance;

    private MediaPlayer mediaPlayer;
    private String playingPath;
    private String playingId;
    private boolean playing = false;
    private PlayStatusInterface playStatusInterface;

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public void setPlayStatusInterface(PlayStatusInterface playStatusInterface) {
        this.playStatusInterface = playStatusInterface;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The path of the audio playing, or "" when none plays. */
    public String getPlayingPath() {
        return playingPath == null ? "" : playingPath;
    }

    /**
     * Plays the file at path; playId (the message id) is handed back to callBack when it ends.
     * A file that can't be played stops at once.
     */
    public void play(final String path, final String playId, final CallBack callBack) {
        reset();
        playingPath = path;
        playingId = playId;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String oldPath = playingPath;
                String oldId = playingId;
                stop();
                if (callBack != null) {
                    callBack.onComplete(oldPath, oldId);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            setPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /** Stops playback and lets the player go. */
    public void stop() {
        reset();
    }

    /** Lets the player go, so the next play starts afresh. */
    public void reset() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
        playingId = null;
        setPlaying(false);
    }

    private void setPlaying(boolean isPlaying) {
        boolean changed = playing != isPlaying;
        playing = isPlaying;
        if (changed && playStatusInterface != null) {
            playStatusInterface.onPlayStatusChanged(isPlaying);
        }
    }
}
