/*
 * Binds a Community_MainMsgFragment's view pager and two header tabs. Each tab, left and right,
 * has a background image, centre text, a dot image and a clickable layout. Clicks on the left and
 * right layouts call selectLeftTab and selectRightTab through DebouncingOnClickListener, which
 * suppresses rapid repeated clicks. Every lookup must succeed, or injection fails. reset clears
 * the fields but leaves the listeners on the views.
 */
package cc.raltanix.app.fragment.community;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class Community_MainMsgFragment$$ViewInjector<T extends Community_MainMsgFragment>
    implements ButterKnife.Injector<T> {

  /**
   * target is final so the anonymous click listeners can reach it. Those listeners keep a
   * reference to the fragment for as long as the views hold them.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.viewPager = finder.castView((View) finder.findRequiredView(
        source, R.id.vp_fragment, "field 'vp_fragment'"), R.id.vp_fragment, "field 'vp_fragment'");
    target.headbgLeft = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'"), R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    target.headcenterLeft = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'"), R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    target.dotLeft = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_dot_left, "field 'ivDotLeft'"), R.id.iv_dot_left, "field 'ivDotLeft'");
    // view is reused for both clickable layouts, because each needs the plain View for
    // setOnClickListener as well as the cast field.
    View view;
    // The failure label names a field and a method, since this one lookup serves both the field
    // binding and the click handler. The method it names differs from selectLeftTab, which is what
    // actually runs.
    view = (View) finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
    target.headcenterLeftLayout = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.selectLeftTab();
        }
      });
    target.headbgRight = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_headbg_right, "field 'ivHeadbgRight'"), R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    target.headcenterRight = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'"), R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    target.dotRight = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_dot_right, "field 'ivDotRight'"), R.id.iv_dot_right, "field 'ivDotRight'");
    // This mirrors the left-tab binding above, with the right-hand ids and selectRightTab.
    view = (View) finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
    target.headcenterRightLayout = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.selectRightTab();
        }
      });
  }

  /**
   * Only the fields are nulled here. The DebouncingOnClickListeners set in inject remain attached
   * to the two layouts.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.headbgLeft = null;
    target.headcenterLeft = null;
    target.dotLeft = null;
    target.headcenterLeftLayout = null;
    target.headbgRight = null;
    target.headcenterRight = null;
    target.dotRight = null;
    target.headcenterRightLayout = null;
  }
}
