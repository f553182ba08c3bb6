/*
 * Country picker. The list comes from XmlUtils on first use and is cached, a search field in the
 * list header filters it by each entry's remark, and a side bar of initial letters jumps to
 * sections. showCountries feeds each shown list to the adapter and rebuilds the side bar's
 * letters. Picking a country returns the chosen string as an extra and closes the screen.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.SideBar;

import java.util.ArrayList;
import java.util.HashMap;

import login.ui.adapter.CountryListAdapter;
import login.utils.XmlUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CountryListActivity extends BaseTitleBarResizeAppCompatActivity
		implements SideBar.OnTouchingLetterChangedListener {

	public static int REQUEST_CODE_COUNTRY = 100;
	public static String EXTRA_DATA = "data";

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CountryListActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_COUNTRY);
	}

	StickyListHeadersListView countryList;
	SideBar sideBar;
	private View headerView;
	private CountryListAdapter adapter;
	ArrayList<GroupMemberBean> allCountries;
	ArrayList<GroupMemberBean> filteredCountries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_countrylist);
		ButterKnife.inject(this);
		setTitleText(getString(R.string.register_country_choose));
		setLeftText(getString(R.string.common_cancel));
		initCountryList();
	}

	private void initCountryList() {
		headerView = NightModeUtils.getInstance()
				.getThemedInflater(getApplicationContext())
				.inflate(R.layout.ic_search_country, null);

		// The header holding the search field is added before setAdapter, as list views on older
		// platforms require.
		countryList.addHeaderView(headerView);
		sideBar.setOnTouchingLetterChangedListener(this);
		// Starts with no data; showCountries at the end of this method supplies it.
		adapter = new CountryListAdapter(this, null);
		adapter.setCallBack(new CountryListAdapter.CallBack() {

			@Override
			public void onCountrySelected(String country) {

				if (country != null) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_DATA, country);
					// Even a picked country comes back as RESULT_CANCELED, so callers must check the
					// extra rather than RESULT_OK.
					CountryListActivity.this.setResult(RESULT_CANCELED, intent);
					CountryListActivity.this.finish();
				}
			}
		});
		countryList.setAdapter(adapter);
		countryList.setDivider(null);

		countryList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The side bar shows only when the list overflows: 230 items with 12 visible shows
				// it, 8 items with 8 visible hides it.
				if(totalItemCount > visibleItemCount){
					sideBar.setVisibility(View.VISIBLE);
				}
				else{
					sideBar.setVisibility(View.GONE);
				}
			}
		});

		ClearEditText cetKeyword = (ClearEditText) findViewById(R.id.cet_keyword);
		if (cetKeyword != null) {
			cetKeyword.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					showCountries(filterCountries(s.toString()));
				}
			});
		}

		// This call also loads allCountries, which filterCountries needs.
		showCountries(getAllCountries());
	}

	/**
	 * One list object is cleared and refilled on each keystroke and then handed to the adapter, so
	 * the adapter's data changes in place. Matching is a case-sensitive substring test on the
	 * remark; an empty keyword matches every country, since indexOf of an empty string is 0.
	 */
	private ArrayList<GroupMemberBean> filterCountries(String keyword) {
		if (filteredCountries == null) {
			filteredCountries = new ArrayList<GroupMemberBean>();
		} else {
			filteredCountries.clear();
		}

		GroupMemberBean bean;
		for (int i = 0; i < allCountries.size(); i++) {
			bean = allCountries.get(i);
			if (bean.getRemark().indexOf(keyword) >= 0) {
				filteredCountries.add(bean);
			}
		}

		return filteredCountries;
	}

	/**
	 * Loaded once and cached; a null result is retried on the next call.
	 */
	private ArrayList<GroupMemberBean> getAllCountries() {
		if (allCountries == null) {
			allCountries = XmlUtils.loadCountryList();
		}
		return allCountries;
	}

	/**
	 * A null list is shown as empty. Any letter that is not purely ASCII letters is filed under
	 * one shared symbol key, so the side bar gets each distinct letter once plus at most one
	 * symbol entry.
	 */
	private void showCountries(ArrayList<GroupMemberBean> countries) {
		if (countries == null) {
			countries = new ArrayList<GroupMemberBean>();
		}
		adapter.setData(countries);
		HashMap<String, String> letterMap = new HashMap<String, String>();
		String letter;
		for (GroupMemberBean country : countries) {
			letter = country.getLetter();
			if(!letter.matches("[a-zA-Z]+")){
				letter = "\u2606\ufe0f";
			}
			if (!letterMap.containsKey(letter))
				letterMap.put(letter, letter);
		}
		sideBar.setSortData(letterMap);
	}

	/**
	 * A non-letter touch (the symbol key) scrolls to the top. A letter's section position is
	 * offset by the header count, because list positions include the header: a section at 5 with
	 * one header selects 6. A position of -1 means no such section, and nothing moves.
	 */
	@Override
	public void onTouchingLetterChanged(String letter) {
		if (adapter != null) {
			try {
				if(!TextUtils.isEmpty(letter) && !letter.matches("[a-zA-Z]+")){
					countryList.setSelection(0);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int position = adapter.getPositionForSection(letter.charAt(0));
			if (position != -1) {
				countryList.setSelection(position
						+ countryList.getHeaderViewsCount());
			}
		}

	}

}
