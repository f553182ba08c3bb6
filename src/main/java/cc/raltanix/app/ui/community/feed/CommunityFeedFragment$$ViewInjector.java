/*
 * Binds the feed fragment's pager, two header tabs and audio control view by resource id, and
 * attaches a click listener to each tab container. inject casts each required view to its field's
 * type and stores it on the target. reset nulls all eight fields.
 */
package cc.raltanix.app.ui.community.feed;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CommunityFeedFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.feed.CommunityFeedFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
    target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
    view = (View) finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    target.ivHeadbgLeft = finder.castView(view, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    view = (View) finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    target.tvHeadcenterLeft = finder.castView(view, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    // The description text appears only in the error for a missing id. The click itself is wired
    // below to selectFriendTab.
    view = (View) finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
    target.rlHeadcenterLeft = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // being handled, so a quick double tap selects the tab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectFriendTab();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    target.ivHeadbgRight = finder.castView(view, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    view = (View) finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    target.tvHeadcenterRight = finder.castView(view, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    view = (View) finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
    target.rlHeadcenterRight = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
    // Tapping the right container selects the smiling tab at index 1.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectSmilingTab();
      }
    });
    // Bound last. CommunityFeedFragment configures it in setupAudioControl once injection is done.
    view = (View) finder.findRequiredView(source, R.id.audio_controll_view, "field 'audioControllView'");
    target.audioControllView = finder.castView(view, R.id.audio_controll_view, "field 'audioControllView'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.ivHeadbgLeft = null;
    target.tvHeadcenterLeft = null;
    target.rlHeadcenterLeft = null;
    target.ivHeadbgRight = null;
    target.tvHeadcenterRight = null;
    target.rlHeadcenterRight = null;
    target.audioControllView = null;
  }
}
