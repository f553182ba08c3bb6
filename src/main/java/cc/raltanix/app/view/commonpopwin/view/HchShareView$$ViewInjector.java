/*
 * Binds the three share-panel widgets of an HchShareView to its fields by resource id, and clears
 * them again. inject looks up each required view in the source, casts it to the field's widget
 * type and assigns it; reset sets all three fields back to null.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class HchShareView$$ViewInjector<T extends HchShareView> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the target field, so ButterKnife can report which binding failed
   * if a view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popwin_share_tv_title, "field 'popwinShareTvTitle'");
    target.popwinShareTvTitle = (TextView) finder.castView(view, R.id.popwin_share_tv_title, "field 'popwinShareTvTitle'");
    view = finder.findRequiredView(source, R.id.share_gridview, "field 'shareGridview'");
    target.shareGridview = (GridView) finder.castView(view, R.id.share_gridview, "field 'shareGridview'");
    view = finder.findRequiredView(source, R.id.popwin_share_li_rootlayout, "field 'popwinShareLiRootlayout'");
    target.popwinShareLiRootlayout = (LinearLayout) finder.castView(view, R.id.popwin_share_li_rootlayout, "field 'popwinShareLiRootlayout'");
  }

  @Override public void reset(T target) {
    target.popwinShareTvTitle = null;
    target.shareGridview = null;
    target.popwinShareLiRootlayout = null;
  }
}
