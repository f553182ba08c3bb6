/*
 * Binds the title text and the grid of a recommendation group view to its fields; inject runs from
 * the view's constructor, each view must exist in the inflated layout, and reset clears both
 * fields.
 */
package cc.raltanix.app.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class RecommendFollowView$$ViewInjector<T extends RecommendFollowView> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleText = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.gv_content, "field 'gvContent'");
    target.gridView = finder.castView(view, R.id.gv_content, "field 'gvContent'");
  }

  @Override
  public void reset(T target) {
    target.titleText = null;
    target.gridView = null;
  }
}
