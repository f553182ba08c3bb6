/*
 * Binds the two topic rows of PostMultiActivity to its fields and sends their clicks to the
 * activity's handler methods, and reset later drops those references. findRequiredView throws if a
 * row is missing from the inflated layout.
 */
package post.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostMultiActivity$$ViewInjector<T extends PostMultiActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_imagetopic, "field 'rlImagetopic' and method 'rl_imagetopicOnClick'");
    target.rlImagetopic = (RelativeLayout) finder.castView(view, R.id.rl_imagetopic, "field 'rlImagetopic'");
    // DebouncingOnClickListener drops repeated taps that arrive before the previous click has been
    // handled
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rl_imagetopicOnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_normaltopic, "field 'rlNormaltopic' and method 'rl_normaltopicOnClick'");
    target.rlNormaltopic = (RelativeLayout) finder.castView(view, R.id.rl_normaltopic, "field 'rlNormaltopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rl_normaltopicOnClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views
   */
  @Override public void reset(T target) {
    target.rlImagetopic = null;
    target.rlNormaltopic = null;
  }
}
