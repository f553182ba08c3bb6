/*
 * Base for edit screens that also listen for text changes. Subclasses pass their layout through
 * setContentView, which sets the back background for the current mode and injects the edit field,
 * limit label, content layout and reload icon. setSaveEnabled recolours and enables the inherited
 * rightText view.
 */
package cc.raltanix.app.ui.person;

import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

public abstract class CommonEditActivity extends
		BaseTitleBarResizeAppCompatActivity implements TextWatcher {

	/**
	 * The fields are package-private so the generated injector in this package can assign them.
	 */
	ClearEditText cetContent;
	TextView tvLimit;
	LinearLayout lyContent;
	ImageView ivReload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		// Injection must come after super.setContentView, because the required views exist only
		// once the layout is set; injecting earlier would fail on them.
		ButterKnife.inject(this);
	}

	public void setSaveEnabled(boolean enable) {
		if (enable) {
			// Enabled text takes its colour from the day or night mode, while disabled text uses
			// one fixed light gray in both modes.
			rightText.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day, R.color.app_color_text_bluegrey)));
			rightText.setEnabled(true);
		} else {
			rightText.setTextColor(getResources().getColor(R.color.base_gray_light));
			rightText.setEnabled(false);
		}
	}
}
