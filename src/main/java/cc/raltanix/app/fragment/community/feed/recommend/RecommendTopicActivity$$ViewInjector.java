/*
 * Binds the topic list, its reload image and the root layout into RecommendTopicActivity's fields
 * when ButterKnife.inject runs, and reset nulls the same three. A missing id or a view of another
 * type makes inject fail there, and the quoted description only labels that failure. The bound
 * list is then set up by the activity once injection has finished.
 */
package cc.raltanix.app.fragment.community.feed.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class RecommendTopicActivity$$ViewInjector<T extends RecommendTopicActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.pullToRefreshListView = (PullToRefreshDeleteListView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_details_pulltorefreshlistview, "field 'pullToRefreshListView'"), R.id.community_topic_details_pulltorefreshlistview, "field 'pullToRefreshListView'");

        target.reloadView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_reload, "field 'communityTopicReload'"), R.id.community_topic_reload, "field 'communityTopicReload'");

        target.rootLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'"), R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'");
    }

    @Override
    public void reset(T target) {
        target.pullToRefreshListView = null;
        target.reloadView = null;
        target.rootLayout = null;
    }
}
