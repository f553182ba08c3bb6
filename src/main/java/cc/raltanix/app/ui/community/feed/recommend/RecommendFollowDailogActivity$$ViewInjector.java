/*
 * Binds five views from RecommendFollowDailogActivity's layout onto that activity's
 * package-private fields, and sets them back to null on reset. inject runs when the activity calls
 * ButterKnife.inject(this) in onCreate, which is before initViews reads these fields.
 */
package cc.raltanix.app.ui.community.feed.recommend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class RecommendFollowDailogActivity$$ViewInjector<T extends cc.raltanix.app.ui.community.feed.recommend.RecommendFollowDailogActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
            // Each binding looks up a required view by id in source and casts it to the type of
            // the target field. The quoted name only labels the error raised when the id is
            // missing, and it differs from the field's real name.
            target.titleView = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
            target.rightView = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
            target.headerLayout = finder.castView(finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'"), R.id.rl_header, "field 'rlHeader'");
            target.recommendListView = finder.castView(finder.findRequiredView(source, R.id.prl_recommend, "field 'prlRecommend'"), R.id.prl_recommend, "field 'prlRecommend'");
            target.contentLayout = finder.castView(finder.findRequiredView(source, R.id.ly_content, "field 'lyContent'"), R.id.ly_content, "field 'lyContent'");
    }

    @Override
    public void reset(T target) {
        // Setting the fields to null drops the activity's references to the bound views, so they
        // can be released.
        target.titleView = null;
        target.rightView = null;
        target.headerLayout = null;
        target.recommendListView = null;
        target.contentLayout = null;
    }
}
