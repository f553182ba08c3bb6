/*
 * Binds the notice dialog's views for ButterKnife. inject finds six required views by id in the
 * given source, casts each into a field of the activity and wires the confirm button to onConfirm.
 * reset nulls the same six fields. inject has to run after the layout is set, since
 * findRequiredView fails on any id the layout lacks.
 */
package cc.raltanix.app.ui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class NotifyDailogActivity$$ViewInjector<T extends NotifyDailogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.contentView = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    // The description names both the field and the click method because this one lookup serves
    // both the confirmView field and the listener.
    view = finder.findRequiredView(source, R.id.tv_iknow, "field 'tvIknow' and method 'tv_iknowOnClick'");
    target.confirmView = finder.castView(view, R.id.tv_iknow, "field 'tvIknow'");
    // The listener goes on the same view stored in confirmView, and the debouncing base class
    // ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_dialog, "field 'lvDialog'");
    target.dialogLayout = finder.castView(view, R.id.lv_dialog, "field 'lvDialog'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.progressView = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.progressLayout = finder.castView(view, R.id.rl_progress, "field 'rlProgress'");
  }

  /**
   * Only the field references are cleared; the click listener set in inject stays on the view.
   */
  @Override public void reset(T target) {
    target.titleView = null;
    target.contentView = null;
    target.confirmView = null;
    target.dialogLayout = null;
    target.progressView = null;
    target.progressLayout = null;
  }
}
