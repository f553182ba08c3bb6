/*
 * Binds the header holder's catalog text to the view with id tv_catalog in the given header
 * layout. A missing view makes the injection fail, and reset clears the field again.
 */
package im.ui.view.sortlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SortGroupMemberAdapter$HeaderViewHolder$$ViewInjector<T extends SortGroupMemberAdapter.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.catalogText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_catalog, "field 'tv_catalog'"), R.id.tv_catalog, "field 'tv_catalog'");
  }

  @Override public void reset(T target) {
    target.catalogText = null;
  }
}
