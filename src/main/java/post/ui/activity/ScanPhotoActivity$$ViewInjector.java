/*
 * Binds ScanPhotoActivity's views by id when ButterKnife.inject runs, and clears those references
 * again in reset. Each required view is looked up in the source and cast to the field's type, and
 * a missing view makes the finder throw instead of leaving the field null. Four of the views also
 * get click listeners: the left text cancels, the select icon toggles the current photo, and both
 * the send text and the selected-count badge confirm and finish the screen.
 */
package post.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.HackyViewPager;

public class ScanPhotoActivity$$ViewInjector<T extends ScanPhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.viewPager = (HackyViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'"), R.id.vp_content, "field 'vpContent'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'tv_leftOnClick'");
    target.leftText = (TextView) finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap runs cancelAndFinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelAndFinish();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_select, "field 'ivSelect' and method 'iv_selectOnClick'");
    target.selectImage = (ImageView) finder.castView(view, R.id.iv_select, "field 'ivSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleSelection();
      }
    });
    target.headerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'"), R.id.rl_header, "field 'rlHeader'");
    view = (View) finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'tv_sendOnClick'");
    target.sendText = (TextView) finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmAndFinish();
      }
    });
    target.footerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_footer, "field 'rlFooter'"), R.id.rl_footer, "field 'rlFooter'");
    target.countText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    // The count badge is wired to the same confirmAndFinish as the send text, so tapping either
    // one returns the selection.
    view = (View) finder.findRequiredView(source, R.id.tv_count_select, "field 'tvCountSelect' and method 'tv_sendOnClick'");
    target.selectCountText = (TextView) finder.castView(view, R.id.tv_count_select, "field 'tvCountSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmAndFinish();
      }
    });
  }

  /**
   * Nulls every field that inject set, so the activity stops holding its views; the click
   * listeners set on those views stay attached.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.leftText = null;
    target.selectImage = null;
    target.headerLayout = null;
    target.sendText = null;
    target.footerLayout = null;
    target.countText = null;
    target.selectCountText = null;
  }
}
