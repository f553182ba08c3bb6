/*
 * Binds the fourteen view fields of ThreadDetailsActivity to the views of its inflated layout by
 * id, and clears them again. inject looks up each id in the given source through the ButterKnife
 * Finder and casts the view to the field's declared type. reset sets the same fields back to null.
 * inject must run after the activity's content view is set, because every lookup searches that
 * view hierarchy.
 */
package cc.raltanix.app.ui.topic.comment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.SendBar;
import cc.raltanix.app.view.sliding.SlidingTabLayout;

import com.scrollablelayout.ScrollableLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

/**
 * Bounding T by ThreadDetailsActivity lets this class assign the activity's package-private view
 * fields directly, so those fields cannot become private while these assignments remain.
 */
public class ThreadDetailsActivity$$ViewInjector<T extends ThreadDetailsActivity> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup, so after inject returns only the target's
        // fields hold the views.
        View view;
        // findRequiredView fails when the id is absent rather than handing back null; the quoted
        // text only labels the field in that failure message.
        view = (View) finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
        // castView converts the found view to the declared type of leftText2, so a layout view of
        // another class fails here instead of at first use.
        target.leftText2 = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
        view = (View) finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
        target.leftLayout2 = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.titleText3 = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.rl_center, "field 'rlCenter'");
        target.centerLayout2 = finder.castView(view, R.id.rl_center, "field 'rlCenter'");
        view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.rightText2 = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
        target.rightLayout2 = finder.castView(view, R.id.rl_right, "field 'rlRight'");
        view = (View) finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
        target.headerLayout = finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
        view = (View) finder.findRequiredView(source, R.id.stl_stick, "field 'stlStick'");
        target.tabLayout = finder.castView(view, R.id.stl_stick, "field 'stlStick'");
        view = (View) finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'");
        target.viewPager = finder.castView(view, R.id.v_scroll, "field 'vScroll'");
        view = (View) finder.findRequiredView(source, R.id.shl_root, "field 'shlRoot'");
        target.scrollableLayout = finder.castView(view, R.id.shl_root, "field 'shlRoot'");
        // This pull-to-refresh frame is the one the activity later gives its PtrHandler in
        // setupPager.
        view = (View) finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
        target.refreshLayout = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
        view = (View) finder.findRequiredView(source, R.id.container_alpha, "field 'containerAlpha'");
        target.alphaMask = finder.castView(view, R.id.container_alpha, "field 'containerAlpha'");
        view = (View) finder.findRequiredView(source, R.id.sb_comment, "field 'sbComment'");
        target.sendBar = finder.castView(view, R.id.sb_comment, "field 'sbComment'");
        // This root view watches the soft keyboard's size, and the activity hangs the mask and
        // send-bar resize handling on it.
        view = (View) finder.findRequiredView(source, R.id.topic_comment_details_rootlayout, "field 'topicCommentDetailsRootlayout'");
        target.keyboardLayout = finder.castView(view, R.id.topic_comment_details_rootlayout, "field 'topicCommentDetailsRootlayout'");
    }

    /**
     * Nulls every field inject assigned, dropping the activity's references to its views; the
     * fields must be injected again before any later use.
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
        target.keyboardLayout = null;
    }
}
