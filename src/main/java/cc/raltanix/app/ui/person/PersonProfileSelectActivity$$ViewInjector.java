/*
 * Binds the seven option views of the profile select screen into the activity's package-private
 * fields with ButterKnife, and clears them again in reset. The two outer rows, rl_select_one and
 * rl_select_three, are not bound here; the activity only compares their ids.
 */
package cc.raltanix.app.ui.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PersonProfileSelectActivity$$ViewInjector<T extends PersonProfileSelectActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is first looked up by id and then cast to its field type. The quoted field name is
   * the description ButterKnife puts into its error when the view is missing or has the wrong
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_one, "field 'tvSelectOne'");
    target.tvSelectOne = (TextView) finder.castView(view, R.id.tv_select_one, "field 'tvSelectOne'");
    view = finder.findRequiredView(source, R.id.iv_select_one, "field 'ivSelectOne'");
    target.ivSelectOne = (ImageView) finder.castView(view, R.id.iv_select_one, "field 'ivSelectOne'");
    view = finder.findRequiredView(source, R.id.tv_select_two, "field 'tvSelectTwo'");
    target.tvSelectTwo = (TextView) finder.castView(view, R.id.tv_select_two, "field 'tvSelectTwo'");
    view = finder.findRequiredView(source, R.id.iv_select_two, "field 'ivSelectTwo'");
    target.ivSelectTwo = (ImageView) finder.castView(view, R.id.iv_select_two, "field 'ivSelectTwo'");
    view = finder.findRequiredView(source, R.id.rl_select_two, "field 'rlSelectTwo'");
    target.rlSelectTwo = (RelativeLayout) finder.castView(view, R.id.rl_select_two, "field 'rlSelectTwo'");
    view = finder.findRequiredView(source, R.id.tv_select_three, "field 'tvSelectThree'");
    target.tvSelectThree = (TextView) finder.castView(view, R.id.tv_select_three, "field 'tvSelectThree'");
    view = finder.findRequiredView(source, R.id.iv_select_three, "field 'ivSelectThree'");
    target.ivSelectThree = (ImageView) finder.castView(view, R.id.iv_select_three, "field 'ivSelectThree'");
  }

  /**
   * Drops every bound reference so the target stops holding views from the old layout.
   */
  @Override public void reset(T target) {
    target.tvSelectOne = null;
    target.ivSelectOne = null;
    target.tvSelectTwo = null;
    target.ivSelectTwo = null;
    target.rlSelectTwo = null;
    target.tvSelectThree = null;
    target.ivSelectThree = null;
  }
}
