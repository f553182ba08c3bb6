/*
 * Binds the separator image, the user-info view and the thread view of a recommended-user row into
 * the row object's fields. inject fails if a view is missing or has another type. The quoted names
 * are only labels for those failure messages, so their differing from the field names has no
 * effect.
 */
package cc.raltanix.app.ui.recommend.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendThreadView;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView;

public class RecommendUserItemWithoutMore$$ViewInjector<T extends RecommendUserItemWithoutMore> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.line_topic, "field 'lineTopic'");
    target.lineTopic = (ImageView) finder.castView(view, R.id.line_topic, "field 'lineTopic'");
    view = (View) finder.findRequiredView(source, R.id.view_userinfo, "field 'viewUserinfo'");
    target.userInfoView = (PostRecommendUserInfoView) finder.castView(view, R.id.view_userinfo, "field 'viewUserinfo'");
    view = (View) finder.findRequiredView(source, R.id.view_thread, "field 'viewThread'");
    target.threadView = (PostRecommendThreadView) finder.castView(view, R.id.view_thread, "field 'viewThread'");
  }

  /**
   * initViews calls inject. Calling reset leaves all three fields null until the next inject.
   */
  @Override public void reset(T target) {
    target.lineTopic = null;
    target.userInfoView = null;
    target.threadView = null;
  }
}
