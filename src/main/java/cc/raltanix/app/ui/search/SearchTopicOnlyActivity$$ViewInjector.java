/*
 * Binds the four view fields of SearchTopicOnlyActivity by resource id, casting each to its
 * declared widget type, and nulls the same four fields in reset. inject has to run after the
 * layout has been set, since every lookup uses findRequiredView on the source.
 */
package cc.raltanix.app.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

public class SearchTopicOnlyActivity$$ViewInjector<T extends SearchTopicOnlyActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each line finds the view and then casts it. The quoted field name only labels the error
        // that ButterKnife raises when the id is absent or the view has the wrong type.
        target.cancelButton = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
        target.topicEditText = (ClearEditText) finder.castView((View)finder.findRequiredView(source, R.id.edt_topic, "field 'edtTopic'"), R.id.edt_topic, "field 'edtTopic'");
        target.topicListView = (PullToRefreshListView) finder.castView((View)finder.findRequiredView(source, R.id.pl_listview, "field 'plListview'"), R.id.pl_listview, "field 'plListview'");
        target.noResultView = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_noresult, "field 'tvNoresult'"), R.id.tv_noresult, "field 'tvNoresult'");
    }

    @Override
    public void reset(T target) {
        // Clearing every bound field lets the views be released once the target no longer needs
        // them.
        target.cancelButton = null;
        target.topicEditText = null;
        target.topicListView = null;
        target.noResultView = null;
    }
}
