/*
 * Pager adapter that serves fragments from a caller-supplied list, plus optional titles, by
 * position.
 */
package cc.raltanix.app.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonFragementPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String[] pageTitles;

	public CommonFragementPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		// The caller's list reference is kept, so later changes to that list show through; passing
		// null makes getCount return 0.
		this.fragments = fragments;
	}

	public void setPageTitles(String... pageTitles) {
		this.pageTitles = pageTitles;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions at or past the count return null instead of throwing.
		if (this.getCount() > position)
			return fragments.get(position);
		else
			return null;
	}

	@Override
	public int getCount() {
		return (fragments == null) ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles are optional and may be fewer than the fragments; any position without a title
		// yields null.
		return (pageTitles != null && pageTitles.length > position) ? pageTitles[position]
				: null;
	}

}
