/*
 * Binds the section header row's catalog text view into a HeaderViewHolder and nulls it on reset;
 * findRequiredView fails when the layout lacks that view.
 */
package login.ui.adapter;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class CountryListAdapter$HeaderViewHolder$$ViewInjector<T extends CountryListAdapter.HeaderViewHolder> implements ButterKnife.Injector<T>  {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    target.catalogView = finder.castView(finder.findRequiredView(source, R.id.tv_catalog, "field 'tv_catalog'"), R.id.tv_catalog, "field 'tv_catalog'");
  }

  @Override public void reset(T target) {
    target.catalogView = null;
  }
}
