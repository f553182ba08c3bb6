/*
 * Shows two tabs, "new_recommend" and "updated", under a fixed indicator whose background and bar
 * colour follow the day or night theme. The pager adapter is attached only on the first
 * onUserVisible while a lazy load is pending, so the child pages are not created until this page
 * is shown.
 */
package cc.raltanix.app.fragment.community;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.utils.InflaterProvider;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class Community_MainTopicNewFragment extends PersonBaseFragment {
	private View rootView;
	private IndicatorViewPager indicatorViewPager;
	/**
	 * tabKeys, tabTitles and tabIcons are parallel arrays indexed by tab position.
	 */
	String[] tabKeys = new String[] {
			"new_recommend",
			"updated"
	};
	String[] tabTitles = new String[] {
			"新话题推荐",
			"有更新"
	};
	int[] tabIcons = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Day mode uses the "_on" selectors and night mode the "_off" ones; both are chosen once,
		// when the fragment is created.
		if (InflaterProvider.getInstance().isDayMode(getHostContext())) {
			tabIcons[0] = R.drawable.new_recommend_selector_on;
			tabIcons[1] = R.drawable.updated_topic_selector_on;
		} else {
			tabIcons[0] = R.drawable.new_recommend_selector_off;
			tabIcons[1] = R.drawable.updated_topic_selector_off;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Built once per instance; later calls reuse the view and detach it from any earlier
			// parent.
			rootView = InflaterProvider.getInstance().getInflater(getHostContext()).inflate(R.layout.fragment_community_new, container,false);
			FixedIndicatorView indicator = (FixedIndicatorView) rootView.findViewById(R.id.fl_myinfo_indicator);
			ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_myinfo_content);
			indicator.setBackgroundColor(InflaterProvider.getInstance().getThemeValue(getResources().getColor(R.color.day_color_blue_bg), getResources().getColor(R.color.night_color_blue_bg)));
			indicator.setScrollBar(new ColorBar(getHostContext(), InflaterProvider.getInstance().getIndicatorColor(getHostContext()), getResources().getDimensionPixelSize(R.dimen.scroll_bar_height)));
			indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
		// The flag is cleared before the adapter is set, so later visibility calls keep the
		// existing adapter. This relies on onCreateView having already created indicatorViewPager.
		if (isLazyLoadPending()) {
			setLazyLoadPending(false);
			indicatorViewPager.setAdapter(new NewTopicPagerAdapter(this, getChildFragmentManager()));
		}
	}
}
