/*
 * Narrows RecyclerFootBaseAdapater so subclasses implement only createItem, which
 * createItemViewHolder calls with the same parent and view type.
 */
package cc.raltanix.app.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带加载提示的 RecyclerView 适配器，子类用 createItem 创建数据条目
 */
public abstract class RecyclerWithHeaderAndFootBaseAdapater<T> extends RecyclerFootBaseAdapater<T> {

    public abstract RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }
}
