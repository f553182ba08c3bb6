/*
 * Wires the fragment's pager and its two-part title switch to views found under the source, then
 * clears them again. inject finds each required view by id, casts it to the field's type and
 * stores it on the target. The two header layouts also get click listeners: the left one calls
 * showFindTab and the right one calls showNewTab. reset nulls the same seven fields, so it must
 * follow inject and come before the next inject.
 */
package cc.raltanix.app.ui.community.topic;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CommunityTopicMultiFragment$$ViewInjector<T extends CommunityTopicMultiFragment> implements
		ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		// findRequiredView fails with the quoted description if the id is absent, and castView
		// fails the same way if the view has the wrong type, so a layout missing any of these ids
		// stops injection here.
		target.viewPager = (ViewPager) finder
				.castView((View) finder.findRequiredView(source,
						R.id.vp_fragment, "field 'vp_fragment'"),
						R.id.vp_fragment, "field 'vp_fragment'");
		target.leftHeadBg = (ImageView) finder.castView(
				(View) finder.findRequiredView(source, R.id.iv_headbg_left,
						"field 'ivHeadbgLeft'"), R.id.iv_headbg_left,
				"field 'ivHeadbgLeft'");
		target.leftTitle = (TextView) finder.castView((View) finder.findRequiredView(
				source, R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'"),
				R.id.tv_headcenter_left, "field 'tvHeadcenterLeft'");
		// Kept in a local because the same view is both stored in a field and given the click
		// listener below.
		View leftLayoutView = (View) finder.findRequiredView(source, R.id.rl_headcenter_left,
				"field 'rlHeadcenterLeft' and method 'rlHeadcenterLeftOnClick'");
		target.leftTitleLayout = (RelativeLayout) finder.castView(
				leftLayoutView,
				R.id.rl_headcenter_left, "field 'rlHeadcenterLeft'");
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap switches tabs
		// once.
		leftLayoutView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.showFindTab();
			}

		});
		target.rightHeadBg = (ImageView) finder
				.castView(
						(View) finder.findRequiredView(source,
								R.id.iv_headbg_right, "field 'ivHeadbgRight'"),
						R.id.iv_headbg_right, "field 'ivHeadbgRight'");
		target.rightTitle = (TextView) finder.castView((View) finder.findRequiredView(
				source, R.id.tv_headcenter_right, "field 'tvHeadcenterRight'"),
				R.id.tv_headcenter_right, "field 'tvHeadcenterRight'");
		View rightLayoutView = (View) finder.findRequiredView(source,
				R.id.rl_headcenter_right,
				"field 'rlHeadcenterRight' and method 'rlHeadcenterRightOnClick'");
		target.rightTitleLayout = (RelativeLayout) finder.castView(
				rightLayoutView,
				R.id.rl_headcenter_right, "field 'rlHeadcenterRight'");
		rightLayoutView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.showNewTab();
			}

		});
	}

	@Override
	public void reset(final T target) {
		// After reset, showFindTab and showNewTab would hit these null fields, so they must
		// not run again until inject.
		target.viewPager = null;
		target.leftHeadBg = null;
		target.leftTitle = null;
		target.leftTitleLayout = null;
		target.rightHeadBg = null;
		target.rightTitle = null;
		target.rightTitleLayout = null;
	}
}
