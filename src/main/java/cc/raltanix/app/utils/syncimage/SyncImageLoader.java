/*
 * Loads images for ImageHolder requests on a shared pool of five threads. Each task tries
 * ImageUtil.findBitmapInCacheAndLocal first and downloads on a miss unless isLoadOnlyCache is set.
 * The result or the error is posted through a Handler. lock() holds back tasks that have not
 * started loading, and unlock() or restore() wakes them.
 */
package cc.raltanix.app.utils.syncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片的异步加载
 */
public class SyncImageLoader {

	private static final String TAG = "SyncImageLoader";

	/** 缩略图和大图都为500 */
	private static final int width = 500;
	// 创建一个共享的线程池
	private final static int THREAD_POOL_MAX_SIZE = 5;
	/**
	 * This pool is static and shared by all instances. A task that is paused keeps its thread, so
	 * five paused tasks stop all loading.
	 */
	private static Executor sFixedThreadPoolExecutor = Executors
			.newFixedThreadPool(THREAD_POOL_MAX_SIZE);

	/**
	 * Tasks wait on this monitor, and unlock() and restore() notify on it.
	 */
	private Object lock = new Object();

	// 设置是否允许加载的标志
	private volatile boolean mAllowLoad = true;
	// 设置是第一次调用加载的标志
	private boolean firstLoad = true;
	private boolean useScoll = false;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	/**
	 * Bound to the Looper of the thread that builds the loader, and every listener call runs on
	 * that thread.
	 */
	final Handler handler = new Handler();

	// 设置加载范围
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored; for example, (10, 5) leaves the previous limits in place.
		if (startLoadLimit <= stopLoadLimit) {
			mStartLoadLimit = startLoadLimit;
			mStopLoadLimit = stopLoadLimit;
		}
	}

	// 设置允许加载
	public void restore() {
		synchronized (lock) {
			mAllowLoad = true;
			firstLoad = true;
			lock.notifyAll();
		}
	}

	// 禁止加载
	public void lock() {
		// This runs without the monitor and sends no notify. It affects tasks that have not yet
		// reached their check.
		mAllowLoad = false;
		firstLoad = false;
	}

	// 解锁异步线程
	public void unlock() {
		synchronized (lock) {
			mAllowLoad = true;
			firstLoad = true;
			lock.notifyAll();
		}
	}

	// 用来回调image
	public interface OnImageBitmapLoadListener {
		/**
		 * 得到图片后的回调接口
		 * 
		 * @param holder
		 *            : 请求时传递给当前方法的参数，确定图片对应的外层容器
		 * @param bm
		 *            : 获取的图片
		 * @param isNetWork
		 *            : 图片是否来自于网络
		 */
		public void onImageLoad(ImageHolder holder, Bitmap bm,
				boolean isNetWork);

		public void onError(ImageHolder holder);
	}

	/**
	 * 直接加载图片的接口，是否读取缓存由ImageHolder中的参数指定.
	 * 
	 * @param holder
	 * @param listener
	 */
	public void SimpleloadBmImage(final ImageHolder holder,
			final OnImageBitmapLoadListener listener, final Context mContext) {
		final OnImageBitmapLoadListener tListener = listener;
		sFixedThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// While loading is disabled, the task holds a pool thread until unlock()
				// or restore().
				synchronized (lock) {
					if (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							Log.e(TAG, "exception:" + e.getMessage());
						}
					}
				}
				// lock() clears firstLoad; unlock() and restore() set it again before waking the
				// tasks.
				if (mAllowLoad && firstLoad) {
					// If the wait ends while loading is still disallowed, for example through an
					// interrupt, the task stops here and the listener is never called.
					goSimpleLoadImage(holder, tListener, mContext);
				}
			}
		});
	}

	private void goSimpleLoadImage(final ImageHolder holder,
			final OnImageBitmapLoadListener tListener, final Context mContext) {
		try {
			Bitmap bm;
			// Only the boolean third argument differs between the two branches; the width is 500
			// either way.
			if (holder.isReadFromCache) {
				bm = ImageUtil.getInstance(mContext)
						.findBitmapInCacheAndLocal(holder.url, width, true);
			} else {
				bm = ImageUtil.getInstance(mContext).findBitmapInCacheAndLocal(
						holder.url, width, false);
			}
			// With a null listener nothing is reported and no download happens, even on a cache
			// miss.
			if (tListener != null) {
				if (bm != null) {
					SimpleNotifyUi(bm, holder, tListener, false); // 在缓存或本地找到图片
				} else if (holder.isLoadOnlyCache) {
					// In cache-only mode a miss is reported to onImageLoad with a null bitmap, not
					// to onError.
					SimpleNotifyUi(bm, holder, tListener, false);
				} else {
					SimpleLoadImageFromUrl(holder, tListener, mContext);// 通过网络加载图片
				}
			}
		} catch (Exception e) {
			FileUtil.checkFileExist(holder.url);
			handleError(holder, tListener);
		}
	}

	private void SimpleNotifyUi(final Bitmap bm, final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener, final boolean fromNet) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the handler thread, so a result that arrives after lock() is
				// dropped.
				if (mAllowLoad) {
					tListener.onImageLoad(imageHolder, bm, fromNet);
				}
			}
		});
	}

	private void SimpleLoadImageFromUrl(final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener, final Context mContext) {
		try {

			// The download runs on the pool thread that found the cache miss.
			Bitmap bt = ImageUtil.getInstance(mContext).downloadImageByUrl(
					imageHolder.url, width);

			if (bt != null) {
				SimpleNotifyUi(bt, imageHolder, tListener, true);
			} else {
				handleError(imageHolder, tListener);
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			FileUtil.checkFileExist(imageHolder.url);
			handleError(imageHolder, tListener);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.checkFileExist(imageHolder.url);
			handleError(imageHolder, tListener);
		}
	}

	private void handleError(final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike onImageLoad, onError is still called while loading is locked.
				if (tListener != null) {
					tListener.onError(imageHolder);
				}
			}
		});
		Log.e(TAG, "exception: " + "ITask.TASK_STATUS_ERROR ");
	}

}
