/*
 * Wraps a server reply that, besides the error fields inherited from BaseReturn, carries a data
 * block whose result string tells whether the requested action succeeded; the instance checks and
 * the static check all test that string.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ActionReturn<T> extends BaseReturn implements Serializable {

	@Expose
	private ActionReturn<T>.ActionResult<T> data;

	public static final String ACTION_SUCCESS = "1";
	public static final String ACTION_FAILED = "0";
	public static final String ACTION_FAILED_MSG = "20000";
	
	
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 0;
	
	public class ActionResult<T> implements Serializable {
		
		@Expose
		private String result;
		@Expose
		private String message;
		@Expose
		private String token_key;
		
		private T result_data;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getToken_key() {
			return token_key;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public T getResult_data() {
			return result_data;
		}

		public void setResult_data(T result_data) {
			this.result_data = result_data;
		}

		@Override
		public String toString() {
			return "ActionResult [result=" + result + "]";
		}
	}

	@Override
	public String toString() {
		return "ActionReturn [data=" + data + ", error_code=" + error_code
				+ ", error_msg=" + error_msg + "]";
	}

	public ActionResult getData() {
		return data;
	}

	public void setData(ActionResult data) {
		this.data = data;
	}

	public boolean isActionSuccess() {
		// With null data or a result other than "1" or "0", for example "2", isActionSuccess and
		// isActionFailed both return false.
		return data != null && ACTION_SUCCESS.equalsIgnoreCase(data.getResult());
	}

	public boolean isActionFailed() {
		return data != null && ACTION_FAILED.equalsIgnoreCase(data.getResult());
	}
	
	
	
	/**
	 * 判断是否有data返回，和result的值，来判断请求是否成功。
	 * 其他除data返回外的业务处理，单独处理
	 */
	public static boolean isSuccess(ActionReturn ar){
		// Same test as isActionSuccess, but it also accepts a null reply and compares
		// case-sensitively, which gives the same answer for the digit "1".
		if(ar!=null&&ar.getData()!=null&&"1".equals(ar.getData().getResult())){
			return true;
		}
		return false;
	}
}
