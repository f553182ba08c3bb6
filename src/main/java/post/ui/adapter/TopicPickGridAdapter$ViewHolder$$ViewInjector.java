/*
 * Binds the grid ViewHolder's topicNameView to the view with id tv_topicname, failing if that view
 * is missing. reset sets the field back to null so the holder no longer refers to the cell's view.
 */
package post.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicPickGridAdapter$ViewHolder$$ViewInjector<T extends TopicPickGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_topicname, "field 'tvTopicname'"), R.id.tv_topicname, "field 'tvTopicname'");
    target.topicNameView = (TextView) view;
  }

  @Override public void reset(T target) {
    target.topicNameView = null;
  }
}
