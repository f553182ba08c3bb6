/*
 * Vertical layout of a text view and a toggle button that collapses long text to
 * MAX_COLLAPSED_LINES lines. setText sets mRelayout, and the next onMeasure measures the text at
 * full length to decide whether the button is needed; later measures skip that step. A button
 * click flips mCollapsed, stores the new state in the shared SparseBooleanArray under mPosition,
 * changes the line limit and notifies both callbacks. In a list, the three-argument setText is
 * called on each bind, so a reused view picks up the state saved for that position.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开、收起的文字：超过 {@link #MAX_COLLAPSED_LINES} 行时收起，下方显示“全文”/“收起”。
 * 列表中按位置把收起状态记在 SparseBooleanArray 里，复用条目时恢复。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 展开或收起后通知列表，参数是条目的位置（不在列表中为 -1）
     */
    public interface IListViewSelectionCallBack {
        void onSelectionChanged(int position);
    }

    /**
     * 点击“全文”/“收起”
     */
    public interface OnClick {
        void onClick(View view);
    }

    /** 收起时显示的行数 */
    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView mTv;

    private TextView mButton;

    /**
     * Set by setText so that only the first measure after new text works out whether the button is
     * shown.
     */
    private boolean mRelayout;

    private boolean mCollapsed = true;

    private SparseBooleanArray mCollapsedStatus;

    /**
     * Row position used as the key into mCollapsedStatus; -1 when the view is not used in a list.
     */
    private int mPosition = -1;

    private IListViewSelectionCallBack selectionCallBack;

    private OnClick onClick;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTv.setLineSpacing(0, 1.2f);
        addView(mTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mButton.setTextColor(0xff5b7fb0);
        mButton.setGravity(Gravity.START);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        mButton.setPadding(0, padding, 0, padding);
        mButton.setOnClickListener(this);
        mButton.setVisibility(View.GONE);
        addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateButtonText();
    }

    private void updateButtonText() {
        mButton.setText(mCollapsed ? "全文" : "收起");
    }

    public void setListViewSelectionCallBack(IListViewSelectionCallBack callBack) {
        this.selectionCallBack = callBack;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View view) {
        // Guards against toggling while the text is short and the button is hidden.
        if (mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        updateButtonText();
        if (mCollapsedStatus != null) {
            // Saves the toggled state so the row restores it when the view is bound again.
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        // The line limit is changed here directly because onMeasure only recomputes it after
        // setText.
        requestLayout();
        if (selectionCallBack != null) {
            selectionCallBack.onSelectionChanged(mPosition);
        }
        if (onClick != null) {
            onClick.onClick(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without new text, a plain measure keeps the current line limit and button visibility.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先按全部行数量一次，行数不超过时不需要按钮
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 8 lines while collapsed sets the limit to 6, shows the button and measures
        // again; 6 or fewer lines leave the button hidden and no limit.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setVisibility(View.VISIBLE);
        // The second measure takes in the new line limit and the now-visible button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        // Empty or null text hides the whole view; while it is GONE, onMeasure leaves mRelayout
        // set, so the check runs once the view is visible again.
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    /**
     * 列表中使用：按位置恢复收起状态，默认收起
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // A missing map or missing entry means collapsed; the state is set before setText so the
        // next onMeasure applies it.
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        updateButtonText();
        setText(text);
    }

    public CharSequence getText() {
        return mTv.getText();
    }
}
