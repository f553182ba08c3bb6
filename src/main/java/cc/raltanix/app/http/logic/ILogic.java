package cc.raltanix.app.http.logic;

import android.os.Handler;

import java.util.Map;

public interface ILogic {
	/**
	 * 发送请求
	 * 
	 * @param type
	 *            操作类型
	 * @param params
	 *            参数
	 * @param handler
	 *            回调
	 * @param sSign
	 *            自定义标记，方便区分是同一操作多次请求更新UI。还可以用来防止界面切换回来后数据混乱
	 */
	public void sendRequest(final int type, final Map<String, String> params, Handler handler, String sSign);
	
}
