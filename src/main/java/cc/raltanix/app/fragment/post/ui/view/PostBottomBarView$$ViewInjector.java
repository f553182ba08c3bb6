/*
 * Binds PostBottomBarView's bar layout, time text and three bottom buttons from the item view, and
 * routes the buttons' clicks to the target's menu, comment and like methods. inject must run
 * before bind reads these fields; reset nulls them all so the target stops holding the views.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostBottomBarView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostBottomBarView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain every one of these
    // ids.
    view = finder.findRequiredView(source, R.id.re_bottombar_layout, "field 'li_layout'");
    target.layout = finder.castView(view, R.id.re_bottombar_layout, "field 'li_layout'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.timeText = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_foward, "field 'tv_foward' and method 'onClickFoward'");
    target.forwardButton = finder.castView(view, R.id.tv_foward, "field 'tv_foward'");
    // The debouncing listener ignores a click that arrives immediately after the previous one, so
    // a rapid double tap calls showMoreMenu only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.showMoreMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClickComment'");
    target.commentButton = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.openComments();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tv_like' and method 'onClickLike'");
    target.likeButton = finder.castView(view, R.id.tv_like, "field 'tv_like'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.toggleLike();
        }
      });
  }

  /**
   * Nulls every field set by inject, so the target no longer references views from the released
   * layout.
   */
  @Override public void reset(T target) {
    target.layout = null;
    target.timeText = null;
    target.forwardButton = null;
    target.commentButton = null;
    target.likeButton = null;
  }
}
