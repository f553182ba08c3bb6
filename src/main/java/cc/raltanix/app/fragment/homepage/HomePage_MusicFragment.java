/*
 * Shows one music item on the home page (title, author, album art, like and share counts) and
 * drives its playback through broadcasts and the static fields of Mp3PlayService. onCreate reads
 * the item from the arguments and registers two receivers, onCreateView binds the views, and
 * onResume syncs the button with Mp3PlayService.currentPlay, isMusicStop and isLoading. On a tap,
 * isFirstPlay and isPlay choose between starting the track from its URL (skipMusic), resuming
 * (play) and pausing. Fragments that start or resume playback put their own progress bar and
 * loading text into the service's static fields, and a "skipMusic" broadcast resets every other
 * fragment's controls.
 */
package cc.raltanix.app.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.services.Mp3PlayService;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.LoadingTextView;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.widget.LoadingImageView;

public class HomePage_MusicFragment extends BaseHomePageFragment implements View.OnClickListener {

	private MyScrollView mScrollView;
	private LinearLayout liContentLayout;

	private ImageView bottomLine;
	private TextView heart;
	private TextView share;
	private ImageView imgShare;
	private ImageView heartImg;

	private LinearLayout zanLayout;
	private LinearLayout shareLayout;

	private ProgressBar progressBar;
	private ImageButton playBtn;
	private LoadingTextView loadingTextView;
	
	private TextView homepage_music_title, homepage_music_author;

	/**
	 * The values 1 and 2 match the case labels in setPlayBtnBackground. START draws the play icon
	 * and STOP draws the stop icon shown while playing.
	 */
	private static final int PLAY_BTN_START = 1;
	private static final int PLAY_BTN_STOP = 2;

	/**
	 * isPlay is true while this item plays or loads. isFirstPlay is true when the next tap must
	 * send the URL again rather than resume. isShowing is true between onResume and onStop.
	 */
	boolean isPlay = false;
	boolean isFirstPlay = true;
	boolean isShowing = false;

	private UpdateMusicUIReceiver updateMusicUIReceiver;
	private UpdateCollectionReceiver updateCollectionReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments must carry "homePageMusicData", because every later method dereferences
		// itemInfo.
		itemInfo = (HomePageDataReturn.ItemData.Info) bundle.getSerializable("homePageMusicData");
		// Defaults to true when absent. False hides like and share and makes skipMusic send 1004
		// instead of 1001.
		canScroll = bundle.getBoolean("isCanScroll", true);
		position = bundle.getInt("position");

		IntentFilter collectionFilter = new IntentFilter();
		collectionFilter.addAction("update_collection");
		updateCollectionReceiver = new UpdateCollectionReceiver();
		// Both receivers stay registered for the whole fragment lifetime, so off-screen pages also
		// update their counters and play state.
		getActivity().registerReceiver(updateCollectionReceiver, collectionFilter);

		IntentFilter musicFilter = new IntentFilter();
		musicFilter.addAction("playFinish");
		musicFilter.addAction("skipMusic");
		musicFilter.addAction("loadError");
		musicFilter.addAction("startPlayHomePage");
		updateMusicUIReceiver = new UpdateMusicUIReceiver();
		getActivity().registerReceiver(updateMusicUIReceiver, musicFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_music_activity_layout, container, false);

		mScrollView = (MyScrollView) view.findViewById(R.id.homepage_music_scrollview);
		liContentLayout = (LinearLayout) view.findViewById(R.id.homepage_music_layout);

