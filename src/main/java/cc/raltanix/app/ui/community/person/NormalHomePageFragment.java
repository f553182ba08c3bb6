/*
 * Shows another user's home page with two tabs, posts first and topics second. The header starts
 * from the name, avatar and id passed in the arguments, and is later replaced by the fetched user
 * info, which also sets the follow and block flags. Those flags drive the more menu and the
 * relation button, and both only act when the host is PersonMainActivity.
 */
package cc.raltanix.app.ui.community.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.person.PersonThreadListFragment;
import cc.raltanix.app.ui.person.PersonTopicListFragment;
import cc.raltanix.app.ui.setting.SettingMainActivity;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.tabbar.TabItemBean;

import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

public class NormalHomePageFragment extends HomePageFragment {

	/**
	 * No simple flag is stored; the keys are the same ones MineHomePageFragment reads in onCreate.
	 */
	public static HomePageFragment newInstance(String uid, String userName, String userAvatar) {
		NormalHomePageFragment f = new NormalHomePageFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_USERID", uid);
		args.putString("EXTRA_USERNAME", userName);
		args.putString("EXTRA_USERAVATAR", userAvatar);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initFragments() {
		// The order is posts 0 and topics 1, the reverse of the own-page fragment; onTabItemClick
		// depends on it.
		threadListFragment = PersonThreadListFragment.newInstance(0, userId);
		fragments.add(threadListFragment);
		threadListFragment.setPullToRefreshCallBack(this);
		topicListFragment = PersonTopicListFragment.newInstance(1, userId);
		fragments.add(topicListFragment);
		topicListFragment.setStateCallBack(this);

		List<TabItemBean> list = new ArrayList<TabItemBean>();
		list.add(new TabItemBean(getString(R.string.common_post), true));
		list.add(new TabItemBean(getString(R.string.common_topic), true));
		tabBar.setData(list);
		tabBar.setTabBarListener(this);

		otherInfo.setVisibility(View.VISIBLE);

		// The left and right button backgrounds are set only for a logged-in viewer.
		if (LoginUtils.isLoggedIn()) {
			setLeftBackgroundResource(NightModeUtils.getInstance().getBackgroundRes());
			setRightBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_more, R.drawable.icon_more_night));
		}
	}

	@Override
	protected void refreshContent() {
		// Until user info arrives, the header shows the passed name and id, and the avatar only if
		// one was given.
		name.setText(userName);
		if (!TextUtils.isEmpty(userAvatar)) {
			bindUserHeader(userAvatar, null, null, null, null);
		}
		code.setText(String.format(getString(R.string.user_id_show), userId));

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
				signature.setText(getString(R.string.user_signature_other_default));
			}
			
			updateEmotionIcon(info.getEmotion());

			UserUtils.setLocationText(address, info.getProvince(), info.getCity());

			// Both flags are turned into strings before being checked; the follow state set here
			// decides what onRelationClick does.
			setFollowing(UserRelationUtils.isFlagSet("" + info.getIs_follow()));
			setBlacklisted(Util.isOne("" + info.getIs_block()));
		}
	}

	@Override
	protected void onRightClick() {
		// A logged-out viewer gets settings; a logged-in one gets the more menu only inside
		// PersonMainActivity, otherwise nothing happens.
		if (!LoginUtils.isLoggedIn()) {
			getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
		} else {
			if (getActivity() instanceof PersonMainActivity) {
				((PersonMainActivity) getActivity()).showMoreMenu(following, blacklisted);
			}
		}
	}

	@Override
	public void onTabItemClick(int previous, int current, TextView tab) {
		// When the selected tab is tapped again, index 0 opens the post filter and any other index
		// opens the topic filter.
		if (previous != current) 
			viewPager.setCurrentItem(current);
		else if (current == 0) 
			showThreadFilterPopup(current, tab);
		else 
			showTopicFilterPopup(current, tab);
	}

	public void onRelationClick() {
		// Unfollows when already following, otherwise follows.
		if (getActivity() instanceof PersonMainActivity) {
			if (following) {
				((PersonMainActivity) getActivity()).unfollowUser();
			} else {
				((PersonMainActivity) getActivity()).followUser();
			}
		}
	}
}
