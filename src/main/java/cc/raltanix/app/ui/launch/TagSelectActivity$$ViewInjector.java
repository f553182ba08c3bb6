/*
 * Binds TagSelectActivity's views through ButterKnife. inject casts the required fl_data view into
 * target.flowLayout and gives tv_finish a debouncing click listener that calls submitTags.
 * findRequiredView fails if either view is missing from the layout.
 */
package cc.raltanix.app.ui.launch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import post.ui.widgets.FlowLayout;

public class TagSelectActivity$$ViewInjector<T extends TagSelectActivity> implements ButterKnife.Injector<T> {
    @Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.flowLayout = (FlowLayout) finder.castView(finder.findRequiredView(source, R.id.fl_data, "field 'flData'"), R.id.fl_data, "field 'flData'");
        ((View) finder.findRequiredView(source, R.id.tv_finish, "method 'tv_finishOnClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.submitTags();
                    }
                });
    }

    /**
     * Only the field is cleared; the click listener stays attached to the view.
     */
    @Override public void reset(T target) {
        target.flowLayout = null;
    }
}
