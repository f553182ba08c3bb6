/*
 * Binds the activity's watermark label: inject finds the required view by id and assigns it to the
 * target's watermarkText, and reset clears that reference.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SettingAppActivity$$ViewInjector<T extends SettingAppActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description if the inflated layout lacks the id.
    view = finder.findRequiredView(source, R.id.setting_app_watermark_text, "field 'setting_app_watermark_text'");
    target.watermarkText = finder.castView(view, R.id.setting_app_watermark_text, "field 'setting_app_watermark_text'");
  }

  @Override public void reset(T target) {
    target.watermarkText = null;
  }
}
