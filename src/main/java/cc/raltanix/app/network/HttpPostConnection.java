package cc.raltanix.app.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends params and at most one file as a multipart POST. Replies go to the handler: what 0 on
 * start, 1 on failure, 2 on success, with a Bundle in obj holding "result" and "paths".
 */
public class HttpPostConnection {
	/** Connection client */
	protected HttpClient client;
	/** Handler through the reading data */
	protected Handler handler;
	/** The connection parameters */
	protected HashMap<String, String> params = null;
	/** The specific URL to request */
	protected String url;
	/** The request parameters of type file */
	private HashMap<String, String> files;

	private String filePath;

	/**
	 * Set by buildMessage(1, ...) and never cleared, so after any failure cleanup skips checkFile
	 * for the rest of this instance's life.
	 */
	private boolean failed = false;

	/**
	 * Constructor
	 * 
	 * @param handler
	 *            to use to send reply messages
	 */
	public HttpPostConnection(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sets the URL, the file parameters and the request parameters.
	 */
	private HttpPostConnection init(String url, HashMap<String, String> files, HashMap<String, String> params) {
		this.url = url;
		this.files = files;
		// 添加默认参数
		HttpUtils.addDefaultParams(params);
		this.params = params;
		return this;
	}

	/**
	 * Returns this so execute() can be chained.
	 */
	public HttpPostConnection setup(String url, HashMap<String, String> files, HashMap<String, String> params) {
		return init(url, files, params);
	}

	/**
	 * Executes the connection to the desired URL. It adds the specified URL
	 * parameters. The error messages are send to the Handler.
	 */
	public void execute() {

		String fieldName = null;
		// Sent before any network work so the UI can show progress.
		handler.sendMessage(Message.obtain(handler, 0));
		client = new DefaultHttpClient();
		// Read timeout is 10 s and connect timeout is 30 s.
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");

		try {
			HttpPost post = new HttpPost(url);

			MultipartEntity entity = new MultipartEntity();

			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					// Entries with null values are left out of the request.
					if (params.get(key) != null) {
						entity.addPart(key, new StringBody(params.get(key), Charset.forName("UTF-8")));
					}
				}
			}
			// files
			if (files != null && params.size() > 0) {
				// 目前只支持单张图片
				Iterator<String> iter = files.keySet().iterator();
				// Only the first key is sent. Because a HashMap is unordered, which file goes is
				// unspecified when the map holds more than one.
				if (iter.hasNext()) {
					fieldName = iter.next();
					filePath = files.get(fieldName);
					if (!StringUtil.isEmpty(filePath)) {
						// 压缩成相同宽度
						String compressedPath = BitmapUtil.compressImage(filePath);
						// Aborts before any request is made; the finally block still runs cleanup.
						if (StringUtil.isEmpty(compressedPath)) {
							// 失败直接返回
							handler.sendMessage(buildMessage(1, "图片解析出现错误，请重新选择图片", filePath));
							return;
						} else if (!compressedPath.equals(filePath)) {
							checkFile(filePath);
						}
						// From here on, "paths" in every reply names the compressed file.
						filePath = compressedPath;

						FileInputStream fis = new FileInputStream(filePath);
						try {
						// The buffer is sized by available(), and the count read is passed to the
						// encoder so only bytes actually read are encoded.
						byte[] buffer = new byte[fis.available()];

						entity.addPart(fieldName, new StringBody(Base64.encodeToString(buffer, 0, fis.read(buffer), Base64.DEFAULT),
								Charset.forName("utf-8")));
						} finally {
							fis.close();
						}
					}
				}
			}

			post.setEntity(entity);
			HttpResponse response;
			response = client.execute(post);

			// Only 200 counts as success; any other status, even another 2xx, is reported as
			// failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				this.readResponse(response.getEntity());
			} else {
				handler.sendMessage(buildMessage(1, "网络出现错误", filePath));
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			handler.sendMessage(buildMessage(1, "连接超时", filePath));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(buildMessage(1, "上传出错了.", filePath));
		} finally {
			// Runs on every exit, including the early return after a failed compression.
			this.cleanup();
		}
	}

	/**
	 * Reads the URL connection response. The response is sent to the Handler.
	 * 
	 * @param entity
	 *            of the connection response
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	protected void readResponse(HttpEntity entity) throws IllegalStateException, IOException {
		BufferedReader input = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

		String line = null;
		String result = "";

		// Lines are joined with no separator, so newlines in the body are dropped.
		while ((line = input.readLine()) != null) {
			result += line;
		}

		handler.sendMessage(buildMessage(2, result, filePath));
	}

	// what: 1 failed, 2 success
	private Message buildMessage(int what, String result, String paths) {
		if (what == 1) {
			failed = true;
		}

		// The Bundle goes in obj, not setData, so handlers must read message.obj.
		Message message = new Message();
		message.what = what;

		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("paths", paths);
		message.obj = bundle;

		return message;
	}

	/**
	 * Cleans some resources
	 */
	public void cleanup() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
		// checkFile runs only when no failure message was built.
		if (!failed) {
			checkFile(filePath);
		}
	}

	public void checkFile(String filePath) {
		if (!StringUtil.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
			}
		}
	}
}
