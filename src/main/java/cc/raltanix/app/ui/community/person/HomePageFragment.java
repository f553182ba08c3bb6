/*
 * Shows a user's profile page. User id, name and avatar come from the fragment arguments, and the
 * root layout is inflated once and reused when the view is recreated. Depending on login state,
 * the fragment either builds the tab pager, refreshes content and fetches user info, or shows a
 * not-logged-in stub. Subclasses supply the tab fragments, the content refresh and the user-info
 * binding, and they share the fragments list and the typed list-fragment fields with this class.
 * Scroll events from scrollLayout slide the title and fade a divider, pull-to-refresh reloads the
 * user info and the current tab, and popups filter the thread and topic lists.
 */
package cc.raltanix.app.ui.community.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.person.LikedThreadListFragment;
import cc.raltanix.app.ui.person.PersonThreadListFragment;
import cc.raltanix.app.ui.person.PersonTopicFragment;
import cc.raltanix.app.ui.person.PersonTopicListFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.IPullToRefreshStateCallBack;
import cc.raltanix.app.view.mbptrclassicframelayout.MBPtrClassicFrameLayout;
import cc.raltanix.app.view.tabbar.PersonMainTabBarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import im.ui.activity.ChattingActivity;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

public abstract class HomePageFragment extends BaseTitleBarFragment
		implements ViewPager.OnPageChangeListener, IPullToRefreshStateCallBack,
		PersonMainTabBarView.TabBarListener, PtrHandler {

	// 个人信息头
	AvatarView avatar;
	TextView name;
	ImageView gender;
	ImageView sex;
	TextView code;
	TextView address;
	ImageView relation;
	LinearLayout otherInfo;
	TextView signature;
	ViewPager viewPager;
	ScrollableLayout scrollLayout;
	MBPtrClassicFrameLayout ptrFrame;
	RelativeLayout loginData;
	ImageView titleSpit;
	PersonMainTabBarView tabBar;

	// 自定义变量
	protected LayoutInflater inflater;
	protected List<Fragment> fragments;
	protected CommonFragementPagerAdapter pagerAdapter;
	protected PersonTopicListFragment topicListFragment;
	protected PersonThreadListFragment threadListFragment;
	/**
	 * Drives the relation icon and is passed to the chat screen by openChat.
	 */
	protected boolean following;
	/**
	 * When true, openChat shows a toast instead of opening a chat.
	 */
	protected boolean blacklisted;
	protected String userId;
	protected String userName;
	protected String userAvatar;
	protected UserInfoReturn.UserInfo userInfo;
	/**
	 * These four are measured lazily in onScroll. A value of 0 means not measured yet, so the
	 * value is measured again on each scroll while it stays 0.
	 */
	protected float maxTranslation;// 标题文字的最大下移距离
	protected float nameTop;// 名字位置
	protected float avatarTop;// 头像位置
	protected float headerOffset;// 标题文字到标题栏底部的距离

	protected View rootView;// 根布局
	protected UnLoginViewStub unLoginStub;// 未登陆显示的内容
	/**
	 * checkCanDoRefresh reads this flag, so pull-to-refresh is blocked while it is false.
	 */
	protected boolean loggedIn = false;

	/**
	 * Without arguments, userId, userName and userAvatar stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();
		if (extras != null) {
			userId = extras.getString("EXTRA_USERID");
			userName = extras.getString("EXTRA_USERNAME");
			userAvatar = extras.getString("EXTRA_USERAVATAR");
		}
	}

	/**
	 * rootView outlives onDestroyView, so the layout and header are built only once. Field binding
	 * and updateLoginState still run on every view creation, because ButterKnife.reset cleared the
	 * fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// only inflate layout if it's null.
		if (rootView == null) {
			this.inflater = NightModeUtils.getInstance().getThemedInflater(
					getContext());
			rootView = this.inflater.inflate(
					R.layout.community_main_person_layout, container, false);
			// Runs only on the first inflation; running it again would add a second header to
			// fl_content_header.
			addUserInfoHeader();
		}
		ButterKnife.inject(this, rootView);
		bindViews(rootView);
		setTitleText("");

		updateLoginState();

		return rootView;
	}

	/**
	 * Needs both inflater and rootView to be set, so it is only valid after the inflation in
	 * onCreateView.
	 */
	protected void addUserInfoHeader() {
		View header = inflater.inflate(R.layout.ic_userinfo_header, null);
		FrameLayout flContentHeader = (FrameLayout) rootView
				.findViewById(R.id.fl_content_header);
		flContentHeader.addView(header);
	}

	/**
	 * In the logged-in branch, initViewPager builds the fragments and installs the refresh handler
	 * before refreshContent and loadUserInfo run.
	 */
	protected void updateLoginState() {
		// 登陆情况
		if (LoginUtils.isLoggedIn()) {
			loggedIn = true;
			initViewPager();
			refreshContent();
			loadUserInfo();
			loginData.setVisibility(View.VISIBLE);
		} else {
			loggedIn = false;
			showUnLoginView(rootView);
			loginData.setVisibility(View.GONE);
			// The handler is installed here as well, but checkCanDoRefresh returns false while
			// loggedIn is false, so no pull starts.
			ptrFrame.setPtrHandler(this);
			setRightText(getString(R.string.setting_app_title));
		}
	}

	/**
	 * 初始化ViewPager
	 */
	protected void initViewPager() {

		ptrFrame.setEnabledNextPtrAtOnce(true);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(this);

		// Creates a new list and adapter on each call; onRefreshData calls this method again after
		// login.
		fragments = new ArrayList<Fragment>();
		initFragments();
		pagerAdapter = new CommonFragementPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		// initFragments must add at least one fragment, and the first must implement
		// ScrollableContainer; otherwise get(0) or the cast throws.
		scrollLayout.getHelper().setCurrentScrollableContainer(
				(ScrollableHelper.ScrollableContainer) fragments.get(0));
		initScrollListener();
	}

	protected abstract void initFragments();

	/**
	 * Hides the divider and tints it for day or night mode. The title is parked far above view
	 * (translationY -1000) until the first scroll callback places it.
	 */
	protected void initScrollListener() {

		// 标题
		titleSpit.setVisibility(View.GONE);
		titleSpit.setBackgroundColor(getResources().getColor(
				NightModeUtils.getInstance().pickByMode(
						R.color.gray_line_day, R.color.gray_line_night)));
		titleText.setTranslationY(-1000);

		scrollLayout
				.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
					@Override
					public void onScroll(int currentY, int maxY) {
						HomePageFragment.this.onScroll(currentY, maxY);
					}
				});
	}

	/**
	 * With offset = -currentY, the divider alpha rises once the avatar top scrolls above 0.
	 * Example: avatarTop 100, nameTop 300, headerOffset 40, currentY 150 gives avatarTop+offset =
	 * -50, so alpha = (int)(60 + 50*195/200) = 108. The title sits at max(0, -150 + 340) = 190,
	 * and it reaches 0 once currentY is at least 340.
	 */
	private void onScroll(int currentY, int maxY) {
		int offset = -currentY;
		// Both measurement blocks recompute maxTranslation, so it ends up as nameTop +
		// headerOffset whichever value is measured last.
		if (headerOffset == 0) {
			headerOffset = ((View) titleText.getParent()).getBottom()
					- titleText.getTop();
			maxTranslation = nameTop + headerOffset;
		}
		if (nameTop == 0) {
			nameTop = loginData.getTop() + name.getTop();
			maxTranslation = nameTop + headerOffset;
		}
		if (avatarTop == 0) {
			avatarTop = avatar.getTop();
		}
		int i = 0;
		// While the avatar is still below the top edge, i stays 0 and the divider is hidden; the
		// alpha is still set to 0.
		if (0 > avatarTop + offset) {
			i = (int) (60 + Math.abs(avatarTop + offset) * (255 - 60)
					/ (nameTop - avatarTop));
			i = Math.min(255, i);
			titleSpit.setVisibility(View.VISIBLE);
		} else {
			titleSpit.setVisibility(View.GONE);
		}
		titleSpit.getBackground().setAlpha(i);
		float ty = Math.max(0, offset + maxTranslation);
		titleText.setTranslationY(ty);
	}

	/**
	 * The ViewStub is found only before its first inflate, because inflating replaces it in the
	 * hierarchy. Later calls get null here and reuse the unLoginStub from the earlier call.
	 */
	protected void showUnLoginView(View root) {
		ViewStub lvStub = (ViewStub) root.findViewById(R.id.viewstub_unlogin);
		if (lvStub != null) {
			unLoginStub = (UnLoginViewStub) lvStub.inflate();
		}
		unLoginStub.getTvContent().setText(
				getString(R.string.unlogin_tips_person));
		unLoginStub.getIvIcon().setVisibility(View.INVISIBLE);
		unLoginStub.getIvIcon().setImageResource(R.drawable.unlogin_icon_msg);
		unLoginStub.setCommonRegisterOrLoginBtn();
	}

	/**
	 * 根据Fragment刷新状态执行当前显示Fragment刷新判断执行
	 */
	@Override
	public void onRefreshComplete(int position) {
		// Only the tab on screen ends the refresh animation; completions reported by other tabs
		// are ignored.
		if (position == viewPager.getCurrentItem()) {
			ptrFrame.refreshComplete();
		}
	}

	protected abstract void refreshContent();

	/**
	 * 加载用户信息
	 */
	protected void loadUserInfo() {
		// Both the success and error callbacks end the pull-to-refresh. bindUserInfo runs only for
		// a non-null, successful response with data, and any exception it throws is caught and
		// printed.
		UserCom.getUserInfo(this, userId, new Response.Listener<UserInfoReturn>() {
			@Override
			public void onResponse(UserInfoReturn uir) {
				ptrFrame.refreshComplete();
				try {
					if (uir != null && uir.isSuccess() && uir.getData() != null) {
						if (uir.getData().getIs_block() != null
								&& uir.getData().getIs_block().intValue()==1){// 被拉黑状态
							ToastUtil.show(getActivity(), "");
						}
						bindUserInfo(uir.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ptrFrame.refreshComplete();
			}
		});
	}

	protected abstract void bindUserInfo(UserInfoReturn.UserInfo info);

	/**
	 * gender is checked for null because its view is optional in the layout.
	 */
	protected void bindUserHeader(String avatarUrl, final String thumbUrl,
			String genderStr, String vip, String level) {

		// On the logged-in user's own page, an empty URL falls back to the avatar stored in
		// preferences.
		if (TextUtils.isEmpty(avatarUrl)
				&& TextUtils.equals(userId, GlobalVariable.getInstance().getUserId())) {
			avatarUrl = new SharePreferencePersonUtil(getContext()).getAvatar();
		}

		ImageLoaderUtils.displayAvatarWithThumbnail(getContext(), avatar, avatarUrl, thumbUrl);
		UserUtils.updateAvatarBadge(avatar, vip, level);
		if (gender != null) {
			UserUtils.setGenderIcon(gender, genderStr);
		}

		// Takes a final copy because avatarUrl may be reassigned above. The preview therefore
		// opens the same URL that was displayed, including the preferences fallback.
		final String url = avatarUrl;
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JmpUtils.openPhotoPreview(getActivity(), url,
						thumbUrl);
			}
		});
	}

	/**
	 * A null or empty status hides the icon. Any other status makes it visible with one of three
	 * icons, and the last one covers every status not matched by the two checks; NightModeUtils
	 * picks the day or night variant.
	 */
	protected void updateEmotionIcon(String emotion_status) {

		if (TextUtils.isEmpty(emotion_status)) {
			sex.setVisibility(View.GONE);
			return;
		}
		if (UserUtils.isHomosexualEmotion(getActivity(), emotion_status)) {// 情感状态
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(NightModeUtils.getInstance()
					.pickByMode(R.drawable.person_emotion_tong,
							R.drawable.person_emotion_tong_ng));

		} else if (UserUtils.isDoubleEmotion(getActivity(), emotion_status)) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(NightModeUtils.getInstance()
					.pickByMode(R.drawable.person_emotion_double,
							R.drawable.person_emotion_double_ng));

		} else {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(NightModeUtils.getInstance()
					.pickByMode(R.drawable.person_emotion_yi,
							R.drawable.person_emotion_yi_ng));

		}
	}

	/**
	 * The popup opens only when the tab at index is current, threadListFragment exists and its
	 * counts have loaded. Parsing stops at the first non-numeric count: if getPic() is "x", then
	 * pic, word and voice stay 0 while all keeps its parsed value.
	 */
	protected void showThreadFilterPopup(int index, final TextView view) {

		if (viewPager.getCurrentItem() == index && threadListFragment != null
				&& threadListFragment.getCountEntity() != null) {
			int all = 0, pic = 0, word = 0, voice = 0;
			try {
				all = Integer.parseInt(threadListFragment.getCountEntity().getAll());
				pic = Integer.parseInt(threadListFragment.getCountEntity().getPic());
				word = Integer.parseInt(threadListFragment.getCountEntity().getWord());
				voice = Integer.parseInt(threadListFragment.getCountEntity().getVoice());
			} catch (Exception e) {
				e.printStackTrace();
			}

			HchCommonPopwin pop = HchCommonPopwinFactory.createThreadFilterPopwin(
					getActivity(), all, pic, word, voice);
			pop.setListener(new HchCommonPopwinListener() {
				@Override
				public void onItemClick(int idx) {
					onThreadFilterSelected(view, idx);
				}
			});
			pop.show(ptrFrame);
		}
	}

	/**
	 * Item indices 1 to 4 switch the list to all, pic, word or voice and relabel the tab; any
	 * other index does nothing.
	 */
	private void onThreadFilterSelected(TextView view, int idx) {

		switch (idx) {
		case 1:
			threadListFragment.switchType("all");
			view.setText(getString(R.string.common_post));
			break;
		case 2:
			threadListFragment.switchType("pic");
			view.setText(getString(R.string.user_thread_photo));
			break;
		case 3:
			threadListFragment.switchType("word");
			view.setText(getString(R.string.user_thread_text));
			break;
		case 4:
			threadListFragment.switchType("voice");
			view.setText(getString(R.string.user_thread_voice));
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same guards and parse-stop behavior as the thread popup, with topic counts. The
	 * factory receives them as all, add, follow, and onTopicFilterSelected maps 2 to add and 3 to
	 * follow.
	 */
	protected void showTopicFilterPopup(int index, final TextView view) {

		if (viewPager.getCurrentItem() == index && topicListFragment != null
				&& topicListFragment.getCountEntity() != null) {
			int all = 0, follow = 0, add = 0;
			try {
				all = Integer.parseInt(topicListFragment.getCountEntity().getAll());
				follow = Integer.parseInt(topicListFragment.getCountEntity().getFollow());
				add = Integer.parseInt(topicListFragment.getCountEntity().getAdd());
			} catch (Exception e) {
				e.printStackTrace();
			}

			HchCommonPopwin pop = HchCommonPopwinFactory.createTopicFilterPopwin(
					getActivity(), all, add, follow);
			pop.setListener(new HchCommonPopwinListener() {
				@Override
				public void onItemClick(int idx) {
					onTopicFilterSelected(view, idx);
				}
			});
			pop.show(ptrFrame);
		}
	}

	private void onTopicFilterSelected(TextView view, int idx) {
		switch (idx) {
		case 1:
			topicListFragment.reload("all");
			view.setText(getString(R.string.common_topic));
			break;
		case 2:
			topicListFragment.reload("add");
			view.setText(getString(R.string.common_create));
			break;
		case 3:
			topicListFragment.reload("follow");
			view.setText(getString(R.string.common_follow));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Every fragment shown by the pager must implement ScrollableContainer, or the cast throws
	 * when its tab is selected.
	 */
	@Override
	public void onPageSelected(int index) {
		/* 将滑动所在的子ListView赋值到helper中,给ViewHelper设置mCurrentScrollableContainer,此ListView是当前ViewPager正在显示的View */
		scrollLayout.getHelper().setCurrentScrollableContainer(
				(ScrollableHelper.ScrollableContainer) fragments.get(index));
		tabBar.setSelecct(index);
	}

	/**
	 * Stores the flag that openChat passes on, then sets the relation icon for the current mode.
	 */
	public void setFollowing(boolean following) {
		this.following = following;
		if (this.following) {// 关注
			relation.setImageResource(NightModeUtils.getInstance()
					.isNightMode() ? R.drawable.icon_user_unfollow
					: R.drawable.icon_user_unfollow);
		} else {
			relation.setImageResource(NightModeUtils.getInstance()
					.isNightMode() ? R.drawable.icon_user_follow_night
					: R.drawable.icon_user_follow);
		}
	}

	public void setBlacklisted(boolean blacklisted) {
		this.blacklisted = blacklisted;
	}

	/**
	 * Switches to the logged-in state for the current global user and replaces any userId taken
	 * from the arguments. It then runs the same steps as the logged-in branch of updateLoginState
	 * and hides the stub if one was inflated.
	 */
	@Override
	public void onRefreshData() {
		loggedIn = true;
		userId = GlobalVariable.getInstance().getUserId();
		initViewPager();
		refreshContent();
		loadUserInfo();
		loginData.setVisibility(View.VISIBLE);
		if (unLoginStub != null) {
			unLoginStub.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1000 reloads user info; every result is still passed to super.
		if (requestCode == 1000) {
			loadUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 打开会话
	public void openChat() {
		// Uses userId, userName and userAvatar from the arguments, or the global user id after
		// onRefreshData.
		if (blacklisted) {
			showToast(getString(R.string.ac_person_main_blackforboth));
		} else {
			ChattingActivity.openByUserId(getActivity(), userId, userName, userAvatar,
					following);
		}
	}

	@Override
	public void onDestroyView() {
		// The view fields are nulled, but rootView is kept for the next onCreateView.
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {

		// A pull is allowed only when logged in and scrollLayout.canPtr() is true. The default content
		// check then decides.
		if (loggedIn && scrollLayout.canPtr()) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		} else {
			return false;
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

		// The guard skips all work when fragments is null (never logged in) or the current index
		// is out of range. loadUserInfo's callbacks end the refresh. Any tab that is neither a
		// thread list nor a liked list must extend BaseStickHeaderFragment, or the cast throws.
		if (fragments != null
				&& fragments.size() > viewPager.getCurrentItem()) {
			loadUserInfo();
			if (fragments.get(viewPager.getCurrentItem()) instanceof PersonThreadListFragment) {
				((PersonThreadListFragment) fragments.get(viewPager
						.getCurrentItem())).reload();
			} else if (fragments.get(viewPager.getCurrentItem()) instanceof LikedThreadListFragment) {
				((LikedThreadListFragment) fragments.get(viewPager
						.getCurrentItem())).refreshCurrent();
			} else {
				((BaseStickHeaderFragment) fragments.get(viewPager
						.getCurrentItem())).reloadFirstPage();
			}
		}

	}

	/**
	 * Static, so it needs no fragment instance; it only delegates to
	 * PersonTopicFragment.clearCache.
	 */
	public static void clearTopicCache() {
		PersonTopicFragment.clearCache();
	}
}
