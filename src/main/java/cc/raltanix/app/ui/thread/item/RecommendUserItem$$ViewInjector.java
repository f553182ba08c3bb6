/*
 * Assigns RecommendUserItem's view fields from the row through ButterKnife's Finder and links the
 * "more" text's clicks to showMore. reset clears those fields again.
 */
package cc.raltanix.app.ui.thread.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendThreadView;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView;

public class RecommendUserItem$$ViewInjector<T extends RecommendUserItem>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails with an exception naming the field in the given text when the id
        // is absent from the layout, so a layout without any of these ids cannot be injected.
        target.viewUserinfo =
                (PostRecommendUserInfoView) finder.castView((View) finder.findRequiredView(source,
                        R.id.view_userinfo, "field 'viewUserinfo'"), R.id.view_userinfo,
                        "field 'viewUserinfo'");

        target.viewThread =
                (PostRecommendThreadView) finder.castView((View) finder.findRequiredView(source,
                        R.id.view_thread, "field 'viewThread'"), R.id.view_thread,
                        "field 'viewThread'");

        target.lineTopic = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.line_topic, "field 'lineTopic'"), R.id.line_topic, "field 'lineTopic'");

        target.lineBottom = (ImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.line_bottom, "field 'lineBottom'"),
                R.id.line_bottom, "field 'lineBottom'");

        // Looked up once and kept in a local, so the same view receives both the tvMore assignment
        // and the click listener.
        View view = (View) finder.findRequiredView(source, R.id.tv_more,
                "field 'tvMore' and method 'showMore'");

        target.tvMore = (TextView) finder
                .castView(view, R.id.tv_more, "field 'tvMore'");

        // The debouncing listener drops rapid repeat taps, so a double tap opens the
        // recommendation screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMore();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Clears only the five fields; the click listener set in inject stays on the view.
        target.viewUserinfo = null;
        target.viewThread = null;
        target.lineTopic = null;
        target.lineBottom = null;
        target.tvMore = null;
    }
}
