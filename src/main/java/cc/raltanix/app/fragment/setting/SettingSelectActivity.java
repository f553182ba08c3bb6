/*
 * Lets the user pick one of two options for the setting named by the launching intent and reports
 * the pick back. onCreate reads the "type" and "value" extras. setupSelection then labels the two
 * rows and marks the current value, or hides both rows for any type other than "textsize".
 * OnItemSelect highlights the tapped row, stores a "textsize" choice through SharePreferenceUtil,
 * and finishes with RESULT_OK carrying the type.
 */
package cc.raltanix.app.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SharePreferenceUtil;

public class SettingSelectActivity extends BaseTitleBarActivity {

	/**
	 * Overwritten in onCreate by the "type" extra even when that extra is absent, which then fails
	 * the empty check.
	 */
	private String settingType = "textsize";
	private int selectedValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting_select);
		setNightMode(NightModeUtils.getInstance().isNightMode());
		initTitleBar();
		settingType = getIntent().getStringExtra("type");
		// 1 marks the first row and 2 the second; 0, the default, or any other number marks
		// neither.
		selectedValue = getIntent().getIntExtra("value", 0);
		// Both null and "" are rejected, so the later equalsIgnoreCase calls always have a
		// non-null type.
		if (TextUtils.isEmpty(settingType)) {
			throw new NullPointerException("type can not be null");
		}
		setupSelection(settingType, selectedValue);
	}

	private void setupSelection(String type, int value) {
		showCheckedImage(value);
		if (type.equalsIgnoreCase("textsize")) {
			((TextView) findViewById(R.id.setting_select_item_one_tv))
					.setText("小");
			((TextView) findViewById(R.id.setting_select_item_two_tv))
					.setText("大");
			setTitleText("Gift文章字号");
		} else {
			findViewById(R.id.setting_select_item_one).setVisibility(
					View.GONE);
			findViewById(R.id.setting_select_item_two).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Only switches an image on; the other row's image keeps the visibility the layout gives it.
	 */
	private void showCheckedImage(int value) {
		switch (value) {
		case 1:
			findViewById(R.id.setting_select_item_one_img).setVisibility(
					View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.setting_select_item_two_img).setVisibility(
					View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Value 1 is stored as 101 and value 2 as 103; any other value or type stores nothing.
	 */
	private void saveSelection(String settingtype, int value) {
		if (settingtype.equalsIgnoreCase("textsize")) {
			if (value == 1) {
				SharePreferenceUtil
						.setTextSize(getContext(), 101);
			} else if (value == 2) {
				SharePreferenceUtil
						.setTextSize(getContext(), 103);
			}
		}
	}

	private void highlightItem(int checkId) {
		if (checkId != -1) {
			if (checkId == R.id.setting_select_item_one) {
				findViewById(R.id.setting_select_item_one_img).setVisibility(
						View.VISIBLE);
				findViewById(R.id.setting_select_item_two_img).setVisibility(
						View.GONE);
			} else if (checkId == R.id.setting_select_item_two) {
				findViewById(R.id.setting_select_item_one_img).setVisibility(
						View.GONE);
				findViewById(R.id.setting_select_item_two_img).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/**
	 * Any other view id still returns RESULT_OK with the type and closes the screen without
	 * saving.
	 */
	public void OnItemSelect(View v) {
		highlightItem(v.getId());

		if (v.getId() == R.id.setting_select_item_one) {
			if (settingType.equalsIgnoreCase("textsize")) {
				saveSelection(settingType, 1);
			}
		} else if (v.getId() == R.id.setting_select_item_two) {
			if (settingType.equalsIgnoreCase("textsize")) {
				saveSelection(settingType, 2);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("type", settingType);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onTitleBackClick() {
		super.onTitleBackClick();
		finish();
	}
}
