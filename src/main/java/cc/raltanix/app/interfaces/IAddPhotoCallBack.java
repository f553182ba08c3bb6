package cc.raltanix.app.interfaces;

/**
 * 带有添加图片的回调
 *
 */
public interface IAddPhotoCallBack {
	/**
	 * 选中的图片路径
	 */
	public void selectedPhotoPath(String path);
}
