/*
 * Loading row with a small spinner and a hint label, centred horizontally, used as a loading
 * header or footer. createLoadingView builds the row once, and each state callback then sets the
 * spinner's visibility and the label text. In the pull, release and reset states the spinner is
 * INVISIBLE, so it still takes its space. In the two end states it is GONE, so the label is
 * centred on its own.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 旋转的进度圈加提示文字：下拉刷新的头部和上拉加载的尾部
 */
public class RotateLoadingLayout extends LoadingLayout {

    private ProgressBar progressBar;

    private TextView hintView;

    public RotateLoadingLayout(Context context) {
        super(context);
    }

    public RotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // 12dp converted to pixels for the current screen density. It is used as the top and
        // bottom padding and, halved, as the gap between the spinner and the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        content.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        // The spinner is a 20dp square, converted the same way.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setPadding(padding / 2, 0, 0, 0);
        content.addView(hintView);
        // Called only after both fields are assigned, because onReset uses the spinner and the
        // label.
        onReset();
        return content;
    }

    public TextView getHintView() {
        return hintView;
    }

    @Override
    protected void onReset() {
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setText("下拉刷新");
    }

    @Override
    protected void onPullToRefresh() {
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setText("下拉刷新");
    }

    @Override
    protected void onReleaseToRefresh() {
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setText("松开刷新");
    }

    @Override
    protected void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("加载中...");
    }

    @Override
    protected void onNoMoreData() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("没有更多了");
    }

    @Override
    protected void onHasNoData() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("暂无数据");
    }
}
