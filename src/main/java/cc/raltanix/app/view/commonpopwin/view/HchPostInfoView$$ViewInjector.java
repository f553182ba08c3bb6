/*
 * Binds the three counter views of HchPostInfoView from its inflated layout and wires their
 * clicks. inject looks up each id in source, stores the view in the matching package-private field
 * and attaches a ButterKnife debouncing listener that calls the target's handler; reset clears the
 * fields again. findRequiredView throws when an id is missing, and the quoted descriptions only
 * label that error, so their names need not match the fields.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;

public class HchPostInfoView$$ViewInjector<T extends HchPostInfoView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_foward, "field 'tvFoward' and method 'onClickFoward'");
    target.forwardView = finder.castView(view, R.id.tv_foward, "field 'tvFoward'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onForwardClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment' and method 'onClickComment'");
    target.commentView = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCommentClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike' and method 'onClickLike'");
    target.likeView = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLikeClick();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set on the views stay in place.
   */
  @Override public void reset(T target) {
    target.forwardView = null;
    target.commentView = null;
    target.likeView = null;
  }
}
