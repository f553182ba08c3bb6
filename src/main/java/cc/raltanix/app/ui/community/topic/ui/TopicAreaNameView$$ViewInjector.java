/*
 * Binds the four views of TopicAreaNameView from its inflated layout and wires clicks on the
 * action area to onActionClick. inject looks up each id as a required view, so a layout missing
 * any of them fails here rather than later with a null field. reset clears the same four fields.
 */
package cc.raltanix.app.ui.community.topic.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class TopicAreaNameView$$ViewInjector<T extends TopicAreaNameView> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_action, "field 'tvAction'");
    target.actionView = finder.castView(view, R.id.tv_action, "field 'tvAction'");
    view = finder.findRequiredView(source, R.id.img_action, "field 'imgAction'");
    target.actionImage = finder.castView(view, R.id.img_action, "field 'imgAction'");
    view = finder.findRequiredView(source, R.id.ly_action, "field 'lyAction' and method 'click'");
    target.actionLayout = finder.castView(view, R.id.ly_action, "field 'lyAction'");
    // The debouncing listener ignores a tap that follows another too closely, so a quick burst of
    // taps leads to a single onActionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.actionView = null;
    target.actionImage = null;
    target.actionLayout = null;
  }
}
