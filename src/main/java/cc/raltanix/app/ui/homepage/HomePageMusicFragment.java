/*
 * Shows one music item from the home page: its cover image, title, author, like and share counts,
 * and a play button with a progress bar, all bound to the item info read from the fragment
 * arguments. Playback runs in MBAudioService, and the fragment attaches a progress listener under
 * the id from getAudioId. That listener's callbacks drive updatePlayButton, which stores a numeric
 * state in the button's tag; onPlayButtonClick later reads that tag to choose between a stop
 * broadcast, a continue broadcast and a fresh start. Like and share taps go through the base
 * class, and the new counts come back as EventBus events that are matched against the item id. The
 * fragment registers on the bus in onCreate, and in onDestroy it unregisters, detaches its
 * listener and releases its images.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.services.media.audio.MBAudioInfo;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;
import cc.raltanix.app.services.media.audio.MBUpdateProgress;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.JumpUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.view.LoadingTextView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomePageMusicFragment extends BaseHomePageFragment implements View.OnClickListener {

	private ImageButton playButton;

	private TextView heartText;

	private TextView shareText;

	private TextView titleText;
	private TextView authorText;
	private ImageView heartImage;
	private ImageView shareImage;
	private ImageView bottomLine;

	private ProgressBar progressBar;

	private LoadingTextView loadingText;

	private LinearLayout zanLayout;
	private LinearLayout shareLayout;
	/**
	 * Margin in dp that is converted to pixels and subtracted from the screen width to get the
	 * cover image width.
	 */
	private static int marginOffset = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// There is no null check on the arguments, and onCreateView reads itemInfo unguarded, so
		// the arguments must carry homePageMusicData.
		itemInfo = (HomePageDataReturn.ItemData.Info) b.getSerializable("homePageMusicData");
		if (itemInfo != null) {
			String musicUrl = itemInfo.getMp3();
			// The mp3 url is replaced in place with its encoded form before any playback, so
			// isCurrentAudio and playHomeInfo both receive the encoded url.
			musicUrl = encodeUrl(musicUrl);
			itemInfo.setMp3(musicUrl);

		}
		// Defaults to true. When it is false, onCreateView hides the like and share layouts.
		canScroll = b.getBoolean("isCanScroll", true);
		position = b.getInt("position");
		// Paired with the unregister in onDestroy. The two onEvent methods are the handlers this
		// registration enables.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater themedInflater = NightModeUtils.getInstance().getThemedInflater(getContext());
		View view = themedInflater.inflate(R.layout.homepage_music_activity_layout, container, false);

		// The cover width is the screen width in pixels minus 50 dp in pixels.
		defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(marginOffset);

		imageView = (HchImageView) view.findViewById(R.id.homepage_music_hchimageview);
		playButton = (ImageButton) view.findViewById(R.id.playBtn);
		playButton.setOnClickListener(this);
		heartText = (TextView) view.findViewById(R.id.heart);
		heartText.setText(itemInfo.getHeart());
		shareText = (TextView) view.findViewById(R.id.share);
		shareText.setText(itemInfo.getForward());

		shareImage = (ImageView) view.findViewById(R.id.share_img);

		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);
		shareLayout = (LinearLayout) view.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
		bottomLine.setVisibility(View.GONE);

		// INVISIBLE keeps the space of the hidden like and share layouts, so the rest of the
		// layout does not shift.
		if (!canScroll) {
			zanLayout.setVisibility(View.INVISIBLE);
			shareLayout.setVisibility(View.INVISIBLE);
		}

		heartImage = (ImageView) view.findViewById(R.id.heartImg);
		updateZanIcon(itemInfo.getIs_zan());

		progressBar = (ProgressBar) view.findViewById(R.id.musicProgress);
		loadingText = (LoadingTextView) view.findViewById(R.id.loadingText);

		titleText = (TextView) view.findViewById(R.id.homepage_music_title);
		titleText.setText(itemInfo.getTitle().trim());

		authorText = (TextView) view.findViewById(R.id.homepage_music_author);
		authorText.setText(itemInfo.getAuthor().trim());

		// Must run after playButton, progressBar and loadingText are bound, because it writes to
		// all three.
		refreshPlayState();

		loadThumbnail();
		return view;
	}

	private void refreshPlayState() {
		// The listener is re-attached and the view synced only when the service is running and its
		// current audio matches this item's encoded url and id. Otherwise the view shows the idle
		// state.
		if (MBAudioService.isRunning() &&
				MBAudioService.isCurrentAudio(itemInfo.getMp3(), itemInfo.getId())) {
			MBAudioService.addSecondaryListener(getAudioId(), createProgressListener());

			progressBar.setProgress(MBAudioService.getPosition());
			progressBar.setMax(MBAudioService.getDuration());

			// Service state 3 maps to button state 3, service state 2 maps to button state 1, and
			// service state 1 maps to button state 4 with the progress reset. Any other service
			// state leaves the button tag as it was.
			if (MBAudioService.getPlayState() == 3) {
				updatePlayButton(3);
				loadingText.stopLoading();
			} else if (MBAudioService.getPlayState() == 2) {
				updatePlayButton(1);
				loadingText.stopLoading();
			} else if (MBAudioService.getPlayState() == 1) {
				progressBar.setProgress(0);
				updatePlayButton(4);
				loadingText.stopLoading();
			}
		} else {
			// The service is stopped or playing another item, so the view shows button state 4 and
			// an empty bar with max 0.
			loadingText.stopLoading();
			progressBar.setProgress(0);
			progressBar.setMax(0);
			updatePlayButton(4);
		}
	}

	/**
	 * Checks connectivity first. Confirming the no-network dialog opens the network settings, and
	 * playback does not start.
	 */
	private void startPlaybackWithNetworkCheck() {
		// 当前网络状态
		if (!NetworkUtil.isConnected(getContext())) {
			DialogUtil.showTitleTipsButtonsDialog(getActivity(), new DialogUtil.DialogClickListener() {
				@Override
				public void onCancelClick() {
				}

				@Override
				public void onConfirmClick() {
					JumpUtil.toNetworkSettings(getContext());
				}
			}, getResources().getString(R.string.network_nonetwork_title), getResources().getString(R.string.network_nonetwork_tips), getResources().getString(R.string.common_cancel), getResources().getString(R.string.network_go_setting));
			return;
		}

		// 提示用户，为了节省流量，请使用wifi
		if (!GlobalVariable.getInstance().isMobileAudioAllowed() && !NetworkUtil.isWifi(getContext())) {

			// Reached only when connected. On a non-wifi connection without earlier consent,
			// confirming stores the consent globally, so later plays skip this dialog, and then
			// starts playback.
			DialogUtil.showTitleTipsButtonsDialog(getActivity(), new DialogUtil.DialogClickListener() {
				@Override
				public void onCancelClick() {

				}

				@Override
				public void onConfirmClick() {
					GlobalVariable.getInstance().setMobileAudioAllowed(true);
					startPlayback();
				}
			}, getResources().getString(R.string.network_notwifi_title), getResources().getString(R.string.network_notwifi_tips), getResources().getString(R.string.audio_cancel), getResources().getString(R.string.audio_continu));
			return;
		}

		startPlayback();
	}

	private void startPlayback() {

		// Registers the listener under the same audio id that is passed to playHomeInfo, and does
		// so before starting.
		MBAudioService.addSecondaryListener(getAudioId(), createProgressListener());

		MBAudioService.playHomeInfo(getContext(), itemInfo, getAudioId());
	}

	private void sendPlayBroadcast() {
		MBBroadcastUtil.sendContinueBroadcast(getContext());
	}

	private void sendStopBroadcast() {
		MBBroadcastUtil.sendStopBroadcast(getContext());
	}

	private void onPlayButtonClick() {
		if (playButton != null) {
			try {
				// The tag is written only by updatePlayButton. If no tag is set, unboxing null
				// throws, and the exception is printed and the tap does nothing. Tag states 1 and
				// 2 send stop, 3 sends continue, and 4 starts a new playback.
				int playState = (Integer) playButton.getTag(R.id.tag_item);
				switch (playState) {
				case 1:
					sendStopBroadcast();
					break;
				case 2:
					sendStopBroadcast();
					break;
				case 3:
					sendPlayBroadcast();
					break;
				case 4:
					startPlaybackWithNetworkCheck();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call builds a new listener with its own lastProgress starting at 0. Every callback
	 * except onPlaybackFinished does nothing once the fragment is detached.
	 */
	public MBUpdateProgress createProgressListener() {

		MBUpdateProgress listener = new MBUpdateProgress() {
			private int lastProgress = 0;

			@Override
			public void onBuffering() {
				if (!isDetached()) {
					updatePlayButton(3);
					loadingText.stopLoading();
				}
			}

			@Override
			public void onPlaying() {
				if (!isDetached()) {
					updatePlayButton(1);
					loadingText.stopLoading();
				}

			}

			@Override
			public void onPlaybackStopped() {
				if (!isDetached()) {
					updatePlayButton(4);
					loadingText.stopLoading();
					progressBar.setProgress(0);
					progressBar.setMax(0);
				}
			}

			@Override
			public void onPlaybackFinished() {
				updatePlayButton(4);
				loadingText.stopLoading();
				progressBar.setProgress(0);
				progressBar.setMax(0);
			}

			@Override
			public void onProgress(int progress, int max) {
				if (!isDetached()) {
					updatePlayButton(2);
					loadingText.stopLoading();
					// Repeated progress values skip the bar update. For example, two calls with
					// progress 500 update the bar only once.
					if (progress != lastProgress) {
						lastProgress = progress;
						progressBar.setProgress(progress);
						progressBar.setMax(max);
					}
				}
			}

			@Override
			public void onAudioChanged(int audioType, MBAudioInfo newAudio) {
				if (!isDetached()) {
					updatePlayButton(2);
					// Sets button state 2, so a tap sends stop, and starts the loading animation,
					// which later callbacks stop.
					loadingText.startLoading();
				}
			}
		};

		return listener;
	}

	/**
	 * States 1 and 2 show the stop drawable and states 3 and 4 show the play drawable, in the
	 * variant for the saved day or night read mode.
	 */
	private void updatePlayButton(int playState) {
		switch (playState) {
		case 1:
		case 2:

			// The tag is set even when the read mode is neither day nor night. In that case the
			// background is left unchanged.
			playButton.setTag(R.id.tag_item, playState);
			if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn));
			} else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT) {
				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn_night));
			}
			break;
		case 3:

		case 4:
			playButton.setTag(R.id.tag_item, playState);
			if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));
			} else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT) {
				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn_night));
			}

			break;
		}

	}

	/**
	 * A value of 0 shows the unlike heart in the read-mode variant, 1 shows the like heart in
	 * every mode, and any other value changes nothing.
	 */
	private void updateZanIcon(int is_zan) {
		switch (is_zan) {
		case 0:
			if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
				heartImage.setImageResource(R.drawable.action_heart_unlike);
			} else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT) {
				heartImage.setImageResource(R.drawable.action_heart_unlike_night);
			}

			break;
		case 1:
			heartImage.setImageResource(R.drawable.action_heart_like);
			break;
		}
	}

	/**
	 * 对音乐url编码
	 */
	private String encodeUrl(String url) {
		try {
			// URLEncoder turns spaces into "+", and the replace turns each "+" into "%20". For
			// example, "a b" becomes "a%20b". If UTF-8 is unsupported, the url is returned
			// unchanged.
			url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return url;
	}

	public void onEvent(HomePageLikeEvent event) {
		if (event != null) {
			int status = event.getState();
			String id = event.getId();

			// The ids are compared ignoring case, and a null event id never matches.
			if (itemInfo.getId().equalsIgnoreCase(id)) {
				if (status == 1) { // 添加赞
					// Adjusts the displayed count rather than reading a server value. For example,
					// "12" becomes "13".
					heartText.setText(StringUtil.toInteger(heartText.getText().toString()).intValue() + 1 + "");
					itemInfo.setIs_zan(1);
					updateZanIcon(1);

				} else if (status == 0) { // 取消赞
					heartText.setText(StringUtil.toInteger(heartText.getText().toString()).intValue() - 1 + "");
					itemInfo.setIs_zan(0);
					updateZanIcon(0);
				}
			}
		}

		// Re-enables the like layout for every event, matched or not, which undoes the disable
		// done in onClick.
		zanLayout.setClickable(true);
	}

	@Override
	protected void updateZanFinish() {
		zanLayout.setClickable(true);
	}

	public void onEvent(ShareEvent event) {
		int type = event.getType();
		// The event carries the item id.
		String id = event.getItemId();
		if (StringUtil.isEmpty(id)) {
			return;
		}
		// Unlike the like event, the share id must match exactly, including case.
		if (!id.equals(itemInfo.getId())) {
			return;
		}

		try {
			// Type 1 marks the item as favourite and adds one to the count, -1 clears it and
			// subtracts one, and 0 only adds one. Any exception here is dropped.
			if (type == 1) {
				itemInfo.setIs_fav(1);
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() + 1 + "");
			} else if (type == -1) {
				itemInfo.setIs_fav(0);
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() - 1 + "");
			} else if (type == 0) {
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() + 1 + "");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:

			onPlayButtonClick();

			break;
		
		case R.id.homePageZanLayout:

			// Stays disabled until a like event or updateZanFinish re-enables it, which blocks
			// repeated taps while toggleLike is pending.
			zanLayout.setClickable(false);
			toggleLike(position, "music", itemInfo.getId(), itemInfo.getIs_zan());

			break;

		case R.id.homePageShareLayout:

			callback.onShareItem(position, "music");

			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the theme only when the read mode changed while the fragment was not resumed.
		if (this.isReadModeChanged()) {
			updateReadMode();
		}
	}

	@Override
	public void onStop() {
		imageView.setTag(R.id.tag_thumb, "");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (MBAudioService.isRunning()) {
			// Removes the listener with the same id it was added under in startPlayback and
			// refreshPlayState.
			MBAudioService.removeProgressListener(getAudioId());
		}

		progressBar = null;
		loadingText = null;

		CommonUtils.recycleImage(heartImage);
		CommonUtils.recycleImage(shareImage);
		CommonUtils.recycleImage(bottomLine);
		CommonUtils.recycleImage(playButton);
		imageView.getImageHolder().release();
	}

	private int getAudioId() {
		// The base value 1100 is offset by the numeric item id. For example, id "25" gives 1125,
		// and a missing or empty id leaves 1100.
		int audioId = 1100;
		if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getId())) {
			audioId = audioId + StringUtil.toInteger(itemInfo.getId()).intValue();
		}

		return audioId;
	}

}
