/*
 * Downloads an APK from a given URL on a background thread into the app's files directory. The
 * thread posts progress and outcome codes to a Handler, which updates a TextView and a
 * DownloadListener. On success the handler marks the file downloaded and calls install. install
 * opens the system installer only if the archive has this app's package name and signatures;
 * otherwise it deletes the file. Callers set the progress view and the listener, then call
 * startDownload; cancel sets a flag that the loop checks after each written chunk.
 */
package cc.raltanix.app.utils.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import java.util.Arrays;

public class UpdateManager {

	private Context context;
	private String url;
	/**
	 * Volatile because cancel runs on the caller's thread while the download thread reads it.
	 */
	private volatile boolean cancelled = false;
	private boolean downloaded = false;
	private String fileName;
	private String downloadDir;
	/**
	 * Written by the download thread and read by the handler when it shows the percentage.
	 */
	private int progress;
	private DownloadListener listener;
	private Handler handler;
	private TextView progressView;
	public static boolean running = false;

	/**
	 * Must run on a thread with a Looper, since the Handler below is created without one and binds
	 * to the current thread.
	 */
	public UpdateManager(Context context, String url) {
		this.context = context;
		this.url = url;
		try {
			// The file name is the text after the last "/". For example, ".../app-2.apk" gives
			// "app-2.apk". A url ending in "/" gives an empty name, which startDownload rejects.
			fileName = url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
		}
		// Message codes: 1 progress changed, 2 finished, 3 failed, 4 cancelled. progressView and
		// listener are touched here, so both must be set before startDownload.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressView.setText(progress + "%");
					break;
				case 2:
					downloaded = true;
					listener.onDownloadSuccess();
					install();
					break;
				case 3:
					Toast.makeText(context, "文件下载失败！", Toast.LENGTH_SHORT).show();
					listener.onDownloadFailed();
					break;
				case 4:
					listener.onDownloadCancel();
					break;
				}
			}
		};
	}

	public void setProgressView(TextView progressView) {
		this.progressView = progressView;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload() {
		if (url == null || url.equals("") || fileName == null
				|| fileName.equals("")) {
			// This early failure calls the listener directly on the caller's thread, not through
			// the handler.
			listener.onDownloadFailed();
			return;
		}
		new DownloadApkThread().start();
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Does nothing until the handler has recorded a finished download, or if the file is gone.
	 */
	public void install() {
		if (!downloaded) {
			return;
		}
		File file = new File(downloadDir, fileName);
		if (!file.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(file)) {
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Checks the package name, then compares the signature arrays with Arrays.equals, which needs
	 * the same count and order. Any exception, missing archive info or installed app without
	 * signatures gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] expected = installed.signatures;
			Signature[] actual = archive.signatures;
			return expected != null && expected.length > 0 && actual != null
					&& Arrays.equals(expected, actual);
		} catch (Exception e) {
			return false;
		}
	}

	private class DownloadApkThread extends Thread {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// The app's own files, where no other app can replace the file between the
					// signature check and the install.
					downloadDir = context.getFilesDir().getAbsolutePath();
					if (downloadDir == null || downloadDir.equals("")) {
						downloadDir = context.getCacheDir().getAbsolutePath();
					}

					File dirfile = new File(downloadDir);
					if (!dirfile.exists()) {
						dirfile.mkdirs();
					}
					File file = new File(downloadDir + "/" + fileName);
					if (file.exists()) {
						file.delete();
					}

					File apkFile = new File(downloadDir, fileName);
					URL httpurl = new URL(url);
					conn = (HttpURLConnection) httpurl
							.openConnection();
					conn.connect();
					// Returns -1 when the server sends no length, which turns off progress updates
					// and the short-file check below.
					int totalSize = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					// The installer reads the file from its own process; only this app can write it.
					apkFile.setReadable(true, false);
					byte[] bytes = new byte[1024];
					int numRead;
					int sum = 0;
					int pastProgress;
					while (true) {
						numRead = is.read(bytes);
						if (numRead > 0) {
							sum += numRead;
						}
						// For example, 512000 of 1024000 bytes gives 50. A message goes out only
						// when the whole percentage changes, so there are at most about a hundred
						// updates.
						pastProgress = (int) (((float) sum / totalSize) * 100);
						if (totalSize > 0 && progress != pastProgress) {
							progress = pastProgress;
							handler.sendEmptyMessage(1);
						}
						if (numRead <= 0) {
							// A read of -1 ends the stream. If a length was announced and fewer
							// bytes arrived, for example 800 of 1000, the run fails with 3;
							// otherwise it succeeds with 2.
							handler.sendEmptyMessage(totalSize > 0 && sum < totalSize ? 3 : 2);
							break;
						}
						fos.write(bytes, 0, numRead);
						if (cancelled) {
							break;
						}
					}
					// The partial file is deleted before the cancel message, so install never
					// finds it.
					if (cancelled) {
						File cancelledFile = new File(downloadDir, fileName);
						if (cancelledFile.exists()) {
							cancelledFile.delete();
						}
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// An I/O error that follows a cancel is reported as a cancel, not a failure.
				if (cancelled) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(3);
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Called on the handler's thread, except for the early failure in startDownload.
	 */
	public interface DownloadListener {
		public void onDownloadCancel();

		public void onDownloadFailed();

		public void onDownloadSuccess();
	}

}
