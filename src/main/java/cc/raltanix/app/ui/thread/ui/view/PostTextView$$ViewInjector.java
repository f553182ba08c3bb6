/*
 * Binds the content TextView of a PostTextView by id and sends its clicks through a debouncing
 * listener to onTextClick. reset clears the field but leaves the listener on the view.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostTextView$$ViewInjector<T extends cc.raltanix.app.ui.thread.ui.view.PostTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing tv_text_content id makes inject fail with an error naming the field.
    view = finder.findRequiredView(source, R.id.tv_text_content, "field 'tv_content' and method 'clickText'");
    target.contentText = finder.castView(view, R.id.tv_text_content, "field 'tv_content'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTextClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.contentText = null;
  }
}
