/*
 * Base for edit screens whose layout goes through setContentView. That method applies the current
 * night-mode state to rightText before calling ButterKnife.a. The four view fields are
 * package-private so that CommonEditActivity$$ViewInjector, in the same package, can assign them.
 */
package cc.raltanix.app.fragment.person;

import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarResizeActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

public abstract class CommonEditActivity extends BaseTitleBarResizeActivity
		implements TextWatcher {

	ClearEditText contentEdit;
	TextView limitText;
	LinearLayout contentLayout;
	ImageView reloadImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		applyNightMode(NightModeUtils.getInstance().isNightMode());
		ButterKnife.a(this);
	}

	/**
	 * In night mode rightText gets the color that getResId picks from the two given ids and is
	 * enabled; in day mode it is greyed and disabled.
	 */
	public void applyNightMode(boolean isNightMode) {
		if (isNightMode) {
			rightText.setTextColor(getResources().getColor(
					NightModeUtils.getInstance().getResId(R.color.gray_day,
							R.color.app_color_text_bluegrey)));
			rightText.setEnabled(true);
		} else {
			rightText.setTextColor(getResources().getColor(
					R.color.base_gray_light));
			rightText.setEnabled(false);
		}
	}
}
