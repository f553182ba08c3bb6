/*
 * Specializes the pull-to-refresh list base to wrap a DeleteListView, which the base obtains
 * through newListView.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;

public class PullToRefreshDeleteListView extends PullToRefreshListViewBase<DeleteListView> {

    public PullToRefreshDeleteListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullToRefreshDeleteListView(Context context) {
        // Both shorter constructors chain down with null attributes and style 0, so every path
        // reaches the three-argument base constructor.
        this(context, null);
    }

    public PullToRefreshDeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected DeleteListView newListView(Context context) {
        // The inner list gets only the context, so XML attributes set on this wrapper are not
        // passed to it.
        return new DeleteListView(context);
    }
}
