/*
 * Binds the re-login screen's views into a ReLoginActivity and wires three of them to that
 * activity's methods. inject looks up each view by resource id in source, casts it and stores it
 * in a package-visible field of the target. Taps on the login, forgot-password and change-account
 * texts go through debouncing listeners to login, onForgetPasswordClick and changeAccount. reset
 * clears the same six fields, so it undoes inject once the views are no longer in use.
 */
package login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

public class ReLoginActivity$$ViewInjector<T extends ReLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout; the quoted text only labels
    // that error, so it need not match the target field's name.
    view = finder.findRequiredView(source, R.id.cet_psw, "field 'cetPsw'");
    target.passwordInput = (ClearEditText) finder.castView(view, R.id.cet_psw, "field 'cetPsw'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'tv_loginOnClick'");
    target.loginButton = (TextView) finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    // The debouncing wrapper drops taps that follow too closely on a handled one, so a quick
    // double tap reaches login only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forgetpsw, "field 'tvForgetpsw' and method 'tv_forgetpswOnClick'");
    target.forgetPasswordText = (TextView) finder.castView(view, R.id.tv_forgetpsw, "field 'tvForgetpsw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onForgetPasswordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_changeaccount, "field 'tvChangeaccount' and method 'tv_changeaccountOnClick'");
    target.changeAccountText = (TextView) finder.castView(view, R.id.tv_changeaccount, "field 'tvChangeaccount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.changeAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatarView = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.phoneText = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
  }

  /**
   * Nulls every field inject set, so the activity keeps no view references after unbinding.
   */
  @Override public void reset(T target) {
    target.passwordInput = null;
    target.loginButton = null;
    target.forgetPasswordText = null;
    target.changeAccountText = null;
    target.avatarView = null;
    target.phoneText = null;
  }
}
