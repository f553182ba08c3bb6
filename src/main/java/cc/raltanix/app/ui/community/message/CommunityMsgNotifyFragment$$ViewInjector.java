/*
 * Binds three views from the inflated layout onto fields of a CommunityMsgNotifyFragment and
 * clears them again. inject looks up each id as a required view and casts it to the field's type.
 * reset sets the same three fields back to null, so the two calls bracket the lifetime of the
 * view.
 */
package cc.raltanix.app.ui.community.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class CommunityMsgNotifyFragment$$ViewInjector<T extends CommunityMsgNotifyFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, so the layout
   * must contain all three ids.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.refreshLayout = (PullToRefreshDeleteListView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_details_pulltorefreshlistview, "field 'communityTopicDetailsPulltorefreshlistview'"), R.id.community_topic_details_pulltorefreshlistview, "field 'communityTopicDetailsPulltorefreshlistview'");
    target.reloadButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_reload, "field 'communityTopicReload'"), R.id.community_topic_reload, "field 'communityTopicReload'");
    target.rootLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'"), R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'");
  }

  /**
   * This is called through ButterKnife.reset in onDestroyView(). The three fields are null from then on.
   */
  @Override public void reset(T target) {
    target.refreshLayout = null;
    target.reloadButton = null;
    target.rootLayout = null;
  }
}
