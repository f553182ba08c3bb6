/*
 * Binds the notification settings screen's six views into the activity's fields by resource id,
 * and clears those fields on reset. ButterKnife.inject in the activity drives inject. Every lookup
 * is required, so a layout missing any of these ids fails during injection, and the quoted field
 * description appears in the error.
 */
package cc.raltanix.app.ui.notification;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import cc.raltanix.app.R;

/**
 * The type bound lets the injector assign the package-private fields of
 * MessageNotificationSettingActivity, or of a subclass, directly.
 */
public class MessageNotificationSettingActivity$$ViewInjector<T extends MessageNotificationSettingActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines finds a view in source and then casts it to the declared type of the target
   * field. The quoted string is used only to describe the field if the lookup or cast fails.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_setting_checkbox_sound, "field 'notificationSettingCheckboxSound'");
    target.soundToggle = finder.castView(view, R.id.notification_setting_checkbox_sound, "field 'notificationSettingCheckboxSound'");
    view = finder.findRequiredView(source, R.id.notification_setting_toogleview_vibration, "field 'notificationSettingToogleviewVibration'");
    target.vibrationToggle = finder.castView(view, R.id.notification_setting_toogleview_vibration, "field 'notificationSettingToogleviewVibration'");
    view = finder.findRequiredView(source, R.id.htv_led, "field 'htvLed'");
    target.ledToggle = finder.castView(view, R.id.htv_led, "field 'htvLed'");
    view = finder.findRequiredView(source, R.id.htv_isshowcontent, "field 'htvIsshowcontent'");
    target.showContentToggle = finder.castView(view, R.id.htv_isshowcontent, "field 'htvIsshowcontent'");
    view = finder.findRequiredView(source, R.id.htv_isshowwindowicon, "field 'htvIsshowwindowicon'");
    target.showWindowIconToggle = finder.castView(view, R.id.htv_isshowwindowicon, "field 'htvIsshowwindowicon'");
    view = finder.findRequiredView(source, R.id.ly_im, "field 'ly_im'");
    target.imLayout = finder.castView(view, R.id.ly_im, "field 'ly_im'");
  }

  /**
   * Nulls every injected field so the activity stops referencing its views. The fields must be
   * injected again before initNotificationToggles or the setters touch them.
   */
  @Override public void reset(T target) {
    target.soundToggle = null;
    target.vibrationToggle = null;
    target.ledToggle = null;
    target.showContentToggle = null;
    target.showWindowIconToggle = null;
    target.imLayout = null;
  }
}
