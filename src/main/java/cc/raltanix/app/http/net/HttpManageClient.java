/*
 * Wraps Apache HttpClient behind a lazily created singleton for form POSTs and GETs that return
 * the body as a UTF-8 string or throw MatchBoxException carrying an ErrorCode. The parameXML post,
 * the url-only post and get share one pooled client, built once in the constructor, that registers
 * only the http scheme on port 80. The varargs post builds a fresh https-only client per call and
 * shuts it down afterwards. All four request methods map a non-200 status to SERVER_HTTP_FAILED
 * and timeouts to SERVER_HTTP_TIMEOUT; the shared-client ones return null without sending anything
 * when a required argument is empty.
 */
package cc.raltanix.app.http.net;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * http连接工具类，处理超时等问题
 * 
 */
public class HttpManageClient {
	private static final String TAG = "HttpManageClient";
	public static HttpManageClient instance;
	/**
	 * Static, so the pooled client outlives any one instance; it is built lazily by getHttpClient
	 * and never shut down in this class.
	 */
	private static HttpClient mHttpClient;
	private static final String CHARSET = "UTF-8";

	public static synchronized HttpManageClient getInstance() {
		if (instance == null) {
			// 创建一个客户端对象
			instance = new HttpManageClient();
		}
		return instance;
	}

	/**
	 * The constructor fills mHttpClient so the shared-client methods can use the field directly
	 * without a null check.
	 */
	private HttpManageClient() {
		if (mHttpClient == null) {
			getHttpClient();
		}
	}

