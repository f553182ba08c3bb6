/*
 * Shows a person's topics in two swipeable tabs, followed and created, each page a
 * PersonTopicFragment configured from the arguments bundle. onCreate reads the arguments, and
 * onCreateView builds the pager and adapter only once, reusing that view afterwards. The adapter
 * creates page fragments lazily and keeps them in fragments. Through that array, both the
 * page-change listener and autoLoadOnce can tell the visible page to load. Pages other than the
 * first load only when the user switches to them or when autoLoadOnce reaches them.
 */
package cc.raltanix.app.fragment.person;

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
import cc.raltanix.app.ui.person.PersonTopicFragment;
import cc.raltanix.app.utils.NightModeUtils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import login.utils.LoginUtils;

/**
 * Hosts two tabs, "关 注" (follow) and "创 建" (CREATE), each a cached PersonTopicFragment.
 */
public class Person_TopicMultipleFragment extends PersonBaseFragment {
	private View rootView;
	private ViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;
	private boolean isUserSelfCommunity = false;  // 主动访问用户个人中心时，表示访问的是否是自己的社区内容
	/**
	 * Indexed by tab position, 0 for follow and 1 for CREATE. Each entry stays null until the
	 * adapter first asks for that page.
	 */
	private PersonTopicFragment[] fragments = new PersonTopicFragment[2];
	private boolean isUserSelf = true;
	private String othersId;
	/**
	 * Stays false when there is no arguments bundle. With a bundle, a missing key reads as true.
	 */
	private boolean loadImmediately;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle !=null){
			// Each default applies only when its key is absent.
			isUserSelf = bundle.getBoolean("isUserSelf", true);
			othersId = bundle.getString("othersId");
			loadImmediately =  bundle.getBoolean("isLoadImmediately", true);
			isUserSelfCommunity = bundle.getBoolean("isUserSelfCommunity", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once and kept across view recreation, so the pager, adapter and cached page
		// fragments survive.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.person_topic_multiple_layout, container, false);
			FixedIndicatorView indicatorView = (FixedIndicatorView) rootView.findViewById(R.id.person_topic_multiple_tab_indicator);
			viewPager = (ViewPager) rootView.findViewById(R.id.person_topic_multipleviewPager);
			indicatorView.setScrollBar(new ColorBar(getActivity(), NightModeUtils.getInstance().getTextColor(getActivity()), getResources().getDimensionPixelSize(R.dimen.scrollbar_height)));
			indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
			indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
			indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

				@Override
				public void onIndicatorPageChange(int preItem, int currentItem) {
					// Ignores out-of-range indices and re-selection of the same page, and skips
					// pages the adapter has not created yet.
					if(currentItem > -1 && currentItem < fragments.length){
						if(currentItem != preItem){
							if(fragments[currentItem] != null){
								fragments[currentItem].autoLoadOnce();
							}
						} 
					}
				}
			});
		}
		
		// A reused rootView may still be attached to its previous container, and Android throws
		// IllegalStateException when a view that already has a parent is added again.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}
	
	
	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// Loads nothing, and keeps the refresh flag, unless the user is logged in and getAutoLoad() holds.
		if(!LoginUtils.isLoggedIn() || !getAutoLoad())
			return;
		// The flag is cleared before delegating, so repeated calls do nothing until it is set
		// again.
		setAutoLoad(false);
		// If this runs before onCreateView, the flag is already cleared and no page is told to
		// load.
		if(viewPager != null) {
			if(fragments[viewPager.getCurrentItem()] != null) {
				fragments[viewPager.getCurrentItem()].autoLoadOnce();
			}
		}
	}

	
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * getCount derives from this array, while fragments has a fixed length of 2, so the two
		 * must stay the same size.
		 */
		private String[] tabTitles = new String[] { "关 注", "创 建" };
		private LayoutInflater inflater;

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A recycled tab view is reused, and the inflated root is cast to TextView, so that
			// layout's root must be a TextView.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.community_topic_find_tab_textview, container,
						false);
			}

			TextView textView = (TextView) convertView;
			textView.setText(tabTitles[position]);
			// The selector colour list is chosen by night mode.
			textView.setTextColor(getResources().getColorStateList(
					NightModeUtils.getInstance().getModeResource(
					R.color.topic_new_tab_selector,
							R.color.topic_new_tab_selector_night)));
			return textView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Positions past the last title yield no fragment.
			if (position >= tabTitles.length) {
				return null;
			}
			if(fragments[position] == null){
				// Only tab 0 may load on creation, and only when loadImmediately is set. The array
				// keeps the instances that autoLoadOnce and the page listener reach.
				fragments[position] = PersonTopicFragment.newInstance(getTabType(position), isUserSelf, isUserSelfCommunity, othersId, loadImmediately&&position==0?true:false);
			}
			return fragments[position];
		}

	}
	/**
	 * Maps position 0 to "follow" and every other position to "CREATE". This is the type string
	 * passed to PersonTopicFragment.newInstance.
	 */
	private String getTabType(int position){
		String type;
		if(position == 0){
			type = "follow";
		}else{
			type = "CREATE";
		}
		return type;
	}

}
