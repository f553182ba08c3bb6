/*
 * Loads, caches, downloads and reshapes bitmaps for an Android app. A lazily created singleton
 * reads screen size and density into static fields and derives standard photo sizes from them. It
 * also holds a byte-sized LruCache keyed by URL or path, plus a map of soft references for
 * resource images. URL lookups go memory cache, then a file in external storage or the internal
 * folder, decoded with subsampling to a target width, then back into the cache. Downloads fetch
 * over HTTP, write a JPEG when external storage is mounted, then rescale and cache. Static helpers
 * round corners, fit images to the screen area, save a PNG and stamp text onto images.
 */
package cc.raltanix.app.utils.syncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cc.raltanix.app.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ImageUtil {

	/**
	 * Pixel sizes for 48, 200 and 96 density-independent units, set by the constructor; they stay
	 * 0 until getInstance first runs, and density 2.0 gives 96, 400 and 192.
	 */
	public static int SIZE_PHOTO;
	public static int BIG_SIZE_PHOTO;
	public static int GALLERY_PHOTO;
	public static final String SAVE_PHOTO_FLODER = Environment
			.getDataDirectory() + "/data/MatchBox/imagecache/";
	/**
	 * Reserved margins in dp; getBitmapForSceen subtracts the same amounts but writes them as
	 * literals 10 and 130.
	 */
	public static final int OBLIGATE_WIGHT = 10;
	public static final int OBLIGATE_HEIGHT = 130;
	/**
	 * Screen size in pixels, copied by getPhoneConfiguration when the singleton is built and not
	 * refreshed afterwards, so it reflects the orientation at that moment.
	 */
	public static int SCREENWIDTH;
	public static int DEVICEHEIGHT;

	/**
	 * Folder that getPathByUrl searches first when external storage is mounted, before falling
	 * back to SAVE_PHOTO_FLODER.
	 */
	public final static String SAVE_SD_PHOTO_VOLLEY = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/MatchBox/imagecache/";

	public final static String SAVE_SD_PHOTO_SAVE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/MatchBox/RaltaNix/";

	public final static String SAVE_SD_PHOTO_TEMP = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/MatchBox/temp/";
	public final static String SAVE_SD_PHOTO_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/MatchBox/cache/";

	private static final String TAG = "ImageUtil";

	/**
	 * Built once by getInstance; every later call returns the same object, whatever context it
	 * passes.
	 */
	private static ImageUtil mImageUtil = null;

	/**
	 * Static so getBitmapForSceen can use it without an instance, but only the constructor fills
	 * it, so it reads 0 before getInstance.
	 */
	private static float density;

	private static int deviceWidth;
	private static int deviceHeight;

	/**
	 * Soft references let the garbage collector reclaim resource bitmaps under memory pressure; an
	 * entry may then hold a cleared reference.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> imageCacheBitForId = null;
	/**
	 * Shared by all lookups and downloads; every access synchronizes on the cache object itself.
	 */
	private LruCache<String, Bitmap> mLruCache;

	/**
	 * Screen metrics must be read before the three sizes below, because they multiply by density.
	 */
	private ImageUtil(Context mContext) {

		imageCacheBitForId = new HashMap<Integer, SoftReference<Bitmap>>();
		initImageMemoryCache();
		getPhoneConfiguration(mContext);
		SIZE_PHOTO = (int) (48 * density);
		GALLERY_PHOTO = (int) (96 * density);
		BIG_SIZE_PHOTO = (int) (200 * density);
	}

	/**
	 * Synchronized so two threads calling at once cannot each build an instance.
	 */
	public static synchronized ImageUtil getInstance(Context mContext) {
		if (mImageUtil == null) {
			Log.e(TAG, "init");
			mImageUtil = new ImageUtil(mContext);
		}
		return mImageUtil;
	}
	
	/**
	 * 初始化内存缓存
	 */
	public void initImageMemoryCache() {
		// The budget is a quarter of the heap limit in bytes; a 64 MB limit gives a 16 MB cache.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value != null ? value.getRowBytes() * value.getHeight()
						: 0;
			}
		};
	}
	
	/**
	 * 获取内存缓存中的图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		synchronized (mLruCache) {
			return mLruCache.get(url);
		}
	}
	
	/**
	 * 把图片加入内存缓存中（已存在则不覆盖）
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		synchronized (mLruCache) {
			// Re-entering the same monitor through getBitmapFromCache is allowed; an existing
			// entry is kept and the new bitmap is not stored.
			if (getBitmapFromCache(url) == null) {
				mLruCache.put(url, bitmap);
			}
		}
	}
	
	/**
	 * 从内存缓存中移除一个Bitmap
	 */
	public void recycleBitmapByUrl(String url) {
		synchronized (mLruCache) {
			// Only the cache entry is dropped; the bitmap is not recycled here, so anyone still
			// holding it can keep drawing it.
			mLruCache.remove(url);
		}
	}
	
	/**
	 * Get phone configuration
	 * 
	 * @param mContext
	 *            context used to read the display metrics
	 */
	private void getPhoneConfiguration(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		deviceWidth = screenWidth;
		deviceHeight = screenHeight;

		density = dm.density;
		SCREENWIDTH = deviceWidth;
		DEVICEHEIGHT = deviceHeight;
	}

	/**
	 * 从资源图片的软引用缓存中读取
	 */
	private Bitmap findBitmapInCache(int key) {
		// Returns null both when the id was never stored and when the soft reference has been
		// cleared.
		if (imageCacheBitForId.containsKey(key)) {
			SoftReference<Bitmap> obj = imageCacheBitForId.get(key);
			if (obj != null) {
				return obj.get();
			}
		}
		return null;
	}

	/**
	 * 从内存缓存中读取
	 */
	private Bitmap findBitmapInCache(String key) {
		return getBitmapFromCache(key);
	}

	/**
	 * decode an image from resources and keep a soft reference to it
	 * 
	 * @param id
	 *            resource id
	 * @param width
	 *            the width of bitmap
	 * @param readCache
	 *            not used, the resource is always decoded
	 * @return find bitmap
	 */
	public Bitmap findBitmapInCacheAndLocal(Context mContext, int id, int width,
			boolean readCache) {
		Bitmap bitmap = null;

		if (bitmap == null) {
			bitmap = getBitmapByWidthFromResource(mContext, id, width);
			if (bitmap != null) {
				// A later decode for the same id replaces the earlier soft reference.
				imageCacheBitForId.put(id, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/**
	 * find image from cache or local file
	 * 
	 * @param url
	 *            image url
	 * @param width
	 *            the width of bitmap
	 * @param readCache
	 *            if true: read from cache first, else from local file
	 * @return find bitmap
	 */
	public Bitmap findBitmapInCacheAndLocal(String url, int width,
			boolean readCache) {
		Bitmap bitmap = null;
		// The decoded string, not the raw argument, is both the cache key and the input for the
		// file name.
		url = StringUtil.decodeString(url);
		if (readCache) {
			bitmap = findBitmapInCache(url);
		}
		if (bitmap == null) {
			bitmap = findImageFromFile(url, width);
			if (bitmap != null) {
				addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * find image from cache or the given local path
	 * 
	 * @param path
	 *            local image path
	 * @param width
	 *            the width of bitmap
	 * @param readCache
	 *            if true: read from cache first, else from local file
	 * @return find bitmap
	 */
	public Bitmap findBitmapInCacheAndLocalForBrand(String path,
			int width, boolean readCache) {
		Bitmap bitmap = null;

		if (readCache) {
			// The path is used as the cache key unchanged, with no decoding step.
			bitmap = findBitmapInCache(path);
		}

		if (bitmap == null) {
			bitmap = getBitmapByWidth(path, width);
			if (bitmap != null) {
				addBitmapToCache(path, bitmap);
			}
		}
		return bitmap;
	}

	private static Bitmap getBitmapByWidthFromResource(Context context,
			int imgId, int width) {

		Bitmap temBitmap = null;

		try {
			BitmapFactory.Options outOptions = new BitmapFactory.Options();
			outOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), imgId,
					outOptions);

			int outHeight = outOptions.outHeight;
			// Subsampling only when the image is wider than asked: 500 wide with width 200 gives
			// sample size 2. A width of 0 divides by zero, which the catch below turns into a null
			// result.
			if (outOptions.outWidth > width) {
				outOptions.inSampleSize = outOptions.outWidth / width;
				outOptions.outWidth = width;
				outOptions.outHeight = (outOptions.outHeight / outOptions.inSampleSize);
			}
			outOptions.inJustDecodeBounds = false;
			outOptions.inPurgeable = true;
			outOptions.inInputShareable = true;
			temBitmap = BitmapFactory.decodeResource(context.getResources(),
					imgId, outOptions);

		} catch (Throwable t) {
			// Any failure, including OutOfMemoryError, leaves temBitmap null.
			t.printStackTrace();
		}

		if (temBitmap == null) {
			System.out.println("temBitmap == null");
		}

		return temBitmap;

	}

	/**
	 * GET THE PICTURE 'S BITMAP IN LOCAL BY THE IMAGE URL
	 */
	public Bitmap findImageFromFile(String url, int width) {
		// A null path means no cached file was found, and the method then returns null without
		// decoding.
		String path = getPathByUrl(url);
		Bitmap mBitmap = null;
		if (!TextUtils.isEmpty(path)) {
			mBitmap = getBitmapByWidth(path, width);
		}
		return mBitmap;
	}

	private String getPathByUrl(String imageUrl) {
		File file = null;
		if (externalMemoryAvailable()) {
			// The file name comes from ImageCache.getLogoKey, the same key the download methods
			// append to their store path.
			file = new File(SAVE_SD_PHOTO_VOLLEY + ImageCache.getLogoKey(imageUrl));
		}
		if (file == null || !file.exists()) {
			file = new File(SAVE_PHOTO_FLODER + ImageCache.getLogoKey(imageUrl));

		}
		// Returns null when neither location holds a regular file.
		if (file.isFile() && file.exists()) {
			return file.getPath();
		}
		return null;
	}

	private static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private static Bitmap getBitmapByWidth(String localImagePath, int width) {

		// Clamping keeps the division below from hitting zero.
		if (width <= 0)
			width = 1;
		Bitmap temBitmap = null;

		if (TextUtils.isEmpty(localImagePath)) {
			// nothing to decode
		} else {
			try {
				BitmapFactory.Options outOptions = new BitmapFactory.Options();
				outOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localImagePath, outOptions);
				// The decoder rounds sample sizes down to a power of two: 1080 wide with width 300
				// gives 3, decoded as 2, about 540 wide.
				if (outOptions.outWidth > width) {
						outOptions.inSampleSize = outOptions.outWidth / width;
				}
				outOptions.inJustDecodeBounds = false;
				outOptions.inPurgeable = true;
				outOptions.inInputShareable = true;
				temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);
				Log.i("evening", temBitmap.getHeight()+"====="+temBitmap.getWidth());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return temBitmap;
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 * @param width
	 *            目标图片所需要的宽度
	 * @throws OutOfMemoryError
	 */
	public synchronized Bitmap downloadImageByUrl(String imageUrl, int width)
			throws OutOfMemoryError {
		// Synchronized on the instance, so calls to either download overload run one at a time.
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imageUrl)) {
			Log.e(TAG, "in URL : imageUrl is Null");
			return bitmap;
		}

		Log.d(TAG, "in URL : imageUrl " + imageUrl);

		String storePath = "";
		URL url = null;

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fOut = null;
		try {
			FileUtil.checkFileExist(imageUrl);

			// The local copy goes in the FileUtil store folder, named by the same key getPathByUrl
			// looks for.
			storePath = FileUtil.getStorePath() + ImageCache.getLogoKey(imageUrl);
			url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// Only the connect step is limited to 20 seconds here.
			conn.setConnectTimeout(20000);
			conn.setUseCaches(false);
			inputStream = conn.getInputStream();

			// The stream is decoded at full size, with no subsampling.
			bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap != null) {
				if (MemoryStatus.externalMemoryAvailable()) {
					File f = FileUtil.createFile(storePath, false);
					fOut = new FileOutputStream(f);
					// The JPEG at quality 90 is written first, then re-decoded from the file with
					// subsampling so the cached bitmap is near the requested width.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
					fOut.flush();
					bitmap = getBitmapByWidth(storePath, width);
					// The cache key is the URL exactly as passed.
					addBitmapToCache(imageUrl, bitmap);
				} else {
					// Without external storage nothing is written; the full bitmap is scaled in
					// memory to the exact width instead.
					bitmap = getBitmapByWidth(bitmap, width);
					addBitmapToCache(imageUrl, bitmap);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed whatever happened above; on any caught failure the method returns
			// whatever bitmap was set before it, often null.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fOut != null) {
					fOut.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * 下载图片，并另存一份到指定路径
	 * 
	 * @param imageUrl
	 * @param path
	 *            另存的本地路径
	 * @param width
	 *            目标图片所需要的宽度
	 * @throws OutOfMemoryError
	 */
	public synchronized Bitmap downloadImageByUrl(String imageUrl, String path,
			int width) throws OutOfMemoryError {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imageUrl)) {
			return bitmap;
		}

		Log.d(TAG, "in URL : imageUrl " + imageUrl);

		String storePath = "";
		// These calls sit outside the try, so their exceptions reach the caller.
		FileUtil.checkFileExist(imageUrl);
		storePath = FileUtil.getStorePath() + ImageCache.getLogoKey(imageUrl);

		URL url = null;

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fOut = null, fCopy = null;
		try {
			url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(20000);
			conn.setUseCaches(false);
			inputStream = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap != null) {
				if (MemoryStatus.externalMemoryAvailable()) {
					File f = FileUtil.createFile(storePath, false);
					// A second JPEG of the same full-size bitmap is written to the caller's path.
					File fCpy = FileUtil.createFile(path, false);
					fOut = new FileOutputStream(f);
					fCopy = new FileOutputStream(fCpy);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fCopy);
					fOut.flush();
					fCopy.flush();
					// Here the in-memory bitmap is scaled exactly, rather than re-decoded from the
					// file as the other overload does.
					bitmap = getBitmapByWidth(bitmap, width);
					addBitmapToCache(imageUrl, bitmap);
				} else {
					bitmap = getBitmapByWidth(bitmap, width);
					addBitmapToCache(imageUrl, bitmap);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (null != fOut) {
					fOut.close();
				}
				if (null != fCopy) {
					fCopy.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	private static Bitmap getBitmapByWidth(Bitmap bt, int newWidth) {
		float width = bt.getWidth();
		float height = bt.getHeight();
		// 按宽度等比缩放
		Matrix matrix = new Matrix();
		// One factor on both axes keeps the aspect ratio: 800x600 to width 400 scales by 0.5,
		// giving 400x300; a larger width scales up.
		float scaleWidth = ((float) newWidth) / width;
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bt, 0, 0, (int) width, (int) height,
				matrix, true);
		return bitmap;
	}

	/**
	 * 生成圆角图片
	 * 
	 * @param bitmap
	 *            原图
	 * @return 返回圆角图片
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// Only the mask's alpha matters: SRC_IN later keeps source pixels where this opaque
			// rounded rectangle was drawn.
			final int color = 0xff000000;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			float roundPx = 14;

			paint.setAntiAlias(true);
			// Clears to fully transparent so the corners outside the rounded rectangle stay
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN draws the photo only where the destination is already opaque, clipping it to
			// the rounded shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());

			canvas.drawBitmap(bitmap, src, rect, paint);
			SoftReference<Bitmap> sBit = new SoftReference<Bitmap>(output);
		} catch (Exception e) {
			// On an Exception the original bitmap is returned unchanged.
			output = bitmap;
		}

		return output;
	}

	/**
	 * 生成圆角图片
	 * 
	 * @param bitmap
	 *            原图
	 * @param pixels
	 *            圆角弧度
	 * @return 返回圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// As above, only this color's opaque alpha affects the result, not its RGB.
		final int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 根据屏幕可用区域解码图片，过大时按比例缩小
	 * 
	 * @param path
	 *            本地图片路径
	 */
	public static Bitmap getBitmapForSceen(String path) {

		Bitmap temBitmap = null;
		try {
			BitmapFactory.Options outOptions = new BitmapFactory.Options();
			outOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, outOptions);
			// Uses the screen fields set by getInstance. At 720x1280 and density 2 the area is 700
			// wide and 1020 high.
			int height = (int) (deviceHeight - 130 * density);
			int width = (int) (deviceWidth - 10 * density);
			if (outOptions.outHeight > height || outOptions.outWidth > width) {
				// Compares height-to-width ratios: a 1400x2000 image gives 1.43 against the area's
				// 1.46, so the width is fixed at 700 and the height becomes 2000/2 = 1000.
				float wF = (float) outOptions.outHeight / outOptions.outWidth;
				float pF = (float) (height) / (width);
				if (wF > pF) {
					height = (int) (height);
					float scale = ((float) outOptions.outHeight) / height;
					width = (int) (outOptions.outWidth / scale);
				} else {
					width = (int) (width);
					float scale = ((float) outOptions.outWidth) / (width);
					height = (int) (outOptions.outHeight / scale);
				}
				// Only oversized images are subsampled and resized to the fitted width and height.
				temBitmap = getThumbnailFromLocalImage(path, width, height);
			} else {
				outOptions.inJustDecodeBounds = false;
				outOptions.inPurgeable = true;
				outOptions.inInputShareable = true;
				// Images that already fit are decoded at full size.
				temBitmap = BitmapFactory.decodeFile(path, outOptions);

			}

		} catch (Throwable t) {
			Log.d("ImageUtil", "t=" + t);
			t.printStackTrace();
		}

		return temBitmap;

	}

	/**
	 * 按目标宽高从本地文件解码缩略图
	 * 
	 * @param localImagePath
	 * @param width
	 * @param height
	 */
	public static Bitmap getThumbnailFromLocalImage(String localImagePath,
			int width, int height) {
		Bitmap temBitmap = null;

		if (TextUtils.isEmpty(localImagePath)) {
			Log.e(TAG, "Error!!localImagePath is null...");
		} else {
			try {
				BitmapFactory.Options outOptions = new BitmapFactory.Options();
				outOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localImagePath, outOptions);
				// The sample size is taken from the longer side: 700x1000 requested from 1400x2000
				// uses 2000/1000 = 2, and zero is raised to 1.
				if (outOptions.outWidth > outOptions.outHeight) {
					outOptions.inSampleSize = outOptions.outWidth
							/ width;
					if (outOptions.inSampleSize <= 0) {
						outOptions.inSampleSize = 1;
					}
					outOptions.outWidth = width;
					outOptions.outHeight = (outOptions.outHeight / outOptions.inSampleSize);
				} else {
					outOptions.inSampleSize = outOptions.outHeight
							/ height;
					if (outOptions.inSampleSize <= 0) {
						outOptions.inSampleSize = 1;
					}
					outOptions.outHeight = height;
					outOptions.outWidth = (outOptions.outWidth / outOptions.inSampleSize);
				}
				outOptions.inJustDecodeBounds = false;
				outOptions.inPurgeable = true;
				outOptions.inInputShareable = true;
				temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);

				// An exact resize happens only when both width and height differ from the target;
				// the subsampled copy is then recycled.
				if (temBitmap != null
						&& temBitmap.getWidth() != width
						&& temBitmap.getHeight() != height) {
					Bitmap bitmap = Bitmap.createScaledBitmap(temBitmap,
							width, height, true);
					temBitmap.recycle();
					return bitmap;

				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return temBitmap;
	}

	public String createBitmapAddLogo(Bitmap src, Context mContext) {
		String filePath = null;

		if (src != null) {
			// The folder is created if missing, and each file is named by the current time in
			// milliseconds.
			String folderPath = "/sdcard/Tyloo/downloadimage/";
			filePath = "/sdcard/Tyloo/downloadimage/"
					+ System.currentTimeMillis() + ".png";
			File file = new File(filePath);
			File folder = new File(folderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			try {
				file.createNewFile();
				FileOutputStream fOut = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				src.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null only when src is null.
		return filePath;
	}

	public BitmapDrawable writStrToImg(Context context, Bitmap imgBit, String str) {
		Paint mLogInPaint = new Paint();
		mLogInPaint.setTextSize(18);
		Rect rect = new Rect();
		mLogInPaint.getTextBounds(str, 0, str.length(), rect);
		int fontWidth = rect.width();
		Bitmap photo = imgBit;
		int width = photo.getWidth();
		int hight = photo.getHeight();
		int newWidth = width;
		int newHight = hight;
		// A narrower image is widened to the text width plus 30: width 50 with 120-pixel text
		// becomes 150.
		if (width < fontWidth) {
			newWidth = (int) ((width * ((float) fontWidth / (float) width))) + 30;
		}
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) newWidth / width);
		// Height scale is always 1, so the image is stretched only horizontally.
		float scaleHeight = ((float) hight / hight);
		matrix.postScale(scaleWidht, scaleHeight);
		photo = Bitmap.createBitmap(imgBit, 0, 0, width, hight, matrix, true);

		Bitmap icon = Bitmap.createBitmap(newWidth, hight,
				Bitmap.Config.ARGB_8888);// 建立一個空的BItMap
		Canvas canvas = new Canvas(icon);// 初始化畫布繪和製定的圖像到icon上

		Paint photoPaint = new Paint(); // 建立畫筆
		photoPaint.setDither(true); // 獲取跟清晰的影象採樣
		photoPaint.setFilterBitmap(true);// 過濾一些

		// The source rectangle uses the widened size, so the whole stretched photo maps onto the
		// new bitmap.
		Rect src = new Rect(0, 0, newWidth, photo.getHeight());// 建立源矩形
		Rect dst1 = new Rect(0, 0, newWidth, newHight);// 建立一個相對于src的矩形
		canvas.drawBitmap(photo, src, dst1, photoPaint);// 將photo 縮放或則擴大到 dst
														// 使用的填充區photoPaint

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);// 設置畫筆
		textPaint.setTextSize(18);// 字體大小
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 採用粗體
		textPaint.setColor(Color.WHITE);// 採用的顏色

		// Text starts 8 pixels from the left with its baseline 28 pixels down, in white bold at
		// size 18.
		canvas.drawText(str, 8.0F, 28.0F, textPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);// 儲存
		canvas.restore();// 恢復
		// Passing resources lets the drawable take the display density into account.
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
		return drawable;
	}

}
