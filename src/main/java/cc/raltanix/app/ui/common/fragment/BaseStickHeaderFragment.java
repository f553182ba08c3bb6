/*
 * Title-bar fragment that acts as a ScrollableHelper scrollable container, keeps a header height
 * given at construction, and has subclasses reload their first page.
 */
package cc.raltanix.app.ui.common.fragment;

import com.scrollablelayout.ScrollableHelper;

public abstract class BaseStickHeaderFragment extends BaseTitleBarFragment implements ScrollableHelper.ScrollableContainer {
    int headerHeight;

    public BaseStickHeaderFragment() {
    }

    public BaseStickHeaderFragment(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public abstract void reloadFirstPage();
}
