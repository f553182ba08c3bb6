/*
 * Offers blocking GET and form-POST helpers over HttpURLConnection that return the whole body as
 * text, plus a download that runs on its own thread and hands the raw stream to a DownListener.
 * The two text helpers turn URL and I/O failures into fixed text in place of the body, so callers
 * must compare the result against those strings to spot a failure. Each text helper opens its own
 * connection and disconnects it when done; nothing is shared between calls.
 */
package cc.raltanix.app.http.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpComm {

	/**
	 * Blocks the calling thread for up to 60 s to connect and 60 s per read; a non-2xx status
	 * makes getInputStream throw, which lands in the IOException branch.
	 */
	public static String httpConnectionGet(String strURL) {
		String jsonResult = "";
		URL url = null;
		HttpURLConnection urlConn = null;

		InputStreamReader inputReader = null;

		try {
			url = new URL(strURL);

			String inputLine;
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(60 * 1000);
			urlConn.setReadTimeout(60 * 1000);

			inputReader = new InputStreamReader(urlConn.getInputStream());
			BufferedReader in = new BufferedReader(inputReader);

			while ((inputLine = in.readLine()) != null) {
				// Each line gets "\n" appended, so a one-line body "ok" comes back as "ok\n" and
				// an empty body as "".
				jsonResult += (inputLine + "\n");
			}

		} catch (MalformedURLException e) {
			jsonResult = "Time out !";
			e.printStackTrace();
		} catch (IOException e) {
			jsonResult = "operation failure !";
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return jsonResult;
	}

	public static String httpConnectionPost(String strURL, String strParam) {

		System.out.println("strURL:" + strURL);

		String jsonResult = "";

		URL url = null;
		HttpURLConnection urlConn = null;

		DataOutputStream out = null;
		BufferedReader in = null;
		try {
			url = new URL(strURL);

			String inputLine;

			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setConnectTimeout(60 * 1000);
			urlConn.setReadTimeout(60 * 1000);
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(true);

			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConn.setRequestProperty("Charset", "utf-8");
			urlConn.connect();

			out = new DataOutputStream(urlConn.getOutputStream()); // 获取输出流
			// writeBytes keeps only the low byte of each char, so strParam must already be
			// form-encoded ASCII such as "a=1&b=2".
			out.writeBytes(strParam);
			out.flush();// 输出缓冲区中的数据
			in = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			while ((inputLine = in.readLine()) != null) {
				jsonResult += (inputLine + "\n");
			}
		} catch (MalformedURLException e) {
			jsonResult = "Time out !";
			e.printStackTrace();
		} catch (IOException e) {
			jsonResult = "operation failure !";
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		System.out.println("jsonResult:" + jsonResult);
		return jsonResult;
	}

	// 开始下载
	public static void downApp(final String url, final DownListener listener) {
		// The listener is called on this new worker thread, not the caller's, so UI work inside it
		// has to be posted back to the main thread.
		new Thread(new Runnable() {

			private HttpURLConnection conn;
			private int mContentLength;

			@Override
			public void run() {
				try {
					InputStream downloadStream = null;
					URL requestUrl = new URL(url);
					conn = (HttpURLConnection) requestUrl.openConnection();// 获取链接
					conn.setConnectTimeout(30000);// 设置超时的时间,需要注意的是单位是毫秒

					// getContentLength connects and reads the headers; it is -1 when the server
					// sends no length.
					mContentLength = conn.getContentLength();
					Log.d("downApp", "===mContentLength=" + mContentLength);

					int responseCode = conn.getResponseCode();

					Log.d("downApp", "===errorCode=" + responseCode);

					// Only 200 yields a stream; 403, 400 and 408 are logged, and every other code
					// falls through without a log, all leaving downloadStream null.
					switch (responseCode) {
					case HttpURLConnection.HTTP_OK:
						downloadStream = conn.getInputStream();
						break;

					case HttpURLConnection.HTTP_FORBIDDEN:
					case HttpURLConnection.HTTP_BAD_REQUEST:
						Log.e("", "Http error, error code = " + responseCode);
						break;
					case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
						Log.e("", "request timeout!");
						break;
					}
					// read is called for every status, so the listener must check for null; the
					// open stream is handed over, and nothing here closes it or disconnects conn.
					listener.read(downloadStream, mContentLength);
				} catch (MalformedURLException e) {

					e.printStackTrace();
					listener.connectionException();
				} catch (IOException e) {
					e.printStackTrace();
					listener.connectionException();
				}
			}
		}).start();
	}
}
