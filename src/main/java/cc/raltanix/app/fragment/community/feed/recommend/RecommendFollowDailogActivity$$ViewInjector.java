/*
 * Copies five required views from the inflated layout into RecommendFollowDailogActivity's
 * package-private fields when ButterKnife.inject runs, and reset nulls the same five.
 * findRequiredView throws if an id is missing from the layout, and castView fails if the view is
 * not of the field's type. The quoted field description only labels that error message. So a
 * layout change that removes or retypes any of these ids breaks the screen at inject time rather
 * than later.
 */
package cc.raltanix.app.fragment.community.feed.recommend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class RecommendFollowDailogActivity$$ViewInjector<T extends RecommendFollowDailogActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
        target.rlHeader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'"), R.id.rl_header, "field 'rlHeader'");
        target.prlRecommend = (PullToRefreshDeleteListView) finder.castView((View) finder.findRequiredView(source, R.id.prl_recommend, "field 'prlRecommend'"), R.id.prl_recommend, "field 'prlRecommend'");
        target.lyContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ly_content, "field 'lyContent'"), R.id.ly_content, "field 'lyContent'");
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.tvRight = null;
        target.rlHeader = null;
        target.prlRecommend = null;
        target.lyContent = null;
    }
}
