/*
 * Binds CountryBaseActivity's three required views: tv_country becomes tvCountry and opens the
 * country list on debounced click, et_countrycode becomes etCountryCode, and cet_phone becomes
 * cetPhone. reset nulls all three.
 */
package login.ui.activity.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CountryBaseActivity$$ViewInjector<T extends CountryBaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_country, "field 'tvCountry' and method 'tv_countryOnClick'");
    target.tvCountry = finder.castView(view, R.id.tv_country, "field 'tvCountry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.openCountryList();
        }
      });
    // findRequiredView fails if the id is not in the layout; the quoted label names the field in
    // that failure.
    target.etCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.et_countrycode, "field 'etCountrycode'"), R.id.et_countrycode, "field 'etCountrycode'");
    target.cetPhone = finder.castView((View) finder.findRequiredView(source, R.id.cet_phone, "field 'cetPhone'"), R.id.cet_phone, "field 'cetPhone'");
  }

  @Override public void reset(T target) {
    target.tvCountry = null;
    target.etCountryCode = null;
    target.cetPhone = null;
  }
}
