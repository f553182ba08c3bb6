/*
 * Binds the topic fragment's header and pager views from an inflated layout into its package-level
 * fields and turns the two header halves into tab switches. inject must run on a layout that holds
 * all seven ids before the fragment touches those fields, and reset clears them again.
 */
package cc.raltanix.app.fragment.community.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class Community_MainTopicMultiFragment$$ViewInjector<T extends cc.raltanix.app.fragment.community.topic.Community_MainTopicMultiFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, and castView
        // fails the same way when the view is not the field's type, so a layout missing any of
        // these ids stops injection at that point.
        target.viewPager = finder.castView(
                (View) finder.findRequiredView(source, R.id.vp_fragment,
                        "field 'vp_fragment'"), R.id.vp_fragment,
                "field 'vp_fragment'");
        target.leftHeadIcon = finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_headbg_left,
                        "field 'ivHeadbgLeft'"), R.id.iv_headbg_left,
                "field 'ivHeadbgLeft'");
        target.leftHeadText = finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_headcenter_left,
                        "field 'tvHeadcenterLeft'"), R.id.tv_headcenter_left,
                "field 'tvHeadcenterLeft'");
        // The same view object is stored in leftHeadLayout and also gets the click listener, so
        // the whole left half of the header acts as the tab button.
        View view = (View) finder.findRequiredView(source,
                R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
        target.leftHeadLayout = finder.castView(view, R.id.rl_headcenter_left,
                "field 'rlHeadcenterLeft'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // cleared on the view's message queue, so a fast double tap runs selectLeftTab once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectLeftTab();
            }
        });
        target.rightHeadIcon = finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_headbg_right,
                        "field 'ivHeadbgRight'"), R.id.iv_headbg_right,
                "field 'ivHeadbgRight'");
        target.rightHeadText = finder.castView(
                (View) finder.findRequiredView(source,
                        R.id.tv_headcenter_right, "field 'tvHeadcenterRight'"),
                R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
        // The view local is reused for the right half, since its earlier value is already stored
        // in leftHeadLayout.
        view = (View) finder.findRequiredView(source, R.id.rl_headcenter_right,
                "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
        target.rightHeadLayout = finder.castView(view, R.id.rl_headcenter_right,
                "field 'rlHeadcenterRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectRightTab();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Drops the fragment's references to all seven views; the click listeners set in inject
        // stay on the views.
        target.viewPager = null;
        target.leftHeadIcon = null;
        target.leftHeadText = null;
        target.leftHeadLayout = null;
        target.rightHeadIcon = null;
        target.rightHeadText = null;
        target.rightHeadLayout = null;
    }
}
