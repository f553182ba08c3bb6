/*
 * Binds the thumbnail, text, icon and content container of a PostThreadView by id, and sends
 * clicks on the content container through a debouncing listener to onContentClick. A missing id
 * fails inject with an error naming the field or method; reset nulls the four fields.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostThreadView$$ViewInjector<T extends cc.raltanix.app.ui.thread.ui.view.PostThreadView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_thumb, "field 'imgThumb'");
    target.thumbImage = finder.castView(view, R.id.img_thumb, "field 'imgThumb'");
    view = finder.findRequiredView(source, R.id.tv_thread, "field 'tvThread'");
    target.threadText = finder.castView(view, R.id.tv_thread, "field 'tvThread'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.iconImage = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    // Only rl_content gets a listener; the other three views are bound as fields only.
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent' and method 'click'");
    target.contentLayout = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContentClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.thumbImage = null;
    target.threadText = null;
    target.iconImage = null;
    target.contentLayout = null;
  }
}
