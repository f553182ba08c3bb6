/*
 * Downloads a file from a URL on a background thread into the app's private files directory, then
 * asks the system to open it as an Android package for installation. The worker thread posts
 * progress, success, failure and cancellation as messages to mHandler. The handler runs on the
 * thread that created this object and updates the progress TextView, calls the DownloadListener or
 * starts the installer. setProgressTextView and setDownLoadListener must be called before
 * downloadApk, since both are used without null checks. downloadStop sets a volatile flag that the
 * copy loop checks after each chunk.
 */
package cc.raltanix.app.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 远程下载文件并安装
 */
public class UpdateManager {

	/**
	 * Latest whole percentage, written by the download thread and read by the handler when it
	 * shows progress.
	 */
	private int progress;
	private String mUpdateUrl;
	private String mSaveName;
	private String mSavePath;
	
	private DownloadListener downListener;
	
	private Activity mContext;
	private TextView tvProgress;
	private volatile boolean cancelUpdate = false;
	
	private static final int DOWNLOAD_ING = 1;
	private static final int DOWNLOAD_SUCCESS = 2;
	private static final int DOWNLOAD_FAIL = 3;
	private static final int DOWNLOAD_CANCEL = 4;
	
	public static boolean isUpdating = false;
	

	public UpdateManager(Activity context, String updateUrl) {
		mContext = context;
		mUpdateUrl = updateUrl;
		try {
			// The save name is the last path segment of the URL: ".../app.apk" gives "app.apk",
			// while a URL ending in "/" gives an empty name, which downloadApk reports as an
			// error.
			mSaveName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
		} catch (Exception e) {
		}
		
	}

	/**
	 * The no-argument constructor binds the handler to the Looper of the constructing thread, so
	 * this object must be built on a thread with a Looper, normally the UI thread, because the
	 * cases update views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_ING:
				tvProgress.setText(progress + "%");
				break;
			case DOWNLOAD_SUCCESS:
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mContext, "文件下载失败！", Toast.LENGTH_SHORT).show();
				downListener.onDownloadError();
				break;
			case DOWNLOAD_CANCEL:
				downListener.onDownloadCancel();
				break;
			default:
				break;
			}
		};
	};
	
	public void setProgressTextView(TextView tvProgress){
		this.tvProgress = tvProgress;
	}
	
	public void setDownLoadListener(DownloadListener downloadListener){
		this.downListener = downloadListener;
	}
	
	/**
	 * 下载apk文件
	 */
	public void downloadApk() {
		// Reports an error at once, without starting a thread, when there is no URL or no file
		// name.
		if(mUpdateUrl == null || mUpdateUrl.equals("") || mSaveName == null || mSaveName.equals("")){
			downListener.onDownloadError();
			return;
		}
		new DownloadApkThread().start();
	}
	
	/**
	 * 停止下载
	 */
	public void downloadStop(){
		// Only raises the flag; the worker stops after the read in progress, deletes the partial
		// file and posts DOWNLOAD_CANCEL.
		cancelUpdate = true;
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// The listener hears of success before the file is checked; if the file is missing, no
		// installer is started.
		downListener.onDownloadSuccess();
		File apkfile = new File(mSavePath, mSaveName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	private class DownloadApkThread extends Thread {
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否已挂载
				String storageState = Environment.getExternalStorageState();
				if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					return;
				}

				// 保存在应用私有目录，其他应用无法替换安装包
				mSavePath = mContext.getFilesDir().getAbsolutePath();
				if (mSavePath == null || mSavePath .equals("")) {
					mSavePath = mContext.getCacheDir().getAbsolutePath();
				}

				File fileDir = new File(mSavePath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				File file = new File(mSavePath+"/"+mSaveName);
				// Any earlier file with the same name is removed, so the download starts from an
				// empty file.
				if(file.exists()){
					file.delete();
				}
				
				File apkFile = new File(mSavePath, mSaveName);

				URL url = new URL(mUpdateUrl);

				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length, which turns off
				// both progress reporting and the size check below.
				int length = conn.getContentLength();

				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				// 安装程序在其自身进程中读取该文件
				apkFile.setReadable(true, false);
				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					if (numread > 0) {
						count += numread;
					}
					if (length > 0) {
						// For example, 512 of 2048 bytes gives 25; a message is posted only when
						// the whole percentage changes, so at most about 101 progress updates are
						// sent.
						int pro = (int) (((float) count / length) * 100);
						if (progress != pro) {
							progress = pro;
							mHandler.sendEmptyMessage(DOWNLOAD_ING);
						}
					}
					if (numread <= 0) {
						fos.close();
						// If the stream ends with fewer bytes than announced, the download counts
						// as failed; when the length is unknown, any end of stream counts as
						// success.
						if (length > 0 && count < length) {
							mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
						} else {
							mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
						}
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);

				if (cancelUpdate) {
					File apkfile = new File(mSavePath, mSaveName);
					if (apkfile.exists()) {
						apkfile.delete();
					}
					mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
				}
			} catch (Exception ex) {
				// An exception raised after cancelling is reported as a cancel rather than a
				// failure.
				if (cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception e) {
				}
				try {
					if (is != null) is.close();
				} catch (Exception e) {
				}
				if (conn != null) conn.disconnect();
			}
		}
	}
			
	public interface DownloadListener{
		void onDownloadSuccess();
		void onDownloadError();
		void onDownloadCancel();
	}

}
