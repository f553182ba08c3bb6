/*
 * Binds the header holder's catalog label: inject finds the required view with id tv_catalog in
 * the source and stores it on the target, and reset sets that field back to null.
 */
package im.ui.view.sortlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SortGroupBaseAdapter$HeaderViewHolder$$ViewInjector<T extends SortGroupBaseAdapter.HeaderViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_catalog, "field 'tv_catalog'");
        target.catalogText = finder.<TextView>castView(view, R.id.tv_catalog, "field 'tv_catalog'");
    }

    @Override
    public void reset(T target) {
        target.catalogText = null;
    }
}
