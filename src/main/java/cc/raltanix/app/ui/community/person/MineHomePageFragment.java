/*
 * Shows the signed-in user's own home page: a header with follow, fans and coin counts, and three
 * tabs for topics, posts and liked posts. The user id and simple flag travel through the fragment
 * arguments, are read back in onCreate, and choose how the title bar looks in onCreateView. The
 * header is filled first from cached login info in refreshContent, then from full user info in
 * bindUserInfo, which also saves that info. Reselecting a tab opens its filter or sort menu, and
 * the liked sort choice updates both the tab marker and the list. A RefreshEvent of type 1002
 * reloads the user info, with the EventBus subscription held from the first onResume until
 * onDestroy.
 */
package cc.raltanix.app.ui.community.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.com.PostCom;
import cc.raltanix.app.ui.person.LikedThreadListFragment;
import cc.raltanix.app.ui.person.PersonProfileActivity;
import cc.raltanix.app.ui.person.PersonThreadListFragment;
import cc.raltanix.app.ui.person.PersonTopicListFragment;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.setting.SettingMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.highlight.HighLightUtil;
import cc.raltanix.app.view.tabbar.TabItemBean;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;
import im.ui.activity.ContactsActivity;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

import rn.activity.MBReactActivity;

public class MineHomePageFragment extends HomePageFragment {

	/**
	 * Set by the view injector in onCreateView and nulled by ButterKnife.reset in onDestroyView,
	 * so they are usable only while the view exists.
	 */
	TextView tvFollowCount;
	TextView tvFansCount;
	ImageView ivArrow;
	TextView tvChaibi;
	TextView tvChaibiCount;
	LinearLayout lyChaibi;

	/**
	 * The liked page sits at index 2; its tab is kept so the sort marker can be changed in
	 * applyLikeSort.
	 */
	private LikedThreadListFragment likedFragment;
	private TabItemBean likedTab;

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Read from EXTRA_SIMPLE; when true the left button keeps the parent behaviour, and there is
	 * no settings text and no highlight guide.
	 */
	private boolean simpleMode = false;

	private String highlightKey = "guide_vip_center";

	/**
	 * Name and avatar are null, so the header text comes from the cached login info in
	 * refreshContent.
	 */
	public static HomePageFragment createCurrentUser() {
		return MineHomePageFragment.newInstance(GlobalVariable.getInstance().getUserId(), null, null, false);
	}

	public static HomePageFragment createSimpleCurrentUser() {
		return MineHomePageFragment.newInstance(GlobalVariable.getInstance().getUserId(), null, null, true);
	}

