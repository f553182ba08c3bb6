/*
 * Binds the privacy screen's one toggle to the activity field on inject and clears that field on
 * reset. The lookup is required, so the toggle's id must exist in the layout.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.HchToogleView;

public class SettingPrivacyActivity$$ViewInjector<T extends SettingPrivacyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privacy_setting_searchme, "field 'privacySettingSearchme'");
    target.privacySettingSearchme = finder.castView(view, R.id.privacy_setting_searchme, "field 'privacySettingSearchme'");
  }

  @Override public void reset(T target) {
    target.privacySettingSearchme = null;
  }
}
