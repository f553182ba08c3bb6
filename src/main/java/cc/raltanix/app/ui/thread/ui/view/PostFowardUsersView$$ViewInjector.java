/*
 * Binds the header TextView of a PostFowardUsersView and sends debounced clicks on it to
 * openLikers. The id is required, so inject fails with the quoted description if the layout lacks
 * it. reset clears the single field.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostFowardUsersView$$ViewInjector<T extends PostFowardUsersView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view2 = (View)finder.findRequiredView(source, R.id.tv_fowardheader, "field \'tv_fowardheader\' and method \'clickFowardHeader\'");
        target.headerView = (TextView)finder.castView(view2, R.id.tv_fowardheader, "field \'tv_fowardheader\'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
           target.openLikers();
            }
        });
    }


    @Override
    public void reset(T target) {
        target.headerView = null;
    }
}
