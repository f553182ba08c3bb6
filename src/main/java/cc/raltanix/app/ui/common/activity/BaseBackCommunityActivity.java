/*
 * Title-bar activity whose left title-bar icon and Back key first start CommunityMainActivity when
 * the launching intent set IS_BACK_COMMUNITY to true; the screen then closes, through finish for
 * the icon and through default Back handling for the key.
 */
package cc.raltanix.app.ui.common.activity;

import android.view.KeyEvent;

import cc.raltanix.app.ui.community.CommunityMainActivity;

/**
 * 
 * 如果是从社区进入，返回时回到社区
 *
 */
public class BaseBackCommunityActivity extends BaseTitleBarActivity {

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		if (isBackToCommunity()) {
			CommunityMainActivity.start(BaseBackCommunityActivity.this, 0, null);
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
				CommunityMainActivity.start(BaseBackCommunityActivity.this, 0, null);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isBackToCommunity() {
		// The default is false, so a screen opened without the extra just closes.
		return getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false);
	}
}
