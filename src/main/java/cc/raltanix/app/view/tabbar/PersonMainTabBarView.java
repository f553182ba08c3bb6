/*
 * Horizontal tab bar built from a list of TabItemBean. setData rebuilds one equal-width TextView
 * per item, and refreshTabs redraws each tab's text and colour from the items list and the
 * selected index. The items and tabs lists are kept index-aligned, so tab i always shows items[i].
 * A click first moves the selection through setSelecct, which refreshes the tabs. Only then is the
 * listener told, with the old index, so a repeated click on the selected tab shows up as previous
 * equal to current.
 */
package cc.raltanix.app.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.network.com.PostCom;

/**
 * 个人主页的标签栏：等宽的几个标签，选中的标签高亮；有菜单的标签选中时带下拉箭头，
 * 有排序的标签带排序方向。点击标签通知监听器之前和现在的位置。
 */
public class PersonMainTabBarView extends LinearLayout {

    public interface TabBarListener {
        /**
         * @param previous 之前选中的位置
         * @param current  点击的位置，和 previous 相同表示点了已选中的标签
         * @param tab      点击的标签
         */
        void onTabItemClick(int previous, int current, TextView tab);
    }

    private static final int COLOR_SELECTED = 0xFF333333;

    private static final int COLOR_NORMAL = 0xFF999999;

    /**
     * Parallel to tabs: the item at index i drives the TextView at index i, and both lists are
     * rebuilt together in setData.
     */
    private final List<TabItemBean> items = new ArrayList<TabItemBean>();

    private final List<TextView> tabs = new ArrayList<TextView>();

    /**
     * Index of the highlighted tab; kept across setData calls and reset to 0 only when it falls
     * outside the new list.
     */
    private int selected = 0;

    private TabBarListener tabBarListener;

    public PersonMainTabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PersonMainTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<TabItemBean> list) {
        // Clearing both lists and the child views together keeps items, tabs and children in the
        // same order; the elements are copied into items, so later changes to the caller's list do
        // not shift the tabs.
        items.clear();
        tabs.clear();
        removeAllViews();
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < items.size(); i++) {
            // Captured per iteration so each click handler reports its own position.
            final int index = i;
            final TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 12dp converted to pixels for the current density, e.g. 36px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setSelecct changes selected, so the listener gets the position
                    // from before the click.
                    int previous = selected;
                    setSelecct(index);
                    if (tabBarListener != null) {
                        tabBarListener.onTabItemClick(previous, index, tab);
                    }
                }
            });
            tabs.add(tab);
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // When the new list is shorter than the old selection, the first tab is selected; with an
        // empty list, selected becomes 0 and refreshTabs draws nothing.
        if (selected >= items.size()) {
            selected = 0;
        }
        refreshTabs();
    }

    public void setTabBarListener(TabBarListener tabBarListener) {
        this.tabBarListener = tabBarListener;
    }

    /**
     * 选中index位置的标签
     */
    public void setSelecct(int index) {
        // Out-of-range indexes are ignored, leaving the selection and the tabs unchanged.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selected = index;
        refreshTabs();
    }

    /**
     * 按数据重新显示各标签
     */
    public void refreshTabs() {
        // Iterates tabs, not items; after setData both have the same size, so items.get(i) stays
        // in range.
        for (int i = 0; i < tabs.size(); i++) {
            TabItemBean item = items.get(i);
            TextView tab = tabs.get(i);
            StringBuilder text = new StringBuilder(item.title == null ? "" : item.title);
            // A null sort shows no arrow; DESC shows a down arrow and any other value an up arrow.
            if (item.sort != null) {
                text.append(item.sort == PostCom.LikeSort.DESC ? " ↓" : " ↑");
            }
            // The menu marker appears only on the selected tab, and only when its item has a menu.
            if (i == selected && item.hasMenu) {
                text.append(" ▾");
            }
            tab.setText(text.toString());
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Also sets the view's selected state, for drawables or colours that depend on it.
            tab.setSelected(i == selected);
        }
    }
}
