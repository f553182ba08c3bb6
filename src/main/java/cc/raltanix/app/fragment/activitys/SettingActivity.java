package cc.raltanix.app.fragment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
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

		// Reads the stored values first so both icons match the saved settings.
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
		switch (mode) {
		case 201:
			imgReadMode.setImageResource(R.drawable.about_matchbox_off);
			break;
		case 202:
			imgReadMode.setImageResource(R.drawable.about_matchbox_on);
			break;
		}
	}

	// 101: 小字体, 103: 大字体
	private void setImgTextSize(int size) {
		switch (size) {
		case 101:
			imgTextSize.setImageResource(R.drawable.about_matchbox_small);
			break;
		case 103:
			imgTextSize.setImageResource(R.drawable.about_matchbox_big);
			break;
		}
	}

	/**
	 * Toggles only between 101 and 103. Any other stored value is left unchanged and the icon is
	 * not updated.
	 */
	private void changeSettingTextSize() {
		if (101 == SharePreferenceUtil.getTextSize(getAppContext())) {
			SharePreferenceUtil.setTextSize(getAppContext(), 103);
			setImgTextSize(103);
		} else if (103 == SharePreferenceUtil.getTextSize(getAppContext())) {
			SharePreferenceUtil.setTextSize(getAppContext(), 101);
			setImgTextSize(101);
		}
	}

	/**
	 * Toggles only between 201 and 202. Any other stored value stays as it is.
	 */
	private void changeSettingReadMode() {
		if (201 == SharePreferenceUtil
				.getReadMode(getAppContext())) {
			SharePreferenceUtil.setReadMode(getAppContext(),
					202);
			setImgReadMode(202);
		} else if (202 == SharePreferenceUtil
				.getReadMode(getAppContext())) {
			SharePreferenceUtil.setReadMode(getAppContext(),
					201);
			setImgReadMode(201);
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
	@Override
	public void onClick(View v) {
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
