/*
 * Grid divider that puts the theme's listDivider drawable to the right of and below each item.
 * getItemOffsets reserves that space and onDraw paints the drawable into it. Both read the span
 * count from the layout manager and the start of the last row from the adapter's item count, so
 * they agree on which items get no right or bottom divider. If the theme has no listDivider, both
 * do nothing.
 */
package cc.raltanix.app.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格列表的分割线：每个条目的右边和下边画系统的 listDivider，最后一列不画右边，最后一行不画下边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Can be null when the theme defines no listDivider.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        final int spanCount = getSpanCount(parent);
        // With no adapter the count is 0, so the last row starts at minus the span count. Every
        // child then counts as the last row, and no bottom dividers are drawn.
        final int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Index where the last row starts. With 10 items and 3 spans, 10 % 3 = 1, so it starts at
        // 9; with 9 items it is 9 - 3 = 6.
        final int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = parent.getChildAdapterPosition(child);
            // The column test assumes each item fills one span and rows fill from position 0. With
            // 3 spans, positions 2, 5 and 8 end their rows.
            final boolean lastColumn = (position + 1) % spanCount == 0;
            final boolean lastRow = position >= lastRowStart;
            // 下边
            int left = child.getLeft() - params.leftMargin;
            // When a right divider follows, the bottom strip is widened by the divider's width, so
            // the corner where the two strips meet is filled.
            int right = child.getRight() + params.rightMargin + (lastColumn ? 0 : mDivider.getIntrinsicWidth());
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            if (!lastRow) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            // 右边
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            right = left + mDivider.getIntrinsicWidth();
            if (!lastColumn) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager, or none, counts as one column. Every item is then last in its
        // row, so only bottom dividers appear.
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean lastColumn = (position + 1) % spanCount == 0;
        int lastRowStart = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        // The insets must match what onDraw paints: the divider's width on the right and its
        // height at the bottom, both zero on the last column or last row.
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(),
                lastRow ? 0 : mDivider.getIntrinsicHeight());
    }
}
