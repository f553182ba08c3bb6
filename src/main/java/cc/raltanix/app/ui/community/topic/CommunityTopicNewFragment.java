/*
 * Shows two topic lists under a fixed tab indicator. onCreate picks tab icons for the saved night
 * setting. onCreateView inflates the themed layout once and joins the indicator to the pager. The
 * list pages are created only when autoLoadOnce first sets the adapter. Each tab position takes
 * its label from tabTitles, its icon from tabBackgrounds and its list's sort key from tabKeys.
 */
package cc.raltanix.app.ui.community.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * 新话题 推荐/有更新
 * 
 *
 */
public class CommunityTopicNewFragment extends PersonBaseFragment {

	private View contentView;
	private IndicatorViewPager indicatorPager;

	/**
	 * Parallel to tabTitles and tabBackgrounds by index; getCount uses tabTitles.length, so all
	 * three arrays must keep the same two entries.
	 */
	private String[] tabKeys = { "new_recommend", "updated" };
	private String[] tabTitles = { "新话题推荐", "有更新" };
	private int[] tabBackgrounds = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The icons follow the setting as read here only, so a change made later shows only after
		// the fragment is created again.
		if (NightModeUtils.getInstance().isNightModeSaved(getContext())) {
			tabBackgrounds[0] = R.drawable.community_topic_find_publish_tab_bg_night;
			tabBackgrounds[1] = R.drawable.community_topic_find_update_tab_bg_night;
		} else {
			tabBackgrounds[0] = R.drawable.community_topic_find_publish_tab_bg;
			tabBackgrounds[1] = R.drawable.community_topic_find_update_tab_bg;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// indicatorPager is built only here, so autoLoadOnce needs onCreateView to have run first.
		if (contentView == null) {
			contentView = NightModeUtils.getInstance().getThemedInflater(getContext())
					.inflate(R.layout.community_topic_find_new_layout,
							container, false);

			// 获取控件
			FixedIndicatorView indicatorView = (FixedIndicatorView) contentView
					.findViewById(R.id.community_topic_new_tab_indicator);
			ViewPager viewPager = (ViewPager) contentView
					.findViewById(R.id.community_topic_new_viewPager);

			// 设置指示器
			indicatorView
					.setBackgroundColor(NightModeUtils
							.getInstance()
							.pickResource(getResources().getColor(R.color.transparent),getResources().getColor(R.color.app_color_bg_oxfordgrey)));
			
			// The bar takes the theme's text color and a thickness of scrollbar_height in pixels.
			indicatorView.setScrollBar(new ColorBar(getContext(), NightModeUtils.getInstance().getTextColor(getContext()), getResources()
					.getDimensionPixelSize(R.dimen.scrollbar_height)));

			indicatorPager = new IndicatorViewPager(indicatorView, viewPager);
		}

		ViewGroup parent = (ViewGroup) contentView.getParent();
		// A cached contentView may still sit in its old container and must be detached before it
		// is returned again.
		if (parent != null) {
			parent.removeView(contentView);
		}

		return contentView;
	}

	/**
	 * 由viewPager处理loadData
	 */
	@Override
	public void autoLoadOnce() {
		// The flag is cleared before setAdapter, so a second call does nothing and the adapter is
		// set at most once until auto-load is turned on again.
		super.autoLoadOnce();

		// 是否需要load页面数据
		if (getAutoLoad()) {
			// 只设置一次adapter
			setAutoLoad(false);

			// Until the first autoLoadOnce with auto-load set, no list pages exist and nothing is
			// loaded. Child fragments are used because the pages are nested inside this fragment.
			indicatorPager.setAdapter(new MyAdapter(getChildFragmentManager()));
		}
	}

	/**
	 * 实现自定义的IndicatorFragmentPagerAdapter
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private LayoutInflater inflater;

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			// A plain inflater from the context, unlike the themed one used for contentView; tab
			// colors come from the selector chosen in getViewForTab.
			inflater = LayoutInflater.from(getContext());
		}

		// 返回两个ViewPager页面
		@Override
		public int getCount() {
			return tabTitles.length;
		}

		// 返回TabBar
		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A reused convertView has its text, icon and colors all set again below, so nothing
			// from its earlier tab survives.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = (TextView) inflater.inflate(
						R.layout.community_topic_find_tab_textview, container,
						false);
			}

			textView.setText(tabTitles[position]);
			textView.setCompoundDrawablesWithIntrinsicBounds(
					tabBackgrounds[position], 0, 0, 0);

			textView.setTextColor(getResources().getColorStateList(
					NightModeUtils.getInstance().pickResource(R.color.topic_new_tab_selector,
							R.color.topic_new_tab_selector_night)));

			return textView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new list fragment is made on each call; for example, position 1 gets sort
			// "updated" and position 0 gets "new_recommend".
			TopicListBaseFragment fragment = new TopicListBaseFragment();

			Bundle bundle = new Bundle();
			bundle.putString("sort", tabKeys[position]);
			fragment.setArguments(bundle);

			return fragment;
		}
	}

}
