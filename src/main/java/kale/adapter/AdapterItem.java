package kale.adapter;

import android.view.View;

/**
 * One row view. initViews and setupListeners run once per created view; bindData runs each time
 * that view shows a position.
 */
public interface AdapterItem<T> {

    /**
     * Get the layout resource id of this item's view.
     *
     * @return The layout resource id
     */
    int getLayoutResId();

    /**
     * Init the subviews of this item, should use {@link View#findViewById(int)}.
     */
    void initViews(View convertView);

    /**
     * Runs once, right after initViews, so the subviews it found are available.
     */
    void setupListeners();

    /**
     * Bind data to the subviews of this item.
     *
     * @param item The instance of the T
     * @param position Position of the item whose data we want within the adapter's
     * data set.
     *
     */
    void bindData(T item, int position);
}
