/*
 * Base for server replies: each carries an error code and message as strings, and the helpers turn
 * the code into a number or a success test.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseReturn implements Serializable {

	@Expose
	public String error_code;
	@Expose
	public String error_msg;
	
	String SUCCESS = "0";
	int Error_Server_20000 = 20000;

	public int getError_code_Int() {
		// A null or non-numeric code such as "abc" falls back to -100, so "20000" gives 20000
		// while a missing code gives -100.
		int errCode = -100;
		try {
			errCode = Integer.parseInt(error_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errCode;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	@Override
	public String toString() {
		return "BaseReturn [error_code=" + error_code + ", error_msg="
				+ error_msg + ", getError_code()=" + getError_code()
				+ ", getError_msg()=" + getError_msg() + "]";
	}
	
	public boolean isFail20000() {
		int retInt = getError_code_Int();
		if (retInt == Error_Server_20000) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSuccess() {
		String retCode = getError_code();
		// A null code gives false because equalsIgnoreCase returns false for null; only "0" counts
		// as success.
		return SUCCESS.equalsIgnoreCase(retCode);
	}
}
