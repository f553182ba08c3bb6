/*
 * Settings screen that toggles the stored read mode (day/night) and text size (small/big) through
 * SharePreferenceUtil and opens the about page. initView sets each toggle image from the stored
 * value. A click on a toggle writes the opposite value and updates its image to match.
 */
package cc.raltanix.app.fragment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.setting.SettingAboutActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class SettingActivity extends BaseTitleBarActivity implements
		View.OnClickListener {

	private RelativeLayout reMusic;
	private RelativeLayout reCache;
	private RelativeLayout reAbout;
	private ImageView imgReadMode;
	private ImageView imgTextSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContent(R.layout.setting_activity_layout);
		setLeftIcon(R.drawable.left_arrow);
		setMiddleTitle("设置");
		initView();
	}

	private void initView() {
		reAbout = (RelativeLayout) findViewById(R.id.setting_re_about);
		reCache = (RelativeLayout) findViewById(R.id.setting_re_cache);
		reMusic = (RelativeLayout) findViewById(R.id.setting_re_music);
		imgReadMode = (ImageView) findViewById(R.id.setting_img_readmode);
		imgTextSize = (ImageView) findViewById(R.id.setting_img_textsize);

		// Images are set from the stored values before listeners are attached. A stored value
		// matching neither constant leaves the layout's default image.
		setImgTextSize(SharePreferenceUtil.getTextSize(getAppContext()));
		setImgReadMode(SharePreferenceUtil.getReadMode(getAppContext()));

		reAbout.setOnClickListener(this);
		reCache.setOnClickListener(this);
		reMusic.setOnClickListener(this);
		imgReadMode.setOnClickListener(this);
		imgTextSize.setOnClickListener(this);
	}

	// 201: 日间模式, 202: 夜间模式
	private void setImgReadMode(int mode) {
		// Only the day and night constants change the image; any other value leaves it untouched.
		switch (mode) {
		case SettingControl.SETTING_READMODE_DAY:
			imgReadMode.setImageResource(R.drawable.about_matchbox_off);
			break;
		case SettingControl.SETTING_READMODE_NIGHT:
			imgReadMode.setImageResource(R.drawable.about_matchbox_on);
			break;
		}
	}

	// 101: 小字体, 103: 大字体
	private void setImgTextSize(int size) {
		switch (size) {
		case SettingControl.SETTING_TEXTSIZE_SMALL:
			imgTextSize.setImageResource(R.drawable.about_matchbox_small);
			break;
		case SettingControl.SETTING_TEXTSIZE_BIG:
			imgTextSize.setImageResource(R.drawable.about_matchbox_big);
			break;
		}
	}

	/**
	 * The stored size is read, flipped and written, then the image follows. If the stored value is
	 * neither constant, the click changes nothing.
	 */
	private void changeSettingTextSize() {
		if (SettingControl.SETTING_TEXTSIZE_SMALL == SharePreferenceUtil.getTextSize(getAppContext())) {
			SharePreferenceUtil.setTextSize(getAppContext(), SettingControl.SETTING_TEXTSIZE_BIG);
			setImgTextSize(SettingControl.SETTING_TEXTSIZE_BIG);
		} else if (SettingControl.SETTING_TEXTSIZE_BIG == SharePreferenceUtil.getTextSize(getAppContext())) {
			SharePreferenceUtil.setTextSize(getAppContext(), SettingControl.SETTING_TEXTSIZE_SMALL);
			setImgTextSize(SettingControl.SETTING_TEXTSIZE_SMALL);
		}
	}

	/**
	 * The preference is written before the image is changed, so the icon always shows the value
	 * just saved.
	 */
	private void changeSettingReadMode() {
		if (SettingControl.SETTING_READMODE_DAY == SharePreferenceUtil
				.getReadMode(getAppContext())) {
			SharePreferenceUtil.setReadMode(getAppContext(),
					SettingControl.SETTING_READMODE_NIGHT);
			setImgReadMode(SettingControl.SETTING_READMODE_NIGHT);
		} else if (SettingControl.SETTING_READMODE_NIGHT == SharePreferenceUtil
				.getReadMode(getAppContext())) {
			SharePreferenceUtil.setReadMode(getAppContext(),
					SettingControl.SETTING_READMODE_DAY);
			setImgReadMode(SettingControl.SETTING_READMODE_DAY);
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Only the about row and the two toggle images have cases here; clicks from other
		// registered views fall through with no action.
		switch (v.getId()) {
		case R.id.setting_re_about:
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, SettingAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_img_readmode:
			changeSettingReadMode();
			break;
		case R.id.setting_img_textsize:
			changeSettingTextSize();
			break;
		}
	}
}
