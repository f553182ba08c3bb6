/*
 * Static helper that gives a ListView a flat look: no fading edges, no dividers, and a transparent
 * selector and cache colour hint.
 */
package cc.raltanix.app.view.pullrefresh.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

/**
 * 列表的公用设置
 */
public class Utils {

    /**
     * 列表的统一样式：无渐退边缘、无分割线、透明的选择背景
     */
    public static void applyDividerStyle(ListView listView, Context context) {
        // 取消渐退效果
        listView.setFadingEdgeLength(0);
        // 设置分割线的高度为0
        listView.setDividerHeight(0);
        // 设置列表项选择的背景
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A transparent cache hint stops the list from filling its background with a solid colour
        // while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
}
