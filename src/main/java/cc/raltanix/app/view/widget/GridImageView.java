/*
 * Image view that forces a square size by measuring with the width spec for both dimensions, then
 * reports the measured size to an optional listener.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网格里的正方形图片，量好大小后告诉监听器（加载缩略图时按这个大小解码）
 */
public class GridImageView extends ImageView {

    public interface OnMeasureListener {
        void onMeasure(int width, int height);
    }

    private OnMeasureListener onMeasureListener;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度和宽度相同
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Fires on every measure pass, which can happen more than once per layout, so the listener
        // may get the same size repeatedly.
        if (onMeasureListener != null) {
            onMeasureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
