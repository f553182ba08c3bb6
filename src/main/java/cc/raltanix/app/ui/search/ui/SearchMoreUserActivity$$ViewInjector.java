/*
 * On inject, binds the view with id pl_listview under source to the activity's pullRefreshView
 * field, and on reset sets that field back to null. The lookup is required, so the activity's
 * layout must contain that id.
 */
package cc.raltanix.app.ui.search.ui;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

public class SearchMoreUserActivity$$ViewInjector<T extends SearchMoreUserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pl_listview, "field 'pullToRefreshListView'");
    target.pullRefreshView = finder.castView(view, R.id.pl_listview, "field 'pullToRefreshListView'");
  }

  @Override public void reset(T target) {
    target.pullRefreshView = null;
  }
}
