/*
 * Binds InviteListFragment's list, pull-to-refresh frame and hint text from the fragment's root
 * view; an absent id raises an exception.
 */
package cc.raltanix.app.ui.topic.invite;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class InviteListFragment$$ViewInjector<T extends cc.raltanix.app.ui.topic.invite.InviteListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'");
    target.recyclerView = finder.castView(view, R.id.v_scroll, "field 'vScroll'");
    view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    target.ptrFrame = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.hintView = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
  }

  /**
   * The fragment's late network callbacks and refresh events check for this null ptrFrame before
   * touching the view.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.ptrFrame = null;
    target.hintView = null;
  }
}
