/*
 * Binds RegisterActivity's send-code button and agreement text after the parent injector has bound
 * the inherited views. The send button goes to onSendCodeClick through a debouncing listener.
 * reset clears these two fields after letting the parent clear its own.
 */
package login.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import login.ui.activity.base.ThirdPartyBaseActivity$$ViewInjector;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> extends ThirdPartyBaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the inherited fields are set before this subclass binds its own.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'tv_sendOnClick'");
    target.sendButton = (TextView) finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSendCodeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_dontworry, "field 'tvDontworry'");
    target.agreementText = (TextView) finder.castView(view, R.id.tv_dontworry, "field 'tvDontworry'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.sendButton = null;
    target.agreementText = null;
  }
}
