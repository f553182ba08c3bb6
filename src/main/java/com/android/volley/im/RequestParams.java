package com.android.volley.im;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数: 按加入顺序保存的键值对, 同一个键后加入的值覆盖先前的值
 */
public class RequestParams {

	private static final String ENCODING = "UTF-8";

	protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * 值为null时不加入
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * Numbers, flags and enum constants are sent as their text.
	 */
	public void put(String key, Object value) {
		if (value != null) {
			put(key, value.toString());
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
	}

	public boolean has(String key) {
		return urlParams.containsKey(key);
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * key1=value1&key2=value2, URL编码
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			try {
				sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append("=")
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 表单(application/x-www-form-urlencoded)请求体
	 */
	public HttpEntity getEntity() {
		return new UrlEncodedFormEntity(getParamsList(), Charset.forName(ENCODING));
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
