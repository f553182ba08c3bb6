/*
 * Assigns TopicPickActivity's list from the view with id pl_listview during ButterKnife.inject and
 * clears it in reset; no listeners are attached here.
 */
package post.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

public class TopicPickActivity$$ViewInjector<T extends TopicPickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.listView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.pl_listview, "field 'plListview'"), R.id.pl_listview, "field 'plListview'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
