/*
 * Adapter that lists the items in data and can add one footer row after them. Subclasses create
 * and bind item holders, while the footer is a single View given to setFooterView, wrapped in a
 * FooterViewHolder and never bound. The footer counts only while footerVisible is true and a view
 * is set, so getItemCount and getItemViewType both depend on hasFooter. The methods that change
 * data do not call any notify method, so callers must notify RecyclerView themselves afterwards.
 */
package cc.raltanix.app.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 末尾带一个加载提示（footer）的 RecyclerView 适配器，子类只管数据条目。
 */
public abstract class RecyclerFootBaseAdapater<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view type; getItemViewType returns it only for the footer row and returns 0 for every
     * data row.
     */
    protected static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Public and changed in place by the helpers below; the footer row sits at index data.size().
     */
    public List<T> data = new ArrayList<T>();

    private View footerView;

    private boolean footerVisible = false;

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * 用新数据替换列表
     *
     * @return 是否有数据
     */
    public boolean replaceData(List<T> data) {
        // Clears first, so passing null or an empty list leaves the adapter empty and returns
        // false.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        return !this.data.isEmpty();
    }

    /**
     * 追加数据
     *
     * @return 是否追加了数据
     */
    public boolean addData(List<T> data) {
        // Null or empty input returns false without touching the list; otherwise the result of
        // addAll is returned.
        if (data == null || data.isEmpty()) {
            return false;
        }
        return this.data.addAll(data);
    }

    public void addItem(int position, T item) {
        // position must lie from 0 to data.size(); outside that range List.add throws
        // IndexOutOfBoundsException.
        data.add(position, item);
    }

    public void clearData() {
        data.clear();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // A non-null view makes the footer count again even after hideFooter, and passing null
        // removes it.
        this.footerVisible = footerView != null;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        // Notifies only when the footer was actually shown; showing it again takes another
        // setFooterView call.
        if (footerVisible) {
            footerVisible = false;
            notifyDataSetChanged();
        }
    }

    /**
     * 包括footer在内的条目数
     */
    public int getItemCountWithFooter() {
        return getItemCount();
    }

    private boolean hasFooter() {
        return footerVisible && footerView != null;
    }

    @Override
    public int getItemCount() {
        // E.g. 10 items plus a footer give 11, with the footer at position 10.
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position equals data.size(), one past the last data row.
        if (hasFooter() && position == data.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view instance is reused for every footer holder, so it is detached
            // from any previous parent first.
            return new FooterViewHolder(detach(footerView));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The footer has no data to bind.
            return;
        }
        onBindItem(holder, position);
    }

    /**
     * Removes the view from its current parent and makes sure it carries
     * RecyclerView.LayoutParams; other params are replaced with full width and wrap-content
     * height.
     */
    static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
