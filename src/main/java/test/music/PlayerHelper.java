/*
 * Wraps one MediaPlayer held in a static field, so every PlayerHelper shares it, and tracks
 * playback with a numeric state plus a changed flag. Requests go through changeState, which sets
 * the flag that a polling caller reads and clears before calling play, playOrPause or stop. play
 * loads a path asynchronously and starts the player once preparation finishes. Player exceptions
 * caught here turn into state 10.
 */
package test.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayerHelper {
	private static MediaPlayer myMedia = null;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	
	

	private static MediaPlayer getMyMedia() {
		if (myMedia == null) {
			myMedia = new MediaPlayer();
		}
		return myMedia;
	}

	public PlayerHelper() {
		// 创建播放器
		getMyMedia();
	}
	
	/**
	 * Last polled position and how many polls in a row returned it; used only by isLoadingError.
	 */
	private int lastPosition = 0;
	private int count=0;
	// 播放器状态: 1播放中 2暂停 3恢复播放 4停止 7加载中 10错误
	private int state = 0;

	private Boolean stateChanged = false;// 是否播放器状态被改变

	public void play(Context context, String path) {
		try {
			// 进入加载状态
			setState(7);
			 // reset returns the player to the idle state so a new data source can be set even if
			 // it was playing or had failed.
			 getMyMedia().reset();
			// 设置数据数据流类型
			myMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置播放资源
			myMedia.setDataSource(context, praseMp3Uri(path));
			// 播放器准备播放
			myMedia.prepareAsync();
			// 设置监听事件
			if (onCompletionListener != null) {
				myMedia.setOnCompletionListener(onCompletionListener);
			}
			if (onErrorListener != null) {
				myMedia.setOnErrorListener(onErrorListener);
			}
			// 设置准备监听
			myMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				// Called once asynchronous preparation finishes; play() then moves the state from
				// 7 to 1.
				public void onPrepared(MediaPlayer mp) {
					// 播放器已准备好,开始播放
					play();

				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			occurError();
		} catch (SecurityException e) {
			e.printStackTrace();
			occurError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			occurError();
		} catch (IOException e) {
			e.printStackTrace();
			occurError();
		}

	}
	/**
	 * 解析路径
	 * @param path
	 * @return
	 */
	private Uri praseMp3Uri(String path) {
		try {
			path = URLEncoder.encode(path, "utf-8");
			path= path.replaceAll("\\+", "%20");//字符转译

			path= path.replaceAll("%3A", ":");
			path = path.replaceAll("%2F", "/");
			if (path.startsWith("http")) {
				path = path.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
			}
				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		return Uri.parse(path);
	}
	/**
	 * 播放
	 */
	private void play() {
		try {
			myMedia.start();
			setState(1);
		} catch (IllegalStateException e) {
			occurError();
		}

	}
	/**
	 * 暂停
	 */
	public void pause() {
		try {
			myMedia.pause();
			setState(2);
		} catch (IllegalStateException e) {
			occurError();
		}
	}
	/**
	 * 继续播放
	 */
	public void continuePlay() {
		try {
			myMedia.start();
			setState(1);
		} catch (IllegalStateException e) {
			occurError();
		}

	}
	/**
	 * 停止播放
	 */
	public void stop() {
		try {
			myMedia.stop();
			setState(4);
		} catch (IllegalStateException e) {
			occurError();
		}
	}
	/**
	 * 点击暂停、播放
	 */
	public void playOrPause(){
		// The state 2 or 3 was already set by changePlayOrPauseState; this call makes the player
		// match it.
		if(getState() == 2){
			pause();								
		}else if(getState() == 3){
			continuePlay();
			
		}
	}
	public void changePlayOrPauseState() {
		// Maps a play/pause tap: 1 to 2, 2 to 3, 7 to 4 and 4 to 1; any other state ignores the
		// tap.
		if (getState() == 1) {
			changeState(2);
		} else if (getState() == 2) {
			changeState(3);
		}else if (getState() == 7) {
			changeState(4);
		}else if (getState() == 4) {
			changeState(1);
		}
	}
	/**
	 * 释放空间
	 */
	public void release() {
		try{
			myMedia.release();
			// After release the shared player is null until the next constructor call or play
			// creates a new one.
			myMedia = null;
		}catch(IllegalStateException e){
			
		}		
	}
	/**
	 * 错误处理
	 */
	private void occurError(){
		// State 10 has no branch in changePlayOrPauseState, so taps do nothing until a new play
		// starts.
		setState(10);
	}
	/**
	 * 改变播放状态
	 * @param state
	 */
	public void changeState(int state){
		setState(state);
		setStateChanged(true);
	}
	/**
	 * 是否加载错误
	 * @param currentPosition
	 * @return
	 */
	public boolean isLoadingError(int currentPosition) {	

		boolean isloadingError=false;
		
		// Counts polls returning the same position as the last one: after a change, the third
		// repeat in a row and every later one return true, and any new position resets the count.
		if (currentPosition == lastPosition) {
			if(count == 2){							
				isloadingError = true;
				
			}else{
				count++;
			}
		} else {
			count = 0;
			lastPosition = currentPosition;
		}	
		
		return isloadingError;
		
	}
	
	/**
	 * 获取播放进度
	 * @return
	 */
	public int getPlayCurrentPosition(){
		return myMedia.getCurrentPosition();
	}
	/**
	 * 获取播放时长
	 * @return
	 */
	public int getPlayDuration(){
		return myMedia.getDuration();
	}
	/**
	 * 滚动到播放位置
	 * @param seek
	 */
	public void seekToMusic(int seek) {
		myMedia.seekTo(seek);
		myMedia.start();
	}
	/**
	 * 播放器是否正在播放
	 * @return
	 */
	public Boolean isPlaying(){
		Boolean flag=false;
		try {
			// Needs both the recorded state 1 and the player itself playing, so a paused or
			// loading player reports false.
			if (getState() == 1 && myMedia.isPlaying()) {
				flag = true;
			}
		} catch (IllegalStateException e) {
			occurError();
		}
		return flag;
	}
	/**
	 * 是否在加载网络音乐
	 * @return
	 */
	public Boolean isLoading() {
		Boolean fb = false;
			
		if (getState() == 7) {
			fb = true;
		}
		return fb;
	}
	
	
	public MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return onCompletionListener;
	}
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
	public MediaPlayer.OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}
	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	public Boolean getStateChanged() {
		return stateChanged;
	}
	public void setStateChanged(Boolean stateChanged) {
		this.stateChanged = stateChanged;
	}

	
}
