/*
 * Adds spacing to a three-column grid: each item gets bottom spacing, and each column gets
 * horizontal insets based on position modulo 3.
 */
package im.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        if (parent.getChildLayoutPosition(view) % 3 == 0) {
            // With spacing 30, the columns get right 20; left 10 and right 10; left 20, so each
            // loses 20 in total.
            outRect.right = spacing / 3 * 2;
        } else if (parent.getChildLayoutPosition(view) % 3 == 1) {
            outRect.left = spacing / 3;
            outRect.right = spacing / 3;
        } else if (parent.getChildLayoutPosition(view) % 3 == 2) {
            outRect.left = spacing / 3 * 2;
        }
    }
}
