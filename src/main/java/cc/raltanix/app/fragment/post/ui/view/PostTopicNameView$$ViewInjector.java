/*
 * Binds the required topic name text, which opens the topic, plus an optional pin image and an
 * optional row layout that opens the thread. reset clears all three references.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import cc.raltanix.app.R;

public class PostTopicNameView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostTopicNameView> implements butterknife.ButterKnife.Injector<T> {
  @Override
  public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
    target.topicName = finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.openTopic();
        }
      });
    // Optional lookups return null when the layout lacks the id, so pin and layout may stay null
    // on the target.
    view = finder.findOptionalView(source, R.id.img_pin, null);
    target.pin = finder.castView(view, R.id.img_pin, "field 'img_pin'");
    view = finder.findOptionalView(source, R.id.re_layout_topicname, null);
    target.layout = finder.castView(view, R.id.re_layout_topicname, "field 're_layout'");
    // Only a present row layout can take a listener; without it the row has no openThread tap
    // target.
    if(view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.openThread();
          }
        });
    }
  }

  @Override
  public void reset(T target) {
    target.topicName = null;
    target.pin = null;
    target.layout = null;
  }
}
