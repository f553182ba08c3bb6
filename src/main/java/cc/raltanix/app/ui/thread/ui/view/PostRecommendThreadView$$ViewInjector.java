/*
 * Binds the three PostThreadView slots of a PostRecommendThreadView by id from its inflated
 * layout, and clears them again on reset. findRequiredView fails with an error naming the field if
 * any id is missing, so the layout must hold all three.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostRecommendThreadView$$ViewInjector<T extends cc.raltanix.app.ui.thread.ui.view.PostRecommendThreadView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.threadview_first, "field 'threadviewFirst'");
    target.firstThreadView = finder.castView(view, R.id.threadview_first, "field 'threadviewFirst'");
    view = finder.findRequiredView(source, R.id.threadview_second, "field 'threadviewSecond'");
    target.secondThreadView = finder.castView(view, R.id.threadview_second, "field 'threadviewSecond'");
    view = finder.findRequiredView(source, R.id.threadview_third, "field 'threadviewThird'");
    target.thirdThreadView = finder.castView(view, R.id.threadview_third, "field 'threadviewThird'");
  }

  /**
   * Drops the three references so the target no longer holds its child views; a later inject
   * assigns them again.
   */
  @Override public void reset(T target) {
    target.firstThreadView = null;
    target.secondThreadView = null;
    target.thirdThreadView = null;
  }
}
