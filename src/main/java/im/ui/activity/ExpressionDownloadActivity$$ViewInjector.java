/*
 * Binds the activity's content layout and scroll view by id when ButterKnife.inject runs, and
 * clears both in reset. findRequiredView fails, naming the given field, when the id is missing
 * from the inflated layout, so the layout must be set before injection.
 */
package im.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.MyScrollView;

public class ExpressionDownloadActivity$$ViewInjector<T extends ExpressionDownloadActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        activity.contentLayout = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ly_content, "field 'lyContent'"), R.id.ly_content,
                "field 'lyContent'"));
        activity.scrollView = ((MyScrollView) finder.castView(
                (View) finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'"));
    }

    @Override
    public void reset(T activity) {
        activity.contentLayout = null;
        activity.scrollView = null;
    }
}
