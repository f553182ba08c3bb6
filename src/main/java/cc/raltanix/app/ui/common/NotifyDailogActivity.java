/*
 * Shows a full-screen notice for one of two cases, chosen by the type extra: an offline notice
 * that sends the user to login, or a forced update whose confirm button downloads and then
 * installs a package. The static show methods build the intent and return without launching while
 * the static resumed flag is set. onCreate reads the type and fills the views, either from the
 * intent strings or from the serialized update bean, whose URL is kept in the confirm view's tag.
 * onConfirm dispatches on the same type, so the type must be loaded before any click.
 */
package cc.raltanix.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.upgrade.UpdateManager;

import login.net.bean.ForceUpdateBean;
import login.utils.LoginUtils;

public class NotifyDailogActivity extends Activity{

	public static String EXTRA_TITLE_KEY = "EXTAR_TITLE";
	public static String EXTRA_CONTENT_KEY = "EXTAR_CONTENT";
	public static String EXTRA_TYPE_KEY = "EXTAR_TYPE";
	public static String EXTRA_DATA_KEY = "EXTRA_DATA";
	
	TextView titleView;
	TextView contentView;
	TextView confirmView;
	
	LinearLayout dialogLayout;
	TextView progressView;
	RelativeLayout progressLayout;
	
	/**
	 * Static, so every instance shares it; onResume sets it and onPause clears it, and both show
	 * methods return early while it is true, so a second notice is not stacked on a visible one.
	 */
	public static boolean resumed = false;
	private String type = null;
	public boolean loginRequested=false;
	
	UpdateManager updateManager = null;
	 
	
	public static void showOfflineNotice(Context context,String title,String content){
		if (resumed) return;
		Intent intent = new Intent();
		if(TextUtils.isEmpty(title)){
			title= "下线通知";
		}
		intent.putExtra(EXTRA_TITLE_KEY, title);
		intent.putExtra(EXTRA_CONTENT_KEY, content);
		intent.putExtra(EXTRA_TYPE_KEY, "offline");
		// NEW_TASK lets startActivity succeed when the context is not an Activity, such as an
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, NotifyDailogActivity.class);
		context.startActivity(intent);
	}
	
	public static void showForceUpdate(Activity activity,ForceUpdateBean updateBean){
		if (resumed) return;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TYPE_KEY, "forceupdate");
		intent.putExtra(EXTRA_DATA_KEY, updateBean);
		intent.setClass(activity, NotifyDailogActivity.class);
		// Request code 1000 is answered with RESULT_OK when back is pressed during a forced
		// update.
		activity.startActivityForResult(intent, 1000);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydialog);
		ButterKnife.inject(this);
		loadType(getIntent());
		if (isOfflineType()) {
			titleView.setText(getIntent().getStringExtra(EXTRA_TITLE_KEY));
			contentView.setText(getIntent().getStringExtra(EXTRA_CONTENT_KEY));
		}else if (isForceUpdateType()) {
			// A missing or absent bean finishes the dialog at once instead of showing empty text.
			ForceUpdateBean updateBean = (ForceUpdateBean)getIntent().getSerializableExtra(EXTRA_DATA_KEY);
			if (updateBean!=null) {
				titleView.setText(updateBean.getTitle());
				contentView.setText(updateBean.getInfo());
				confirmView.setText(updateBean.getButton());
				// The download URL rides in the tag until onConfirm reads it back for startUpdate.
				confirmView.setTag(updateBean.getUrl());
			}else {
				finish();
			}
		}
	}
	
	private void loadType(Intent intent){
		type = intent.getStringExtra(EXTRA_TYPE_KEY);
	}
	
	private boolean isOfflineType(){
		// equalsIgnoreCase returns false for a null type, so an intent without a type leaves the
		// layout unfilled and makes onConfirm do nothing.
		return "offline".equalsIgnoreCase(type);
	}
	
	private boolean isForceUpdateType(){
		return "forceupdate".equalsIgnoreCase(type);
	}
	
	/**
	 * A null or empty URL does nothing. onDownloadFailed clears the shared downloading flag again;
	 * INVISIBLE keeps the dialog's space while progress shows.
	 */
	private void startUpdate(String url){
		if (TextUtils.isEmpty(url)) return;
		UpdateManager.running = true;
		updateManager = new UpdateManager(this, url);
		updateManager.setProgressView(progressView);
		updateManager.setDownloadListener(new UpdateManager.DownloadListener() {
			
			@Override
			public void onDownloadSuccess() {
				dialogLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				confirmView.setText(getString(R.string.common_install));
				// The replaced listener no longer reaches onConfirm, so after a successful
				// download each tap calls install instead of downloading again.
				confirmView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						updateManager.install();
					}
				});
			}
			
			@Override
			public void onDownloadFailed() {
				UpdateManager.running = false;
				updateManager.cancel();
				dialogLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				// The click listener is left unchanged, so the next tap goes through onConfirm and
				// startUpdate again with the same tag URL and a new UpdateManager.
				confirmView.setText(getString(R.string.common_tryagain));
			}
			
			@Override
			public void onDownloadCancel() {
			}
		});
		dialogLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		updateManager.startDownload();
	}
	
	public void onConfirm(){
		if (isOfflineType()) {
			LoginUtils.redirectToLogin(this);
			loginRequested = true;
		}else if(isForceUpdateType()){
			startUpdate((String) confirmView.getTag());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start of an offline notice, clearing saved login data while the user still
		// counts as logged in, with the currently tracked activity as context.
		if (isOfflineType()) {
			if (LoginUtils.isLoggedIn()) {
				LoginUtils.clearLoginData(MatchBoxActivityManager.getCurrentActivity());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a forced update cancels any running download and reports RESULT_OK to the
		// caller. Because true is returned for every key, back in the offline case and all other
		// keys are consumed without effect.
		if (keyCode == KeyEvent.KEYCODE_BACK && isForceUpdateType()) {
			if (updateManager!=null) {
				updateManager.cancel();
			}
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}
	
}
