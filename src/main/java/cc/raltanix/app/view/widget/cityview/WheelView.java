/*
 * Wheel picker that stacks one view per adapter item in a vertical LinearLayout and slides that
 * column with translationY, so the current item sits centred between two divider lines. Dragging
 * adds to scrollingOffset. Each time the offset passes half an item height, the current index
 * moves by one and change listeners fire. On release the offset is zeroed, so the wheel snaps to
 * the current item. itemHeight is taken from the first item in onMeasure, and positioning, divider
 * lines and touch handling do nothing until it is positive.
 */
package cc.raltanix.app.view.widget.cityview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import cc.raltanix.app.view.widget.cityview.adapters.WheelViewAdapter;

/**
 * 滚轮选择器：竖直排列的条目，当前项在中间；上下拖动换项，松手停在最近的一项。
 */
public class WheelView extends FrameLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;

    /**
     * Index of the centred item; clamped to the adapter's range whenever the adapter or the index
     * is set.
     */
    private int currentItem = 0;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    private LinearLayout itemsLayout;

    /**
     * Height of the first item, used as the height of every row; 0 until measured.
     */
    private int itemHeight = 0;

    /** 拖动中未换项的偏移 */
    private float scrollingOffset;

    private float lastTouchY;

    private boolean isScrollingPerformed;

    private final Paint linePaint = new Paint();

    /**
     * Listeners are notified in the order added, and one added twice is notified twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(2);
        setWillNotDraw(false);
    }

    /**
     * 可见的条目数，0 表示用默认值
     */
    public void setVisibleItems(int count) {
        // Zero or negative counts fall back to 5.
        visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // All item views are created up front, one per index, each without a recycled view; null
        // views are skipped and take no row.
        itemsLayout.removeAllViews();
        itemHeight = 0;
        if (viewAdapter != null) {
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                View item = viewAdapter.getItemView(i, null, itemsLayout);
                if (item != null) {
                    itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // Keeps the index within the new range; with zero items, min gives -1 and max lifts it to
        // 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        scrollingOffset = 0;
        requestLayout();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Listeners fire only for a real change, but the offset is reset and the column
        // repositioned either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        updateItemsPosition();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Items are measured at the wheel's width with unlimited height, so the column can be
        // taller than the wheel.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(itemsLayout.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Unless the parent fixes the height, the wheel shows visibleItems rows, e.g. 5 rows of
        // 40px give 200px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && itemHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), itemHeight * visibleItems);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateItemsPosition();
    }

    private void updateItemsPosition() {
        if (itemHeight <= 0) {
            return;
        }
        float center = getHeight() / 2f;
        // Puts the middle of the current item at the wheel's centre. Example: height 200,
        // itemHeight 40, currentItem 2 gives 100 - 40 * 2.5 = 0, so items 0 to 4 fill the view
        // with item 2 in the middle; a drag offset shifts the column further.
        itemsLayout.setTranslationY(center - itemHeight * (currentItem + 0.5f) + scrollingOffset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // 当前项上下的分隔线
            float center = getHeight() / 2f;
            canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
            canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every event, so item views never receive touches and everything goes to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0 || itemHeight <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // 拖过半个条目就换项
                while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
                    scrollingOffset -= itemHeight;
                    setCurrentItemKeepOffset(currentItem - 1);
                }
                while (scrollingOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    scrollingOffset += itemHeight;
                    setCurrentItemKeepOffset(currentItem + 1);
                }
                updateItemsPosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing drops the leftover offset, snapping the current item back to the
                // centre.
                scrollingOffset = 0;
                updateItemsPosition();
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets the index without resetting the offset or repositioning, so a drag keeps its partial
     * movement; the drag loops only pass in-range indexes.
     */
    private void setCurrentItemKeepOffset(int index) {
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, currentItem);
    }
}
