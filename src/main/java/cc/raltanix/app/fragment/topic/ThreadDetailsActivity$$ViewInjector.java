/*
 * Binds the fourteen views of the ThreadDetailsActivity layout to the activity's package-private
 * fields, and clears them again. inject finds each id in the source view, fails when a required
 * view is absent, and casts the view to the field's type. reset sets every one of those fields
 * back to null.
 */
package cc.raltanix.app.fragment.topic;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.SendBar;
import cc.raltanix.app.view.scrollableLayout.ScrollableLayout;
import cc.raltanix.app.view.sliding.SlidingTabLayout;

import com.keyboard.view.ResizeLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * REMEMBER :
 * Generated code. DO NOT MODIFY.
 */
public class ThreadDetailsActivity$$ViewInjector<T extends ThreadDetailsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair looks up a required view by id and then casts it. A missing id or a wrong widget
   * type stops injection with an error that includes the quoted description. The description
   * strings name layout ids, not the activity's field names, so they only help locate the view in
   * the layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The six title bar views land in leftText2 through rightLayout2.
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.leftText2 = (TextView) finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.leftLayout2 = (RelativeLayout) finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleText3 = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_center, "field 'rlCenter'");
    target.centerLayout2 = (RelativeLayout) finder.castView(view, R.id.rl_center, "field 'rlCenter'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.rightText2 = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rightLayout2 = (RelativeLayout) finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // headerLayout is where the activity builds the post summary, so it must be bound before the
    // activity reads its launch data in readIntentData.
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
    target.headerLayout = (LinearLayout) finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
    view = finder.findRequiredView(source, R.id.stl_stick, "field 'stlStick'");
    target.tabLayout = (SlidingTabLayout) finder.castView(view, R.id.stl_stick, "field 'stlStick'");
    view = finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.v_scroll, "field 'vScroll'");
    view = finder.findRequiredView(source, R.id.shl_root, "field 'shlRoot'");
    target.scrollableLayout = (ScrollableLayout) finder.castView(view, R.id.shl_root, "field 'shlRoot'");
    view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    target.refreshLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    view = finder.findRequiredView(source, R.id.container_alpha, "field 'containerAlpha'");
    target.alphaMask = (ImageView) finder.castView(view, R.id.container_alpha, "field 'containerAlpha'");
    view = finder.findRequiredView(source, R.id.sb_comment, "field 'sbComment'");
    target.sendBar = (SendBar) finder.castView(view, R.id.sb_comment, "field 'sbComment'");
    // rootLayout, like sendBar and alphaMask, is used right after injection when initViews
    // attaches listeners to it.
    view = finder.findRequiredView(source, R.id.topic_comment_details_rootlayout, "field 'topicCommentDetailsRootlayout'");
    target.rootLayout = (ResizeLayout) finder.castView(view, R.id.topic_comment_details_rootlayout, "field 'topicCommentDetailsRootlayout'");
  }

  /**
   * Clears exactly the fourteen fields that inject sets, in the same order. After it runs, any use
   * of these fields in the activity throws NullPointerException.
   */
  @Override public void reset(T target) {
    target.leftText2 = null;
    target.leftLayout2 = null;
    target.titleText3 = null;
    target.centerLayout2 = null;
    target.rightText2 = null;
    target.rightLayout2 = null;
    target.headerLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.scrollableLayout = null;
    target.refreshLayout = null;
    target.alphaMask = null;
    target.sendBar = null;
    target.rootLayout = null;
  }
}
