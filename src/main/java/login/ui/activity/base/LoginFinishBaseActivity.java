/*
 * Base activity that closes itself when a login completes. onCreate registers loginReceiver with
 * the app-local LocalBroadcastManager for ACTION_LOGIN_SUCCESS and ACTION_REGIST_LOGIN_SUCCESS,
 * and onDestroy unregisters it. Either action calls finish(), so every open screen extending this
 * class closes together.
 */
package login.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;

/**
 * 登录完成后需finishActivity的界面需要继承自该基础类
 *
 */
public class LoginFinishBaseActivity extends BaseTitleBarResizeAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Field initializers run at construction, so loginReceiver is already set when this check
		// runs.
		if (loginReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_LOGIN_SUCCESS");
			filter.addAction("ACTION_REGIST_LOGIN_SUCCESS");
			LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(LoginFinishBaseActivity.this).unregisterReceiver(loginReceiver);
	}

	/**
	 * Both actions have the same effect; the intent's extras are not read.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_LOGIN_SUCCESS".equals(action)) {
					finish();
				} else if ("ACTION_REGIST_LOGIN_SUCCESS".equals(action)) {
					finish();
				}
			}
		}
	};
}
