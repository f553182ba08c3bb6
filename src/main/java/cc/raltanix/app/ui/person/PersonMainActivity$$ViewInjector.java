/*
 * Binds the required view with id person_main_activity_content to PersonMainActivity.contentLayout
 * when ButterKnife injects, and sets the field back to null on reset.
 */
package cc.raltanix.app.ui.person;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PersonMainActivity$$ViewInjector<T extends PersonMainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.person_main_activity_content, "field 'personMainActivityContent'");
        target.contentLayout = (FrameLayout) finder.castView(view, R.id.person_main_activity_content, "field 'personMainActivityContent'");
    }

    @Override public void reset(T target) {
        target.contentLayout = null;
    }
}
