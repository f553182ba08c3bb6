/*
 * Adapter that builds each row from an AdapterItem and can add one footer row after the list. For
 * each row, getItemViewType gets a key from getItemKey, turns it into an int type through
 * AdapterItemUtil and stores the key in typeKeys. onCreateViewHolder later looks that key up by
 * type and passes it to createAdapterItem, so a type must go through getItemViewType before a
 * holder of that type is created. The footer reuses the holder class and the detach helper of
 * RecyclerFootBaseAdapater.
 */
package cc.raltanix.app.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.util.AdapterItemUtil;

/**
 * 用 AdapterItem 创建条目、末尾带一个加载提示（footer）的 RecyclerView 适配器。
 * 条目的种类由 getItemKey 给出，同一种类用同一个 AdapterItem 创建。
 */
public abstract class RecyclerFootBaseCommonRcvAdapater<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Held by reference; may be null, and the counts then treat it as empty.
     */
    private List<T> items;

    private AdapterItemUtil typeManager = new AdapterItemUtil();

    /**
     * Maps each int view type back to the key that produced it, filled as getItemViewType runs.
     */
    private SparseArray<Object> typeKeys = new SparseArray<Object>();

    private View footerView;

    private boolean footerVisible = false;

    protected RecyclerFootBaseCommonRcvAdapater(List<T> list) {
        this.items = list;
    }

    /**
     * 条目的种类，只有一种时不用重写
     */
    public Object getItemKey(T data) {
        // Returning null for every item puts all rows under one key and therefore one view type.
        return null;
    }

    /**
     * 按种类创建条目
     */
    public abstract AdapterItem<T> createAdapterItem(Object itemKey);

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        this.footerVisible = footerView != null;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        if (footerVisible) {
            footerVisible = false;
            notifyDataSetChanged();
        }
    }

    private boolean hasFooter() {
        return footerVisible && footerView != null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so with a footer the count is 1 and only the footer
        // shows.
        return (items == null ? 0 : items.size()) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == (items == null ? 0 : items.size())) {
            return TYPE_FOOTER;
        }
        Object key = getItemKey(items.get(position));
        int type = typeManager.getTypeIndex(key);
        // Stores the key on each call so onCreateViewHolder can hand the original key to
        // createAdapterItem.
        typeKeys.put(type, key);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerFootBaseAdapater.FooterViewHolder(RecyclerFootBaseAdapater.detach(footerView));
        }
        // Each holder gets its own AdapterItem, which keeps that holder's views.
        AdapterItem<T> item = createAdapterItem(typeKeys.get(viewType));
        // Inflated without attaching, so RecyclerView adds the row itself.
        return new ItemViewHolder<T>(LayoutInflater.from(parent.getContext())
                .inflate(item.getLayoutResId(), parent, false), item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, as they have no data.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder<T>) holder).item.bindData(items.get(position), position);
        }
    }

    private static class ItemViewHolder<D> extends RecyclerView.ViewHolder {

        private AdapterItem<D> item;

        /**
         * Views are looked up and listeners set once per holder, and bindData then runs for each
         * position the holder shows.
         */
        ItemViewHolder(View itemView, AdapterItem<D> item) {
            super(itemView);
            this.item = item;
            item.initViews(itemView);
            item.setupListeners();
        }
    }
}
