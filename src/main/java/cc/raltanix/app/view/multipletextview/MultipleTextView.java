/*
 * Lays out a list of strings as clickable TextViews that wrap into rows like tags. The constructor
 * reads the style attributes and computes maxRowWidth once from layout_width minus the horizontal
 * margins. setTextViews stores the list and calls layoutTextViews, which builds and measures one
 * TextView per string and places each with left and top margins inside this RelativeLayout. Each
 * view carries its index as a tag, so clicks reach the listener with that position.
 */
package cc.raltanix.app.view.multipletextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleTextView extends RelativeLayout {

    /**
     * Stays null until setTextViews receives a non-empty list.
     */
    private List<String> texts = null;
    private Context context;
    private int textColor;
    private float textSize;
    private int itemBackground;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnMultipleTVItemClickListener listener;

    /**
     * Wrapping limit in pixels; it is fixed at construction, so later size changes do not affect
     * it.
     */
    private int maxRowWidth;

    public OnMultipleTVItemClickListener getOnMultipleTVItemClickListener() {
        return listener;
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);
        textColor = ta.getColor(R.styleable.MultipleTextView_mtvTextColor, Color.GREEN);
        // getDimension returns pixels and setTextSize takes sp, so the value is converted; for
        // example 48 px at a scaled density of 2 becomes 24 sp, and the 24 default becomes 12 sp.
        textSize = ta.getDimension(R.styleable.MultipleTextView_mtvTextSize, 24);
        textSize = pxToSp(context, textSize);
        horizontalSpacing = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvHorizontalSpacing, 0);
        verticalSpacing = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvVerticalSpacing, 0);
        itemBackground = ta.getResourceId(R.styleable.MultipleTextView_mtvItemBackground, R.drawable.bg_multiple_textview);
        paddingLeft = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvPaddingLeft, 0);
        paddingRight = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvPaddingRight, 0);
        paddingTop = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvPaddingTop, 0);
        paddingBottom = ta.getDimensionPixelSize(R.styleable.MultipleTextView_mtvPaddingBottom, 0);
        ta.recycle();


        // The code reads only indices 2, 4 and 5 of this array.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.id, // 0
                        android.R.attr.background, // 1
                        android.R.attr.layout_width, // 2
                        android.R.attr.layout_height, // 3
                        android.R.attr.layout_marginLeft, // 4
                        android.R.attr.layout_marginRight // 5
                });

        try {
            maxRowWidth = a.getDimensionPixelSize(2, -1); // 2 表示 设置的 layout_width
        } catch (Exception e) {
            /**
             * 当 maxRowWidth 不是数值时，则表示 layout_width 为 fill_parent或者
             * match_parent 该情况下获取不到 layout_width 的具体值
             */
            maxRowWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Margins shrink the usable width; for example a 1080 px screen with 16 px margins on each
        // side gives 1048.
        maxRowWidth = maxRowWidth - a.getDimensionPixelSize(4, 0) - a
                .getDimensionPixelSize(5, 0);

        a.recycle();

    }

    public static int pxToSp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest integer, so 47 / 2 = 23.5 becomes 24.
        return (int) (pxValue / scale + 0.5f);
    }

    public void layoutTextViews() {
        if (texts == null || texts.size() == 0) {
            return;
        }
        // Clearing the children first lets repeated calls rebuild the rows instead of appending to
        // them.
        removeAllViews();
        Map<Integer, List<TextView>> rowsMap = new HashMap<Integer, List<TextView>>();
        List<TextView> textViewsList = new ArrayList<>();
        // Rows are keyed by index starting at 0; the row counter is the last key used.
        rowsMap.put(0, textViewsList);
        int left = 0;
        int top = 0;
        int row = 0;

        int currentWidth = 0;
        int currentHeight = 0;

        for (int i = 0; i < texts.size(); i++) {
            TextView myTextView = new TextView(context);
            myTextView.setText(texts.get(i));
            myTextView.setTextSize(textSize);
            myTextView.setBackgroundResource(itemBackground);
            myTextView.setTextColor(textColor);
            myTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            myTextView.setTag(i);
            myTextView.setOnClickListener(v -> dispatchItemClick(v));
            // Measuring with UNSPECIFIED gives each item its natural size, which getViewWidth then
            // reads.
            myTextView.measure(MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            // Only the wrapping item's height moves top down, so rows are spaced as if all items
            // were the same height.
            currentHeight = myTextView.getMeasuredHeight();

            int myTextViewWidth = getViewWidth(myTextView);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);



            // With a 300 px limit, 10 px spacing and widths of 120, the third item tests 260 + 120
            // = 380 and starts row 1 at left 0. An item wider than the limit wraps even at left 0,
            // which leaves the previous row empty.
            if (left + myTextViewWidth > maxRowWidth) {
                // 换行
                top += currentHeight + verticalSpacing;
                left = 0;
                row++;
                rowsMap.put(row, new ArrayList<>());

            }

            currentWidth = myTextViewWidth;
            params.leftMargin = left;
            params.topMargin = top;

            // Spacing is added after each item, so a trailing gap affects only the next item's
            // wrap test.
            left += currentWidth + horizontalSpacing;
            myTextView.setLayoutParams(params);
            rowsMap.get(row).add(myTextView);
        }

        for (int i = 0; i <= row; i++) {
            int count = rowsMap.get(i).size();
            // Skips the empty rows left by the wrapping cases above, including row 0 when the
            // limit is negative.
            if (count <= 0) {
                continue;
            }

            TextView lastTextView = rowsMap.get(i).get(count - 1);
            int iLeftMargin = ((RelativeLayout.LayoutParams) lastTextView.getLayoutParams()).leftMargin;
            // The row width is the last item's left margin plus its width; for example 130 + 120 =
            // 250 against a 300 limit leaves 50, or 12 per side for two items.
            int rowWidth = getViewWidth(lastTextView) + iLeftMargin;
            int dividerWidth = maxRowWidth - rowWidth;
            int averageSpace = dividerWidth / (count * 2);

            for (int j = 0; j < rowsMap.get(i).size(); j++) {
                // Views are added row by row in list order, so child order matches the text
                // indices.
                addView(rowsMap.get(i).get(j));
            }

        }
    }

    final void dispatchItemClick(View item) {
        if (listener != null) {
            // The Integer tag set in layoutTextViews is unboxed to the item's index in the texts
            // list.
            listener.onItemClick(item, (int) item.getTag());
        }

    }

    public void setTextViews(List<String> texts) {
        // A null or empty list leaves both the stored texts and the current children unchanged.
        if (texts == null || texts.size() == 0) {
            return;
        }
        this.texts = texts;
        layoutTextViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getViewWidth(View view) {
        // 需先调用 measure()，否则为 0
        int width = view.getMeasuredWidth();
        return width;
    }

    /**
     * The position is the index of the clicked string in the list passed to setTextViews.
     */
    public interface OnMultipleTVItemClickListener {
        void onItemClick(View item, int position);
    }
}
