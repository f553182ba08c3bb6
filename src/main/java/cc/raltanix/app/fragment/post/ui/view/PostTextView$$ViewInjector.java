/*
 * Binds PostTextView's text view from a required id and sends its clicks, debounced, to
 * onTextClick; reset clears the field so the view is no longer referenced.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTextView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout lacking this id makes injection fail instead of leaving content null.
    view = finder.findRequiredView(source, R.id.tv_text_content, "field 'tv_content' and method 'clickText'");
    target.content = finder.castView(view, R.id.tv_text_content, "field 'tv_content'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onTextClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.content = null;
  }
}
