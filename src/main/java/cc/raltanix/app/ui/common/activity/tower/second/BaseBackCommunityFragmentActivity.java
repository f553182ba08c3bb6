/*
 * Title-bar activity whose left button and back key both finish it. When the launching intent set
 * IS_BACK_COMMUNITY to true, it first calls CommunityMainActivity.startClearTop.
 */
package cc.raltanix.app.ui.common.activity.tower.second;

import android.view.KeyEvent;

import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;

public class BaseBackCommunityFragmentActivity extends BaseTitleBarResizeAppCompatActivity {
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        if (isBackToCommunity()) {
            CommunityMainActivity.startClearTop(this, 0, null);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackToCommunity()) {
                CommunityMainActivity.startClearTop(this, 0, null);
            }
            finish();
        }
        // After finish the key still goes on to super, so the default back handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    public boolean isBackToCommunity() {
        return getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false);
    }
}
