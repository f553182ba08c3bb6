/*
 * Binds the send view of the phone-check screen. After the parent binding fills the country and
 * phone fields, it stores the required tv_send view as sendButton and routes debounced clicks to
 * onSendCodeClick; reset clears that field after the parent clears its own.
 */
package login.ui.activity.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CheckPhoneBaseActivity$$ViewInjector<T extends CheckPhoneBaseActivity> extends CountryBaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding must run first because etCountryCode and cetPhone belong to
    // CountryBaseActivity's binding, and the send logic reads them.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'tv_sendOnClick'");
    target.sendButton = finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSendCodeClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.sendButton = null;
  }
}
