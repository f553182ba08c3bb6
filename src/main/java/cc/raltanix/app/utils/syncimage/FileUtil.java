/*
 * Resolves the app's directories and creates them on demand: a save folder on external storage, a
 * DCIM photo folder, and temp, image cache and image loader folders under the cache root. The
 * cache root is the external cache dir when an SD card is mounted, otherwise the internal cache
 * dir. Each getter passes through mkdirs and returns the path. getFileName and getFile map a URL
 * to a file name in the save folder.
 */
package cc.raltanix.app.utils.syncimage;

import android.os.Environment;

import cc.raltanix.app.MatchBoxActivityManager;

import java.io.File;

/**
 * 应用的文件目录: 保存的图片, 拍照, 临时文件与各缓存目录
 */
public class FileUtil {

	/**
	 * Folder name shared by the external save folder and the DCIM photo folder.
	 */
	private static final String APP_FOLDER = "MatchBox";

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The result of mkdirs is not checked, so the path is returned even if creation failed.
	 */
	private static String mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * getExternalCacheDir can return null even when storage is mounted, so the internal cache dir
	 * is the fallback.
	 */
	private static File getCacheRoot() {
		File cache = null;
		if (hasSdCard()) {
			cache = MatchBoxActivityManager.getContext().getExternalCacheDir();
		}
		if (cache == null) {
			cache = MatchBoxActivityManager.getContext().getCacheDir();
		}
		return cache;
	}

	/**
	 * 保存图片的目录(用户可见)
	 */
	public static String getSavePath() {
		return mkdirs(new File(Environment.getExternalStorageDirectory(), APP_FOLDER));
	}

	/**
	 * 拍照存放的目录
	 */
	public static File getPhotoDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), APP_FOLDER);
		mkdirs(dir);
		return dir;
	}

	public static String getPhotoDirPath() {
		return getPhotoDir().getAbsolutePath();
	}

	public static String getFolderTemp() {
		return mkdirs(new File(getCacheRoot(), "temp"));
	}

	/**
	 * Volley的磁盘缓存: Volley.newRequestQueue放在应用缓存目录下的volley中
	 */
	public static String getFolderVolley() {
		// Always under the internal cache dir; this does not go through getCacheRoot.
		return mkdirs(new File(MatchBoxActivityManager.getContext().getCacheDir(), "volley"));
	}

	/**
	 * 图片的文件缓存目录, 以分隔符结尾: 文件名直接接在后面
	 */
	public static String getFolderCache() {
		// The trailing separator lets a file name be appended directly, as in ".../imagecache/" +
		// "a.jpg".
		return mkdirs(new File(getCacheRoot(), "imagecache")) + File.separator;
	}

	public static String getFolderUniversalImageLoader() {
		return mkdirs(new File(getCacheRoot(), "imageloader"));
	}

	/**
	 * 地址的最后一段(去掉参数)作为文件名
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name;
	}

	/**
	 * 已保存的该地址的图片, 没有时返回null
	 */
	public static File getFile(String url) {
		String name = getFileName(url);
		// An empty name, from a null URL or a trailing slash, returns null before any disk access.
		// Otherwise getSavePath also creates the save folder.
		if (name.length() == 0) {
			return null;
		}
		File file = new File(getSavePath(), name);
		return file.exists() ? file : null;
	}
}
