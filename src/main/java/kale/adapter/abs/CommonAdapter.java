package kale.adapter.abs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import kale.adapter.AdapterItem;
import cc.raltanix.app.R;
import kale.adapter.util.AdapterItemUtil;

/**
 * Common Adapter.
 *
 * @param <T> The type of the data source item.
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final boolean stableIds;

    private List<T> items;
    private LayoutInflater inflater;
    private AdapterItemUtil typeManager = new AdapterItemUtil();
    private Object lastItemType;
    private int viewTypeCount;

    /**
     * types must be at least the number of distinct values getItemType returns, since ListView
     * sizes its recycling from getViewTypeCount.
     */
    protected CommonAdapter(List<T> list ,int types) {
        this.stableIds = false;
        this.items = list;
        viewTypeCount = types;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list changes.
        return position;
    }

    @Deprecated
    @Override
    public int getItemViewType(int position) {
        // Remembered so getView can create the matching AdapterItem. This relies on the list
        // asking for a position's view type just before requesting its view.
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

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Create an instance of {@link AdapterItem} for this object.
     *
     * @param type The type you have returned by {@link #getItemType(T)}
     * @return Your AdpaterItem instance.
     */
    public abstract AdapterItem<T> createItem(Object type);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        AdapterItem<T> item;
        // A new view stores its AdapterItem as a tag. A recycled view reuses that tag, so view
        // setup runs only once per view.
        if (convertView == null) {
            item = createItem(lastItemType);
            convertView = inflater.inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(R.id.tag_item, item);

            item.initViews(convertView);
            item.setupListeners();
        } else {
            item = (AdapterItem<T>) convertView.getTag(R.id.tag_item);
        }
        item.bindData(items.get(position), position);
        return convertView;
    }



}
