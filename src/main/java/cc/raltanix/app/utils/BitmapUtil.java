/*
 * Shrinks images for upload and writes bitmaps out as files. compressImage reads only the image
 * bounds first, returns the path unchanged when the pixel count is within the limit, and otherwise
 * decodes at a power-of-two sample size. It then scales the result to fit the limit and writes a
 * JPEG into the temp folder through saveBitmap. The remaining helpers scale, tint or render a View
 * to a bitmap.
 */
package cc.raltanix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import cc.raltanix.app.utils.syncimage.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩, 缩放, 保存
 */
public class BitmapUtil {

	// 上传图片的最大像素数(1280x720)
	private static final int DEFAULT_MAX_PIXELS = 921600;
	private static final int JPEG_QUALITY = 85;

	public static String compressImage(String path) {
		return compressImage(path, DEFAULT_MAX_PIXELS);
	}

	/**
	 * 像素数不超过maxPixels时返回原路径, 否则按比例缩小后存入临时目录并返回新路径;
	 * 无法解析时返回""
	 */
	public static String compressImage(String path, int maxPixels) {
		// A missing file, an undecodable file and a failed decode or save each give "" rather than
		// null.
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode reads width and height without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return "";
		}
		// The long product avoids int overflow on very large images.
		if ((long) width * height <= maxPixels) {
			return path;
		}
		// Doubles the sample size while the next step would still hold at least maxPixels, so the
		// exact scale below only shrinks. Example: 4000x3000 gives 2000x1500 = 3,000,000 at sample
		// 2; at sample 4 it would be 750,000 < 921600, so sample stays 2.
		int sample = 1;
		while ((long) (width / (sample * 2)) * (height / (sample * 2)) >= maxPixels) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return "";
		}
		// For 2000x1500 and 921600, scale = sqrt(0.3072) ≈ 0.554, giving about 1108x831 = 920,748
		// pixels.
		double scale = Math.sqrt((double) maxPixels / ((long) bitmap.getWidth() * bitmap.getHeight()));
		if (scale < 1) {
			Bitmap scaled = scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
			// createScaledBitmap can hand back the same object when the size is unchanged;
			// recycling it would destroy the bitmap about to be saved.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		String result = saveBitmap(bitmap, JPEG_QUALITY);
		bitmap.recycle();
		return result == null ? "" : result;
	}

	public static String getCompressedImagePath(String path) {
		return compressImage(path);
	}

	/**
	 * 以JPEG存入临时目录, 返回路径, 失败返回null
	 */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		// The file is named from the current time in milliseconds, in FileUtil's temp folder.
		File file = new File(FileUtil.getFolderTemp(), System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// createScaledBitmap rejects a width or height of 0, which a tiny scale factor could
		// produce.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/**
	 * 不透明部分染为color
	 */
	public static Bitmap tintBitmap(Bitmap bitmap, int color) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_IN keeps the source alpha and replaces its colour, so transparent areas stay
		// transparent.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * 把视图画成图片; 尚未布局的视图先按内容测量
	 */
	public static Bitmap createBitmapFromView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			// A view not yet laid out has zero size; measuring with UNSPECIFIED lets it take the
			// size its content asks for.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
