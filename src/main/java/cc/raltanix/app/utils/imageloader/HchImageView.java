/*
 * ImageView that loads the image of a bound HchImageHolder through Universal Image Loader. bind
 * stores the holder, display options and listener, and display must come after it. display resizes
 * the view's layout params to the holder's size, optionally tags the view with the URL, then
 * starts the load with center crop. Clicks reach the listener only when one was bound.
 */
package cc.raltanix.app.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按 HchImageHolder 的宽高显示网络图片的ImageView，点击时把图片地址交给监听器
 */
public class HchImageView extends ImageView implements View.OnClickListener {

    private HchImageHolder holder;

    private DisplayImageOptions options;

    private HchImageClickListener clickListener;

    /** 显示时是否把图片地址记在 tag 上 */
    private boolean tagged = false;

    public HchImageView(Context context) {
        super(context);
    }

    public HchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示时用图片地址作 tag，复用时可以据此判断显示的是哪张图
     */
    public void setTag() {
        tagged = true;
    }

    public void bind(HchImageHolder holder, DisplayImageOptions options, HchImageClickListener listener) {
        this.holder = holder;
        this.options = options;
        this.clickListener = listener;
        // The view registers itself as click handler only when a listener is given; passing null
        // clears any click listener set before.
        setOnClickListener(listener != null ? this : null);
    }

    /**
     * 绑定的图片，没有绑定时是一个空的
     */
    public HchImageHolder getImageHolder() {
        // Returns a fresh empty holder instead of null, so callers can read fields without a null
        // check. Changes made to that empty holder are not kept.
        return holder != null ? holder : new HchImageHolder();
    }

    /**
     * 按绑定的宽高调整大小并加载图片
     */
    public void display() {
        // Without a holder, or with a null or empty URL, nothing loads and the size and tag stay
        // as they were.
        if (holder == null || TextUtils.isEmpty(holder.url)) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // The size is applied only when both dimensions are positive and the view already has
        // layout params; otherwise the view keeps its current size.
        if (params != null && holder.width > 0 && holder.height > 0) {
            params.width = holder.width;
            params.height = holder.height;
            setLayoutParams(params);
        }
        if (tagged) {
            // The tag is set only after the no-argument setTag() has been called. That method only
            // sets the flag and differs from View.setTag(Object).
            setTag(holder.url);
        }
        setScaleType(ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(holder.url, this, options);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && holder != null) {
            // holder.url is passed as both the large and the thumbnail URL.
            clickListener.onImageClick(holder.url, holder.url);
        }
    }
}
