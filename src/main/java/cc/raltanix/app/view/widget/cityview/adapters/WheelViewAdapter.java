package cc.raltanix.app.view.widget.cityview.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItemView(int index, View cachedView, ViewGroup parent);
}
