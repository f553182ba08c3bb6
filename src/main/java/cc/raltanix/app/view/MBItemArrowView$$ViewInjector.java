/*
 * Binds the six child views that MBItemArrowView inflates from widget_mbitem_arrow to its
 * package-private fields, and can clear them again. MBItemArrowView.initView calls
 * ButterKnife.inject(this), which runs inject with the view itself as the source. Every lookup is
 * required, so a layout that lacks any of these ids fails during construction instead of leaving a
 * null field behind.
 */
package cc.raltanix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MBItemArrowView$$ViewInjector<T extends MBItemArrowView> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string only names the binding in the error raised when the id is absent or the
    // cast fails.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.numberView = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = (View) finder.findRequiredView(source, R.id.tv_extra, "field 'tvExtra'");
    target.extraView = finder.castView(view, R.id.tv_extra, "field 'tvExtra'");
    view = (View) finder.findRequiredView(source, R.id.img_extra, "field 'imgExtra'");
    target.extraImageView = finder.castView(view, R.id.img_extra, "field 'imgExtra'");
    view = (View) finder.findRequiredView(source, R.id.img_red_point, "field 'imgRedPoint'");
    target.redPointView = finder.castView(view, R.id.img_red_point, "field 'imgRedPoint'");
    view = (View) finder.findRequiredView(source, R.id.rl_extra, "field 'rlExtra'");
    target.extraLayout = finder.castView(view, R.id.rl_extra, "field 'rlExtra'");
  }

  /**
   * Nulls every bound field, so the target no longer holds its child views; each setter on
   * MBItemArrowView would then throw NullPointerException.
   */
  @Override public void reset(T target) {
    target.titleView = null;
    target.numberView = null;
    target.extraView = null;
    target.extraImageView = null;
    target.redPointView = null;
    target.extraLayout = null;
  }
}
