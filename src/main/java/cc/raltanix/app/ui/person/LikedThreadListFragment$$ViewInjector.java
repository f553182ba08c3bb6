/*
 * Binds the VIP-check layout and recycler view of a LikedThreadListFragment by id, and wires the
 * open-VIP icon so that a click calls openVipPage. reset clears only the two view fields and
 * leaves the click listener on the icon view.
 */
package cc.raltanix.app.ui.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class LikedThreadListFragment$$ViewInjector<T extends LikedThreadListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The description strings name iVipCheck and vScroll, so an error about a missing view uses
    // those names and not the assigned field names.
    target.vipCheckLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ic_vipcheck, "field 'iVipCheck'"), R.id.ic_vipcheck, "field 'iVipCheck'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'"), R.id.v_scroll, "field 'vScroll'");
    View view;
    // The icon is looked up only to attach the listener; no field keeps it.
    view = (View) finder.findRequiredView(source, R.id.iv_openvip, "method 'iv_openvipOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openVipPage();
        }
      });
  }

  @Override public void reset(T target) {
    target.vipCheckLayout = null;
    target.recyclerView = null;
  }
}
