package login.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import login.ui.activity.base.PasswordBaseActivity$$ViewInjector;

/**
 * Binds the confirm view on top of the base bindings. Its debounced click runs onSubmitClick, which
 * checks the length and routes by type.
 */
public class EditPasswordActivity$$ViewInjector<T extends EditPasswordActivity> extends PasswordBaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'tv_confirmOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onSubmitClick();
        }
      });
  }

  /**
   * This class has no fields of its own to clear, so only the base reset runs.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
