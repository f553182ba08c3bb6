/*
 * Two-level image cache for the Volley ImageLoader: lookups try the in-memory ImageMemoryCache
 * first and fall back to ImageFileCache on disk, copying disk hits into memory. When a target size
 * is given, memory holds a copy scaled to half the requested width and height, while disk keeps
 * the original.
 */
package cc.raltanix.app.utils.loadimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lib.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

	private ImageFileCache imageFileCache = ImageFileCache.getImageFileCache();
	private ImageMemoryCache imageMemoryCache = ImageMemoryCache.getInstance();

	/**
	 * The JVM initializes this holder on the first getBitmapCache call, giving one lazily created
	 * instance without explicit locking.
	 */
	private static class ImageCacheHolder {
		static final BitmapCache BITMAP_CACHE = new BitmapCache();
	}

	public static BitmapCache getBitmapCache() {
		return ImageCacheHolder.BITMAP_CACHE;
	}

	private BitmapCache() {

	}

	@Override
	public Bitmap getBitmap(String url) {

		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = imageFileCache.getBitmapFromCache(url);
			if (bitmap != null) {
				imageMemoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap getBitmap(String url, int width, int height) {
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			if (width > 0 && height > 0) {
				bitmap = imageFileCache.getBitmapFromCache(url,width,height);
			} else {
				bitmap = imageFileCache.getBitmapFromCache(url);
			}
			if (bitmap != null) {
				// Disk hits are promoted to memory only when a positive size is given, and the
				// bitmap returned is then the scaled copy.
				if (width > 0 && height > 0) {
					Log.e("bitmap", "add bitmap to cache");
					bitmap = getBitmap(bitmap,width,height);
					imageMemoryCache.addBitmapToCache(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		imageMemoryCache.addBitmapToCache(url, bitmap);
		imageFileCache.saveBitmap(bitmap, url);
	}

	@Override
	public Bitmap getBitmapOnlyMemory(String url) {
		return imageMemoryCache.getBitmapFromCache(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap, int width, int height) {
		if (bitmap != null && width > 0 && height > 0
				&& bitmap.getWidth() != width / 2) {
			imageMemoryCache.addBitmapToCache(url,
					getBitmap(bitmap, width, height));
			imageFileCache.saveBitmap(bitmap, url);
		} else {
			imageMemoryCache.addBitmapToCache(url, bitmap);
			imageFileCache.saveBitmap(bitmap, url);
		}

	}

	private Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales to half the requested size: 200x100 requested on a 400x300 bitmap gives factors
		// 0.25 and about 0.167, so a 100x50 result.
		float scaleWidth = ((float) width / 2) / w;
		float scaleHeight = ((float) height / 2) / h;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
		return newBitmap;
	}
}
