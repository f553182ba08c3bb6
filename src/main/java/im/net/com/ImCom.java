package im.net.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.bean.ExpressionBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.OldBaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.im.data.bean.OldVersionConvBean;
import im.im.data.bean.OldVersionMsgListBean;
import im.net.http.bean.ImFriendsBean;

/**
 * 私信相关的请求: 关注的人, 搜索好友, 旧版本的会话与消息, 会话状态, 举报, 表情
 */
public class ImCom {

	/**
	 * 关注的人(旧接口ac=getIMFriends, type=follow)
	 */
	public static void getFollowList(Object tag, Response.Listener<ImFriendsBean.ReturnData> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "getIMFriends");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", "follow");
		OldBaseCom.requestOld(tag, params, ImFriendsBean.ReturnData.class, listener, errorListener);
	}

	/**
	 * 按名字搜索, type为"friends"时只在好友中找
	 */
	public static void search(Object tag, String type, String keyword, Response.Listener listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("keyword", keyword);
		BaseCom.postRequest(tag, "/v1/im/search", params, ImFriendsBean.ReturnData.class, listener,
				errorListener);
	}

	public static void getOldVersionConversations(Object tag, Response.Listener<OldVersionConvBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		BaseCom.postRequest(tag, "/v1/im/old_conversations", params, OldVersionConvBean.class, listener,
				errorListener);
	}

	/**
	 * userIds: 会话的双方, 自己在前
	 */
	public static void getOldVersionMessages(Object tag, String convId, String[] userIds,
			Response.Listener<OldVersionMsgListBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("conv_id", convId);
		params.put("user_id", userIds[0]);
		params.put("to_user_id", userIds[1]);
		BaseCom.postRequest(tag, "/v1/im/old_messages", params, OldVersionMsgListBean.class, listener,
				errorListener);
	}

	/**
	 * 会话的状态, 如"message"(已读到最新消息)
	 */
	public static void updateConvStatus(Object tag, String convId, String status,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("conv_id", convId);
		params.put("status", status);
		BaseCom.postRequest(tag, "/v1/im/conv_status", params, BaseReturn.class, listener, errorListener);
	}

	/**
	 * 举报聊天对象, imageKey为已上传的截图
	 */
	public static void reportUser(Object tag, String reportUserId, String imageKey,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("report_user_id", reportUserId);
		params.put("image", imageKey);
		BaseCom.postRequest(tag, "/v1/im/report", params, ActionReturn.class, listener, errorListener);
	}

	/**
	 * 可下载的表情包
	 */
	public static void getExpressionList(Object tag, Response.Listener<ExpressionBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		BaseCom.postRequest(tag, "/v1/im/expressions", params, ExpressionBean.class, listener,
				errorListener);
	}
}
