/*
 * Measures the total size of three cache folders and later empties them. The work is done in run()
 * on whatever thread executes it, and each step is posted as a Message to a Handler that shows the
 * text and keeps it in sizeText. The state field picks the mode: a run started in STATE_HAS_CACHE
 * clears, and any other state measures, so a caller runs the object once to measure and again to
 * clear. After a clear the dismiss listener is called once and then dropped.
 */
package cc.raltanix.app.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CacheCleanUtil implements Runnable {

	public static final int STATE_HAS_CACHE = 1;

	private static final int STATE_CLEAR_COMPLETED = 5;
	private static final int STATE_NO_SDCARD = 2;
	private static final int STATE_NO_CALCULATE = 0;
	/**
	 * Starts at STATE_NO_CALCULATE so the first run measures rather than clears.
	 */
	private int state = STATE_NO_CALCULATE;
	private static final int STATE_CLEARING = 4;
	private static final int STATE_NO_CACHE = 3;
	public static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat(
			"0.##");
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = KB_2_BYTE * KB_2_BYTE;

	private TextView textView;
	// The last text reported, shown again when a screen re-attaches its text view.
	private String sizeText = "";
	/**
	 * Volatile so that a cancel() made on another thread is seen by the clearing loop on the
	 * worker thread.
	 */
	private volatile boolean cancelled = false;
	private DialogUtil.DialogDismissListener dismissListener;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that constructs
	 * this object; construct it on the UI thread so the text view is only touched there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String text = (String) msg.obj;
			sizeText = text;
			if (textView != null)
				textView.setText(text);
			// The progress dialog goes away once the clearing has finished.
			if (msg.what == STATE_CLEAR_COMPLETED && dismissListener != null) {
				dismissListener.dismiss();
				dismissListener = null;
			}
		}

	};

	private ArrayList<String> folders;

	/**
	 * The list order is the order in which folders are measured and cleared; the view may be null,
	 * and then only sizeText is updated.
	 */
	public CacheCleanUtil(TextView cacheTextView) {
		folders = new ArrayList<String>();
		textView = cacheTextView;
		folders.add(FileUtil.getFolderTemp());
		folders.add(FileUtil.getFolderVolley());
		folders.add(FileUtil.getFolderUniversalImageLoader());
	}

	@Override
	public void run() {
		// A run made after a clear has finished sees STATE_CLEAR_COMPLETED and so measures again.
		if (state == STATE_HAS_CACHE) {
			// 清除缓存
			handler.sendMessage(createMessage(STATE_CLEARING, "正在清除.."));
			clearCache();
			handler.sendMessage(createMessage(STATE_CLEAR_COMPLETED, "清除完成"));
		} else {
			if (isSDCardExist()) {
				// 计算缓存
				handler.sendMessage(createMessage(STATE_NO_CALCULATE, "正在计算.."));
				long totalFolderSize = calculateCacheSize();
				// Zero also results when none of the folders exist, since a missing folder counts
				// as 0 bytes.
				if (totalFolderSize == 0) {
					handler.sendMessage(createMessage(STATE_NO_CACHE, "没有缓存"));
				} else {
					CharSequence totalFolderSizeStr = getFileSize(totalFolderSize);
					handler.sendMessage(createMessage(STATE_HAS_CACHE,
							totalFolderSizeStr.toString()));
				}
			} else {
				handler.sendMessage(createMessage(STATE_NO_SDCARD, "SD卡不存在"));
			}
		}
	}

	public int getState() {
		return state;
	}
	
	public boolean isCanClearCache(){
		return state == STATE_HAS_CACHE;
	}

	public boolean canClean() {
		return isCanClearCache();
	}

	public boolean isReady() {
		return isCanClearCache();
	}

	/**
	 * True once the clearing has finished; a screen then starts a fresh scan.
	 */
	public boolean isDone() {
		return state == STATE_CLEAR_COMPLETED;
	}

	public boolean needsRefresh() {
		return isDone();
	}

	/**
	 * The next run clears the cache, so a progress dialog is worth showing.
	 */
	public boolean shouldShowProgress() {
		return state == STATE_HAS_CACHE;
	}

	public boolean needsProgressDialog() {
		return shouldShowProgress();
	}

	public String getCacheSizeText() {
		return sizeText;
	}

	public String getSizeText() {
		return sizeText;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setDismissListener(DialogUtil.DialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Stops a running clear after the folder being emptied.
	 */
	public void cancel() {
		cancelled = true;
	}

	private boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private long calculateCacheSize() {
		long totalFolderSize = 0;
		for (String path : folders) {
			Log.e("path", "path=" + path);
			totalFolderSize += getFolderSize(new File(path));
		}
		return totalFolderSize;
	}

	/**
	 * Sets state on the calling thread before the message is queued, so isCanClearCache() and the
	 * other getters change before the handler updates the text.
	 */
	private Message createMessage(int what, String obj) {
		state = what;
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		return message;
	}

	/**
	 * 计算文件夹大小
	 */
	public long getFolderSize(File file) {
		// Sums file lengths recursively; directories add only their contents, and a missing path
		// gives 0.
		long size = 0;
		// 判断文件是否存在
		if (!file.exists()) {
			// 如果文件夹不存在，则返回0
			return 0;
		}
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 格式化单位
	 */
	public CharSequence getFileSize(long size) {
		// Uses 1024-based units with at most two decimals and trailing zeros dropped: 2048 gives
		// "2K", 1536 gives "1.5K", 3670016 gives "3.5M", 500 gives "500B", and zero or negative
		// gives "0M".
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE))
					.append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE))
					.append("K");
		} else {
			return new StringBuilder(16).append(size).append("B");
		}
	}

	/**
	 * Deletes everything inside root but keeps root itself, so the cache folders stay in place.
	 */
	public void deleteFiles(File root) {
		if (root != null && root.exists() && root.isDirectory()) {
			File files[] = root.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFoder(files[i]);
				}
			}
		}
	}

	/**
	 * 删除文件夹
	 */
	public boolean deleteFoder(File file) {
		// Deletes depth-first so a directory is empty when its own delete runs; returns true for a
		// missing path and false only when this entry's own delete fails, whatever its children
		// did.
		if (file.exists()) {
			if (file.isFile()) {
				// 文件删除
				return file.delete();
			} else if (file.isDirectory()) {
				// 文件夹
				File files[] = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFoder(files[i]);
					}
				}
			}
			if (!file.delete()) {
				return false;
			}
		}
		return true;
	}

	private void clearCache() {
		// Resets the flag so a cancel made before this run does not stop it; cancellation is
		// checked only between folders.
		cancelled = false;
		for (String path : folders) {
			if (cancelled) {
				break;
			}
			deleteFiles(new File(path));
		}
	}
}
