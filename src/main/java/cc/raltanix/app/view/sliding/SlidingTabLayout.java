/*
 * Tab strip for a ViewPager, with one equal-width text tab per page and a 2 dp underline below the
 * current tab. setViewPager rebuilds the tabs from the adapter and registers a page listener. The
 * listener records the page and scroll fraction and calls invalidate, and dispatchDraw then draws
 * the underline between the current tab and the next one by that fraction. Clicking a tab moves
 * the pager to its page. Tabs are built only inside setViewPager, so a change in page count needs
 * another call.
 */
package cc.raltanix.app.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的标签：每页一个等宽的标签，下面的指示条随翻页滑动，点击标签翻到那一页。
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * 各页的标签
     */
    public List<TextView> tabTextViews = new ArrayList<TextView>();

    /**
     * The pager the tabs follow; tab clicks read this field when they happen.
     */
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Page whose tab the underline starts from; while scrolling, it is the left page of the two in
     * view.
     */
    private int selectedPosition;

    /**
     * How far the scroll has gone toward the next page, from 0 to 1.
     */
    private float selectionOffset;

    private final Paint indicatorPaint = new Paint();

    private final int indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF3BA9FC);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager, so it no longer moves this indicator.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        removeAllViews();
        tabTextViews.clear();
        // With no pager or adapter the strip stays empty, and the previous pager has already been
        // released.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the left page, so the underline glides between it
                // and the next tab.
                selectedPosition = position;
                selectionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // Resets the offset, so the underline snaps fully under the selected tab.
                selectionOffset = 0;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final variable for the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            tab.setPadding(0, padding, 0, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabTextViews.add(tab);
            // Width 0 with weight 1 gives each tab an equal share, e.g. 3 tabs on 1080 px get 360
            // px each.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Places the underline under the current page before any scroll event arrives.
        selectedPosition = viewPager.getCurrentItem();
    }

    /**
     * 改index页标签的文字
     */
    public void setTabTitle(int index, String title) {
        // Indexes outside the built tabs are ignored.
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setText(title);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws the tabs first, so the underline is painted over them.
        super.dispatchDraw(canvas);
        // Draws nothing when there are no tabs or the position is past the last tab.
        if (tabTextViews.isEmpty() || selectedPosition >= tabTextViews.size()) {
            return;
        }
        View selected = tabTextViews.get(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (selectionOffset > 0 && selectedPosition < tabTextViews.size() - 1) {
            View next = tabTextViews.get(selectedPosition + 1);
            // Linear blend: with offset 0.25, the selected tab at 0–360 and the next at 360–720,
            // the bar spans 90 to 450.
            left = selectionOffset * next.getLeft() + (1 - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1 - selectionOffset) * right;
        }
        // The bar runs along the bottom edge and is indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
