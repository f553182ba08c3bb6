/*
 * Shows a full-screen picker with three linked wheels for province, city and district, filled from
 * the AddressData arrays. A province change refills the city wheel, and a city change refills the
 * district wheel. One scrolling flag, shared by all three wheels, skips these refills while any
 * wheel is moving and runs them once when the scroll ends. OK tags its button with "province-city"
 * and hands it to the caller's listener before closing; cancel or a tap on the backdrop just
 * closes.
 */
package cc.raltanix.app.view.custompopwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.AddressData.AddressData;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.widget.cityview.OnWheelChangedListener;
import cc.raltanix.app.view.widget.cityview.OnWheelScrollListener;
import cc.raltanix.app.view.widget.cityview.WheelView;
import cc.raltanix.app.view.widget.cityview.adapters.AbstractWheelTextAdapter;
import cc.raltanix.app.view.widget.cityview.adapters.ArrayWheelAdapter;

/**
 * 选择城市
 */
public class SelectCityPopupWindow extends PopupWindow {

	// Set while a wheel is scrolling
	private boolean scrolling = false;

	private Activity activity;
	private Button okButton;
	private Button cancelButton;

	public SelectCityPopupWindow(final Activity activity,
			final View.OnClickListener listener) {
		super(activity);
		this.activity = activity;

		Display d = activity.getWindowManager().getDefaultDisplay();
		d.getWidth();
		d.getHeight();

		LayoutInflater inflater = NightModeUtils.getInstance()
				.getThemedInflater(activity);
		View headerView = inflater.inflate(R.layout.popwin_select_cities_layout,
				null);

		this.setContentView(headerView);

		final WheelView provinceWheel = (WheelView) headerView
				.findViewById(R.id.country);
		provinceWheel.setVisibleItems(3);
		provinceWheel.setViewAdapter(new ProvinceAdapter(activity));

		final String cities[][] = AddressData.CITIES;
		final String districts[][][] = AddressData.DISTRICTS;
		final WheelView cityWheel = (WheelView) headerView
				.findViewById(R.id.city);
		// The city and district wheels get their data only from updateCities and updateDistricts.
		cityWheel.setVisibleItems(0);

		// Handles selection changes that happen without a scroll; during a scroll the flag defers
		// the work to onScrollingFinished.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(cityWheel, cities, newValue);
				}
			}
		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Refills from the wheel's final position, since every change during the scroll
				// was skipped.
				updateCities(cityWheel, cities, provinceWheel.getCurrentItem());
			}
		});

		final WheelView districtWheel = (WheelView) headerView
				.findViewById(R.id.ccity);
		districtWheel.setVisibleItems(0);

		cityWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateDistricts(districtWheel, districts,
							provinceWheel.getCurrentItem(), newValue);
				}
			}
		});

		cityWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Reads both wheels, because district lists are indexed by province first and then
				// by city.
				updateDistricts(districtWheel, districts,
						provinceWheel.getCurrentItem(),
						cityWheel.getCurrentItem());
			}
		});

		districtWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		// Starts on the second province; the listeners are already attached, so if the wheel
		// reports this change the city wheel is filled for it.
		provinceWheel.setCurrentItem(1);

		okButton = (Button) headerView.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The district wheel is not read, so the tag holds only province and city, e.g.
				// "PROVINCES[2]-CITIES[2][0]" for wheel positions 2 and 0.
				String province = AddressData.PROVINCES[provinceWheel
						.getCurrentItem()];
				String city = AddressData.CITIES[provinceWheel
						.getCurrentItem()][cityWheel.getCurrentItem()];

				okButton.setTag(province + "-" + city);

				// The caller gets the result through the tag on okButton, then the popup closes.
				listener.onClick(okButton);
				dismissPopup();
			}
		});

		cancelButton = (Button) headerView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// Touches on the root rather than on a child that handles them, such as the dimmed margin,
		// close the picker when the finger lifts.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismissPopup();
				}
				return true;
			}
		});

	}

	private void dismissPopup() {
		dismiss();
	}

	/**
	 * 根据当前的省份，更新市WHEEL的信息
	 * 
	 * @param cityWheel
	 * @param cities
	 * @param province
	 */
	private void updateCities(WheelView cityWheel, String cities[][],
			int province) {
		// Builds a new adapter for the chosen province and selects its middle city, e.g. 7 cities
		// gives index 3 and 1 city gives index 0.
		try {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					activity, cities[province]);
			adapter.setTextSize(18);
			cityWheel.setViewAdapter(adapter);
			cityWheel.setCurrentItem(cities[province].length / 2);

		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * 根据当前的市，更新区WHEEL的信息
	 * 
	 * @param districtWheel
	 * @param districts
	 * @param province
	 * @param city
	 */
	private void updateDistricts(WheelView districtWheel, String districts[][][],
			int province, int city) {
		// Same as updateCities one level down: a list of 5 districts selects index 2, and a bad
		// index leaves the wheel unchanged.
		try {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					activity, districts[province][city]);
			adapter.setTextSize(18);
			districtWheel.setViewAdapter(adapter);
			districtWheel.setCurrentItem(districts[province][city].length / 2);

		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Adapter for provinces
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String provinces[] = AddressData.PROVINCES;

		protected ProvinceAdapter(Context context) {
			super(context, R.layout.popwin_select_cities_province,
					0);
			// Each row's text goes into the province_name view of that layout.
			setItemTextResource(R.id.province_name);

		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			View itemView = super.getItemView(index, cachedView, parent);

			return itemView;
		}

		@Override
		public int getItemsCount() {
			return provinces.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces[index];
		}
	}

}
