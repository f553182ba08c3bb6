/*
 * Gives NormalHomePageFragment one extra debounced click, on iv_relation, which calls
 * onRelationClick; since no field is bound here, reset only defers to the parent.
 */
package cc.raltanix.app.ui.community.person;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class NormalHomePageFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.person.NormalHomePageFragment> extends cc.raltanix.app.ui.community.person.HomePageFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The description string is used only in the error raised when iv_relation is missing.
    view = finder.findRequiredView(source, R.id.iv_relation, "method 'iv_relationOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onRelationClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
