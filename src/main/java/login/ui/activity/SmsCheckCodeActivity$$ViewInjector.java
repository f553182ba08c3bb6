/*
 * Gives the SMS check screen its code field and two buttons by id lookup and cast, and routes taps
 * through debouncing listeners. reset nulls the same three fields, undoing inject once the views
 * are released.
 */
package login.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

/**
 * Binds the code input and the confirm and resend buttons. Confirm calls onVerifyClick and resend calls
 * onResendClicked. findRequiredView throws if an id is absent.
 */
public class SmsCheckCodeActivity$$ViewInjector<T extends SmsCheckCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cet_smscode, "field 'cetSmscode'");
    target.smsCodeInput = (ClearEditText) finder.castView(view, R.id.cet_smscode, "field 'cetSmscode'");
    // The quoted text only names the field and method in the error thrown for a missing view; the
    // method actually called is fixed in doClick below.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'tv_confirmOnClick'");
    target.confirmButton = (TextView) finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onVerifyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'tv_resendOnClick'");
    target.resendButton = (TextView) finder.castView(view, R.id.tv_resend, "field 'tvResend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onResendClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.smsCodeInput = null;
    target.confirmButton = null;
    target.resendButton = null;
  }
}
