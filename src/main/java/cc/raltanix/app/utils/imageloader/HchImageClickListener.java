/*
 * Callback that receives a large image URL and a thumbnail URL when an image is clicked.
 */
package cc.raltanix.app.utils.imageloader;

/**
 * 点击图片
 */
public interface HchImageClickListener {
    void onImageClick(String largeUrl, String thumbnailUrl);
}
