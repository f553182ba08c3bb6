/*
 * Shows two topic pages in a ViewPager under a two-part title switch, with a create-topic action
 * on the left of the title bar and a category action on the right. onCreateView inflates the
 * layout once and reuses it, injects the views, then initPager builds both pages, the adapter and
 * the page listener. Tapping a half of the switch or swiping both end in showFindTab or
 * showNewTab, which restyle both halves and move the pager. The pages array is shared with the
 * adapter, which keeps it pointing at the fragments it actually attaches.
 */
package cc.raltanix.app.ui.community.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.topic.TopicCategoryActivity;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.JmpUtils;

public class CommunityTopicMultiFragment extends BaseTitleBarFragment
		implements ViewPager.OnPageChangeListener {

	ViewPager viewPager;

	ImageView leftHeadBg;
	TextView leftTitle;
	RelativeLayout leftTitleLayout;

	ImageView rightHeadBg;
	TextView rightTitle;
	RelativeLayout rightTitleLayout;

	private String tabTitles[];
	private PersonBaseFragment pages[] = new PersonBaseFragment[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View mainView;
	private View selectHeadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mainView and selectHeadView outlive the fragment's view, so a later onCreateView reuses
		// them instead of inflating again.
		if (mainView == null) {
			mainView = inflater.inflate(
					R.layout.community_main_topic_multi_layout, container,
					false);
			selectHeadView = inflater.inflate(R.layout.ic_selecthead_commonfill,
                    null);
		}
		bindViews(mainView);
		super.addCenterView(selectHeadView);

		// 设置两边文字
		super.setLeftText(getString(R.string.common_create_topic));
		super.setRightBackgroundResource(NightModeUtils.getInstance().pickResource(
				R.drawable.community_search,
				R.drawable.community_search_night));

		// Must run before initPager, which uses viewPager and the title views that inject fills.
		ButterKnife.inject(this, mainView);

		initPager();

		// 注意删除双亲
		ViewGroup parent = (ViewGroup) mainView.getParent();
		// A reused mainView may still be attached to its old container, and a view that has a
		// parent cannot be added to a new one.
		if (parent != null) {
			parent.removeView(mainView);
		}

		return mainView;
	}

	private void initPager() {
		pages[0] = createPage(0);
		pages[1] = createPage(1);

		// initPager runs on every onCreateView; removing the listener first keeps a reused pager
		// from holding it twice and firing onPageSelected twice.
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		// With only two pages, a limit of 2 keeps both pages alive while either one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// A new pager is on page 0 already and reports no selection, so page 0's half of the
		// title switch is highlighted here (showFindTab also sets the pager to page 0).
		showFindTab();

		// The array needs at least two entries: index 0 labels the left half and index 1 labels
		// the right half.
		tabTitles = getResources().getStringArray(R.array.main_topic_tab);

		leftTitle.setText(tabTitles[0]);
		rightTitle.setText(tabTitles[1]);
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// 只刷新第一页
		if (pages[0] != null) {
			pages[0].onRefreshData();
		}
	}

	// --- add pager
	private PersonBaseFragment createPage(int index) {
		PersonBaseFragment page;

		switch (index) {
		case 0:
			page = new CommunityTopicFindFragment();
			break;
		case 1:
			page = new CommunityTopicNewFragment();
			break;
		default:
			page = new CommunityTopicFindFragment();
			break;
		}

		return page;

	}

	// --- add title bar
	@Override
	protected void onLeftClick() {
		// If the user is not logged in, no create screen opens; the reason text is passed along
		// with the login request.
		boolean isLogin = JmpUtils.requireLoginWithReason(getActivity(),
				getResources().getString(R.string.login_tips_topic_create));
		if (!isLogin) {
			return;
		}

		Intent intent = new Intent(getActivity(), CreateMainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onRightClick() {
		Intent intent = new Intent(getActivity(), TopicCategoryActivity.class);
		startActivity(intent);
	}

	// 发现
	public void showFindTab() {
		leftHeadBg.setImageResource(NightModeUtils.getInstance().pickResource(
				R.drawable.common_header_center_left_normal_select,
				R.drawable.common_header_center_left_night_select));
		rightHeadBg.setImageResource(NightModeUtils.getInstance().pickResource(
				R.drawable.common_header_center_right_normal,
				R.drawable.common_header_center_right_night_normal));

		// In day mode the left title is gray_day and the right is bluegrey; at night the left is
		// white and the right is gray_day.
		leftTitle.setTextColor(getResources().getColor(
				NightModeUtils.getInstance().isDayMode() ? R.color.gray_day
						: R.color.white));
		rightTitle.setTextColor(getResources()
				.getColor(
						NightModeUtils.getInstance().isDayMode()
								? R.color.app_color_text_bluegrey
								: R.color.gray_day));

		viewPager.setCurrentItem(0);
	}

	// 新话题 来切换
	public void showNewTab() {
		leftHeadBg.setImageResource(NightModeUtils.getInstance().pickResource(
				R.drawable.common_header_center_left_normal,
				R.drawable.common_header_center_left_night_normal));
		rightHeadBg.setImageResource(NightModeUtils.getInstance().pickResource(
				R.drawable.common_header_center_right_normal_select,
				R.drawable.common_header_center_right_night_select));

		// Mirror of showFindTab: by day the left is bluegrey and the right gray_day; at night the
		// left is gray_day and the right white.
		leftTitle.setTextColor(getResources().getColor(
				NightModeUtils.getInstance().isDayMode()
						? R.color.app_color_text_bluegrey : R.color.gray_day));
		rightTitle.setTextColor(getResources().getColor(
				!NightModeUtils.getInstance().isDayMode() ? R.color.white
						: R.color.gray_day));

		// Same round trip as showFindTab, for index 1.
		viewPager.setCurrentItem(1);
	}

	// --- main pager
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * pos is 0 or 1 because the adapter has two pages; any value but 0 gets the new-topic styling.
	 */
	@Override
	public void onPageSelected(int pos) {
		// the selected page loads its data once
		if (pages[pos] != null) {
			pages[pos].autoLoadOnce();
		}

		// two sub tab
		if (pos == 0) {
			showFindTab();
		} else {
			showNewTab();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Called only when the adapter holds no fragment of its own for the position.
		 */
		@Override
		public Fragment getItem(int index) {
			return pages[index];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// Overwrites the slot with the fragment actually attached, which after a state restore
			// can differ from the one createPage made, so autoLoadOnce and onRefreshData reach the
			// visible page.
			pages[position] = (PersonBaseFragment) item;
			return item;
		}

		@Override
		public int getCount() {
			return pages.length;
		}

	}

}
