/*
 * Disk cache of images stored as JPEG files in the folder from FileUtil.getFolderCache, each named
 * by ImageCache.getLogoKey of its URL. Reads decode in RGB_565 and refresh the file's modification
 * time, which then serves as a last-used mark; files that fail to decode are deleted. Writes are
 * skipped when the file already exists or free external storage is under
 * FREE_SD_SPACE_NEEDED_TO_CACHE MB. removeCache evicts the least recently used files when the
 * folder is over CACHE_SIZE MB or storage runs low.
 */
package cc.raltanix.app.utils.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.utils.syncimage.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {

	static private ImageFileCache imageFileCache = null;

	/**
	 * Only files whose names contain this text count toward the cache size and can be evicted.
	 */
	private static final String WHOLESALE_CONV = "IMG";

	/**
	 * Sizes are in megabytes: trimming starts above 50 MB of cached images or below 10 MB free,
	 * and saves are refused below 10 MB free.
	 */
	private static final int MB = 1024 * 1024;
	private static final int CACHE_SIZE = 50;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	private static final int BITMAP_QUALITY = 90;

	private static final String TAG = "-----ImageFileCache-----";

	/**
	 * Creates the single instance on the first call.
	 */
	public static ImageFileCache getImageFileCache() {
		if (imageFileCache == null) {
			imageFileCache = new ImageFileCache();
		}
		return imageFileCache;
	}

	private ImageFileCache() {
	}

	public Bitmap getBitmapFromCache(String url) {
		String path = getDirectory() + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			Bitmap bmp = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			try {
				InputStream is = new FileInputStream(path);
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeStream(is, null, opt);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bmp != null) {
				updateFileTime(path);
				return bmp;
			} else {
				// A file that exists but cannot be decoded is removed, so later lookups miss
				// instead of failing again.
				file.delete();
			}
		}
		return null;
	}

	/**
	 * Width and height are not used; the file is decoded at full size as in the one-argument
	 * version, and a missing file is logged.
	 */
	public Bitmap getBitmapFromCache(String url, int width, int height) {
		String path = getDirectory() + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			Bitmap bmp = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			try {
				InputStream is = new FileInputStream(path);
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeStream(is, null, opt);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bmp != null) {
				updateFileTime(path);
				return bmp;
			} else {
				file.delete();
			}
		} else {
			Log.e("bitmap", "file not exist");
		}
		return null;
	}

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		if (isBitmapExist(url)) {
			return;
		}

		// 判断sdcard上的空间
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}

		String filename = convertUrlToFileName(url);
		String dir = getDirectory();

		File file = new File(dir + filename);
		OutputStream outStream = null;
		try {
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// Always written as JPEG at quality 90, so any transparency is dropped.
			bm.compress(Bitmap.CompressFormat.JPEG, BITMAP_QUALITY, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.w(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.w(TAG, "IOException");
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ignored) {
				}
			}
			// A failed write removes the partial file so it does not block a later save, which
			// skips files that exist.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 判断文件是否存在
	 */
	private boolean isBitmapExist(String url) {
		String path = getDirectory() + convertUrlToFileName(url);
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		File dir = new File(getDirectory());
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * Trims rather than empties the folder: files are deleted only when removeCache finds it over
	 * its size or free-space limits.
	 */
	public static void clearFileCache() {
		removeCache(FileUtil.getFolderCache());
	}

	private static boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// A missing or unreadable folder gives null from listFiles and counts as nothing to trim.
		if (files == null) {
			return true;
		}

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		if (dirSize > CACHE_SIZE * MB
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {

			// remove the oldest fifth of the files
			int removeFactor = (int) ((0.2 * files.length) + 1);

			// Sorts oldest modification time first, so eviction takes the least recently read or
			// written files.
			Arrays.sort(files, new FileLastModifSort());

			// Walks the first 20 percent plus one of all entries, e.g. 3 of 12; entries among them
			// without IMG in the name are skipped, not replaced, so fewer may be deleted.
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}

		}

		// Reports false when free space, in MB, is at most CACHE_SIZE even after trimming.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}

	/**
	 * Marks the file as just used; removeCache evicts by this time.
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Free megabytes, truncated: 2000 blocks of 4096 bytes are 8192000 bytes, about 7.8, so 7.
		// It measures the external storage root, not the cache folder.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	private String convertUrlToFileName(String url) {
		// Null or empty URLs map to an empty name, so the path is the cache folder itself.
		if (!StringUtil.isNullOrEmpty(url)) {
			return ImageCache.getLogoKey(url);
		}
		return "";
	}

	public void checkFileExistAndDelete(String url) {
		if (!StringUtil.isNullOrEmpty(url)) {
			String fileName = getDirectory() + convertUrlToFileName(url);
			File file = new File(fileName);
			// Only regular files are deleted.
			if (file != null && file.isFile() && file.exists()) {
				file.delete();
				Log.e("ImageFileCache", "delete exist image file");
			}
		}
	}

	/**
	 * Paths are built by appending the file name to this string directly, with no separator added.
	 */
	private String getDirectory() {
		return FileUtil.getFolderCache();
	}

	private static class FileLastModifSort implements Comparator<File> {
		public int compare(File first, File second) {
			// Orders by ascending modification time, oldest first.
			if (first.lastModified() > second.lastModified()) {
				return 1;
			} else if (first.lastModified() == second.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

}
