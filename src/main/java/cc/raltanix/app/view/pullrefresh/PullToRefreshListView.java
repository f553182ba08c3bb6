/*
 * Concrete pull-to-refresh list that supplies a plain ListView to the base class. The shorter
 * constructors chain to the three-argument one with null attributes and style 0.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带下拉刷新的ListView：下拉刷新，滚动到剩余条目少于阈值时自动加载下一页
 */
public class PullToRefreshListView extends PullToRefreshListViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected ListView newListView(Context context) {
        return new ListView(context);
    }
}
