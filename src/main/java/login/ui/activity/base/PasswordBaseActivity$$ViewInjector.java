/*
 * Binds the password screen's two required views: cet_psw becomes etPassword and tv_confirm
 * becomes tvConfirm. reset nulls both.
 */
package login.ui.activity.base;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PasswordBaseActivity$$ViewInjector<T extends PasswordBaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.etPassword = finder.castView((View) finder.findRequiredView(source, R.id.cet_psw, "field 'cetPsw'"), R.id.cet_psw, "field 'cetPsw'");
    target.tvConfirm = finder.castView((View) finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'"), R.id.tv_confirm, "field 'tvConfirm'");
  }

  @Override public void reset(T target) {
    target.etPassword = null;
    target.tvConfirm = null;
  }
}
