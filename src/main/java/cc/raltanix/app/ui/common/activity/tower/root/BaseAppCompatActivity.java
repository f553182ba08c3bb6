/*
 * Base activity that registers each instance with MatchBoxActivityManager from onCreate until
 * onDestroy. It reads the text size and read mode preferences once at creation and reports resume
 * and pause to MobclickAgent. When a layout id is set on a window that is not fullscreen, it
 * applies the MatchBoxSystemBarTintManager tint, choosing its colour by night mode. On destroy it
 * cancels the network requests tagged with this activity.
 */
package cc.raltanix.app.ui.common.activity.tower.root;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.systembartint.MatchBoxSystemBarTintManager;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

	protected Context appContext;

	/**
	 *  设置亮度和字号模式标记
	 */
	protected int textSize, readMode;

	/**
	 * Starts clazz with an explicit intent that carries no extras; being static, it needs no
	 * activity instance.
	 */
	public static void launchActivity(Context context, Class clazz){
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		context.startActivity(intent);
	}

	/**
	 * Fills appContext lazily. If the application context is still null, it returns the manager's
	 * context without caching it, so the next call tries again.
	 */
	public Context getAppContext() {
		if (appContext == null) {
			appContext = getApplicationContext();
			
			if (appContext == null) {
				return MatchBoxActivityManager.getAppContext();
			}
		}

		return appContext;
	}

	public Context getActivityContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();

		// These are read only here, so a later preference change is not seen until the activity is
		// created again.
		textSize = SharePreferenceUtil.getTextSize(getAppContext ());
		readMode = SharePreferenceUtil.getReadMode(getAppContext ());

		MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
		MatchBoxActivityManager.getInstance().addActivity(this);

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only this layout-id overload tints, and only when the window is not fullscreen. Tinting
		// runs after super because applySystemBarTint reads the first child of
		// android.R.id.content, which exists only once the content is set.
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0){
			applySystemBarTint();
		}

	}

	/**
	 * Ensures SystemBarTint is applied to all Activities by delegating SystemBarTint manager to base Activity
	 * for all layout
	 */
	public void applySystemBarTint(){
		if (MatchBoxSystemBarTintManager.SupportBarTintUtils.isSupported(this)) {
			MatchBoxSystemBarTintManager.with(this)
					.contentView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0))
					.enableTint(true)
					.lightStatusBar(!NightModeUtils.getInstance().isNightMode())
					.tintColorRes(NightModeUtils.getInstance().isNightMode() ? R.color.colorPrimaryNight : R.color.colorPrimary)
					.apply();
		}
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// 取消网络请求
		RequestManager.getInstance().cancelAll(this);

		MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
		// This pairs with addActivity in onCreate, so the manager stops holding the activity once
		// it is destroyed.
		MatchBoxActivityManager.getInstance().removeActivity(this);

	}

	/**
	 * Starts the activity with the bundle passed as the "bundle" extra
	 *
	 * @param cls    the cls
	 * @param bundle the bundle
	 */
	public static void startActivityWithBundle(Context context, Class cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// Receivers read it back with getBundleExtra("bundle"); the bundle is nested inside the
		// intent's extras rather than merged into them.
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);

	}

}
