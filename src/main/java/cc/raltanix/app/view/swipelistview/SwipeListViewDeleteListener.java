package cc.raltanix.app.view.swipelistview;

import android.view.View;

/**
 * SwipeListViewDeleteListener 列表删除
 */
public interface SwipeListViewDeleteListener
{
    /**
     * 单个item删除
     */
    public void onItemDelete(int position, View view);
}
