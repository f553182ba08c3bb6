/*
 * Data holder for an image URL, title and pixel size; release clears only the two strings.
 */
package cc.raltanix.app.utils.imageloader;

/**
 * 要显示的图片：地址、标题和显示的宽高（像素）
 */
public class HchImageHolder {
    public String url;
    public String title;
    public int width;
    public int height;

    /**
     * 不再显示时释放：清掉图片地址
     */
    public void release() {
        url = null;
        title = null;
    }
}
