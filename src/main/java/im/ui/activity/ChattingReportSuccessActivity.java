/*
 * Confirmation screen opened after a report succeeds; it applies the night-mode theme, sets its
 * layout and titles, and its right-hand button closes it.
 */
package im.ui.activity;

import android.os.Bundle;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class ChattingReportSuccessActivity extends
		BaseTitleBarResizeAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_report_finish);
		setRightText(getString(R.string.common_finish));
		setTitleText(getString(R.string.popwin_user_more_report));
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();

		// The report screen already finished itself after opening this one.
		finish();
	}
}
