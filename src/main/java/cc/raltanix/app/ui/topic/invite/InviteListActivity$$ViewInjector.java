/*
 * Binds InviteListActivity's pager, both header tab images and both header titles to its fields,
 * and wires the two header tab containers to the activity's tab select methods. findRequiredView
 * throws when an id is absent, so the content view and header must be in place before inject runs.
 * reset clears only the field references.
 */
package cc.raltanix.app.ui.topic.invite;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class InviteListActivity$$ViewInjector<T extends cc.raltanix.app.ui.topic.invite.InviteListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
    target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
    view = finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    target.leftHeadBg = finder.castView(view, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    target.leftTitle = finder.castView(view, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    view = finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    target.rightHeadBg = finder.castView(view, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    target.rightTitle = finder.castView(view, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    // The label names rlHeadcenterLeftOnClick, but a click on the left header tab runs selectInviteTab.
    view = finder.findRequiredView(source, R.id.rl_headcenter_left, "method 'rlHeadcenterLeftOnClick'");
    // The debouncing listener drops any click that arrives before the main thread has run the
    // re-enable task posted by the previous click.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.selectInviteTab();
        }
      });
    // Like the left tab, this click repaints the header and moves the pager in one call; the
    // pager's page listener may then call the same method once more.
    view = finder.findRequiredView(source, R.id.rl_headcenter_right, "method 'rlHeadcenterRightOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.selectIgnoreTab();
        }
      });
  }

  /**
   * Only the five fields are nulled; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.leftHeadBg = null;
    target.leftTitle = null;
    target.rightHeadBg = null;
    target.rightTitle = null;
  }
}
