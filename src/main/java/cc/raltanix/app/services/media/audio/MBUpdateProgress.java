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
	 * 播放完毕
	 */
	abstract void onCompleted();
	/**
	 * 正在播放
	 */
	abstract void onPlaying();
	/**
	 * 暂停缓冲
	 */
	abstract void onBuffering();
	/**
	 * 停止
	 */
	abstract void onStopped();
	/**
	 * 进度
	 * @param position
	 * @param duration
	 */
	abstract void onProgress(int position,int duration);
}
