/*
 * Binds a country row's spitIcon and nameView into a ViewHolder, and nulls both on reset;
 * findRequiredView fails if either view is missing from the row layout, so the layout must contain
 * both ids.
 */
package login.ui.adapter;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class CountryListAdapter$ViewHolder$$ViewInjector<T extends CountryListAdapter.ViewHolder> implements ButterKnife.Injector<T>  {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    target.spitIcon = finder.castView(finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'"), R.id.iv_spit, "field 'iv_spit'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
  }

  @Override public void reset(T target) {
    target.spitIcon = null;
    target.nameView = null;
  }
}
