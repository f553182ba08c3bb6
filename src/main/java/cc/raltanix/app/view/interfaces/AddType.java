package cc.raltanix.app.view.interfaces;

/**
 * Picture source and purpose; the NOCROP values skip cropping.
 */
public enum AddType {
	// 常规图片，只拍照
	PHOTO_CAMERA,

	// 常规图片，只选择照片
	PHOTO_GALLERY,

	// 头像，拍照获取
	AVATAR_CAMARE,

	// 头像，相册获取
	AVATAR_GALLERY,

	// 图片选择不裁剪
	PHOTO_GALLERY_NOCROP,

	// 图片拍照不裁剪
	PHOTO_CAMERA_NOCROP
}
