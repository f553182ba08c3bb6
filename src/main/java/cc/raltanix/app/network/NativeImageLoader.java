/*
 * Process-wide singleton that decodes local image files on two background threads, caches the
 * bitmaps in an LruCache keyed by path and posts each result to the main thread through one
 * Handler. getInstance is the only way in; it binds the application context and reads the screen
 * width once as the decode bound. The cache is shared by both pool threads, relying on LruCache's
 * own locking.
 */
package cc.raltanix.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片的异步加载: 按屏幕宽度缩小解码, 放入内存缓存, 在主线程回调
 */
public class NativeImageLoader {

	private static NativeImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int maxSize;

	private NativeImageLoader(Context context) {
		// The budget is one eighth of the max heap in KiB, matching the KiB units sizeOf returns;
		// e.g. a 256 MiB heap gives 32768 KiB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// E.g. a 1080x1920 ARGB_8888 bitmap costs 4320 × 1920 / 1024 = 8100 KiB; integer
				// division counts bitmaps under 1 KiB as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		maxSize = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized NativeImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context avoids keeping an Activity alive; later calls ignore their
			// context argument.
			instance = new NativeImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 已缓存的图片也在主线程稍后回调(调用方按tag在列表里找已挂上的View), 否则在后台解码后回调; 解码失败时回调的图片为null
	 */
	public void loadImage(final String path, final NativeImageCallBack callBack) {
		final Bitmap cached = memoryCache.get(path);
		if (cached != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onImageLoaded(cached, path);
				}
			});
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbnail(path, maxSize);
				if (bitmap != null) {
					// Only successful decodes are cached, so a failed path is decoded again on the
					// next request; two requests for one path before the first finishes both
					// decode.
					memoryCache.put(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoaded(bitmap, path);
					}
				});
			}
		});
	}

	private static Bitmap decodeThumbnail(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while a halved side is still at least maxSize; e.g. maxSize 1080 and
		// a 4000x3000 file stop at sample 2, giving 2000x1500, while an unreadable file leaves the
		// bounds at -1 and the second decode returns null.
		while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoaded(Bitmap bitmap, String path);
	}
}
