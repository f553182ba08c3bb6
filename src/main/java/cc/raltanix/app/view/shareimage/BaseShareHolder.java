/*
 * Pairs a rendered share bitmap with the absolute path of the PNG file it was saved to.
 */
package cc.raltanix.app.view.shareimage;

import android.graphics.Bitmap;

/**
 * 生成好的分享图片：图片和保存的文件路径
 */
public class BaseShareHolder {

    public Bitmap bitmap;

    public String imagePath;

    public BaseShareHolder(Bitmap bitmap, String imagePath) {
        this.bitmap = bitmap;
        this.imagePath = imagePath;
    }
}
