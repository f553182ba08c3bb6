/*
 * Sizes image loading to the device. getImageOptions reads the app's memory class once, derives
 * the cache size, thread count, image width and bitmap format, and stores them in config.
 * getDefaultOptions then builds cached Universal Image Loader display options from config, so
 * getImageOptions has to run first; otherwise the display options are built from defaults and keep
 * RGB_565 for good.
 */
package cc.raltanix.app.constants;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 设备信息与图片加载的配置
 */
public class MatchBoxInfos {

	public static class DeviceInfomation {

		public static float getDensity(Context context) {
			return context.getResources().getDisplayMetrics().density;
		}

		public static int getScreenWidth(Context context) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
	}

	/**
	 * 图片加载的参数: 按设备内存给出缓存大小, 线程数与图片格式
	 */
	public static class ImageLoaderOptions {

		// 默认(内存未知时)的参数
		public static final ImageLoaderOptions defaults = new ImageLoaderOptions();
		// 当前设备的参数, 由getImageOptions得出
		public static ImageLoaderOptions config = defaults;

		public boolean useArgb8888 = false;
		public int imageWidth = 480;
		public int imageThreadCount = 3;
		public int imageMemoryCacheSize = 2 * 1024 * 1024;

		private static DisplayImageOptions defaultOptions;

		/**
		 * 内存缓存取应用可用内存的1/8; 可用内存不少于128M时用ARGB_8888
		 */
		public static synchronized ImageLoaderOptions getImageOptions(Context context) {
			// A reference check: config points at defaults only until the first call, so the
			// memory lookup runs once. For example, memoryClass 192 gives a 24 MB cache, ARGB_8888
			// and 5 threads, while 64 gives 8 MB, RGB_565 and 3 threads.
			if (config == defaults) {
				ImageLoaderOptions options = new ImageLoaderOptions();
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				int memoryClass = am != null ? am.getMemoryClass() : 16;
				options.imageMemoryCacheSize = memoryClass * 1024 * 1024 / 8;
				options.useArgb8888 = memoryClass >= 128;
				options.imageThreadCount = memoryClass >= 128 ? 5 : 3;
				options.imageWidth = DeviceInfomation.getScreenWidth(context);
				config = options;
			}
			return config;
		}

		public static synchronized DisplayImageOptions getDefaultOptions() {
			if (defaultOptions == null) {
				defaultOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(config.useArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
						.build();
			}
			return defaultOptions;
		}
	}
}