	/**
	 * These argument keys must match the ones read back in onCreate.
	 */
	public static HomePageFragment newInstance(String uid, String userName, String userAvatar, boolean simple) {
		HomePageFragment f = new MineHomePageFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_USERID", uid);
		args.putString("EXTRA_USERNAME", userName);
		args.putString("EXTRA_USERAVATAR", userAvatar);
		args.putBoolean("EXTRA_SIMPLE", simple);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void addUserInfoHeader() {
		// Inflated with no parent and then added to fl_content_header in the root view.
		View centerView = inflater.inflate(R.layout.ic_userinfo_header_mine, null);
		((FrameLayout) rootView.findViewById(R.id.fl_content_header)).addView(centerView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the inherited fields stay unset and simpleMode stays false.
		if (args != null) {
			userId = args.getString("EXTRA_USERID");
			userName = args.getString("EXTRA_USERNAME");
			userAvatar = args.getString("EXTRA_USERAVATAR");
			simpleMode = args.getBoolean("EXTRA_SIMPLE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Injection must follow super.onCreateView so the view tree exists; lyChaibi is used a few
		// lines below.
		ButterKnife.inject(this, view);

		if (simpleMode) {
			setLeftBackgroundResource(NightModeUtils.getInstance().getBackgroundRes());
		} else {
			setTitleText(getString(R.string.person_vip_center));
			titleText.setTextSize(16);
			titleText.setTextColor(getResources().getColor(R.color.color_3BA9FC));
			HighLightUtil.showHighlight(getActivity(), lyChaibi, titleText, highlightKey);
		}
		return view;
	}

	@Override
	protected void initFragments() {
		// Page order is topics 0, posts 1, liked 2, matching the tab list and the indexes checked
		// in onTabItemClick.
		topicListFragment = PersonTopicListFragment.newInstance(0, userId);
		fragments.add(topicListFragment);
		topicListFragment.setStateCallBack(this);

		threadListFragment = PersonThreadListFragment.newInstance(1, userId);
		fragments.add(threadListFragment);
		threadListFragment.setPullToRefreshCallBack(this);

		likedFragment = LikedThreadListFragment.newInstance(2, userId);
		fragments.add(likedFragment);
		likedFragment.setRefreshStateCallBack(this);

		List<TabItemBean> list = new ArrayList<TabItemBean>();
		list.add(new TabItemBean(getString(R.string.common_topic), true));
		list.add(new TabItemBean(getString(R.string.common_post), true));
		// The liked tab's starting sort marker comes from the like sort order saved for the
		// current user id.
		likedTab = new TabItemBean(getString(R.string.common_liked), true, Settings.getLikeSortOrder(GlobalVariable.getInstance().getUserId()));
		list.add(likedTab);
		tabBar.setData(list);
		tabBar.setTabBarListener(this);

		ivArrow.setVisibility(View.VISIBLE);
		otherInfo.setVisibility(View.GONE);

		if (!simpleMode) {
			setRightText(getString(R.string.setting_app_title));
		}

		// With a limit of 3, every page stays within the retained range, so switching tabs never
		// rebuilds the other two.
		viewPager.setOffscreenPageLimit(3);
	}

	@Override
	protected void refreshContent() {
		// With no cached login info the name keeps its earlier text, and the title still copies
		// it.
		LoginInfoReturn.LoginInfo loginInfo = GlobalVariable.getInstance().getLoginInfo();
		if (loginInfo != null) {
			name.setText(loginInfo.getUsername());
			code.setText(String.format(getString(R.string.user_id_show), loginInfo.getUser_id()));
			bindUserHeader(loginInfo.getAvatar(), loginInfo.getAvatar_org(), null, null, loginInfo.getVip_type());
		}
		ivArrow.setVisibility(View.VISIBLE);
		setTitleText(name.getText().toString());
	}

	@Override
	protected void bindUserInfo(UserInfoReturn.UserInfo info) {
		if (info != null) {
			this.userInfo = info;
			bindUserHeader(info.getAvatar(), info.getAvatar_org(), info.getSex(), info.getRole(), info.getVip_type());
			name.setText(info.getUsername());
			setTitleText(name.getText().toString());

			code.setText(String.format(getString(R.string.user_id_show), info.getUser_id()));
			
			if (!TextUtils.isEmpty(info.getSignature())) {
				signature.setText(info.getSignature());
			} else if (LoginUtils.isLoggedIn()) {
				signature.setText(getString(R.string.user_signature_default));
			}

			updateEmotionIcon(info.getEmotion());
			
			UserUtils.setLocationText(address, info.getProvince(), info.getCity());
			// Negative counts are shown as zero, so -1 follows displays "0".
			int follows = info.getFollows();
			if (follows < 0) {
				follows = 0;
			}
			int fans = info.getFans();
			if (fans < 0) {
				fans = 0;
			}
			// The coin value arrives as a string; if parsing fails, as with null, "" or "12.5",
			// the count shows 0.
			int chaiBi = 0;
			try {
				chaiBi =  Integer.parseInt(info.getMcoin());
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvFollowCount.setText("" + follows);
			tvFansCount.setText("" + fans);
			tvChaibiCount.setText("" + chaiBi);
			UserUtils.saveUserInfo(info);
		}
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		ivArrow.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRightClick() {
		// Both branches open the settings screen.
		if (!LoginUtils.isLoggedIn()) {
			getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
		} else {
			getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
		}
	}

	@Override
	public void onTabItemClick(int previous, int current, TextView tab) {
		// Tapping a different tab switches page; tapping the selected tab opens that page's filter
		// or sort menu.
		if (previous != current) {
			viewPager.setCurrentItem(current);
		} else if (current == 0) {
			showTopicFilterPopup(current, tab);
		} else if (current == 1) {
			showThreadFilterPopup(current, tab);
		} else if (current == 2) {
			// the liked tab's sort menu is for VIP users only
			if (UserUtils.checkVipPermission(getActivity(), getString(R.string.vip_you_are_not_vip))) {
				showTabPopup(current, tab);
			}
		}
	}

	protected void showTabPopup(int index, TextView tab) {
		// Nothing opens unless the liked page is showing and its count data has loaded.
		if (viewPager.getCurrentItem() == index) {
			if (likedFragment != null) {
				if (likedFragment.getCountEntity() == null) {
					return;
				}
				// The popup marks the current choice from the saved descending flag for the
				// current user.
				HchCommonPopwin popwin = HchCommonPopwinFactory.createLikeSortPopwin(getActivity(), Settings.isLikeSortDesc(GlobalVariable.getInstance().getUserId()));
				popwin.setListener(new HchCommonPopwinListener() {
					@Override
					public void onItemClick(int which) {
						applyLikeSort(which);
					}
				});
				popwin.show(ptrFrame);
			}
		}
	}

	// 1 sorts the liked list descending, 2 ascending
	private void applyLikeSort(int which) {
		// Each case stores the order, updates the tab marker, redraws the tabs, then reloads the
		// liked list; any other value changes nothing.
		switch (which) {
		case 1:
			Settings.setCurrentLikeSortDesc(true);
			if (likedTab != null) {
				likedTab.sort = PostCom.LikeSort.DESC;
				tabBar.refreshTabs();
			}
			likedFragment.refreshCurrent();
			break;
		case 2:
			Settings.setCurrentLikeSortDesc(false);
			if (likedTab != null) {
				likedTab.sort = PostCom.LikeSort.ASC;
				tabBar.refreshTabs();
			}
			likedFragment.refreshCurrent();
			break;
		}
	}

	public void openProfile() {
		// userInfo is still null if bindUserInfo has not yet received data.
		Person_ProfileActivity.start(getActivity(), name.getText().toString(), userInfo);
	}
	
	public void openFansList() {
		// ContactsActivity is opened with 1 for the fans list and with 0 for the follow list
		// below.
		ContactsActivity.start(getActivity(), 1);
	}
	
	public void openFollowList() {
		ContactsActivity.start(getActivity(), 0);
	}
	
	public void openCoinPage() {
		MBReactActivity.openActivity(getActivity(),  "coin");
	}

	public void openSignatureEditor() {
		// Does nothing while logged out or before the user info has been bound.
		if (LoginUtils.isLoggedIn() && userInfo != null) {
			PersonProfileActivity.openFieldEditor(getActivity(), "signature", userInfo.getSignature());
		}
	}

	@Override
	protected void onLeftClick() {
		// Outside simple mode the left button opens the "member" React page instead of the parent
		// action.
		if (simpleMode) {
			super.onLeftClick();
		} else {
			MBReactActivity.openActivity(getActivity(),  "member");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields once the view is gone, so no stale views are held.
		ButterKnife.reset(this);
	}

	public void onEvent(RefreshEvent event) {
		// Other event types are ignored.
		if (event != null && event.getType() == 1002) {
			loadUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, and EventBus rejects a second register for
		// the same subscriber, hence the check.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
	}
}
