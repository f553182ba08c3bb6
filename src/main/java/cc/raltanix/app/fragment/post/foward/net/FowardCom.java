package cc.raltanix.app.fragment.post.foward.net;

import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.post.net.PostBaseCom;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class FowardCom extends PostBaseCom {

	/**
	 * 转发
	 * 
	 * @param tag
	 *            请求标记
	 * @param userId
	 *            用户id
	 * @param toUserId
	 *            @ 用户id
	 * @param threadId
	 *            转发目标id
	 * @param content
	 *            转发宣言。
	 * @param listener
	 *            成功回调
	 * @param errorListener
	 *            失败回调
	 */
	public static void requestForward(Object tag, String userId, String toUserId, String threadId,
			String content, Response.Listener listener, Response.ErrorListener errorListener) {

		// Forwards threadId as userId to the /v1/thread/forward endpoint. Values go in as given,
		// with no null or empty check here. The reply is parsed as ActionReturn.
		RequestParams params = new RequestParams();
		params.a("user_id", userId);
		params.a("thread_id", threadId);
		params.a("to_user_id", toUserId);
		params.a("content", content);

		sendRequest(tag, "/v1/thread/forward", params, ActionReturn.class, listener, errorListener);
	}

}
