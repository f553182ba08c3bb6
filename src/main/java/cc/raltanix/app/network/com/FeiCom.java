package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HomePageDataReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 首页(每日内容)的请求: 内容列表(旧接口ac=getHomeDataTiny), 赞与取消赞
 */
public class FeiCom extends OldBaseCom {

	public static void getHomePageData(Object tag, Response.Listener listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "getHomeDataTiny");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		requestOld(tag, params, HomePageDataReturn.class, listener, errorListener);
	}

	/**
	 * 赞, type为内容类型(article, music...)
	 */
	public static void like(Object tag, String type, String id, Response.Listener listener,
			Response.ErrorListener errorListener) {
		sendLike(tag, "/v1/home/like", type, id, listener, errorListener);
	}

	public static void cancelLike(Object tag, String type, String id, Response.Listener listener,
			Response.ErrorListener errorListener) {
		sendLike(tag, "/v1/home/unlike", type, id, listener, errorListener);
	}

	private static void sendLike(Object tag, String url, String type, String id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("id", id);
		BaseCom.postRequest(tag, url, params, ActionReturn.class, listener, errorListener);
	}
}
