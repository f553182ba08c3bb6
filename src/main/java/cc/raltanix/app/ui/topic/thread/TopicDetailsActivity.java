/*
 * Shows a topic's posts in a ViewPager whose pages depend on the sort mode, with a title bar for
 * following the topic, opening its info screen and, in single-page modes, refreshing the list.
 * Launch helpers put the topic into the intent, onCreate reads it and builds the pager, and the
 * page fragments later report back through the ITopicDetailsActionCallBack methods.
 * onTopicFollowStateLoaded sets the follow icon, may start the two-step first-use guide and
 * creates the audio control bar, and onTopicTypeLoaded supplies topicKind so the post bar can be
 * shown. Posting and following require login, and their results come back through onActivityResult
 * or the follow callback.
 */
package cc.raltanix.app.ui.topic.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.ui.AudioControlView;
import cc.raltanix.app.ui.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.ui.common.activity.tower.second.BaseBackCommunityFragmentActivity;
import cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.TextUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.view.sliding.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

import post.ui.activity.AudioPostActivity;
import post.ui.activity.PostActivity;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class TopicDetailsActivity extends BaseBackCommunityFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		ITopicDetailsActionCallBack {

	private String topicId;
	private String topicName;
	private String topicType;
	/**
	 * Comes only from onTopicTypeLoaded; while it is empty canPost is false and the post bar stays
	 * hidden.
	 */
	private String topicKind;
	private String topicSource;

	/**
	 * Decides in onRightLeftClick whether a tap follows or unfollows the topic.
	 */
	private boolean followed = false;

	private FragmentManager fragmentManager;

	private CommonFragementPagerAdapter pagerAdapter;

	private List<Fragment> fragments;

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private LinearLayout contentLayout;
	private ImageView photoView;
	private RelativeLayout sendBar;
	private RelativeLayout pickImageBar;
	private AudioControlView audioControlView;

	/**
	 * Starts as "new", is replaced by a "sort" extra when one is present, and is forced to "fav"
	 * when the activity is opened from a collection.
	 */
	private String sortOrder = "new";// 如果是ess,需要隐藏TAB
	private boolean fromCollection = false;

	/**
	 * Both results re-enable leftLayout, which onRightLeftClick disables, and show the server's
	 * message whether or not the call succeeded.
	 */
	private IPostFollowCallBack followCallBack = new IPostFollowCallBack() {

		@Override
		public void onFollowResult(boolean success, String topicId, String message) {
			leftLayout.setClickable(true);
			if (success) {
				updateFollowState(true);

			}
			ToastUtil.show(message);
		}

		@Override
		public void onUnfollowResult(boolean success, String topicId, String message) {
			leftLayout.setClickable(true);
			if (success) {
				updateFollowState(false);

			}
			ToastUtil.show(message);
		}
	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the context be something other than an Activity; an unsupported
	 * topic type returns without starting anything.
	 */
	public static void launch(Context context, String topicId, String topicName, String topicType) {
		if (!TopicUtils.checkSupportedTopic(context, topicType)) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topic_type", topicType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailsActivity.class);
		context.startActivity(intent);

	}

	/**
	 * The channelId travels as topic_source, which goes to the first page fragment and to
	 * followWithSource.
	 */
	public static void launchWithSource(Activity context, String topicId, String topicName, String topicType, String channelId) {

		if (!TopicUtils.checkSupportedTopic(context, topicType)) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topic_type", topicType);
		intent.putExtra("topic_source", channelId);
		intent.setClass(context, TopicDetailsActivity.class);
		context.startActivity(intent);

	}

	public static void launchFromActivity(Activity context, String topicId, String topicName, String topicType) {
		// Returns silently on a null context or an empty topic id, before the supported-type
		// check.
		if (context == null || StringUtil.isEmpty(topicId)) {
			return;
		}

		if (!TopicUtils.checkSupportedTopic(context, topicType)) {
			return;
		}

		Intent intent = new Intent(context, TopicDetailsActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topic_type", topicType);
		context.startActivity(intent);
	}

	public static void launchBackCommunity(Context context, String topicId, String topicName, String topicType, boolean backCommunity) {
		if (context == null || StringUtil.isEmpty(topicId)) {
			return;
		}

		if (!TopicUtils.checkSupportedTopic(context, topicType)) {
			return;
		}

		Intent intent = new Intent(context, TopicDetailsActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topic_type", topicType);
		intent.putExtra("IS_BACK_COMMUNITY", backCommunity);
		// With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Dropping the saved fragment state keeps the FragmentManager from restoring old page
			// fragments, since setupViewPager always builds new ones.
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the layout inflates with the day or night
		// resources.
		setTheme(NightModeUtils.getInstance().getThemeRes());

		setContentView(R.layout.topic_details_activity_layout);

		// Must run before the title is set, because it fills topicName.
		readIntent();

		TextUtils.setTextWithDrawable(titleText, topicName, 0);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

		setDividerVisible(false);

		initViews();
	}

	private void readIntent() {
		Intent intent = getIntent();
		topicId = intent.getStringExtra("topic_id");
		topicName = intent.getStringExtra("topic_name");
		topicType = intent.getStringExtra("topic_type");
		topicSource = intent.getStringExtra("topic_source");
		fromCollection = intent.getBooleanExtra("isFromCollection", false);
		if (intent.getStringExtra("sort") != null) {
			sortOrder = intent.getStringExtra("sort");
		}

		showTopicTitle(topicName, topicType);
	}

	private void initViews() {
		fragmentManager = getSupportFragmentManager();
		tabLayout = (SlidingTabLayout) findViewById(R.id.stl_stick);
		viewPager = (ViewPager) findViewById(R.id.vp_topic);

		contentLayout = (LinearLayout) findViewById(R.id.ly_content);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		sendBar = (RelativeLayout) findViewById(R.id.rl_sendbar);
		pickImageBar = (RelativeLayout) findViewById(R.id.rl_pick_image);
		sendBar.setOnClickListener(this);
		pickImageBar.setOnClickListener(this);

		// Stays hidden until onTopicTypeLoaded supplies topicKind and topicType.
		contentLayout.setVisibility(View.GONE);

		setupViewPager();
	}

	private void setupViewPager() {
		fragments = new ArrayList<>();
		pagerAdapter = new CommonFragementPagerAdapter(fragmentManager);

		// A collection launch overrides any sort extra and shows the divider.
		if (fromCollection) {
			sortOrder = "fav";
			setDividerVisible(true);
		}

		// Chooses the pages: any sort other than "ess" or "fav" gives two tabs (the given sort and
		// "hot"); "fav" gives one TopicDetailsFragment2 with the nav hidden; "ess" gives one
		// TopicDetailsFragment registered on the EventBus, also without nav.
		if (!isSpecialSort(sortOrder)) {

			fragments.add(TopicDetailsFragment2.newInstance(topicId, sortOrder, topicSource));
			fragments.add(TopicDetailsFragment2.newInstance(topicId, "hot", ""));
			pagerAdapter.setTitles(getString(R.string.community_main_topic_newest), getString(R.string.community_main_topic_hot));
		} else if ("fav".equals(sortOrder)) {
			fragments.add(TopicDetailsFragment2.newInstance(topicId, sortOrder, topicSource));
			findViewById(R.id.ly_nav).setVisibility(View.GONE);

		} else {
			TopicDetailsFragment fragment = new TopicDetailsFragment(sortOrder, topicId);
			EventBus.getDefault().register(fragment);
			fragments.add(fragment);
			findViewById(R.id.ly_nav).setVisibility(View.GONE);
		}

		// The fragments are set before the adapter is attached so that the tab layout reads the
		// final page count.
		pagerAdapter.setFragments(fragments);

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(this);
	}

	private void initAudioControl() {
		// Set up only once, and only after onTopicFollowStateLoaded has been called.
		if (audioControlView == null) {
			audioControlView = (AudioControlView) findViewById(R.id.audio_controll_view);
			audioControlView.setInfo(1020, topicId);
			audioControlView.setCallBackAndCheck();
			audioControlView.setIsShowOnFriendFragment(false);
		}
	}

	private void resumeAudioControl() {
		if (audioControlView != null) {
			audioControlView.onHostResume();
		}
	}

	/**
	 * The comparison ignores case, so "ESS" and "Fav" also count as special.
	 */
	private boolean isSpecialSort(String sortType) {
		return "ess".equalsIgnoreCase(sortType) || "fav".equalsIgnoreCase(sortType);
	}

	HighLight firstGuide;
	HighLight secondGuide;

	/**
	 * Runs only for logged-in users who have not yet finished the guide; the first step's button
	 * leads to showSecondGuide, and that step's button to onSecondGuideDone.
	 */
	private void showGuideIfNeeded() {
		boolean guided = SharePreferenceUtil.getGuideTopicDetail(getApplicationContext());
		if (guided || !LoginUtils.isLoggedIn()) {
			return;
		}

		firstGuide = new HighLight(this) //
				.intercept(true)//
				.addHighLight(rightLeftIcon, R.layout.layout_guide_4, TopicDetailsActivity::clearFirstGuideMargin);
		firstGuide.setOnBtnClickCallback(this::showSecondGuide);
		firstGuide.show();
	}

	/**
	 * Zeroes the right and top margins of the first guide layout next to the follow icon.
	 */
	final static void clearFirstGuideMargin(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
		marginInfo.rightMargin = 0;
		marginInfo.topMargin = 0;
	}

	final void showSecondGuide() {
		// The first highlight is removed before the second is shown, so only one guide covers the
		// screen at a time.
		firstGuide.remove();

		secondGuide = new HighLight(this) //
				.intercept(true)//
				.addHighLight(rightIcon, R.layout.layout_guide_5,  TopicDetailsActivity::clearSecondGuideMargin);
		secondGuide.setOnBtnClickCallback(this::onSecondGuideDone);
		secondGuide.show();
	}

	final static void clearSecondGuideMargin(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
		marginInfo.rightMargin = 0;
		marginInfo.topMargin = 0;
	}

	final void onSecondGuideDone() {
		// markGuided
		SharePreferenceUtil.markGuideTopicDetail(getApplicationContext());
		secondGuide.remove();
	}

	private void openTopicInfo(String id, String name) {
		Intent intent = new Intent(this, TopicDetailsInfoActivity.class);
		intent.putExtra("topic_id", id);
		intent.putExtra("topic_name", name);
		// Request code 1000 is matched in onActivityResult, where result 1001 marks the topic as
		// followed.
		startActivityForResult(intent, 1000);
	}

	private void updateFollowState(boolean followed) {
		// The flag is stored even when sortOrder is "hot" and the icons and guide are skipped.
		this.followed = followed;
		if (!sortOrder.equalsIgnoreCase("hot")) { // 活跃Tab不显示关注和更多按钮
			setRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_more_fold, R.drawable.topic_details_more_fold_night));
			if (followed) {
				setRightLeftIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_unfollow, R.drawable.topic_details_unfollow_night));
			} else {
				setRightLeftIcon(NightModeUtils.getInstance().pickByMode(R.drawable.topic_details_follow, R.drawable.topic_details_follow_night));
			}

			showGuideIfNeeded();
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		try {
			// The tab at the current position gets the stronger color (bluegrey at night, gray_day
			// by day) and the other tab gets gray_day_light_light in both modes; any exception,
			// such as a missing second tab, is caught and printed.
			if (position == 0) {

				tabLayout.tabTextViews.get(0).setTextColor(
						NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources()
								.getColor(R.color.gray_day));
				tabLayout.tabTextViews.get(1).setTextColor(
						NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources()
								.getColor(R.color.gray_day_light_light));
			} else if (position == 1) {
				tabLayout.tabTextViews.get(0).setTextColor(
						NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources()
								.getColor(R.color.gray_day_light_light));
				tabLayout.tabTextViews.get(1).setTextColor(
						NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources()
								.getColor(R.color.gray_day));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The post bar is re-evaluated each time a page is selected.
		updateSendBarVisibility();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();

		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		openTopicInfo(topicId, topicName);
	}

	@Override
	protected void onRightLeftClick() {
		super.onRightLeftClick();
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		// Outside the special sorts this icon toggles following; leftLayout stays unclickable
		// until the follow callback answers.
		if (!isSpecialSort(sortOrder)) {
			if (JmpUtils.requireLoginWithReason(this, getResources().getString(R.string.login_tips_topic))) {
				leftLayout.setClickable(false);
				if (followed) {
					PostRelationUtils.unfollow(this, topicId, followCallBack);
				} else {
					PostRelationUtils.followWithSource(this, topicId, topicSource, followCallBack);
				}
			}

		} else {
			// In "fav" mode the page is a TopicDetailsFragment2, so this returns null and the tap
			// does nothing; only "ess" scrolls and refreshes.
			if (getCurrentDetailsFragment() != null) {
				getCurrentDetailsFragment().scrollToTopAndRefresh();

			}

		}
	}

	public TopicDetailsFragment getCurrentDetailsFragment() {
		// Returns null when the pager index is beyond the list or the current page is not a
		// TopicDetailsFragment.
		if (fragments != null && fragments.size() > viewPager.getCurrentItem()
				&& fragments.get(viewPager.getCurrentItem()) instanceof TopicDetailsFragment) {
			return (TopicDetailsFragment) fragments.get(viewPager.getCurrentItem());
		} else {
			return null;
		}
	}

	public void refreshFirstFragment() {
		// Only in two-tab mode, so only the first tab (the given sort) is refreshed after a new
		// post.
		if (fragments != null && fragments.size() > 1) {
			((TopicDetailsFragment2) fragments.get(0)).refreshFromTop(null);
		}
	}

	@Override
	public void onTopicFollowStateLoaded(boolean isFollowed) {
		updateFollowState(isFollowed);
		// The audio bar is created only after the first follow-state report, and onResume only
		// resumes it once it exists.
		initAudioControl();
	}

	@Override
	public void onThreadCountLoaded(String threadCount) {

	}

	@Override
	public void onTopicIntroLoaded(String intro) {

	}

	@Override
	public void onOpenSoftInput() {

	}

	@Override
	public void onCloseSoftInput() {

	}

	/**
	 * Posting needs both topicKind and topicType, a topicKind other than "2", and a sort other
	 * than "fav".
	 */
	public boolean canPost() {
		// Example: kind "1", type set, sort "new" gives true; kind "2", or sort "FAV" in any case,
		// gives false.
		return !android.text.TextUtils.isEmpty(topicKind) && !android.text.TextUtils.isEmpty(topicType)
				&& !(!android.text.TextUtils.isEmpty(topicKind) && topicKind.equals("2"))
				&& !"fav".equalsIgnoreCase(sortOrder);
	}

	public void updateSendBarVisibility() {
		if (canPost()) {
			contentLayout.setVisibility(View.VISIBLE);
			// For voice topics the picker icon becomes the record icon; the image is not set back
			// when that is false.
			if (TopicUtils.isVoiceType(topicType)) {
				photoView.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_topoc_bar_record
						: R.drawable.icon_topoc_bar_record_ng);

			}
		} else {
			contentLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onTopicTypeLoaded(String topicKind, String topicType) {
		// Only the first report is used: once both values are set, later calls are ignored.
		if (android.text.TextUtils.isEmpty(this.topicKind) || android.text.TextUtils.isEmpty(this.topicType)) {
			this.topicType = topicType;
			this.topicKind = topicKind;
			updateSendBarVisibility();
		}

	}

	@Override
	public void onClick(View v) {
		// Without login nothing opens; every post screen uses request code 2000, whose result 2001
		// refreshes the first tab.
		if (JmpUtils.requireLogin(this)) {
			switch (v.getId()) {
			case R.id.rl_sendbar:
				PostActivity.startPostForResult(this, topicId, topicName, topicType, 2000);
				break;
			case R.id.rl_pick_image:
				if (TopicUtils.isVoiceType(topicType)) {
					AudioPostActivity.startPostWithTopic(this, topicId, topicName, topicType, 2000);
				} else {
					PostActivity.startPickImagePostForResult(this, topicId, topicName, topicType, 2000);
				}
				break;
			default:
				break;
			}
		}
	}

	public void showTopicTitle(String topicName, String topicType) {
		TopicUtils.setTopicContent(titleText, topicName, topicType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1001 from the info screen, opened with code 1000, means the topic was followed
		// there.
		if (requestCode == 1000 && resultCode == 1001) {
			followed = true;
			updateFollowState(followed);
		} else if (requestCode == 2000 && resultCode == 2001) {
			// 发帖成功回调
			refreshFirstFragment();
		}
	}

	/*
	 * 重写TopicDetailsActivity的Back按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// While either guide is showing, the back key is consumed so the guide cannot be
			// skipped with it.
			if ((firstGuide != null && firstGuide.isShowing()) || (secondGuide != null && secondGuide.isShowing())) {
				// 如果正在展示引导页则消费该事件
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeAudioControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bar is hidden and released (playback goes on) only if initAudioControl created it.
		if (audioControlView != null) {
			audioControlView.hideAndRemoveListener();
			audioControlView = null;
		}

		// These two removeProgressListener calls run whether or not the audio bar was ever
		// created.
		MBAudioService.removeProgressListener(60);
		MBAudioService.removeProgressListener(50);
	}

}
