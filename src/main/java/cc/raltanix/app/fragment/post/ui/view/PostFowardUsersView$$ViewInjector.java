/*
 * Binds PostFowardUsersView's header text view from the item view and sends its clicks, debounced,
 * to onHeaderClick; reset clears the field. The id is required, so injection fails on a layout
 * without it.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostFowardUsersView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostFowardUsersView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_fowardheader, "field 'tv_fowardheader' and method 'clickFowardHeader'");
    target.usersText = finder.castView(view, R.id.tv_fowardheader, "field 'tv_fowardheader'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onHeaderClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.usersText = null;
  }
}
