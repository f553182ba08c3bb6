/*
 * Abstract base for title-bar fragments that also serve as a ScrollableHelper scroll container. It
 * stores a header height passed at construction, and subclasses must implement adjustCenterWidth.
 */
package cc.raltanix.app.fragment.base;

import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragment;
import cc.raltanix.app.view.scrollableLayout.ScrollableHelper;

/**
 * fragment父类,处理 共同逻辑
 */
public abstract class BaseStickHeaderFragment extends
        BaseTitleBarFragment implements ScrollableHelper.ScrollableContainer {

    int headerHeight;

    public BaseStickHeaderFragment(int headerHeight) {
        super();
        this.headerHeight = headerHeight;

    }

    public abstract void adjustCenterWidth();
}
