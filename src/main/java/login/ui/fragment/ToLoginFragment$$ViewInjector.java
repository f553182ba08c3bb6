package login.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ToLoginFragment$$ViewInjector<T extends ToLoginFragment> implements ButterKnife.Injector<T>  {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    // The register button calls openRegister and the login button calls openLogin; the
    // debouncing listener drops rapid repeat clicks.
    View view;
    view = finder.findRequiredView(source, R.id.tv_register, "method 'tv_registerOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openRegister();
      }
    });

    view = finder.findRequiredView(source, R.id.tv_login, "method 'tv_loginOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openLogin();
      }
    });
  }

  /**
   * No fields are bound, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
