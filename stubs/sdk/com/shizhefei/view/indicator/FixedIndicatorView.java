// Replaces FixedIndicatorView of the shizhefei indicator library (com.shizhefei.view.indicator):
// a row of tabs sharing the width equally; the selected tab is marked selected, and a scroll bar
// (ColorBar) under the tabs follows the pager's scrolling.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Only a ColorBar can be set here, while the library's FixedIndicatorView accepts any ScrollBar,
 * of which ColorBar is one kind.
 */
public class FixedIndicatorView extends LinearLayout {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ColorBar scrollBar;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    private OnTabClickListener onTabClickListener;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /** Puts the tab views in place of the old ones, each taking an equal share of the width. */
    void setTabs(View[] tabs) {
        // The tabs arrive here as ready-made views from IndicatorViewPager; the library's
        // FixedIndicatorView builds its tabs from an adapter given to its public setAdapter.
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            View tab = tabs[i];
            if (tab.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) tab.getParent()).removeView(tab);
            }
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
        }
        if (currentItem >= tabs.length) {
            currentItem = 0;
        }
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || getChildCount() == 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
