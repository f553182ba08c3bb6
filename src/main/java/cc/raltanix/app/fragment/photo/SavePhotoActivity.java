/*
 * Offers to save one image, given by the "url" and "title" extras, through a bottom popup shown
 * over a full-screen overlay, and finishes the activity once that popup is dismissed. The "from"
 * extra chooses the save path: homepage images go through CommonUtils.saveImgToPhoto and community
 * topic images through the image loader's saveImageToPhoto. Both report to saveImageHandler, which
 * turns result codes into toasts. Both popups are shown after short delays following onCreate, and
 * onDestroy drops pending callbacks and dismisses any popup still open.
 */
package cc.raltanix.app.fragment.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SavePhotoActivity extends Activity {

	public static final String FROM_COMMUNITY_TOPIC = "community_topic";
	public static final String FROM_HOMEPAGE = "homepage";
	private String title;
	private String thumb;

	private PopupWindow saveImgPopWindow;
	private PopupWindow temp;
	private final Handler mHandler = new Handler();
	/**
	 * Stays FROM_HOMEPAGE when the intent carries no "from" extra.
	 */
	private String from = FROM_HOMEPAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_photo_activity);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			thumb = intent.getStringExtra("url");
			String fromExtra = intent.getStringExtra("from");
			// 未传入来源时保持默认的首页来源
			if (fromExtra != null) {
				from = fromExtra;
			}

			// A PopupWindow cannot be shown while the activity window is not yet attached during
			// onCreate, so showing is posted 50 ms later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSaveImagePopWin();
				}
			}, 50);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callbacks stops a delayed popup show from running after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (saveImgPopWindow != null) {
			saveImgPopWindow.dismiss();
		}
		if (temp != null) {
			temp.dismiss();
		}
		super.onDestroy();
	}

	private Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * Builds the save popup without showing it. Both buttons share one listener that carries the
	 * url and name.
	 */
	private void initSaveImagePopwin(String url, String name) {
		View saveImgView = LayoutInflater.from(getContext()).inflate(R.layout.save_image_popwindow_layout, null);
		LinearLayout saveImg = (LinearLayout) saveImgView.findViewById(R.id.popwin_saveimage_li_sure);
		LinearLayout cancelSaveImg = (LinearLayout) saveImgView.findViewById(R.id.popwin_saveimage_li_cancel);
		mOnclickListener onClick = new mOnclickListener(url, name);
		saveImg.setOnClickListener(onClick);
		cancelSaveImg.setOnClickListener(onClick);
		// 为了适应 夜间模式 进行的修改
		if (SharePreferenceUtil.getSettingReadMode(getContext()) == 202) {
			LinearLayout root = (LinearLayout) saveImgView.findViewById(R.id.popwin_saveimage_li_layout);
			root.setBackgroundColor(getResources().getColor(R.color.popwin_bg_night));
			TextView cancel = (TextView) saveImgView.findViewById(R.id.popwin_saveimage_tv_cancel);
			cancel.setTextColor(getResources().getColor(R.color.popwin_textcolor_night_cancel));
			ImageView line = (ImageView) saveImgView.findViewById(R.id.popwin_saveimage_line);
			line.setBackgroundColor(getResources().getColor(R.color.gray_line_night));
		}
		saveImgPopWindow = new PopupWindow(saveImgView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background together with outside touchability lets a tap outside
		// the popup dismiss it.
		saveImgPopWindow.setBackgroundDrawable(new BitmapDrawable());
		saveImgPopWindow.setOutsideTouchable(true);
		// Every dismissal, whether by cancel, an outside tap or after saving, hides the overlay
		// and finishes the activity 400 ms later. It relies on temp, which showSaveImagePopWin
		// assigns right after building this popup.
		saveImgPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 400);
			}
		});
		saveImgPopWindow.setAnimationStyle(R.style.popwin_anim_style_down);
		saveImgPopWindow.update();
		saveImgPopWindow.setTouchable(true);
		saveImgPopWindow.setFocusable(true);
	}

	/**
	 * The overlay is shown at the center first, then the save popup at the bottom 50 ms later, so
	 * temp exists before any dismissal can happen.
	 */
	protected void showSaveImagePopWin() {
		initSaveImagePopwin(thumb, title);
		View sub_view = LayoutInflater.from(getContext()).inflate(R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.setFocusable(false);
		temp.setTouchable(false);
		temp.showAtLocation(findViewById(R.id.save_photo_container), Gravity.CENTER, 0, 0);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				saveImgPopWindow.showAtLocation(findViewById(R.id.save_photo_container), Gravity.BOTTOM, 0, 0);
			}
		}, 50);
	}

	public class mOnclickListener implements View.OnClickListener {
		private String url;
		private String name;

		public mOnclickListener(String url, String name) {
			this.url = url;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popwin_saveimage_li_sure:
				saveImageByFrom(url, name);
				break;
			case R.id.popwin_saveimage_li_cancel:
				saveImgPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * For a from value matching neither constant, nothing is saved but the popup is still
	 * dismissed, which closes the activity.
	 */
	private void saveImageByFrom(String url, String name) {
		if (from.equals(FROM_HOMEPAGE)) {
			ImageHolder imageHolder = new ImageHolder();
			imageHolder.url = url;
			// 进行 图片下载操作
			CommonUtils.saveImgToPhoto(imageHolder, SavePhotoActivity.this, saveImageHandler, name);
			saveImgPopWindow.dismiss();
		} else if (from.equals(FROM_COMMUNITY_TOPIC)) {
			// 社区话题 处理保存图 使用Universal-ImageLoader框架
			ImageLoader.getInstance().saveImageToPhoto(url, name, MatchBoxInfos.ImageLoaderOptions.getSaveImageOptions(), saveImageHandler, getApplicationContext());
		}
		saveImgPopWindow.dismiss();
	}

	/**
	 * Codes 2000, 2002 and 2003 become success, failure and already-exists toasts, and other codes
	 * are ignored. It is created with the activity, so it runs on that activity's looper.
	 */
	Handler saveImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				showToast("保存图片成功");
				break;
			case 2002:
				showToast("保存图片失败");
				break;
			case 2003:
				showToast("图片已存在");
				break;

			default:
				break;
			}
		};
	};

	private void showToast(String msg) {
		ToastUtil.showToast(getContext(), msg);
	}
}
