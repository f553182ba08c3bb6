/*
 * Binds the third-party login view of ThirdPartyBaseActivity after the parent class's own views,
 * and nulls it again on reset so the activity stops holding that view.
 */
package login.ui.activity.base;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ThirdPartyBaseActivity$$ViewInjector<T extends ThirdPartyBaseActivity> extends CountryBaseActivity$$ViewInjector<T>  {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.thirdLoginView = finder.castView(finder.findRequiredView(source, R.id.view_thridlogin, "field 'viewThridlogin'"), R.id.view_thridlogin, "field 'viewThridlogin'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.thirdLoginView = null;
  }
}
