/*
 * Binds the fragment's list, side letter bar and letter popup text to the views with matching ids
 * under the given source. A missing view makes the injection fail. Reset clears all three
 * references so the released views are not held.
 */
package im.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import im.ui.view.sortlist.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FansFragment$$ViewInjector<T extends FansFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.followListView = (StickyListHeadersListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_follow, "field 'lv_follow'"), R.id.lv_follow, "field 'lv_follow'");
    target.sideBar = (SideBar) finder.castView((View) finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'"), R.id.sidebar, "field 'sidebar'");
    target.dialogText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
  }

  /**
   * Runs from the fragment's onDestroyView, so the fields stay null until the next inject.
   */
  @Override public void reset(T target) {
    target.followListView = null;
    target.sideBar = null;
    target.dialogText = null;
  }
}
