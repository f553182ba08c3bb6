/*
 * Binds the recommend center screen's tab strip and pager to the activity's fields, and clears
 * them again. inject looks up each view by id in the source, fails with the quoted field name if
 * it is absent, and casts it to the field's type; reset nulls both fields.
 */
package cc.raltanix.app.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class RecommendCenterActivity$$ViewInjector<T extends cc.raltanix.app.ui.recommend.RecommendCenterActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stl_content, "field 'stlContent'");
    target.tabLayout = finder.castView(view, R.id.stl_content, "field 'stlContent'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.viewPager = finder.castView(view, R.id.vp_content, "field 'vpContent'");
  }

  @Override
  public void reset(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
