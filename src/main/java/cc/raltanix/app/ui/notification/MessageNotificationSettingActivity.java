/*
 * Shows notification preference toggles and writes each change straight to SharePreferenceUtil.
 * onCreate applies the night-mode theme, inflates the layout, injects the views through the
 * generated injector and styles the title bar. Only then does it call initNotificationToggles,
 * which needs the injected fields to be non-null. When the user is logged in, each toggle is first
 * set from its stored preference and only afterwards given its listener, so restoring the stored
 * value cannot reach the setters through these listeners. When the user is logged out, the group
 * layout and two toggles are hidden and no listeners are attached.
 */
package cc.raltanix.app.ui.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.NotificationUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.HchToogleView;
import cc.raltanix.app.view.HchToogleView.OnCheckedChangeListener;

import login.utils.LoginUtils;

/**
 *消息通知
 */
public class MessageNotificationSettingActivity extends BaseTitleBarResizeAppCompatActivity {
	/**
	 * These fields are filled by ButterKnife.inject in onCreate and nulled by the injector's
	 * reset. They are package-private so the generated injector can assign them.
	 */
	HchToogleView soundToggle;
	HchToogleView vibrationToggle;
	HchToogleView ledToggle;
	HchToogleView showContentToggle;
	HchToogleView showWindowIconToggle;
	LinearLayout imLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout resolves the day or night
		// attributes.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_message_notification_setting);
		// Injection must follow setContentView, because it looks the views up in the content that
		// was just set.
		ButterKnife.inject(this);

		//设置标题栏风格
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
    	setTitleText(getString(R.string.notification_setting_title));

		initNotificationToggles();
    }

	/**
	 * Login state is read only here, and this runs only from onCreate, so logging in or out while
	 * the screen is open does not change what it shows.
	 */
	private void initNotificationToggles() {

		//未登录后隐藏设置
		if(LoginUtils.isLoggedIn()){
			imLayout.setVisibility(View.VISIBLE);

			//提示音
			soundToggle.setChecked(SharePreferenceUtil.getNotificationSound(getAppContext()));
			soundToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(boolean isChecked) {
					setSoundEnabled(isChecked);
				}
			});
			
		    //震动
			vibrationToggle.setChecked(SharePreferenceUtil.getNotificationVibration(getAppContext()));
			vibrationToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(boolean isChecked) {
					setVibrationEnabled(isChecked);
				}
			});
			
			//闪光
			ledToggle.setChecked(SharePreferenceUtil.getNotificationLed(getAppContext()));
			ledToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(boolean isChecked) {
					setLedEnabled(isChecked);
				}
			});
			
			//是否显示内容
			showContentToggle.setChecked(SharePreferenceUtil.getNotificationShowContent(getAppContext()));
			showContentToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(boolean isChecked) {
					setShowContentEnabled(isChecked);
				}
			});
			
			//是否显示窗口图标
			showWindowIconToggle.setChecked(SharePreferenceUtil.getNotificationShowWindowIcon(getAppContext()));
			showWindowIconToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(boolean isChecked) {
					setShowWindowIconEnabled(isChecked);
				}
			});
		}else{
			// This branch hides the group layout and, separately, the sound and vibration toggles.
			// The other three toggles keep their visibility and get no listeners.
			imLayout.setVisibility(View.GONE);
			soundToggle.setVisibility(View.GONE);
			vibrationToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * This setter only persists the flag. Unlike the other four setters, it does not call
	 * vibrateOnce when enabled.
	 */
	final void  setSoundEnabled(boolean enabled) {
		SharePreferenceUtil.setNotificationSound(getAppContext(), enabled);
	}
	
	/**
	 * Both branches write the preference. Only enabling also calls NotificationUtil.vibrateOnce.
	 */
	final void setVibrationEnabled(boolean enabled) {
		if(enabled){
			SharePreferenceUtil.setNotificationVibration(getAppContext(), true);
			NotificationUtil.vibrateOnce(getAppContext());
		} else{
			SharePreferenceUtil.setNotificationVibration(getAppContext(), false);
		}
	}
	
	
	
	/**
	 * Same pattern as vibration: enabling writes true and calls vibrateOnce, and disabling only
	 * writes false.
	 */
	final void setLedEnabled(boolean enabled) {
		if(enabled){
			SharePreferenceUtil.setNotificationLed(getAppContext(), true);
			NotificationUtil.vibrateOnce(getAppContext());
		} else{
			SharePreferenceUtil.setNotificationLed(getAppContext(), false);
		}
	}
	
	/**
	 * Same write-then-vibrateOnce pattern, applied to the show-content preference.
	 */
	private void setShowContentEnabled(boolean enabled) {
		if(enabled){
			SharePreferenceUtil.setNotificationShowContent(getAppContext(), true);
			NotificationUtil.vibrateOnce(getAppContext());
		} else{
			SharePreferenceUtil.setNotificationShowContent(getAppContext(), false);
		}
	}
	
	/**
	 * Same write-then-vibrateOnce pattern, applied to the show-window-icon preference.
	 */
	private void setShowWindowIconEnabled(boolean enabled) {
		if(enabled){
			SharePreferenceUtil.setNotificationShowWindowIcon(getAppContext(), true);
			NotificationUtil.vibrateOnce(getAppContext());
		} else{
			SharePreferenceUtil.setNotificationShowWindowIcon(getAppContext(), false);
		}
	}
	
	
}
