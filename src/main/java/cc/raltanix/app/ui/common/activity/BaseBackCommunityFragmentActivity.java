/*
 * Fragment-activity version of the community back handling. The left title-bar image and the Back
 * key start CommunityMainActivity with 0 and null when IS_BACK_COMMUNITY is true in the launching
 * intent, then finish.
 */
package cc.raltanix.app.ui.common.activity;

import android.view.KeyEvent;

import cc.raltanix.app.ui.community.CommunityMainActivity;

public class BaseBackCommunityFragmentActivity extends BaseTitleBarFragmentActivity {

	@Override
	protected void onLeftImageClick() {
		super.onLeftImageClick();
		
		// isBackToCommunity only reads the IS_BACK_COMMUNITY extra.
		if (isBackToCommunity()) {
			CommunityMainActivity.start(BaseBackCommunityFragmentActivity.this, 0, null);
		}
		finish();
	}
	
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBackToCommunity()) {
				CommunityMainActivity.start(BaseBackCommunityFragmentActivity.this, 0, null);
			}
			// Back calls finish here, before super.onKeyDown runs, whether or not the community
			// screen was started.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isBackToCommunity() {
		return getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false);
	}
}
