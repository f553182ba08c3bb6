/*
 * Carries a chosen image's path, crop coordinate and size as strings, plus the key its upload
 * returned.
 */
package cc.raltanix.app.core.image.crop.nocropper;

import android.text.TextUtils;

import java.io.Serializable;

public class CropImageBean implements Serializable {

	public String path;
	public String coord;
	public String width;
	public String height;
	// The key the upload returned, sent with the post as its thumb.
	public String qiniuReturnKey;

	public CropImageBean(String path, String coord, String width, String height) {
		this.path = path;
		this.coord = coord;
		this.width = width;
		this.height = height;
	}

	/**
	 * True only for a non-empty path with width and height that parse to positive integers; a null
	 * or non-numeric size throws, is printed and gives false.
	 */
	public boolean check() {
		boolean isCheck = false;
		try {
			if (TextUtils.isEmpty(path) || Integer.parseInt(width) <= 0 || Integer.parseInt(height) <= 0) {
			} else {
				isCheck = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isCheck;
	}
}
