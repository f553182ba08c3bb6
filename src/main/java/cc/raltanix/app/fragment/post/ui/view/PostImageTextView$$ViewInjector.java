/*
 * Binds PostImageTextView's optional wrapper layout, thumbnail, thumbnail overlay and expandable
 * content from the item view. It sends clicks on the wrapper, thumbnail and content to the
 * target's handlers, and reset nulls all four fields.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostImageTextView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostImageTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The wrapper is optional: findOptionalView may return null, so target.layout can be null and
    // its click listener is attached only when the view exists, which is why subclasses check
    // layout for null.
    view = finder.findOptionalView(source, R.id.re_layout_imagetext, null);
    target.layout = finder.castView(view, R.id.re_layout_imagetext, "field 're_layout'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View clicked
          ) {
            target.onLayoutClick();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.img_thumb, "field 'img_thumb' and method 'clickThumb'");
    target.thumb = finder.castView(view, R.id.img_thumb, "field 'img_thumb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onThumbClick();
        }
      });
    // The overlay image is required but gets no click listener.
    view = finder.findRequiredView(source, R.id.img_thumb_alpha, "field 'img_thumb_alpha'");
    target.thumbAlpha = finder.castView(view, R.id.img_thumb_alpha, "field 'img_thumb_alpha'");
    view = finder.findRequiredView(source, R.id.expand_content, "field 'expand_content' and method 'clickContent'");
    target.content = finder.castView(view, R.id.expand_content, "field 'expand_content'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onContentClick();
        }
      });
  }

  /**
   * Clears every field that inject set, including a layout that was already null.
   */
  @Override public void reset(T target) {
    target.layout = null;
    target.thumb = null;
    target.thumbAlpha = null;
    target.content = null;
  }
}
