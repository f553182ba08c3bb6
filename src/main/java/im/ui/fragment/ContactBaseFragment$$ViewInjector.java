/*
 * Binds the three views that ContactBaseFragment reads from its inflated layout and clears them
 * again. inject looks up each id under the source view and casts it to the field's type. reset
 * nulls the same fields so the fragment no longer holds those views after its layout is released.
 */
package im.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import im.ui.view.sortlist.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBaseFragment$$ViewInjector<T extends ContactBaseFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required, so a layout without one of these ids fails inside inject
        // instead of leaving a null field for later code.
        target.listView = (StickyListHeadersListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_follow, "field 'lv_follow'"), R.id.lv_follow, "field 'lv_follow'");
        target.sideBar = (SideBar) finder.castView((View) finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'"), R.id.sidebar, "field 'sidebar'");
        target.dialogText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
    }

    @Override
    public void reset(T target) {
        target.listView = null;
        target.sideBar = null;
        target.dialogText = null;
    }
}