		playBtn = (ImageButton) view.findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);

		loadingImageView = (LoadingImageView) view.findViewById(R.id.musicAlbumImage);
		loadingImageView.init(350, StringUtil.parseInt(itemInfo.getWidth()), StringUtil.parseInt(itemInfo.getHeight()), 20);
		loadingImageView.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				callback.onSavePhoto(itemInfo.getThumb(), itemInfo.getTitle());
				return false;
			}
		});

		heart = (TextView) view.findViewById(R.id.heart);
		heart.setText(itemInfo.getHeart());// 喜欢的数目

		share = (TextView) view.findViewById(R.id.share);
		share.setText(itemInfo.getForward());// 分享的数目

		imgShare = (ImageView) view.findViewById(R.id.share_img);

		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);

		shareLayout = (LinearLayout) view.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
		bottomLine.setVisibility(View.GONE);

		// INVISIBLE keeps the hidden layouts' space, so the rest of the layout does not shift.
		if (!canScroll) {
			zanLayout.setVisibility(View.INVISIBLE);
			shareLayout.setVisibility(View.INVISIBLE);
		}

		heartImg = (ImageView) view.findViewById(R.id.heartImg);
		// updateReadMode below sets this icon again for the current mode.
		setHeartImgBackground(itemInfo.getIs_zan());

		progressBar = (ProgressBar) view.findViewById(R.id.musicProgress);
		loadingTextView = (LoadingTextView) view.findViewById(R.id.loadingText);

		homepage_music_title = (TextView) view.findViewById(R.id.homepage_music_title);
		homepage_music_title.setText(itemInfo.getTitle().trim());

		homepage_music_author = (TextView) view.findViewById(R.id.homepage_music_author);
		homepage_music_author.setText(itemInfo.getAuthor().trim());
		
		// Must run after every view above is bound, since it recolours the scroll view, texts,
		// progress bar and buttons.
		updateReadMode();

		loadImage(50);

		return view;
	}

	/**
	 * 判断该歌曲是否正在播放 、加载 , 加载中时部显示加载动画
	 */
	private void refreshPlayState() {
		// The item counts as current only when its id equals Mp3PlayService.currentPlay. In that
		// case it hands its own progress bar and loading text back to the service, because another
		// page may have taken those fields while this one was hidden.
		if (itemInfo.getId().equals(Mp3PlayService.currentPlay)) {
			if (!Mp3PlayService.isMusicStop) {// 正在播放

				if (Mp3PlayService.isLoading) {
					loadingTextView.startLoading();
				} else {
					loadingTextView.stopLoading();
				}

				isFirstPlay = false;
				isPlay = true;
				Mp3PlayService.progressBar = progressBar;
				Mp3PlayService.loadingTextView = loadingTextView;
				setPlayBtnBackground(PLAY_BTN_STOP);

			} else {// 暂停
				loadingTextView.stopLoading();
				isFirstPlay = false;
				isPlay = false;
				Mp3PlayService.progressBar = progressBar;
				Mp3PlayService.loadingTextView = loadingTextView;

				setPlayBtnBackground(PLAY_BTN_START);

			}
		} else {// 未播放
			// Not the current track, so the progress is zeroed and isFirstPlay is set. The next
			// tap then goes through skipMusic and sends the URL.
			loadingTextView.stopLoading();
			progressBar.setProgress(0);
			isFirstPlay = true;
			isPlay = false;
			setPlayBtnBackground(PLAY_BTN_START);

		}
	}

	/**
	 * 播放
	 */
	private void play() {
		// Sends no id or URL, so it resumes whatever the service holds. onClick reaches it only
		// when isFirstPlay is false, meaning this item was already started.
		Intent intent = new Intent("playHomePage");
		this.getActivity().sendBroadcast(intent);

		Mp3PlayService.progressBar = progressBar;
		Mp3PlayService.loadingTextView = loadingTextView;
		setPlayBtnBackground(PLAY_BTN_STOP);
		isPlay = true;
	}

	/**
	 * 暂停播放
	 */
	private void pause() {
		// If the loading text is still showing at pause time, isFirstPlay is set so the next tap
		// restarts through skipMusic instead of resuming.
		if (loadingTextView.getVisibility() != View.GONE)
			isFirstPlay = true;

		Intent intent = new Intent("pauseHomePage");
		this.getActivity().sendBroadcast(intent);
		setPlayBtnBackground(PLAY_BTN_START);
		isPlay = false;
		loadingTextView.stopLoading();
	}

	/**
	 * 重新开始播放音乐
	 */
	private void skipMusic() {
		Intent intent = new Intent("startPlayHomePage");
		// For example, a scrollable page sends from=1001 and a fixed page sends from=1004.
		intent.putExtra("from", canScroll ? 1001 : 1004);
		intent.putExtra("url", itemInfo.getMp3());
		intent.putExtra("id", itemInfo.getId());
		// This fragment's own receiver also gets this "startPlayHomePage" because the id matches.
		// If isShowing is true, it repeats the same view binding and button state.
		this.getActivity().sendBroadcast(intent);

		Mp3PlayService.progressBar = progressBar;
		Mp3PlayService.loadingTextView = loadingTextView;
		loadingTextView.startLoading();
		isFirstPlay = false;
		isPlay = true;
		setPlayBtnBackground(PLAY_BTN_STOP);

		// 通知其他页面当前播放的音乐已切换
		Intent bcIntent = new Intent("skipMusic");
		bcIntent.putExtra("id", itemInfo.getId());
		this.getActivity().sendBroadcast(bcIntent);
	}

	/**
	 * 播放音乐OR暂停播放 按钮背景设置
	 * 
	 * @param btnState_playOrPause  1:开始播放  2:停止播放
	 */
	private void setPlayBtnBackground(int btnState_playOrPause) {
		// Mode 201 uses the day drawables and 202 the night ones. Any other mode, or a state other
		// than 1 or 2, leaves the background unchanged.
		switch (btnState_playOrPause) {
		case 1:
			if (savedReadMode == 201) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));

			} else if (savedReadMode == 202) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn_night));
			}

			break;
		case 2:
			if (savedReadMode == 201) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn));

			} else if (savedReadMode == 202) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn_night));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置喜欢的图标 ，是否点过喜欢
	 * 
	 * @param hasZan
	 *            0:没有赞过 ，1：赞过
	 */
	private void setHeartImgBackground(int hasZan) {
		// The liked icon is the same in both modes, while the unliked icon follows the read mode.
		// Values other than 0 and 1 leave the icon as it was.
		switch (hasZan) {
		case 0:

			if (savedReadMode == 201) {
				heartImg.setImageResource(R.drawable.action_heart_unlike);

			} else if (savedReadMode == 202) {
				heartImg.setImageResource(R.drawable.action_heart_unlike_night);
			}

			break;
		case 1:
			heartImg.setImageResource(R.drawable.action_heart_like);
			break;

		default:
			break;
		}
	}

	// 赞
	@Override
	protected void updateZan(int position, String type, int add) {
		if (add == 1) {// 赞
			// The count is parsed back from the displayed text. For example, "12" becomes "13",
			// and a like that is removed turns "12" into "11".
			heart.setText(String.valueOf(StringUtil.parseInt(heart.getText().toString()) + 1));
			itemInfo.setIs_zan(1);
			// 设置心形图片
			setHeartImgBackground(1);

		} else if (add == -1) {// 取消赞
			heart.setText(String.valueOf(StringUtil.parseInt(heart.getText().toString()) - 1));
			itemInfo.setIs_zan(0);
			// 设置心形图片
			setHeartImgBackground(0);
		}
		// The local counter and icon change first, and then the base class handles the same
		// position, type and add values.
		super.updateZan(position, type, add);
	}

	@Override
	protected void updateZanFinish() {
		// Re-enables the like button that onClick disables before toggleLike.
		zanLayout.setClickable(true);
	}

	@Override
	protected void updateReadMode() {
		super.updateReadMode();
		// 201 is the day palette and 202 the night palette, which also shows the image's alpha
		// overlay. Other values change nothing.
		switch (savedReadMode) {
		case 201:

			mScrollView.setBackgroundColor(getResources().getColor(R.color.app_bg_day));
			liContentLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_day));
			
			homepage_music_title.setTextColor(getResources().getColor(R.color.gray_day));
			homepage_music_author.setTextColor(getResources().getColor(R.color.gray_day));

			heart.setTextColor(getResources().getColor(R.color.topic_text_color_time));
			share.setTextColor(getResources().getColor(R.color.topic_text_color_time));
			imgShare.setImageResource(R.drawable.action_share);

			loadingTextView.setTextColor(getResources().getColor(R.color.gray_day));

			loadingImageView.setAlphaImgVisible(View.GONE);

			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.music_progressbar));

			setHeartImgBackground(itemInfo.getIs_zan());
			// Redraws the button from isPlay, since the drawables differ per mode.
			setPlayBtnBackground(isPlay ? PLAY_BTN_STOP : PLAY_BTN_START);

			break;
		case 202:

			mScrollView.setBackgroundColor(getResources().getColor(R.color.app_bg_night));
			liContentLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_night));
			
			homepage_music_title.setTextColor(getResources().getColor(R.color.gray_night));
			homepage_music_author.setTextColor(getResources().getColor(R.color.gray_night));

			heart.setTextColor(getResources().getColor(R.color.gray_night));
			share.setTextColor(getResources().getColor(R.color.gray_night));
			imgShare.setImageResource(R.drawable.music_share_night);

			loadingTextView.setTextColor(getResources().getColor(R.color.gray_night));

			loadingImageView.setAlphaImgVisible(View.VISIBLE);

			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.music_progressbar_night));

			setHeartImgBackground(itemInfo.getIs_zan());
			setPlayBtnBackground(isPlay ? PLAY_BTN_STOP : PLAY_BTN_START);

			break;

		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Example trace: a fresh page has isFirstPlay true, so the first tap calls skipMusic. The
		// second tap finds isPlay true and pauses, and the third finds isPlay false and calls
		// play.
		case R.id.playBtn:
			// 播放
			if (isFirstPlay) {// 第一次播放
				skipMusic();

			} else {// 此音乐已经在播放中
				if (!isPlay) {// 目前已停止
					play();

				} else {// 目前播放中
					pause();
				}
			}
			break;

		case R.id.homePageZanLayout:
			zanLayout.setClickable(false);// 防止连续点两次
			// Passes the current is_zan so the base class can tell a like from an unlike.
			toggleLike(position, "music", itemInfo.getId(), itemInfo.getIs_zan());
			break;

		case R.id.homePageShareLayout:
			callback.onShareItem(position, "music");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
		// Playback may have changed while hidden, so the button state is rebuilt before any mode
		// redraw.
		refreshPlayState();
		if(isReadModeChanged()){
			updateReadMode();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isShowing = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("MusicFragment", "onDestroy");
		// Pairs with the registrations in onCreate. Unregistering first means no later onReceive
		// touches the views nulled below.
		getActivity().unregisterReceiver(updateCollectionReceiver);
		getActivity().unregisterReceiver(updateMusicUIReceiver);
		progressBar = null;
		loadingTextView = null;
	}

	public class UpdateCollectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra reads as 0. Here 1 sets is_fav and adds one, -1 clears it and
			// subtracts one, and 0 adds one without touching is_fav.
			int add = intent.getIntExtra("add", 0);// add=(1:+1), (-1:-1),(0:+1)

			String id = intent.getStringExtra("id");
			// Broadcasts without an id, or for another item, are ignored.
			if (StringUtil.isNullOrEmpty(id) || !id.equals(itemInfo.getId())) {
				return;
			}

			if (action.equals("update_collection")) {
				if (add == 1) {
					itemInfo.setIs_fav(1);
					// The collection count is shown in the share counter. For example, "7" with
					// add=-1 becomes "6".
					share.setText(String.valueOf(StringUtil.parseInt(share.getText().toString()) + 1));
				} else if (add == -1) {
					itemInfo.setIs_fav(0);
					share.setText(String.valueOf(StringUtil.parseInt(share.getText().toString()) - 1));
				} else if (add == 0) {
					share.setText(String.valueOf(StringUtil.parseInt(share.getText().toString()) + 1));
				}

			}
		}
	}

	public class UpdateMusicUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra("id");

			// Another track has started, so this page returns to its fresh state. Only this branch
			// also clears the secondary progress.
			if ("skipMusic".equals(action) && !itemInfo.getId().equals(id)) {// 其他音乐开始播放，重置当前界面

				Log.e("Music", "SKIP_MUSIC");
				setPlayBtnBackground(PLAY_BTN_START);
				progressBar.setProgress(0);
				progressBar.setSecondaryProgress(0);
				isPlay = false;
				isFirstPlay = true;
				loadingTextView.stopLoading();

			} else if ("playFinish".equals(action) && itemInfo.getId().equals(id)) {// 播放完成
				Log.e("Music", "PLAY_FINISH");
				setPlayBtnBackground(PLAY_BTN_START);
				progressBar.setProgress(0);
				loadingTextView.stopLoading();
				isPlay = false;
				isFirstPlay = true;

			} else if ("loadError".equals(action) && itemInfo.getId().equals(id)) {
				Log.e("Music", "LOAD_ERROR");
				setPlayBtnBackground(PLAY_BTN_START);
				loadingTextView.failedLoading();
				progressBar.setProgress(0);
				isPlay = false;
				isFirstPlay = true;
			} else if ("startPlayHomePage".equals(action) && itemInfo.getId().equals(id)) {

				Log.e("Music", "START MUSIC");
				// A hidden page ignores this broadcast and catches up in onResume through
				// refreshPlayState.
				if (isShowing) {
					Mp3PlayService.progressBar = progressBar;
					Mp3PlayService.loadingTextView = loadingTextView;
					loadingTextView.startLoading();
					isFirstPlay = false;
					isPlay = true;
					setPlayBtnBackground(PLAY_BTN_STOP);
				}
			} else if (itemInfo.getId().equals(action)) {// 操作当前播放的音乐
				Log.e("Music", "else");
				if (intent.getBooleanExtra("skipMusic", false)) {
					skipMusic();

				} else if (intent.getBooleanExtra("play", false)) {
					play();

				} else if (intent.getBooleanExtra("pause", false)) {
					pause();
				}
			}
		}
	}

}
