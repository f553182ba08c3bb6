/*
 * Shows a bottom save/cancel menu over a full-screen background layer for the image given by the
 * intent's "url", "title" and "from" extras, and closes itself once the menu goes away. onCreate
 * reads the extras and posts showPopups 50 ms later. showPopups builds the menu through
 * createSavePopup, shows the background at once and the menu 50 ms after it. Choosing save passes
 * the url and title to ImageLoaderUtils.downloadImageWithCallback with saveHandler as the
 * callback. Every dismissal of the menu also closes the background and finishes the activity 400
 * ms later.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import im.utils.ImageLoaderUtils;

/**
 * 保存图片
 */
public class SavePhotoActivity extends Activity {

	private String url;
	private String title;
	private String from = "homepage";

	private PopupWindow savePopup;
	private PopupWindow tempPopup;
	/**
	 * Carries the delayed show steps; onDestroy removes every pending callback on it so a delayed
	 * show cannot run after destruction.
	 */
	private final Handler mHandler = new Handler();

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	/**
	 * Handed to the download helper as the save callback; it maps the three CommonUtils save codes
	 * to toasts and ignores any other code.
	 */
	Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonUtils.SAVE_IMAGE_FAILED:
				showToast("保存图片失败");
				break;
			case CommonUtils.SAVE_IMAGE_SUCCESS:
				showToast("保存图片成功");
				break;
			case CommonUtils.SAVE_IMAGE_EXIST:
				showToast("图片已存在");
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_photo_activity);

		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
			from = intent.getStringExtra("from");
			// Showing is deferred by 50 ms because showAtLocation needs the activity window
			// attached, which it is not yet inside onCreate.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showPopups();
				}
			}, 50);
		}else{
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pending posts are removed before the popups are dismissed, and both popups are closed so
		// their windows do not outlive the activity.
		mHandler.removeCallbacksAndMessages(null);
		if (savePopup != null) {
			savePopup.dismiss();
		}
		if (tempPopup != null) {
			tempPopup.dismiss();
		}
		super.onDestroy();
	}

	private Context getAppContext() {
		return this.getApplicationContext();
	}

	/**
	 * 设置保存图片弹出框
	 * 
	 * @param url
	 */
	private void createSavePopup(final String url, final String title) {

		View contentView = LayoutInflater.from(getAppContext()).inflate(
				R.layout.save_image_popwindow_layout, null);

		LinearLayout saveButton = (LinearLayout) contentView
				.findViewById(R.id.popwin_saveimage_li_sure);
		LinearLayout cancelButton = (LinearLayout) contentView
				.findViewById(R.id.popwin_saveimage_li_cancel);
		// One listener serves both buttons and tells them apart by view id.
		mOnclickListener onclickListener = new mOnclickListener(url,title);
		saveButton.setOnClickListener(onclickListener);
		cancelButton.setOnClickListener(onclickListener);

		// 夜间模式
		if (SharePreferenceUtil.getReadMode(getAppContext()) == SettingControl.SETTING_READMODE_NIGHT) {
			// Night read mode recolours the menu background, the cancel text and the divider line;
			// other modes keep the layout's colours.
			LinearLayout background = (LinearLayout) contentView
					.findViewById(R.id.popwin_saveimage_li_layout);
			background.setBackgroundColor(getResources().getColor(
					R.color.popwin_bg_night));

			TextView cancel = (TextView) contentView
					.findViewById(R.id.popwin_saveimage_tv_cancel);
			cancel.setTextColor(getResources().getColor(
					R.color.popwin_textcolor_night_cancel));

			ImageView line = (ImageView) contentView
					.findViewById(R.id.popwin_saveimage_line);
			line.setBackgroundColor(getResources().getColor(
					R.color.gray_line_night));
		}

		savePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the menu dismisses it.
		savePopup.setBackgroundDrawable(new BitmapDrawable());
		savePopup.setOutsideTouchable(true);
		savePopup
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Cancel, save, outside touches and the back key all end here: the
						// background layer closes and the activity finishes 400 ms later.
						// tempPopup is assigned in showPopups before the menu can be shown, so it
						// is set by the time this runs.
						tempPopup.dismiss(); //关闭背景框

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 400);

					}
				});

		savePopup.setAnimationStyle(R.style.popwin_anim_style_down);

		savePopup.update();
		savePopup.setTouchable(true);
		// Being focusable lets the menu receive the back key, which dismisses it and so reaches
		// the finish path above.
		savePopup.setFocusable(true);
	}

	/**
	 * init popups
	 */
	protected void showPopups() {

		//图片菜单框
		createSavePopup(url, title);

		//背景框
		View tempView = LayoutInflater.from(getAppContext()).inflate(R.layout.temp_popwin_layout, null);
		// Full-screen layer behind the menu that takes neither focus nor touches, so touches pass
		// through it.
		tempPopup = new PopupWindow(tempView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		tempPopup.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		tempPopup.setFocusable(false);
		tempPopup.setTouchable(false);
		tempPopup.showAtLocation((View) findViewById(R.id.save_photo_container), Gravity.CENTER, 0, 0);

		//显示图片菜单框
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The menu follows the background by 50 ms and is skipped if the activity has
				// started finishing in the meantime.
				if (!SavePhotoActivity.this.isFinishing()) {
					savePopup.showAtLocation((View) findViewById(R.id.save_photo_container), Gravity.BOTTOM, 0, 0);
				}
			}
		}, 50);
	}

	/**
	 * 保存图片
	 * 
	 * @param url
	 * @param fileName
	 */
	private void saveImage(String url, String fileName) {

		// Only the "homepage" and "community_topic" tags start a download, both with the same call
		// and the title as file name; with any other tag the menu is still dismissed, which
		// finishes the activity.
		if (from.equals("homepage")) {
			ImageLoaderUtils.downloadImageWithCallback(getApplicationContext(),
					saveHandler, url, fileName);

		} else if (from.equals("community_topic")) {
			ImageLoaderUtils.downloadImageWithCallback(getApplicationContext(),
					saveHandler, url, fileName);
		}

		savePopup.dismiss();
	}
	
	/**
	 * 显示Toast
	 * @param text
	 */
	private void showToast(String text){
		ToastUtil.show(getAppContext(), text);
	}

	/**
	 * The title is passed on as saveImage's fileName argument, the name the image is saved under.
	 */
	public class mOnclickListener implements View.OnClickListener {

		private String url;
		private String title;

		public mOnclickListener(String url,String title) {
			this.url = url;
			this.title=title;
		}

		@Override
		public void onClick(View v) {
			// 弹出框的点击事件
			switch (v.getId()) {
			// Save starts the download and dismisses; cancel only dismisses; both then finish
			// through the dismiss listener.
			case R.id.popwin_saveimage_li_sure:
				saveImage(url, title);
				break;
			case R.id.popwin_saveimage_li_cancel:
				savePopup.dismiss();
				break;
			}
		}
	}

}
