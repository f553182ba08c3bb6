/*
 * Binds the layout view with id vp_fragment to the activity's viewPager field on inject, failing
 * if that view is absent, and clears the field again on reset.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SystemShareActivity$$ViewInjector<T extends im.ui.activity.SystemShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
    target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
  }
}
