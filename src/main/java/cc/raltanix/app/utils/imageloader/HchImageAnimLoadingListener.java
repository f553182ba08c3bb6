/*
 * Fades an image view in over 400 milliseconds when the image loader reports a finished load that
 * produced a bitmap and has a target view. Other loading events keep the library's empty default
 * handling.
 */
package cc.raltanix.app.utils.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * <br>功能简述: loader监听器
 * <br>功能详细描述: 加载完成后对图片做淡入动画
 */
public class HchImageAnimLoadingListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	if (loadedImage != null) {
            boolean bAnim = view != null;

            if (bAnim) {
                // The cast requires the target view to be an ImageView.
                FadeInBitmapDisplayer.animate(((ImageView) view), 400);
            }
        }
    }
}
