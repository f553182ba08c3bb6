/*
 * Binds ToLoginFragment_art's indicator layout and video view and sends its register and login
 * clicks to onRegisterClick and onLoginClick through debouncing listeners that drop rapid repeats.
 */
package login.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ToLoginFragment_art$$ViewInjector<T extends ToLoginFragment_art> implements ButterKnife.Injector<T>  {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    target.indicatorLayout = finder.castView(finder.findRequiredView(source, R.id.ly_indicate, "field 'lyIndicate'"), R.id.ly_indicate, "field 'lyIndicate'");
    target.videoView = finder.castView(finder.findRequiredView(source, R.id.v_video, "field 'vVideo'"), R.id.v_video, "field 'vVideo'");

    View view;
    // A missing id makes findRequiredView throw.
    view = finder.findRequiredView(source, R.id.tv_register, "method 'tv_registerOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterClick();
      }
    });

    view = finder.findRequiredView(source, R.id.tv_login, "method 'tv_loginOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listeners remain on the views. After this,
   * indicatorLayout and videoView stay null until the next inject.
   */
  @Override public void reset(T target) {
    target.indicatorLayout = null;
    target.videoView = null;
  }
}
