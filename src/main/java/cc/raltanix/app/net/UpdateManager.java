/*
 * Downloads a package file from a URL on a background thread into the app's private files
 * directory, then hands it to the system installer. downloadApk starts DownloadApkThread, which
 * streams the response to disk and reports progress, success, failure or cancellation by posting
 * message codes to mHandler. The handler runs on the thread that built the manager, updates
 * tvProgress and calls the DownloadListener. downloadStop sets a volatile flag that the copy loop
 * polls after each chunk. The listener and progress view are used unguarded, so set both before
 * calling downloadApk.
 */
package cc.raltanix.app.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	/**
	 * Message codes that the download thread posts to mHandler and handleMessage dispatches.
	 */
	private static final int DOWNLOAD_ING = 1;
	private static final int DOWNLOAD_SUCCESS = 2;
	private static final int DOWNLOAD_FAIL = 3;
	private static final int DOWNLOAD_CANCEL = 4;

	private Activity mContext;
	private Handler mHandler;
	private TextView tvProgress;

	private String mUpdateUrl;
	private String mSavePath;
	private String mSaveName;
	private int progress;
	private volatile boolean cancelUpdate = false;

	public static boolean isUpdating = false;

	public UpdateManager(Activity context,String url) {
		this.mContext = context;
		mUpdateUrl = url;
		try{
			mSaveName = url.substring(url.lastIndexOf("/")+1);
		}catch (Exception e) {
		}
		// A Handler built with no Looper argument binds to the current thread's Looper, so the
		// manager must be created on a thread that has one, such as the main thread; all UI and
		// listener calls below then run there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DOWNLOAD_ING:
						// progress is written by the download thread just before it posts this
						// code.
						tvProgress.setText(new StringBuilder().append(progress).append("%"));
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
			}
		};
	}

	public void setProgressTextView(TextView textView){
		this.tvProgress = textView;
	}

	public interface DownloadListener{
		void onDownloadSuccess();
		void onDownloadError();
		void onDownloadCancel();
	}

	private DownloadListener downListener;
	public void setDownLoadListener(DownloadListener listener){
		this.downListener = listener;
	}
	public void downloadApk() {
		// Both the URL and the derived file name must be non-empty; otherwise the error is
		// reported at once on the caller's thread, with no toast.
		if(mUpdateUrl!=null && !mUpdateUrl.equals("") && mSaveName!=null && !mSaveName.equals("")){
			new DownloadApkThread().start();
		}else{
			downListener.onDownloadError();
		}
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The app's own files, where no other app can replace the package before the install.
					mSavePath = mContext.getFilesDir().getAbsolutePath();
					if (mSavePath == null || mSavePath.equals("")) {
						mSavePath = mContext.getCacheDir().getAbsolutePath();
					}
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdirs();
					}
			    	// Removes a leftover file of the same name from an earlier run.
			    	File file1 = new File(mSavePath + "/" + mSaveName);
			    	if(file1.exists()){
			    		file1.delete();
			    	}
					File apkFile = new File(mSavePath, mSaveName);
					URL url = new URL(mUpdateUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// The content length is -1 when the server does not send it; progress is then
					// never posted, and end of stream alone counts as success.
					int fileSize = conn.getContentLength();
					InputStream inStream = null;
					FileOutputStream fos = null;
					try {
					inStream = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					// The installer reads the file from its own process; only this app can write it.
					apkFile.setReadable(true, false);
					int count = 0;
					byte[] b = new byte[1024];
					while (true) {
						int numRead = inStream.read(b);
						if (numRead > 0) {
							count += numRead;
						}
						// Percentage of bytes so far, e.g. 512000 of 1024000 gives 50; a message
						// is posted only when the whole-number percent changes, so there are at
						// most about 100 updates.
						int pro = (int) (((float) count / fileSize) * 100);
						if (fileSize > 0 && progress != pro) {
							progress = pro;
							mHandler.sendEmptyMessage(DOWNLOAD_ING);
						}
						if (numRead <= 0) {
							// read returns -1 at end of stream. A known length that was not
							// reached, e.g. 900000 of 1024000 bytes, is a truncated download and
							// fails; otherwise success triggers the install.
							mHandler.sendEmptyMessage(fileSize > 0 && count < fileSize ? DOWNLOAD_FAIL : DOWNLOAD_SUCCESS);
							break;
						} else {
							fos.write(b, 0, numRead);
						}
						// Checked after each 1024-byte chunk is written, so a stop takes effect
						// within one read.
						if (cancelUpdate) {
							break;
						}
					}
					fos.close();
					inStream.close();
					} finally {
						// Closes again quietly so an exception during the copy still releases both
						// streams and the connection; any error from a second close is swallowed.
						closeQuietly(fos);
						closeQuietly(inStream);
						conn.disconnect();
					}
					// A cancelled download leaves a partial file, which is deleted before the
					// cancel is reported.
					if (cancelUpdate) {
						File apk = new File(mSavePath, mSaveName);
						if (apk.exists()) {
							apk.delete();
						}
						mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
					}
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			} catch (Exception e) {
				// Any exception while the cancel flag is set is reported as a cancel, otherwise as
				// a failure.
				if (cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}
	}

	public void downloadStop() {
		cancelUpdate = true;
	}

	/**
	 * Closes c if it is not null and swallows any exception, for use in finally blocks.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	private void installApk() {
		// The listener hears of success before the file check, so it is called even when the file
		// is gone and no installer starts.
		downListener.onDownloadSuccess();
		File apkfile = new File(mSavePath, mSaveName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
