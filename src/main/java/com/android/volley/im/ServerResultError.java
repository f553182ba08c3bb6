/*
 * A VolleyError that carries a server result code and an optional message. Constructors without a
 * code leave it at 0, and getMessage returns an empty string rather than null when no message was
 * given.
 */
package com.android.volley.im;

import android.text.TextUtils;

import com.android.volley.VolleyError;

/**
 * 获取server error 信息的类， 包括错误code和错误的描述信息
 */
public class ServerResultError extends VolleyError {
	
	private int resultCode;
	private String msg;

	public ServerResultError() {
		super();
	}
	
	public ServerResultError(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public ServerResultError(int resultCode, String msg) {
		this.resultCode = resultCode;
		this.msg = msg;
	}

	/**
	 * 错误描述信息
	 */
	@Override
	public String getMessage() {
		if (!TextUtils.isEmpty(msg)) {
			return msg;
		}
		return "";
	}

	/**
	 * 错误的code
	 */
	public int getErrorCode() {
		return resultCode;
	}
	
}
