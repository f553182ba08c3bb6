/*
 * Binds CommunityFeedFragment's pager and header views from a layout root into its fields, and
 * wires the two header containers to switch tabs. inject finds each view by id with
 * findRequiredView, casts it into the matching field and attaches a DebouncingOnClickListener to
 * each container. reset nulls the same seven fields so the fragment keeps no views after
 * unbinding.
 */
package cc.raltanix.app.fragment.community.feed;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CommunityFeedFragment$$ViewInjector<T extends CommunityFeedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted label is the text findRequiredView reports when the id is absent from source.
    view = finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
    target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
    view = finder.findRequiredView(source, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    target.ivHeadbgLeft = finder.castView(view, R.id.iv_headbg_left, "field 'ivHeadbgLeft'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    target.tvHeadcenterLeft = finder.castView(view, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
    view = finder.findRequiredView(source, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
    target.rlHeadcenterLeft = finder.castView(view, R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
    // A tap on the left container calls adjustCenterWidth, which restyles the header for the left
    // tab and shows page 0.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.adjustCenterWidth();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    target.ivHeadbgRight = finder.castView(view, R.id.iv_headbg_right, "field 'ivHeadbgRight'");
    view = finder.findRequiredView(source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    target.tvHeadcenterRight = finder.castView(view, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
    view = finder.findRequiredView(source, R.id.rl_headcenter_right, "field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
    target.rlHeadcenterRight = finder.castView(view, R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
    // A tap on the right container calls selectSecondTab, which restyles the header for the right
    // tab and shows page 1.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectSecondTab();
        }
      });
  }

  @Override public void reset(T target) {
    // Must clear every field that inject sets, so any binding added there needs a matching line
    // here.
    target.viewPager = null;
    target.ivHeadbgLeft = null;
    target.tvHeadcenterLeft = null;
    target.rlHeadcenterLeft = null;
    target.ivHeadbgRight = null;
    target.tvHeadcenterRight = null;
    target.rlHeadcenterRight = null;
  }
}
