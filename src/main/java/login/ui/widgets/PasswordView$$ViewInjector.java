/*
 * Binds PasswordView's ivVisibility and cetPsw fields to the iv_visibility and cet_psw views under
 * source. findRequiredView fails with the quoted field name if either id is missing, and reset
 * nulls both fields.
 */
package login.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PasswordView$$ViewInjector<T extends login.ui.widgets.PasswordView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility'");
    target.ivVisibility = finder.castView(view, R.id.iv_visibility, "field 'ivVisibility'");
    view = finder.findRequiredView(source, R.id.cet_psw, "field 'cetPsw'");
    target.cetPsw = finder.castView(view, R.id.cet_psw, "field 'cetPsw'");
  }

  @Override public void reset(T target) {
    target.ivVisibility = null;
    target.cetPsw = null;
  }
}
