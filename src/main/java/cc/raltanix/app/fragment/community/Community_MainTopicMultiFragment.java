/*
 * Hosts three topic pages in a ViewPager: find, search and new. They are created once in initPages
 * and kept in fragments, so a pager position indexes the array directly. Page selection reports
 * the index to the host's TabListener, if the host implements it, and calls onUserVisible on that
 * page so lazily loading pages build their content only when shown.
 */
package cc.raltanix.app.fragment.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.person.PersonBaseFragment;

public class Community_MainTopicMultiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private View rootView;
	private TabListener tabListener;
	private FragmentManager childFragmentManager;
	/**
	 * Index 0 to 2 matches the pager position of each page.
	 */
	PersonBaseFragment[] fragments = new PersonBaseFragment[3];
	private ViewPager viewPager;
	private int currentIndex=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childFragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_community_find, container, false);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			initPages();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Any index other than 1 or 2 gives the find page.
	 */
	private PersonBaseFragment createFragment(int i) {
		PersonBaseFragment targetFragment = null;
		switch (i) {
		case 0:
			targetFragment = new Community_MainTopicFindFragment();
			break;
		case 1:
			targetFragment = new Community_MainTopicSearchFragment();
			break;

		case 2:
			targetFragment = new Community_MainTopicNewFragment();
			break;
			
		default:
			targetFragment = new Community_MainTopicFindFragment();
			break;
		}
		return targetFragment;
	}

	private void initPages() {
		fragments[0] = createFragment(0);
        fragments[1] = createFragment(1);
        fragments[2] = createFragment(2);
        viewPager.setOnPageChangeListener(this);
        // A limit of 2 keeps all three pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TopicPagerAdapter(this,
                getChildFragmentManager()));
        viewPager.setCurrentItem(0);
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that is not a TabListener is allowed; the field then stays null and
			// selections are not reported.
			tabListener = (TabListener) activity;
        } catch (ClassCastException e) {
        }
	}
	@Override
	public void selectTab(int index){
		// Does nothing when already on that page or when the index is past the last of the three
		// pages.
		if(viewPager.getCurrentItem() != index && fragments.length > index)
			viewPager.setCurrentItem(index);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Only the first (find) page is refreshed.
		if(fragments[0] != null)
			fragments[0].refreshContent();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
	    if (tabListener != null) 
	    	tabListener.onTabSelected(position);
		if(fragments[position] != null)
			fragments[position].onUserVisible();
	}

}
