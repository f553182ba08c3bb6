/*
 * Manages the hot-update copy of the JavaScript bundle under the app's files directory. A
 * JSUpdater built from the server's check data downloads a zip on a new thread into the temp
 * directory and unzips it to a staging folder. It then swaps that folder in as the assets
 * directory, unzipping straight into assets if the rename fails. Static helpers report the
 * installed and built-in versions and delete the installed copy.
 */
package rn.update;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.network.bean.CheckRNBean;

import im.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 线上的最新资源更新的检查类，如果有新资源的话，下载对应的资源
 */
public class JSUpdater {

	/**
	 * These paths are built once, when the class first loads, so the app context must already be
	 * available by then.
	 */
	public static final String assetsDir = MatchBoxActivityManager.getAppContext().getFilesDir().getAbsolutePath() + "/MatchBox/hot/main/assets/";
	public static final String tempDir = MatchBoxActivityManager.getAppContext().getFilesDir().getAbsolutePath() + "/MatchBox/hot/temp/";

	public static final String bundlePath = assetsDir + "index.android.bundle";
	public static final String infoPath = assetsDir + "rninfo.json";

	// 检查到更新的信息
	private CheckRNBean.CheckRNData checkData;

	/**
	 * 绑定本地的路径
	 */
	public static String getBundlePath()
	{
		File file = new File(bundlePath);
		if (file != null && file.exists()) {
			return bundlePath;
		}
		return null;
	}

	/**
	 * 获取Assets资源的最新版本号
	 */
	public static int getAssetVersion()
	{
		return JSUtils.readVersionFromAssets("rninfo.json");
	}

	/**
	 * 获取本地文件的最新版本号，外部的一些热更新内容
	 */
	public static int getInstalledVersion()
	{
		return JSUtils.readVersionFromFile(infoPath);
	}
	/**
	 * 判断是否需要更新
	 */
	public static boolean isUpToDate()
	{
		// Check if installed version is greater than the version bundled with the binary
		int installedVersion = getInstalledVersion();
		int assetVersion = getAssetVersion();
		// True when the built-in version is at least the installed one, for example 4 against 4.
		return assetVersion >= installedVersion;
	}

	/**
	 * 删除外部的assets目录
	 */
	public static void clearAssets()
	{
		FileUtils.deletePath(assetsDir);
	}

	public JSUpdater(CheckRNBean.CheckRNData checkData)
	{
		this.checkData = checkData;
	}

	public void startDownload()
	{
		// 如果有最新的版本才下载
		if (checkData == null || TextUtils.isEmpty(checkData.getUrl()))
		{
			return;
		}

		// startDownload returns at once, and the network and disk work all happen on this thread.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				downloadBundle();
			}
		}).start();
	}

	/**
	 * 保证hot目录存在
	 */
	public void ensureDirs()
	{
		File assets = new File(assetsDir);
		if (assets == null || !assets.exists())
		{
			assets.mkdirs();
		}

		File temp = new File(tempDir);
		if (temp == null || !temp.exists())
		{
			temp.mkdirs();
		}
	}

	public void downloadBundle()
	{
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			ensureDirs();

			File file = new File(tempDir, "RNBundle.zip");
			URL myFileUrl = new URL(checkData.getUrl());
			// A zip left by an earlier run is deleted before the new one is written to the same
			// path.
			File zip = new File(tempDir + "RNBundle.zip");
			if (zip.exists())
			{
				zip.delete();
			}

			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.connect();
			is = conn.getInputStream();

			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			boolean over = false;
			do {
				int count = is.read(buffer);
				// A read of zero or fewer bytes ends the loop. The stream is then closed, and
				// after a 200 ms pause the zip is installed on this same thread.
				if (count <= 0) {
					over = true;
				} else {
					fos.write(buffer, 0, count);
				}
				if (over) {
					fos.close();
					Thread.sleep(200);
					installBundle(file);
				}
			} while (!over);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void installBundle(File zipFile)
	{
		// Only a non-empty file named RNBundle.zip is installed; anything else is logged and left
		// alone.
		if(zipFile == null || !zipFile.getName().equalsIgnoreCase("RNBundle.zip") || zipFile.length() == 0){
			MBLog.logMessage("file is not exsit");
			return;
		}
		File staging = new File(tempDir, "unzip");
		staging.mkdirs();
		try {
			// If unzipping fails, the whole temp directory is deleted and the installed assets
			// stay as they were.
			FileUtils.unzipFile(zipFile, tempDir + "unzip/");
		} catch (IOException e) {
			e.printStackTrace();
			deleteDir(tempDir);
			return;
		}
		// The old assets are deleted first, because renaming onto an existing directory generally
		// fails. If the rename still fails, the zip is unzipped directly into assets.
		deleteDir(assetsDir);
		if (!staging.renameTo(new File(assetsDir))) {
			extractBundle(zipFile);
		}
		// Deleting temp afterward removes the downloaded zip and anything left in staging.
		deleteDir(tempDir);
	}

	/**
	 * 将zip包解压缩到assets目录
	 */
	public void extractBundle(File zipFile){
		ensureDirs();
		if(zipFile != null && zipFile.exists()){
			try {
				FileUtils.unzipFile(zipFile, assetsDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空外部目录
	 */
	public void deleteDir(String dir)
	{
		FileUtils.deletePath(dir);
		File file = new File("");
	}
}
