/*
 * Binds the topic list, the reload button and the root layout of RecommendTopicActivity onto its
 * fields, and sets them to null on reset. The activity calls ButterKnife.inject(this) before
 * initTopicList reads these fields.
 */
package cc.raltanix.app.ui.community.feed.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class RecommendTopicActivity$$ViewInjector<T extends cc.raltanix.app.ui.community.feed.recommend.RecommendTopicActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
            // Each required view is looked up by id and cast to the field's type. The quoted name
            // only labels the error for a missing id and differs from the target field name.
            target.topicListView = finder.castView(finder.findRequiredView(source, R.id.community_topic_details_pulltorefreshlistview, "field 'pullToRefreshListView'"), R.id.community_topic_details_pulltorefreshlistview, "field 'pullToRefreshListView'");
            target.reloadButton = finder.castView(finder.findRequiredView(source, R.id.community_topic_reload, "field 'communityTopicReload'"), R.id.community_topic_reload, "field 'communityTopicReload'");
            target.rootLayout = finder.castView(finder.findRequiredView(source, R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'"), R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'");
    }

    @Override
    public void reset(T target) {
        // Setting the fields to null drops the activity's references to its views so they can be
        // released.
        target.topicListView = null;
        target.reloadButton = null;
        target.rootLayout = null;
    }
}
