/*
 * Builds a load-more footer in code: a centered row holding a small progress bar and hint text
 * inside a FrameLayout, with an optional caller-supplied image layered in the same frame.
 * LoadingLayout calls the state hooks below, and each one sets the visibility of the bar and the
 * text. onHasNoData shows the image in place of the row when one has been set, and otherwise falls
 * back to a text hint.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表滚到底部时加载更多的尾部；刷新不到数据时可显示一张图片（如重新加载）
 */
public class FooterLoadingLayout extends LoadingLayout {

    private FrameLayout root;

    private LinearLayout loadingContent;

    private ProgressBar progressBar;

    private TextView hintView;

    /**
     * 刷新不到数据时替代文字显示的图片
     */
    private ImageView mImageView;

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // This runs from the LoadingLayout constructor, before this class's constructor body; the
        // assignments persist only because these fields have no initializers that would run
        // afterwards and reset them.
        root = new FrameLayout(context);
        loadingContent = new LinearLayout(context);
        loadingContent.setOrientation(LinearLayout.HORIZONTAL);
        loadingContent.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels gives the row's top and bottom padding, and half of it
        // separates the text from the bar.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        loadingContent.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        loadingContent.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setPadding(padding / 2, 0, 0, 0);
        loadingContent.addView(hintView);
        root.addView(loadingContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets the initial text and hides the bar before the view is ever shown.
        onReset();
        return root;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    /**
     * The old image is removed only while it still sits in root, and the new one is first detached
     * from any other parent because a View can have only one parent and addView would otherwise
     * throw.
     */
    public void setmImageView(ImageView imageView) {
        if (mImageView != null && mImageView.getParent() == root) {
            root.removeView(mImageView);
        }
        mImageView = imageView;
        if (imageView != null) {
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // An image set while already in HAS_NO_DATA appears at once; in any other state it
            // stays hidden until onHasNoData.
            imageView.setVisibility(getState() == State.HAS_NO_DATA ? View.VISIBLE : View.GONE);
        }
    }

    private void showImage(boolean show) {
        if (mImageView != null) {
            mImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The image and the text row are never visible together.
        loadingContent.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onReset() {
        showImage(false);
        // The bar is hidden in every state except refreshing, which is the only place it is shown.
        progressBar.setVisibility(View.GONE);
        hintView.setText("加载更多");
    }

    @Override
    protected void onRefreshing() {
        showImage(false);
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("加载中...");
    }

    @Override
    protected void onNoMoreData() {
        showImage(false);
        progressBar.setVisibility(View.GONE);
        hintView.setText("没有更多了");
    }

    @Override
    protected void onHasNoData() {
        // Without an image the no-data state is shown as text in the usual row.
        if (mImageView != null) {
            showImage(true);
        } else {
            showImage(false);
            progressBar.setVisibility(View.GONE);
            hintView.setText("暂无数据");
        }
    }
}
