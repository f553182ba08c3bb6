/*
 * Streams audio from a URL through one MediaPlayer shared statically by every instance, and keeps
 * a numeric state beside it. play resets the player, loads it asynchronously and starts it once
 * prepared; pause, resume and stop drive the player and set the state, and a caught
 * IllegalStateException sets the error state 10. toggleState only rewrites the state and raises
 * flag, and togglePause then carries out the change.
 */
package cc.raltanix.app.services.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayerHelper {

    /**
     * Static, so release clears it for every instance; the next constructor call creates a new
     * one.
     */
    private static MediaPlayer player = null;

    private MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer.OnErrorListener errorListener;

    /**
     * lastState and sameStateCount are isStuck's memory of repeated state values.
     */
    private int lastState = 0;

    private int sameStateCount = 0;

    private static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }

        return player;
    }

    // 1 playing, 2 paused, 3 resume, 4 stopped, 7 loading, 10 error
    private int state = 0;

    // 是否需要去立刻执行该操作
    private Boolean flag = false;

    private int startPosition;

    public PlayerHelper() {
        getPlayer();
    }

    public void play(Context context, String url, int startPosition) {

        try {
            this.startPosition = startPosition;

            this.setState(7);

            // reset returns the shared player to idle so setDataSource is legal even after an
            // earlier track.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            // 从网络获取
            player.setDataSource(context, toUri(url));

            player.prepareAsync();

            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
            if (errorListener != null) {
                player.setOnErrorListener(errorListener);
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // State becomes 1 only once preparation completes.
                    PlayerHelper.this.startPlayback();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            setErrorState();
        } catch (SecurityException e) {
            e.printStackTrace();
            setErrorState();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            setErrorState();
        } catch (IOException e) {
            e.printStackTrace();
            setErrorState();
        }
    }

    /**
     * Example: 'a b' becomes 'a%20b', while '/', '?' and an existing '%20' stay unchanged.
     */
    private Uri toUri(String url) {

        // Keep reserved characters and existing escapes; encode only what is illegal in a URI.
        return Uri.parse(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"));
    }

    private void startPlayback() {
        try {
            player.start();
            this.setState(1);
        } catch (IllegalStateException e) {
            setErrorState();
        }

    }

    public void pause() {
        try {
            player.pause();

            this.setState(2);
        } catch (IllegalStateException e) {
            setErrorState();
        }
    }

    public void resume() {
        try {

            player.start();

            this.setState(1);
        } catch (IllegalStateException e) {
            setErrorState();
        }
    }

    public void stop() {
        try {
            player.stop();

            this.setState(4);
        } catch (IllegalStateException e) {
            setErrorState();
        }

    }

    /**
     * Acts on a state set by toggleState: 2 pauses, 3 resumes and sets state to 1; any other state
     * does nothing.
     */
    public void togglePause() {
        if (this.getState() == 2) {
            pause();
        } else if (this.getState() == 3) {
            resume();
        }
    }

    /**
     * Changes only the state and raises flag via changeState: 1 to 2, 2 to 3, 7 to 4, 4 to 1;
     * other states stay.
     */
    public void toggleState() {
        if (this.getState() == 1) {
            changeState(2);
        } else if (this.getState() == 2) {
            changeState(3);
        } else if (this.getState() == 7) {
            changeState(4);
        } else if (this.getState() == 4) {
            changeState(1);
        }
    }

    /**
     * Afterwards play, pause, resume and stop throw NullPointerException, while getPosition and
     * getDuration return 0.
     */
    public void release() {
        try {
            player.release();
            player = null;
        } catch (IllegalStateException e) {

        }
    }

    private void setErrorState() {
        setState(10);
    }

    public void changeState(int state) {
        setState(state);
        setFlag(true);
    }
    
    /**
     * Returns true from the fourth consecutive call with the same state until it changes: call one
     * records it, calls two and three raise the count to 1 and 2. lastState starts at 0, so an
     * initial 0 is already a repeat.
     */
    public boolean isStuck(int state)
    {
        if(state == lastState)
        {
        	if(sameStateCount == 2)
        	{
        		return true;
        	}
        	
        	sameStateCount++;
        }
        else
        {
        	sameStateCount = 0;
        	lastState = state;
        }
        
        return false;
    }

    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /**
     * False unless state is 1 and the player agrees; a thrown IllegalStateException sets state 10.
     */
    public Boolean isPlaying() {
        Boolean isPlaying = false;
        try {
            isPlaying = this.getState() == 1 && player.isPlaying();
        } catch (IllegalStateException e) {
            setErrorState();
        }
        return isPlaying;
    }

    public Boolean isPaused() {
        return this.getState() == 2;
    }

    public Boolean isLoading() {
        return this.getState() == 7;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

}
