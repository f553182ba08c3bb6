package cc.raltanix.app.services.media.audio;

/**
 * Playback callbacks, registered per module type; onProgress values go straight into a
 * ProgressBar.
 */
public interface MBUpdateProgress {
	/**
	 * 播放索引改变
	 * @param audioType
	 * @param audioInfo
	 */
	abstract void onAudioChanged(int audioType,MBAudioInfo audioInfo);
	/**
	 * 停止播放, 或这个监听被同一模块的新监听替换
	 */
	abstract void onPlaybackStopped();
	/**
	 * 正在播放
	 */
	abstract void onPlaying();
	/**
	 * 暂停缓冲
	 */
	abstract void onBuffering();
	/**
	 * 播放完毕
	 */
	abstract void onPlaybackFinished();
	/**
	 * 进度
	 * @param position
	 * @param duration
	 */
	abstract void onProgress(int position,int duration);
}
