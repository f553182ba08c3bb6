/*
 * Shows a themed screen with a title and two topic rows whose views and click handlers are bound
 * through ButterKnife.
 */
package post.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class PostMultiActivity extends BaseTitleBarResizeActivity {

	RelativeLayout rlNormaltopic;
	RelativeLayout rlImagetopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks up the
		// night-mode styling
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_postmulti);
		// Injection must follow setContentView, since the required views must already exist
		ButterKnife.inject(this);
		setTitleText(getString(R.string.postmulti_title));
		setLeftBackground(NightModeUtils.getInstance().getLeftBackgroundResId());
	}

	public void rl_imagetopicOnClick() {
	}

	public void rl_normaltopicOnClick() {
	}
}
