/*
 * Binds the two views the recommended-user fragment needs from its inflated layout into the
 * fragment's package-private fields. ButterKnife.inject in onCreateView calls inject, and
 * ButterKnife.reset in onDestroyView calls reset.
 */
package cc.raltanix.app.ui.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class RecommendUserFragment$$ViewInjector<T extends RecommendUserFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pfl_lv, "field 'pflLv'");
    target.refreshList = (PullToRefreshDeleteListView) finder.castView(view, R.id.pfl_lv, "field 'pflLv'");
    view = (View) finder.findRequiredView(source, R.id.tv_none, "field 'tvNone'");
    target.emptyView = (TextView) finder.castView(view, R.id.tv_none, "field 'tvNone'");
  }

  /**
   * Clearing both fields drops the fragment's references to views that belong to the destroyed
   * view hierarchy.
   */
  @Override public void reset(T target) {
    target.refreshList = null;
    target.emptyView = null;
  }
}
