/*
 * Binds nine views from the inflated CommunityMsgFragment layout onto the target's fields and
 * wires the two header tabs to the target's tab methods. inject must run after the layout exists,
 * because each lookup needs the id to be present. reset clears every bound field so the target no
 * longer holds views after teardown.
 */
package cc.raltanix.app.ui.community.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import im.ui.view.NoScrollViewPager;

public class CommunityMsgFragment$$ViewInjector<T extends CommunityMsgFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up, cast to the field's type and stored. findRequiredView fails on a
   * missing id, so the layout must contain all nine ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
    target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
    view = finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    target.leftHeadBg = finder.castView(view, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    target.leftHeadText = finder.castView(view, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    view = finder.findRequiredView(source, R.id.iv_dot_left, "field 'ivDotLeft'");
    target.leftDot = finder.castView(view, R.id.iv_dot_left, "field 'ivDotLeft'");
    view = finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
    target.leftHeadLayout = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
    // The left header switches to the IM tab through the target. The debouncing listener filters
    // rapid repeated taps, so one tap causes one switch.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.selectImTab();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    target.rightHeadBg = finder.castView(view, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    target.rightHeadText = finder.castView(view, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    view = finder.findRequiredView(source, R.id.iv_dot_right, "field 'ivDotRight'");
    target.rightDot = finder.castView(view, R.id.iv_dot_right, "field 'ivDotRight'");
    view = finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
    target.rightHeadLayout = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
    // The right header does the same for the notification tab, so the two header layouts are the
    // only click entry points bound here.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.selectNotifyTab();
        }
      });
  }

  /**
   * Only fields are cleared. The click listeners stay on the views, and those listeners still
   * reference the target.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.leftHeadBg = null;
    target.leftHeadText = null;
    target.leftDot = null;
    target.leftHeadLayout = null;
    target.rightHeadBg = null;
    target.rightHeadText = null;
    target.rightDot = null;
    target.rightHeadLayout = null;
  }
}
