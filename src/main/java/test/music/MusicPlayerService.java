/*
 * Runs music playback as a background service: broadcasts from the app or from the notification's
 * buttons record a requested player state in a PlayerHelper, and a worker thread started from
 * onStartCommand polls that state and acts on it. The worker and the receiver share the static
 * song list and servicePosition, guarded by lock. The worker also posts progress messages to
 * handleProgress, which updates the static progressBar and loadingTextView set from outside.
 * onStartCommand must run before any broadcast is handled, since it creates playerHelper;
 * onDestroy stops the loop, unregisters the receiver and removes the ongoing notification.
 */
package test.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import cc.raltanix.app.R;
import cc.raltanix.app.view.LoadingTextView;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerService extends Service implements Runnable{
	public final static String TAG = "MusicPlayerService";
	
	//播放action
	public static final String ACTION_PLAY_ITEM = "cc.raltanix.app.ACTION_PLAY_ITEM";
	public static final String ACTION_PLAY_BUTTON = "cc.raltanix.app.ACTION_PLAY_BUTTON";
	public static final String ACTION_PLAY_PREVIOUS = "cc.raltanix.app.ACTION_PLAY_PREVIOUS";
	public static final String ACTION_PLAY_NEXT = "cc.raltanix.app.ACTION_PLAY_NEXT";
	public static final String ACTION_PLAY_INTERNET = "cc.raltanix.app.ACTION_PLAY_INTERNET";	
	public static final String ACTION_MODE = "cc.raltanix.app.ACTION_MODE";
	public static final String ACTION_SEEKBAR = "cc.raltanix.app.ACTION_SEEKBAR";
	
	/**
	 * Static, so it can be read without a service reference; set on the first successful play and
	 * checked by onDestroy to decide whether the player must be stopped and released.
	 */
	public static Boolean isMusicStart = false; //是否播放过音乐
	/**
	 * Loop flag for run; cleared under lock in onDestroy so the worker exits at its next check.
	 */
	public Boolean isRun = true;
	public static List<MusicInfo> musicList;//音乐列表
	
	//播放位置
	public static int servicePosition = 0;//音乐开始播放位置
	
	private NotificationManager notiManager;//通知管理
	
	private PlayerReceiver playerReceiver;//播放广播
	
	public PlayerHelper playerHelper;
	
	private static final int ID = 0;//通知ID
	
	/**
	 * Milliseconds added to the worker's sleep for each branch it takes in one pass.
	 */
	private static final long PERIOD = 100;
	
	/**
	 * Monitor for musicList, servicePosition and each worker pass; the empty array serves only as
	 * a lock object.
	 */
	private Object lock=new int[0];	
	
	/**
	 * Set by outside code and may be null; handleProgress checks both before use.
	 */
	public static ProgressBar progressBar;
	public static LoadingTextView loadingTextView;
	public class PlayerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//接受播放action
			if (action.equals(ACTION_PLAY_ITEM)) {
				// 新歌
				setMusicList((List<MusicInfo>) intent
						.getSerializableExtra("musicList"));
				servicePosition = intent.getIntExtra("where", 0);
				// State 1 makes the worker call play(servicePosition) on its next pass; 5 and 6
				// below map to previous and next in the run switch.
				changePlayerState(1);

			} else if (action.equals(ACTION_PLAY_BUTTON)) {
				//播放或暂停
				playerHelper.changePlayOrPauseState();

			} else if (action.equals(ACTION_PLAY_PREVIOUS)) {
				//播放前一首歌
				changePlayerState(5);

			} else if (action.equals(ACTION_PLAY_NEXT)) {
				//播放下一首歌
				changePlayerState(6);

			} else if (action.equals(ACTION_MODE)) {
				// 播放模式设置的action
			} else if (action.equals(ACTION_SEEKBAR)) {
				// 播放位置action
			}
		}
	}
	
	Handler handleProgress=new Handler(){
		// Runs on the main thread, where the service and so this Handler were created, so it may
		// touch the views; the worker only sends empty messages while playing.
		public void handleMessage(Message msg) {			
			int position=playerHelper.getPlayCurrentPosition();
			int duration=playerHelper.getPlayDuration();
			// A zero position or duration leaves both views unchanged, which also keeps the
			// division below from dividing by zero.
			if(position==0||duration==0){
				
			}else if(playerHelper.isLoadingError(position)){	
		
				// Reached once the position has stayed the same over three polls in a row, see
				// isLoadingError.
				if(loadingTextView!=null){
					//等待动画
					loadingTextView.startLoading();				
				}				
			
			}else{
				if(loadingTextView!=null){
					//去除等待动画
					loadingTextView.stopLoading();				
				}
				if(progressBar!=null){
					//滚动条进度
					long lMax = progressBar.getMax();
					// The long max makes the product a long, so it cannot overflow int; e.g.
					// position 30000 ms, duration 120000 ms and max 100 give 30000*100/120000 =
					// 25.
					long lDuration = position * lMax/ duration;
					progressBar.setProgress((int) lDuration);
				}
			}
			
		};
	};
	
	
	//设置监听事件，播放下一首
	private MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Advances to the next song, wrapping from the last index to 0.
			playNext();
		}
	};
	private MediaPlayer.OnErrorListener onErrorListener=new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false lets MediaPlayer go on to call the completion listener, so an error
			// also moves to the next song.
			return false;
		}
	};
	
	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// A non-null receiver means setup already ran, so repeated start requests neither register
		// a second receiver nor start a second worker.
		if (playerReceiver != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// 启动监听广播,并建立接收事件
		playerReceiver = new PlayerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PLAY_ITEM);
		filter.addAction(ACTION_PLAY_BUTTON);
		filter.addAction(ACTION_PLAY_PREVIOUS);
		filter.addAction(ACTION_PLAY_NEXT);
		filter.addAction(ACTION_MODE);
		filter.addAction(ACTION_SEEKBAR);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the receiver is registered as not exported, so it takes only broadcasts
			// from this app.
			registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(playerReceiver, filter);
		}
		isMusicStart=false;
		isRun=true;
		//获取系统通知管理器
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//初始化播放器
		playerHelper=new PlayerHelper();
		//设置播放器监听事件
		playerHelper.setOnCompletionListener(onCompletionListener);
		playerHelper.setOnErrorListener(onErrorListener);
		//启动播放线程
		new Thread(this).start();
		Log.e(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 循环播放服务
	 */
	public void run() {
		while (isRun) {
			// Each pass handles at most one pending state change and then, if playing, posts a
			// progress update; the sleep is PERIOD per branch taken, so 0, 100 or 200 ms.
			long sleepTime=0;
			synchronized (lock) {
			// Rechecked inside the lock because onDestroy clears isRun under the same lock, so a
			// pass that waited for the lock stops instead of running after shutdown.
			if (!isRun) {
				break;
			}
			if(playerHelper.getStateChanged()){
				// Codes come from changePlayerState or PlayerHelper.changePlayOrPauseState: 1 new
				// song, 2 pause, 3 resume, 5 previous, 6 next; any other code, such as 4, takes no
				// action here.
				switch (playerHelper.getState()) {
				case 1:
					// 新歌
					play(servicePosition);
					break;
				case 2:
				case 3:
					// 播放或暂停
					Log.e(TAG, "state="+playerHelper.getState());
					// playOrPause pauses for state 2 and resumes for state 3.
					playOrPause();
					break;
				case 6:
					// 下一首
					playNext();
					break;
				case 5:
					// 上一首
					playPre();
					break;
				default:
					break;
				}
				sleepTime=sleepTime+PERIOD;
				// Clearing the flag marks the request as handled so the next pass does not repeat
				// it.
				playerHelper.setStateChanged(false);
			}
			//handler设置进度条
			if(playerHelper.isPlaying()){
				handleProgress.sendEmptyMessage(0);
				sleepTime=sleepTime+PERIOD;
			}
			}
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 播放音乐
	 * @param whichone
	 */

	private void play(int whichone) {
		MusicInfo musicInfo = getMusicInfo(whichone);
		if (musicInfo != null) {
			//是否开始播放了音乐
			isMusicStart = true;
			// Loading is asynchronous, so the notification below is built while the state is 7 and
			// shows the stop icon.
			playerHelper.play(getApplicationContext(),musicInfo.getMusicUri());			
			showNotification(musicInfo);
		}
	}
	/**
	 * 播放或暂停
	 */
	private void playOrPause(){		
		MusicInfo musicInfo = getMusicInfo(servicePosition);
		// Acts only when servicePosition points into the list; the notification is redrawn to swap
		// the play/stop icon.
		if(musicInfo != null){
			playerHelper.playOrPause();
			showNotification(musicInfo);			
		}
	}
	/**
	 * 下一首
	 */
	private void playNext(){
		synchronized (lock) {
			if (musicList != null) {
				// Wraps at both ends: with 3 songs, next from index 2 goes to 0 and previous from
				// 0 goes to 2. With an empty list the new index is out of range, so getMusicInfo
				// returns null and play does nothing.
				if (servicePosition==musicList.size()-1) {
					servicePosition=0;
				}else{
					servicePosition++;
				}
				play(servicePosition);
			}
		}	
		
	}
	/**
	 * 上一首
	 */
	private void playPre(){	
		synchronized (lock) {
			if (musicList != null) {
				if (servicePosition==0) {
					servicePosition=musicList.size()-1;
				}else{
					servicePosition--;
				}
				play(servicePosition);
			}
		}
	}
	
	/**
	 * 设置音乐列表
	 * @param list
	 */
	private void setMusicList(List<MusicInfo> list) {
		synchronized (lock) {
			// A null list keeps the previous one; otherwise the elements are copied into the
			// shared static list instead of keeping the caller's list.
			if (list != null) {
				if (musicList == null) {
					musicList = new ArrayList<MusicInfo>();
				} else {
					musicList.clear();
				}
				for (MusicInfo musicInfo : list) {
					musicList.add(musicInfo);
				}
			}
		}
		
	}
	
	/**
	 * 获取音乐信息
	 * @param whichone
	 * @return
	 */
	private MusicInfo getMusicInfo(int whichone){	
		MusicInfo info = null;
		
		synchronized (lock) {
			// A missing list, a negative index or one past the end all give null, which callers
			// treat as nothing to play.
			if (musicList != null && whichone > -1 && whichone < musicList.size()) {
				info = musicList.get(whichone);
			}
		}	

		return info;
	}
	
	/**
	 * 改变播放器状态
	 * @param state
	 */
	private void changePlayerState(int state){
		// Only records the state and marks it changed; the worker thread carries it out on its
		// next pass.
		playerHelper.changeState(state);		
	}
	
	//通知栏部分
	/**
	 * 通知栏显示当前音乐及控制按钮
	 * @param musicInfo
	 */
	private void showNotification(MusicInfo musicInfo){
		// Nothing is shown unless musicInfo passes checkIllegal.
		if(musicInfo!=null&&musicInfo.checkIllegal()){
			// 建立通知加载的layout
			RemoteViews views = new RemoteViews(getPackageName(),R.layout.notification_musicplayer);

			views.setTextViewText(R.id.notification_musicplayer_name_songer, musicInfo.getSongerName());
			views.setTextViewText(R.id.notification_musicplayer_name_music, musicInfo.getMusicName());
			if(playerHelper.isPlaying() || playerHelper.isLoading()){
				views.setImageViewResource(R.id.notification_musicplayer_play,R.drawable.music_stopbtn);
			}else {
				views.setImageViewResource(R.id.notification_musicplayer_play,R.drawable.music_playbtn);
			}

			// 设置按钮监听
			views.setOnClickPendingIntent(R.id.notification_musicplayer_pre,pre_PendingIntent());
			// All three PendingIntents use request code 0 but different actions, so they stay
			// distinct; taps broadcast back to PlayerReceiver.
			views.setOnClickPendingIntent(R.id.notification_musicplayer_play,pause_PendingIntent());
			views.setOnClickPendingIntent(R.id.notification_musicplayer_next,next_PendingIntent());
			
			
			// 建立Notification
			Notification status;
			// Channels exist only from API 26; creating a channel whose id already exists does not
			// add another, so this can run on every update.
			if (Build.VERSION.SDK_INT >= 26) {
				notiManager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
				status = new Notification.Builder(this, TAG).build();
			} else {
				status = new Notification();
			}
	
			status.contentView = views;// 在status设置RemoteViews
	
			status.flags |= Notification.FLAG_ONGOING_EVENT;// 常驻通知
	
			status.icon = R.drawable.icon;
		
			//点击通知栏跳转到播放页面
			status.contentIntent=PendingIntent.getActivity(
					this,
					ID,
					new Intent("com.android.music.PLAYBACK_VIEWER")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), immutableFlag());
			
			//建立通知		
			notiManager.notify(ID, status);
		}
	
	}
	/**
	 * pre点击事件
	 * @return
	 */
	private PendingIntent pre_PendingIntent(){
		Intent _intent = new Intent(ACTION_PLAY_PREVIOUS);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0,_intent, immutableFlag());
		return pi;
	}
	/**
	 * pause点击事件
	 * @return
	 */
	private PendingIntent pause_PendingIntent(){
		Intent _intent = new Intent(ACTION_PLAY_BUTTON);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0,_intent, immutableFlag());
		return pi;
	}

	/**
	 * next点击事件
	 * @return
	 */
	private PendingIntent next_PendingIntent(){
		Intent _intent = new Intent(ACTION_PLAY_NEXT);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0,_intent, immutableFlag());
		return pi;
	}

	private static int immutableFlag(){
		// FLAG_IMMUTABLE exists only from API 23; earlier versions get no flags.
		return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
	}

	public void onDestroy() {
		synchronized (lock) {
			isRun = false;
		}
		// Drops progress messages already queued so the handler does not read the player after it
		// is released.
		handleProgress.removeMessages(0);
		unregisterReceiver(playerReceiver);
		notiManager.cancel(ID);
		// Only a player that has played a song is stopped and released; otherwise just the flag is
		// reset.
		if(isMusicStart){
			playerHelper.stop();
			playerHelper.release();
			playerHelper=null;
		}			
		isMusicStart=false;
		super.onDestroy();
	}

}
