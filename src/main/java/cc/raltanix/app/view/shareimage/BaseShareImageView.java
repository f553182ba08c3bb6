/*
 * Base for views that draw themselves into an off-screen share image. The constructor sets a white
 * background and calls initViews, so subclass views exist before the subclass constructor body
 * runs. setData stores the callback, and subclasses run the remaining steps through their
 * handleMessage. createShareImage measures and lays out the view at a fixed width, draws it into a
 * bitmap and writes a PNG to the cache directory. It then calls onShareComplete before passing the
 * holder to the callback, or calls onShareFailed on error.
 */
package cc.raltanix.app.view.shareimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cc.raltanix.app.view.dialog.DialogUtil;

/**
 * 分享卡片：子类把数据填进自己的视图，准备好后调 createShareImage，
 * 把视图按 {@link #SHARE_IMAGE_WIDTH} 像素宽画成图片、存成文件，交给 ShareCallBack。
 * 各步骤通过 handler 在主线程依次进行。
 */
public abstract class BaseShareImageView<T extends BaseShareImageBean> extends FrameLayout {

    /**
     * 分享图片生成好了
     */
    public interface ShareCallBack {
        void onHolderReady(BaseShareHolder holder);
    }

    /**
     * Output width in pixels, the same on any screen density.
     */
    public static final int SHARE_IMAGE_WIDTH = 750;

    protected Context context;

    protected DialogUtil.DialogDismissListener loadingDialog;

    protected ShareCallBack callback;

    /**
     * Bound to the main looper, so messages sent from any thread, such as image-load callbacks,
     * are handled on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseShareImageView.this.handleMessage(msg);
        }
    };

    public BaseShareImageView(Context context) {
        this(context, null);
    }

    public BaseShareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setBackgroundColor(Color.WHITE);
        initViews();
    }

    protected abstract void initViews();

    protected abstract void handleMessage(Message msg);

    /**
     * Stores only the callback; subclasses override this method to keep and show the data.
     */
    public void setData(T data, ShareCallBack callback) {
        this.callback = callback;
    }

    /**
     * 把视图画成图片并保存，成功后交给 ShareCallBack
     */
    protected void createShareImage() {
        try {
            // The width is forced to exactly 750 px and the height is left unbounded, so the view
            // reports its full content height.
            measure(View.MeasureSpec.makeMeasureSpec(SHARE_IMAGE_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // At least 1 px, because Bitmap.createBitmap rejects a height of zero.
            int height = Math.max(getMeasuredHeight(), 1);
            layout(0, 0, SHARE_IMAGE_WIDTH, height);
            Bitmap bitmap = Bitmap.createBitmap(SHARE_IMAGE_WIDTH, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fills with white first, so any transparent area comes out white in the PNG.
            canvas.drawColor(Color.WHITE);
            draw(canvas);

            // Uses the internal cache when the external cache directory is unavailable.
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            // The timestamp gives each share image its own file name.
            File file = new File(dir, "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally, so the file handle is released even if compress throws.
                out.close();
            }
            // Built only after the file is written, so the path always points to a saved image.
            BaseShareHolder holder = new BaseShareHolder(bitmap, file.getAbsolutePath());
            onShareComplete();
            if (callback != null) {
                callback.onHolderReady(holder);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            onShareFailed();
        }
    }

    protected void onShareComplete() {
    }

    protected void onShareFailed() {
    }
}
