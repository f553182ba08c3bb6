package cc.raltanix.app.interfaces;

/**
 * 添加头像、图片枚举类
 * 
 */
public enum AddType {
	/**
	 * 添加图片时的拍照
	 */
	PHOTO_CAMERA,
	/**
	 * 添加图片时的本地相册
	 */
	PHOTO_GALLERY,
	/**
	 * 添加头像时的拍照
	 */
	AVATAR_CAMARE,
	/**
	 * 添加头像时的本地相册
	 */
	AVATAR_GALLERY;
}
