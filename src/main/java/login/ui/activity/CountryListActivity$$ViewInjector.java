/*
 * Looks up the country list and side bar in CountryListActivity's layout and stores them on its
 * fields, failing with the quoted description if either is missing or of the wrong type. reset
 * nulls both fields again.
 */
package login.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import im.ui.view.sortlist.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CountryListActivity$$ViewInjector<T extends CountryListActivity> implements ButterKnife.Injector<T> {

	@Override
	@SuppressWarnings("unchecked")
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.slv_country, "field 'slvCountry'");
		target.countryList = (StickyListHeadersListView) finder.castView(view,
				R.id.slv_country, "field 'slvCountry'");
		
		view = (View) finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'");
		target.sideBar = (SideBar) finder.castView(view, R.id.sidebar,
				"field 'sidebar'");
	}

	@Override
	public void reset(T target) {
		
		target.countryList = null;
		
		target.sideBar = null;
	}

}
