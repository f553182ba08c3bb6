/*
 * Shows a centred row with a small spinner and a status text at the end of a list, and its look
 * follows one of three states. The constructor builds the children once. setState then switches
 * the spinner, the text and the footer's own visibility, and stores the state in mState so
 * getState can return it. Normal hides the whole footer, while Loading and TheEnd show it only
 * when showView is true.
 */
package cc.raltanix.app.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView 列表底部的加载提示：正常（可加载更多）、加载中、已到底
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** 正常，可以继续加载 */
        Normal,
        /** 已经到底，没有更多 */
        TheEnd,
        /** 加载中 */
        Loading
    }

    /**
     * Starts as Normal, and every setState call updates it, including the call that init makes.
     */
    private State mState = State.Normal;

    private ProgressBar progressBar;

    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp converted to pixels at the current screen density, e.g. 24 px at density 2.0; half
        // of it is reused as the gap between spinner and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        // The spinner is a fixed 20 dp square, e.g. 40 px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        // The footer starts hidden, because the Normal state sets it to GONE.
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    /**
     * Shorthand that always shows the footer for the Loading and TheEnd states.
     */
    public void setState(State status) {
        setState(status, true);
    }

    /**
     * @param status   状态
     * @param showView 是否显示这个状态的提示
     */
    public void setState(State status, boolean showView) {
        mState = status;
        switch (status) {
            case Normal:
                // Normal hides the footer whatever showView is, and leaves the spinner and text as
                // they were.
                setVisibility(View.GONE);
                break;
            case Loading:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("加载中...");
                // With showView false the text is still updated, so a later VISIBLE shows the
                // right message.
                setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            case TheEnd:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多了");
                setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }
}
