package kale.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.util.AdapterItemUtil;

/**
 * Common RecyclerView Adapter.
 *
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter {
    private final boolean stableIds;
    private List<T> items;
    private AdapterItemUtil typeManager = new AdapterItemUtil();
    private Object lastItemType;

    /**
     * The list is kept by reference; changes to it show after a notify call.
     */
    protected CommonRcvAdapter(List<T> list) {
        this.stableIds = false;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Deprecated
    @Override
    public int getItemViewType(int position) {
        // Stored for onCreateViewHolder, which uses this field rather than its viewType argument.
        lastItemType = getItemType(items.get(position));
        return typeManager.getTypeIndex(lastItemType);
    }


    /**
     * Override this method if you have more than one AdapterItems.<br/>
     * Be sure that the method {@link #equals(Object)} and {@link #hashCode()} you have overrided.
     */
    public Object getItemType(T item) {
        return null;
    }

    /**
     * Create an instance of {@link AdapterItem} for this object.
     *
     * @param type The type you have returned by {@link #getItemType(T)}
     * @return Your AdpaterItem instance.
     */
    public abstract AdapterItem<T> createItem(Object type);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own AdapterItem, created from the type of the position most
        // recently asked about.
        return new RcvAdapterItem(parent.getContext(), parent, createItem(lastItemType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RcvAdapterItem item = (RcvAdapterItem) holder;
        // Binding goes through the AdapterItem held by this holder, so one item object serves
        // every position the holder shows.
        item.getItem().bindData(items.get(position), position);
    }

    /**
     * Inflates the item's layout without attaching it to parent, then runs the item's one-time
     * setup on that view.
     */
    private class RcvAdapterItem extends RecyclerView.ViewHolder {
        public boolean enabled = true;

        private AdapterItem<T> item;

        protected RcvAdapterItem(Context context, ViewGroup parent, AdapterItem<T> item) {
            super(LayoutInflater.from(context).inflate(item.getLayoutResId(), parent, false));
            this.item = item;
            item.initViews(itemView);
            item.setupListeners();
        }

        protected AdapterItem<T> getItem() {
            return item;
        }
    }
}
