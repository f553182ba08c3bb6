/*
 * Holds the item list, context and inflater shared by the list adapters. The item count is the
 * list size, and clear empties the list and redraws everything.
 */
package im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private, so adapters in this package change it directly; getItems returns this same
     * list.
     */
    List<T> items = new ArrayList<T>();

    Context context;
    public LayoutInflater layoutInflater;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSize() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        // Notifies the whole data set, since every position may have changed.
        items.clear();
        notifyDataSetChanged();
    }

}
