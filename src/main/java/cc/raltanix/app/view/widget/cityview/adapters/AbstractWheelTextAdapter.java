/*
 * Base adapter that turns each item's text into a row view for WheelView. getItemView creates a
 * view when none is passed, finds the TextView for it and fills it with getItemText from the
 * subclass. itemResourceId selects a plain TextView (TEXT_VIEW_ITEM_RESOURCE), an inflated layout
 * (any other non-zero id) or no view (0). An itemTextResourceId of 0 means the item view itself is
 * the TextView; otherwise it names a child to look up. Colour, size and centring are applied only
 * to the plain TextView.
 */
package cc.raltanix.app.view.widget.cityview.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示文字的滚轮数据：条目可以是给定的布局（文字在其中 itemTextResource 的 TextView 里），
 * 布局为 {@link #TEXT_VIEW_ITEM_RESOURCE} 时直接用一个 TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 条目直接用 TextView */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;

    protected LayoutInflater inflater;

    protected int itemResourceId;

    protected int itemTextResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;

    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 第index项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null, which WheelView skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Inflated layouts keep their own styling; only the TextView built in code is styled
            // here.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A single line keeps rows the same height, matching WheelView's use of the first item's
        // height for all of them.
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        // With id 0, a view that is not a TextView yields null, and the item shows no text.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != 0) {
            // A non-TextView found under that id fails the cast.
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    context.getResources().getDisplayMetrics());
            // The 6dp padding above and below sets the row height around the text, e.g. 18px each
            // side at density 3.0.
            textView.setPadding(0, padding, 0, padding);
            return textView;
        } else if (resource != 0) {
            return inflater.inflate(resource, parent, false);
        }
        return null;
    }
}
