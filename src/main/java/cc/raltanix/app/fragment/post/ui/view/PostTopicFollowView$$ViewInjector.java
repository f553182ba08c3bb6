/*
 * Binds the five views of a topic follow row onto a PostTopicFollowView and hooks the topic name
 * and follow button to its openTopic and followTopic handlers, while reset clears the references
 * again. Each lookup is required, so a layout missing any of these ids fails during inject.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import cc.raltanix.app.R;

public class PostTopicFollowView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostTopicFollowView> implements butterknife.ButterKnife.Injector<T> {
  @Override
  public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is absent; the same
    // view object then receives the click listener.
    view = finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
    target.topicName = finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
    // The debouncing listener drops a click that arrives right after a handled one, so a double
    // tap does not open the topic twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.openTopic();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
    target.follow = finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.followTopic();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.intro = finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_create, "field 'tv_create'");
    target.create = finder.castView(view, R.id.tv_create, "field 'tv_create'");
  }

  @Override
  public void reset(T target) {
    target.topicName = null;
    target.follow = null;
    target.intro = null;
    target.time = null;
    target.create = null;
  }
}
