/*
 * Binds the follow-recommendation screen's content layout, reload text and scroll view to the
 * activity, and routes taps on the reload text to its reload method. Each lookup requires the view
 * to exist; reset clears the three fields but leaves the click listener on the view.
 */
package cc.raltanix.app.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class RecommendFollowActivity$$ViewInjector<T extends cc.raltanix.app.ui.recommend.RecommendFollowActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ly_content, "field 'lyContent'");
    target.contentLayout = finder.castView(view, R.id.ly_content, "field 'lyContent'");
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'tv_reload'");
    target.reloadText = finder.castView(view, R.id.tv_reload, "field 'tvReload'");
    // The debouncing listener ignores further taps briefly after one, so a quick double tap starts
    // a single reload.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.reload();
        }
      });
    view = finder.findRequiredView(source, R.id.msv_content, "field 'msvContent'");
    target.scrollView = finder.castView(view, R.id.msv_content, "field 'msvContent'");
  }

  @Override
  public void reset(T target) {
    target.contentLayout = null;
    target.reloadText = null;
    target.scrollView = null;
  }
}
