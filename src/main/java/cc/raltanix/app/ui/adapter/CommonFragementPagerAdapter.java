/*
 * Pages through a replaceable list of fragments, with optional titles, in a ViewPager. getItem and
 * getPageTitle return null when the position is beyond the fragment count or the title array.
 */
package cc.raltanix.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonFragementPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public CommonFragementPagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
	}

	/**
	 * The list is held by reference, not copied; passing null makes getCount return 0.
	 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void setTitles(String ...titles){
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions at or past the count give null instead of throwing.
		return getCount()>position?fragments.get(position):null;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// If there are fewer titles than fragments, the extra pages get a null title; for example,
		// 2 titles and 3 fragments leave page 2 untitled.
		return titles!=null&&titles.length>position?titles[position]:null;
	}
	
	
}
