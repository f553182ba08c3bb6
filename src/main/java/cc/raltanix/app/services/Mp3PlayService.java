/*
 * Plays one streamed MP3 at a time through a single static MediaPlayer, driven by broadcasts
 * rather than binding. Mp3Receiver turns "startPlayHomePage", "playHomePage" and "pauseHomePage"
 * intents into playUrl, play and pause, and PhoneStateReceiver pauses or resumes around calls,
 * headset changes and noisy-audio events. The service itself is the player's prepared, completion
 * and error listener, so loading, looping and finish or error broadcasts happen in those
 * callbacks. While playing, a Timer posts ticks every PERIOD to handleProgress, which updates the
 * static ProgressBar and LoadingTextView and flags stalls through the static isLoading field.
 */
package cc.raltanix.app.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ProgressBar;

import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.view.LoadingTextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import cc.raltanix.app.services.music.PlayerHelper;

/**
 * 播放音乐的service
 * 
 */
public class Mp3PlayService extends Service implements
		OnCompletionListener, OnPreparedListener, OnErrorListener {
	private static final String TAG = "Mp3PlayService";

	/**
	 * Static so other components can reach it; stop() releases it and sets it to null, after which
	 * playUrl and the receivers do nothing with it.
	 */
	public static MediaPlayer mediaPlayer;
	public HashMap<String, String> hashMapMusicUrl = new HashMap<String, String>();
	public ArrayList<String> listMusicId = new ArrayList<String>();
	/**
	 * Set only when a phone or audio event pauses playback, so resumeMusicAfterPhoneCall restarts
	 * only music that such an event stopped, not music the user paused.
	 */
	public boolean isStopByPhoneCall = false;

	public static ProgressBar progressBar;
	public static LoadingTextView loadingTextView;

	private Mp3Receiver mp3Receiver;
	private PhoneStateReceiver phoneStateReceiver;

	/**
	 * Playback flags and the current item id, public and static so code outside the service can
	 * read them; currentPlay is sent as the "id" extra of "playFinish" and "loadError".
	 */
	public static boolean isMusicStop = true;
	public static boolean isLoading = false;
	public static String currentPlay = "";
	public static PlayerHelper playerHelper;
	
	/**
	 * Playback source taken from the "from" extra; onCompletion uses it to choose between
	 * reporting the finish and looping.
	 */
	private int from;
	private String mp3Url;
	/**
	 * Last position seen by handleProgress and the number of ticks it has stayed unchanged, used
	 * to detect buffering stalls.
	 */
	private int currentPosition = 0;
	private int count = 0;
	/**
	 * Set by onError so the completion callback that can follow an error neither reports a finish
	 * nor loops.
	 */
	private boolean isError = false;


	/**
	 * 进度时间，毫秒
	 */
	private static final long PERIOD = 300L;

	private Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; everything is controlled through broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentf = new IntentFilter();
		intentf.addAction("startPlayHomePage");
		intentf.addAction("playHomePage");
		intentf.addAction("pauseHomePage");
		// 实例化广播接收器
		mp3Receiver = new Mp3Receiver();
		// 注册广播接收器
		registerReceiver(mp3Receiver, intentf);

		// Outgoing calls, call-state changes, headset plug and audio-becoming-noisy events all go
		// to PhoneStateReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// 耳机插入和拔出的声明
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		phoneStateReceiver = new PhoneStateReceiver();
		registerReceiver(phoneStateReceiver, filter);
		
		try {
            // The service registers itself for prepare, completion and error so the state flags
            // stay in step with the player.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {

        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in onCreate and must be unregistered here to avoid leaking
		// them.
		unregisterReceiver(mp3Receiver);
		unregisterReceiver(phoneStateReceiver);
		if (loadingTextView != null) {
			loadingTextView.stopLoading();
		}
		stop();
		currentPlay = "";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 重置音乐播放参数
	 */
	private void resetMusic() {
		from = 0;
		isError = false;
		isLoading = false;
		currentPlay = "";
		mp3Url = "";
	}

	/**
	 * 启动计时器
	 */
	private void startTimer() {
		// Cancels any earlier timer first, so repeated play or playUrl calls never leave two
		// timers ticking.
		stopTimer();

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					try {
						if (mediaPlayer.isPlaying()) {
							// The task runs on the timer thread, so it only sends a message; the
							// progress views are updated in handleProgress.
							handleProgress.sendEmptyMessage(0);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, PERIOD);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 播放音乐
	 */
	public void play() {
		isMusicStop = false;
		try {
			// If the player is not in a startable state, the exception is swallowed but the timer
			// still starts; its ticks do nothing until isPlaying is true.
			mediaPlayer.start();
		} catch (IllegalStateException e) {
		}
		startTimer();
	}

	public void playUrl(final String url) {
		isError = false;
		isMusicStop = false;
		this.mp3Url = url;
		
		// The reset and prepare are posted to handleProgress, so fields the caller sets right
		// after this returns are already in place when the runnable runs.
		handleProgress.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer == null) {
					return;
				}
				try {
					mediaPlayer.reset();
					// 把所有 + 换成 "%20"(空格)
					mp3Url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
					// 把所有 %3A 换成 ":" (冒号)
					mp3Url = mp3Url.replaceAll("%3A", ":");
					// 把所有 %2F 换成 "/"
					mp3Url = mp3Url.replaceAll("%2F", "/");
					// 还原查询参数中的 "?"、"&"、"="
					mp3Url = mp3Url.replaceAll("%3F", "?");
					mp3Url = mp3Url.replaceAll("%26", "&");
					mp3Url = mp3Url.replaceAll("%3D", "=");
					// 把所有 %25 换成 "%"，保留已转义的字符
					mp3Url = mp3Url.replaceAll("%25", "%");
					mediaPlayer.setDataSource(mp3Url);
					// Asynchronous, so onPrepared starts playback later; isLoading stays true
					// until then.
					mediaPlayer.prepareAsync();
					isLoading = true;
					startTimer();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					stopTimer();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					stopTimer();
				} catch (IOException e) {
					e.printStackTrace();
					stopTimer();
				}
			}
		});
	}

	/**
	 * 暂停音乐
	 */
	public void pause() throws IllegalStateException {
		if (mediaPlayer == null) {
			return;
		}
		try {
			isMusicStop = true;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				// When not playing, for example while still preparing, the player is reset and its
				// source dropped, so playUrl is needed to play again.
				mediaPlayer.reset();
			}
			stopTimer();
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * 停止音乐
	 */
	public void stop() throws IllegalStateException {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			// After release the player cannot be reused; no new one is created outside onCreate.
			mediaPlayer.release();
			mediaPlayer = null;
			isMusicStop = true;
		}
		stopTimer();
	}

	/**
	 * 电话，耳机状态监听
	 * 
	 * @ClassName: PhoneStateReceiver
	 * 
	 */
	public class PhoneStateReceiver extends BroadcastReceiver {
		private static final String TAG = "PhoneStateReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 如果是去电
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				pauseMusicForPhoneCall();
			} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				// Ringing pauses and idle resumes; the off-hook state is ignored, since an
				// outgoing call has already paused playback through ACTION_NEW_OUTGOING_CALL.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					pauseMusicForPhoneCall();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					resumeMusicAfterPhoneCall();
					break;
				default:
					break;
				}
			} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// 插入拔出耳机
				int state = intent.getIntExtra("state", -1);

				switch (state) {
				// State 1 means a headset was plugged in; unplugging is handled through
				// ACTION_AUDIO_BECOMING_NOISY.
				case 1:
					resumeMusicAfterPhoneCall();
					break;
				default:
					break;
				}
			} else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				pauseMusicForPhoneCall();
			}

		}
	}

	/**
	 * 有来电(或耳机拔出)时暂停音乐
	 */
	public void pauseMusicForPhoneCall() {
		if (mediaPlayer != null) {
			try {
				// The isStopByPhoneCall check makes repeated events, such as ringing after an
				// outgoing-call broadcast, pause only once.
				if (mediaPlayer.isPlaying() && !isMusicStop && !isStopByPhoneCall) {
					isStopByPhoneCall = true;
					pause();
				}
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * 电话结束或插入耳机时恢复音乐播放
	 */
	public void resumeMusicAfterPhoneCall() {
		if (mediaPlayer != null) {
			try {
				if (isMusicStop && isStopByPhoneCall) {
					isStopByPhoneCall = false;
					play();
				}
			} catch (IllegalStateException e) {
			}
		}
	}

	public class Mp3Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("startPlayHomePage".equals(intent.getAction())) {
				// The id and source are read after playUrl returns, but before its posted work
				// runs; "from" defaults to FROM_HOME.
				mp3Url = intent.getStringExtra("url");
				playUrl(mp3Url);
				currentPlay = intent.getStringExtra("id");
				from = intent.getIntExtra("from", Constants.MP3Control.FROM_HOME);
			} else if ("pauseHomePage".equals(intent.getAction())) {
				pause();
			} else if ("playHomePage".equals(intent.getAction())) {
				play();
			} else if ("playOrPauseHomePage".equals(intent.getAction())) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						pause();
					} else {
						play();
					}
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		isLoading = false;
		try {
			player.start();
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) throws IllegalStateException {
		// FROM_HOME reports "playFinish" with the item id and clears state; FROM_MYCOLLECTION
		// stops and prepares again, so onPrepared restarts the track in a loop.
		switch (from) {
		case Constants.MP3Control.FROM_HOME:
			// 播放结束，通知并重置
			if (!isError) {
				Intent bcIntent = new Intent("playFinish");
				bcIntent.putExtra("id", currentPlay);
				sendBroadcast(bcIntent);
				resetMusic();
			}
			break;
		case Constants.MP3Control.FROM_MYCOLLECTION:
			// 重新准备，循环播放
			if (!isError) {
				try {
					if (player != null) {
						player.stop();
					}
					player.prepareAsync();
				} catch (IllegalStateException e) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.e(TAG, "error");
		isError = true;
		// Returning false makes MediaPlayer also call onCompletion; isError, set just above, keeps
		// that call from broadcasting a finish or looping.
		mediaPlayer.reset();
		Intent bcIntent = new Intent("loadError");
		bcIntent.putExtra("id", currentPlay);
		sendBroadcast(bcIntent);
		return false;
	}

	/**
	 * 每隔300毫秒刷新一次进度条
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				
				// Position 0 is skipped, so nothing is updated before playback really advances.
				if (position != 0) {
					if (currentPosition == position) {
						// A stall is flagged on the third tick in a row with an unchanged
						// position, about 900 ms at a 300 ms period: count goes 0, 1, 2, then
						// triggers.
						if (count == 2) {
							isLoading = true;
							if (loadingTextView != null) {
								loadingTextView.startLoading();
							}
						} else {
							count++;
						}
					} else {
						count = 0;
						isLoading = false;
						currentPosition = position;
						if (loadingTextView != null) {
							loadingTextView.stopLoading();
						}
						if (duration > 0 && progressBar != null) {
							// Progress is scaled to the bar's max, for example 100 * 30000 /
							// 120000 = 25 at 30 s into a 120 s track.
							long pos = progressBar.getMax() * position
									/ duration;
							progressBar.setProgress((int) pos);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Follows the same branches as the service's own onCompletion: report and reset for FROM_HOME,
	 * prepare again for FROM_MYCOLLECTION.
	 */
	private OnCompletionListener completionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			switch (from) {
			case Constants.MP3Control.FROM_HOME:
				if (!isError) {
					Intent bcIntent = new Intent("playFinish");
					bcIntent.putExtra("id", currentPlay);
					sendBroadcast(bcIntent);
					resetMusic();
				}
				break;
			case Constants.MP3Control.FROM_MYCOLLECTION:
				if (!isError) {
					try {
						if (player != null) {
							player.stop();
						}
						player.prepareAsync();
					} catch (IllegalStateException e) {
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