	private synchronized HttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 3000);
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 30000);

			// 注册http协议
			SchemeRegistry schReg = new SchemeRegistry();
			// Only plain http on port 80 is registered here, so URLs given to post(url), post(url,
			// json) and get must use the http scheme.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// ThreadSafeClientConnManager lets several threads execute on this one client; a
			// request waits up to 3 s for a free pooled connection, 10 s to connect and 30 s
			// between reads.
			mHttpClient = new DefaultHttpClient(conMgr, params);

		}
		return mHttpClient;
	}

	/**
	 * Unlike getHttpClient, this builds a new client on every call with shorter limits (1 s pool
	 * wait, 8 s connect, 8 s read) and registers only https on 443; the caller owns it and must
	 * shut it down.
	 */
	private synchronized HttpClient getHttpsClient() {
		HttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 1000);

		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 8000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 8000);

		// 注册https协议
		SchemeRegistry schReg = new SchemeRegistry();

		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		// The local variable shadows the static field, so the shared client is left untouched.
		DefaultHttpClient mHttpClient = new DefaultHttpClient(conMgr, params);

		return mHttpClient;
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws MatchBoxException
	 */
	public String post(String url, NameValuePair... params)
			throws MatchBoxException {
		// A fresh https client per call; the finally block shuts down its connection manager
		// whether the request returns or throws.
		HttpClient mHttpClient = getHttpsClient();
		String errorCode = ErrorCode.SERVER_HTTP_FAILED;
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// Params are copied in order; with none, the form body is empty but the POST is still
			// sent.
			for (NameValuePair p : params) {
				formparams.add(p);
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					CHARSET);

			HttpPost request = new HttpPost(url);

			request.setEntity(entity);
			HttpResponse response = (HttpResponse) mHttpClient
					.execute(request);
			// 请求失败
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Any status other than 200, including other 2xx codes, becomes
				// SERVER_HTTP_FAILED.
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
				throw new MatchBoxException(errorCode);
			}
			HttpEntity resEntity = response.getEntity();
			// A response without an entity returns null rather than an empty string.
			return (resEntity == null) ? null : EntityUtils.toString(resEntity,
					CHARSET);

		} catch (UnsupportedEncodingException e) {
			errorCode = ErrorCode.SERVER_HTTP_FAILED;
		} catch (ClientProtocolException e) {
			errorCode = ErrorCode.SERVER_HTTP_FAILED;
		} catch (ConnectionPoolTimeoutException e) {
			// ConnectionPoolTimeoutException extends ConnectTimeoutException, and both are
			// IOExceptions, so the narrower catches must come before IOException for the timeout
			// code to be chosen.
			Log.d(TAG, "===========ConnectionPoolTimeoutException");
			errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "===========ConnectTimeoutException");
			errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "===========SocketTimeoutException");
			errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
		} catch (IOException e) {
			errorCode = ErrorCode.SERVER_HTTP_FAILED;
		} finally {
			// Shutting down releases this per-call client's connections; the shared client used by
			// the other methods is not shut down anywhere here.
			mHttpClient.getConnectionManager().shutdown();
		}
		// Reached only after a caught exception, so each failure path ends in a MatchBoxException
		// with the code chosen above.
		throw new MatchBoxException(errorCode);
	}

	/**
	 * post请求，参数以parameXML提交
	 * @param url
	 * @param jsonString
	 * @return
	 * @throws MatchBoxException
	 */
	public String post(String url, String jsonString)
			throws MatchBoxException {
		String errorCode;
		// checkParameter returns true when either string is null or empty, so the request runs
		// only when both are present.
		if (!HttpUtil.getInstance().checkParameter(url, jsonString)) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

				// The whole JSON text goes into a single form field named parameXML, URL-encoded
				// as UTF-8.
				BasicNameValuePair mBasicNameValuePair = new BasicNameValuePair(
						"parameXML", jsonString);
				nameValuePair.add(mBasicNameValuePair);

				HttpPost request = new HttpPost(url);
				request.setEntity(new UrlEncodedFormEntity(nameValuePair,
						CHARSET));
				// Logs the URI followed by ?parameXML={...}, built from the pair list's text form;
				// this is for debugging only and is not the real request line.
				Log.d(TAG,
						"request>>>>>>>>>>>>>>"
								+ request.getURI()
								+ "?"
								+ nameValuePair.toString().replace("[", "")
										.replace("]", ""));
				// 发送请求
				HttpResponse response = (HttpResponse) mHttpClient
						.execute(request);
				// 请求失败
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					errorCode = ErrorCode.SERVER_HTTP_FAILED;
					// Aborting releases the pooled connection that the unread entity would
					// otherwise keep leased, so later calls do not wait out the 3 s pool timeout.
					request.abort();
					throw new MatchBoxException(errorCode);
				}
				HttpEntity resEntity = response.getEntity();
				// EntityUtils.toString reads the body to the end, which also returns the
				// connection to the pool.
				return (resEntity == null) ? null : EntityUtils.toString(
						resEntity, CHARSET);

			} catch (UnsupportedEncodingException e) {
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ClientProtocolException e) {
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ConnectionPoolTimeoutException e) {
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (ConnectTimeoutException e) {
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (SocketTimeoutException e) {
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (IOException e) {
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			}
			throw new MatchBoxException(errorCode);
		}
		Log.e(TAG, "jsonString is null");
		// An empty url or jsonString yields null, the same value as a 200 reply with no entity, so
		// callers cannot tell the two apart.
		return null;
	}

	/**
	 * 不需要传入参数，只有url
	 * @param url
	 * @return
	 * @throws MatchBoxException 
	 */
	public String post(String url) throws MatchBoxException {
		String errorCode;
		Log.d(TAG, "url="+url);
		if (!HttpUtil.getInstance().checkParameter(url)) {
			try {
				// Sends a POST with no body, so nothing but the URL reaches the server.
				HttpPost request = new HttpPost(url);
				// 发送请求
				HttpResponse response = (HttpResponse) mHttpClient
						.execute(request);
				// 请求失败
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					errorCode = ErrorCode.SERVER_HTTP_FAILED;
					// Same abort as in post(url, json), freeing the shared pool slot on a bad
					// status.
					request.abort();
					throw new MatchBoxException(errorCode);
				}
				HttpEntity resEntity = response.getEntity();
				return (resEntity == null) ? null : EntityUtils.toString(
						resEntity, CHARSET);

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ConnectionPoolTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (ConnectTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (SocketTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			}
			throw new MatchBoxException(errorCode);
		}
		Log.e(TAG, "jsonString is null");
		return null;
	}
	/**
	 * Same flow as post(url) but with GET; an empty url returns null, and the shared pool and
	 * http-only rules apply.
	 */
	public String get(String url) throws MatchBoxException {
		String errorCode;
		Log.d(TAG, "url="+url);
		if (!HttpUtil.getInstance().checkParameter(url)) {
			try {
				HttpGet httpGet = new HttpGet(url);
				// 发送请求
				HttpResponse response = (HttpResponse) mHttpClient
						.execute(httpGet);
				// 请求失败
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					errorCode = ErrorCode.SERVER_HTTP_FAILED;
					httpGet.abort();
					throw new MatchBoxException(errorCode);
				}
				HttpEntity resEntity = response.getEntity();
				return (resEntity == null) ? null : EntityUtils.toString(
						resEntity, CHARSET);

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			} catch (ConnectionPoolTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (ConnectTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (SocketTimeoutException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_TIMEOUT;
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				errorCode = ErrorCode.SERVER_HTTP_FAILED;
			}
			throw new MatchBoxException(errorCode);
		}
		Log.e(TAG, "jsonString is null");
		return null;
	}

}
