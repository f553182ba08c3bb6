/*
 * Binds the contacts screen's pager and its two header tabs to fields of ContactsActivity. Each
 * tab has a background image, a label, a dot image and a clickable container. inject casts each
 * found view to its field's type and gives each container a debounced click listener that calls
 * selectLeftTab or selectRightTab. reset nulls all nine fields.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ContactsActivity$$ViewInjector<T extends ContactsActivity> implements ButterKnife.Injector<T>{
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView checks the found view against the field type, NoScrollViewPager, and raises an
        // error carrying this description if the layout's view is of another type.
        target.pager = finder.castView(finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'"), R.id.vp_fragment, "field 'vp_fragment'");
        target.leftBgImage = finder.castView(finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'"), R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
        target.leftTabText = finder.castView(finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'"), R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
        target.leftDotImage = finder.castView(finder.findRequiredView(source, R.id.iv_dot_left, "field 'ivDotLeft'"), R.id.iv_dot_left, "field 'ivDotLeft'");
        // One lookup is used for both the container field and its click listener.
        view = finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
        target.leftTabLayout = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
        // The debounced listener drops rapid repeated taps on the tab.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.selectLeftTab();
            }
        });
        target.rightBgImage = finder.castView(finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'"), R.id.iv_headbg_right, "field 'ivHeadbgRight'");
        target.rightTabText = finder.castView(finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'"), R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
        target.rightDotImage = finder.castView(finder.findRequiredView(source, R.id.iv_dot_right, "field 'ivDotRight'"), R.id.iv_dot_right, "field 'ivDotRight'");
        view = finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
        target.rightTabLayout = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.selectRightTab();
            }
        });
    }
    /**
     * Only field references are cleared; the tab click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.pager = null;
        target.leftBgImage = null;
        target.leftTabText = null;
        target.leftDotImage = null;
        target.leftTabLayout = null;
        target.rightBgImage = null;
        target.rightTabText = null;
        target.rightDotImage = null;
        target.rightTabLayout = null;
    }
}
