/*
 * Shows a notice whose title and content come from intent extras, and which no key press can
 * close; only the acknowledge tap confirms it through LoginUtils. The static visible flag is true
 * between onResume and onPause, which stops start from opening a second copy while one is showing.
 * Pausing without acknowledgement runs the notice check again.
 */
package cc.raltanix.app.fragment.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;

import login.utils.LoginUtils;

/**
 * 通知对话框,按键不可关闭
 * 
 */
public class NotifyDailogActivity extends Activity {

	public static String EXTRA_TITLE = "EXTAR_TITLE";

	public static String EXTRA_CONTENT = "EXTAR_CONTENT";

	public static boolean visible = false;

	// 标题
	TextView tvTitle;

	// 内容
	TextView tvContent;

	// 我知道了
	TextView tvIknow;

	public boolean iKnown = false;

	public static void start(Context context, String title, String content) {
		if (!visible) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TITLE, title);
			intent.putExtra(EXTRA_CONTENT, content);
			// NEW_TASK lets a context that is not an Activity, such as the application, start this
			// screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, NotifyDailogActivity.class);
			context.startActivity(intent);
		}
	}

	// 屏蔽所有按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including back, so the dialog stays until acknowledged.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydialog);
		ButterKnife.inject(this);
		tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
		tvContent.setText(getIntent().getStringExtra(EXTRA_CONTENT));
	}

	public void acknowledge() {
		LoginUtils.confirmNotice(this);
		// Marks the notice as handled so onPause skips the recheck.
		iKnown = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
		if (!iKnown) {
			LoginUtils.checkNotice(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LoginUtils.checkNotice(MatchBoxActivityManager.currentActivity);
	}

}
