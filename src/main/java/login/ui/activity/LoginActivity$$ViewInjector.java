/*
 * Extends the third-party base injector. inject first binds the base class's views, then the login
 * button, forgot-password link and password field, with debounced clicks calling onLoginClick and
 * onForgetPasswordClick. reset clears the base fields through super, then these three.
 */
package login.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

import login.ui.activity.base.ThirdPartyBaseActivity$$ViewInjector;

public class LoginActivity$$ViewInjector<T extends LoginActivity> extends ThirdPartyBaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'tv_loginOnClick'");
    target.tvLogin = (TextView) finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    // setOnClickListener makes tvLogin clickable; LoginActivity.setupViews later calls
    // setLoginButtonEnabled(false) to turn that off.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onLoginClick();
        }
      });
    // The forgot-password link is wired to onForgetPasswordClick, which opens ForgetPasswordActivity.
    view = finder.findRequiredView(source, R.id.tv_forgetpsw, "field 'tvForgetpsw' and method 'tv_forgetpswOnClick'");
    target.tvForgetpsw = (TextView) finder.castView(view, R.id.tv_forgetpsw, "field 'tvForgetpsw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onForgetPasswordClick();
        }
      });
    // The password field gets no click; LoginActivity attaches its text watcher and editor action
    // after injection.
    view = finder.findRequiredView(source, R.id.cet_psw, "field 'cetPsw'");
    target.cetPsw = (ClearEditText) finder.castView(view, R.id.cet_psw, "field 'cetPsw'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.tvLogin = null;
    target.tvForgetpsw = null;
    target.cetPsw = null;
  }
}
