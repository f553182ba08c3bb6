/*
 * Binds the settings screen's views to the fields of the target activity: inject looks up six view
 * ids in the given source and assigns each result to its matching field, and reset sets those same
 * fields back to null. Every lookup uses findRequiredView, so each id must exist in the inflated
 * layout. The quoted strings only name the field in the message of a failed lookup.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.MyScrollView;

public class SettingMainActivity$$ViewInjector<T extends cc.raltanix.app.ui.setting.SettingMainActivity> implements ButterKnife.Injector<T> {
  /**
   * castView converts each found View to the declared type of its field, such as TextView or
   * MyScrollView, so an id that points at another widget type fails here.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_app_watermark_text, "field 'setting_app_watermark_text'");
    target.watermarkText = finder.castView(view, R.id.setting_app_watermark_text, "field 'setting_app_watermark_text'");
    view = finder.findRequiredView(source, R.id.setting_app_version_text, "field 'settingAppVersionText'");
    target.versionText = finder.castView(view, R.id.setting_app_version_text, "field 'settingAppVersionText'");
    view = finder.findRequiredView(source, R.id.setting_app_logo_text, "field 'settingAppLogoText'");
    target.logoText = finder.castView(view, R.id.setting_app_logo_text, "field 'settingAppLogoText'");
    view = finder.findRequiredView(source, R.id.setting_app_scrollview, "field 'settingAppScrollview'");
    target.scrollView = finder.castView(view, R.id.setting_app_scrollview, "field 'settingAppScrollview'");
    view = finder.findRequiredView(source, R.id.rl_fav, "field 'rlFav'");
    target.favLayout = finder.castView(view, R.id.rl_fav, "field 'rlFav'");
    view = finder.findRequiredView(source, R.id.person_profile_activity_logout, "field 'personProfileActivityLogout'");
    target.logoutLayout = finder.castView(view, R.id.person_profile_activity_logout, "field 'personProfileActivityLogout'");
  }

  @Override public void reset(T target) {
    target.watermarkText = null;
    target.versionText = null;
    target.logoText = null;
    target.scrollView = null;
    target.favLayout = null;
    target.logoutLayout = null;
  }
}
