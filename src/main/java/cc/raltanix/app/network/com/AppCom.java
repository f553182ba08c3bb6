package cc.raltanix.app.network.com;

import android.content.Context;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.ApplicationInitReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 应用级的请求: 启动配置, 广告点击, 分享统计, 落地页
 */
public class AppCom extends BaseCom {

	/**
	 * 启动时的配置(版本, 开屏广告, 商城...), 旧接口ac=applicationInit; 屏幕尺寸用于选择开屏图
	 */
	public static void applicationInit(Context context, int screenWidth, int screenHeight,
			Response.Listener<ApplicationInitReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "applicationInit");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("width", screenWidth);
		params.put("height", screenHeight);
		OldBaseCom.requestOld(context, params, ApplicationInitReturn.class, listener, errorListener);
	}

	/**
	 * 广告点击上报, 不关心结果
	 */
	public static void reportAdClick(Object tag, String adType, String contentId) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", adType);
		params.put("content_id", contentId);
		postRequest(tag, "/v1/ad/click", params, ActionReturn.class, null, null);
	}

	/**
	 * 分享计数, 不关心结果
	 */
	public static void sendShareRequest(Object tag, String action, String id, String type) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("action", action);
		params.put("id", id);
		params.put("type", type);
		postRequest(tag, "/v1/share/do_share", params, ActionReturn.class, null, null);
	}

	// 分享统计: 点击分享到某平台, 分享完成
	public static void reportShareClick(Context context, String type) {
		sendShareEvent(context, "/v1/share/click", type);
	}

	public static void reportShareComplete(Context context, String type) {
		sendShareEvent(context, "/v1/share/complete", type);
	}

	private static void sendShareEvent(Object tag, String url, String type) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		postRequest(tag, url, params, ActionReturn.class, null, null);
	}

	/**
	 * 注册用户来自的落地页类型
	 */
	public static void uploadLandingPageType(Object tag, String landingPageType,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", landingPageType);
		postRequest(tag, "/v1/user/landing_page", params, ActionReturn.class, listener, errorListener);
	}
}
