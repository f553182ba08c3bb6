/*
 * Binds the settings screen's views to its fields and clears them again. inject looks up each
 * required view by id in source, casts it to the field's type and assigns it to the target. The
 * string on each lookup is the description ButterKnife uses in its error message when a required
 * view is missing. reset sets every one of those fields back to null.
 */
package cc.raltanix.app.fragment.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.HchToogleView;

public class MessageNotificationSettingActivity$$ViewInjector<T extends cc.raltanix.app.fragment.notification.MessageNotificationSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call fails with that description if the id is absent from the layout,
    // so these ids must stay in message_notification_setting_activity.
    target.toggleFeatured = finder.castView((View) finder.findRequiredView(source, R.id.notification_setting_toogleview_jingxuan, "field 'notificationSettingToogleviewJingxuan'"), R.id.notification_setting_toogleview_jingxuan, "field 'notificationSettingToogleviewJingxuan'");
    target.toggleSound = finder.castView((View) finder.findRequiredView(source, R.id.notification_setting_checkbox_sound, "field 'notificationSettingCheckboxSound'"), R.id.notification_setting_checkbox_sound, "field 'notificationSettingCheckboxSound'");
    target.toggleVibration = finder.castView((View) finder.findRequiredView(source, R.id.notification_setting_toogleview_vibration, "field 'notificationSettingToogleviewVibration'"), R.id.notification_setting_toogleview_vibration, "field 'notificationSettingToogleviewVibration'");
    target.lineImage = finder.castView((View) finder.findRequiredView(source, R.id.notification_setting_line, "field 'imgLine'"), R.id.notification_setting_line, "field 'imgLine'");
    target.toggleLed = finder.castView((View) finder.findRequiredView(source, R.id.htv_led, "field 'htvLed'"), R.id.htv_led, "field 'htvLed'");
    target.toggleShowContent = finder.castView((View) finder.findRequiredView(source, R.id.htv_isshowcontent, "field 'htvIsshowcontent'"), R.id.htv_isshowcontent, "field 'htvIsshowcontent'");
    target.toggleShowWindowIcon = finder.castView((View) finder.findRequiredView(source, R.id.htv_isshowwindowicon, "field 'htvIsshowwindowicon'"), R.id.htv_isshowwindowicon, "field 'htvIsshowwindowicon'");
    target.vibrationTipsText = finder.castView((View) finder.findRequiredView(source, R.id.notification_setting_vibration_tips, "field 'notificationSettingVibrationTips'"), R.id.notification_setting_vibration_tips, "field 'notificationSettingVibrationTips'");
    target.imLayout = finder.castView((View) finder.findRequiredView(source, R.id.ly_im, "field 'ly_im'"), R.id.ly_im, "field 'ly_im'");
  }

  @Override public void reset(T target) {
    // Clears the same nine fields that inject sets, so the target no longer holds those views.
    target.toggleFeatured = null;
    target.toggleSound = null;
    target.toggleVibration = null;
    target.lineImage = null;
    target.toggleLed = null;
    target.toggleShowContent = null;
    target.toggleShowWindowIcon = null;
    target.vibrationTipsText = null;
    target.imLayout = null;
  }
}
