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
 * 私信相关的请求: 关注的人, 搜索好友, 旧版本的会话与消息(旧接口ac=...), 举报, 表情
 */
public class ImCom {

	public static void getFollowList(Object tag, Response.Listener<ImFriendsBean.ReturnData> listener,
			Response.ErrorListener errorListener) {
		search(tag, "follow", null, listener, errorListener);
	}

	/**
	 * type: follow(关注的人), friends(好友); keyword为空时返回全部
	 */
	public static void search(Object tag, String type, String keyword, Response.Listener listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "getIMFriends");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("keyword", keyword);
		OldBaseCom.requestOld(tag, params, ImFriendsBean.ReturnData.class, listener, errorListener);
	}

	public static void getOldVersionConversations(Object tag, Response.Listener<OldVersionConvBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "getIMConversation");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		OldBaseCom.requestOld(tag, params, OldVersionConvBean.class, listener, errorListener);
	}

	/**
	 * userIds: 会话的双方, 自己在前
	 */
	public static void getOldVersionMessages(Object tag, String convId, String[] userIds,
			Response.Listener<OldVersionMsgListBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "getMessages");
		params.put("conv_id", convId);
		params.put("user_id", userIds[0]);
		params.put("to_user_id", userIds[1]);
		OldBaseCom.requestOld(tag, params, OldVersionMsgListBean.class, listener, errorListener);
	}

	/**
	 * 标记会话已同步/已读, type如"message"
	 */
	public static void updateConvStatus(Object tag, String convId, String type,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "doneIMTag");
		params.put("conv_id", convId);
		params.put("type", type);
		OldBaseCom.requestOld(tag, params, BaseReturn.class, listener, errorListener);
	}

	/**
	 * 举报聊天对象, imageKey为已上传的截图
	 */
	public static void reportUser(Object tag, String reportUserId, String imageKey,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("ac", "report");
		params.put("type", "user");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("report_user_id", reportUserId);
		params.put("report_content_id", imageKey);
		OldBaseCom.requestOld(tag, params, ActionReturn.class, listener, errorListener);
	}

	/**
	 * 可下载的表情包
	 */
	public static void getExpressionList(Object tag, Response.Listener<ExpressionBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		BaseCom.postRequest(tag, "/v1/user/expression_list", params, ExpressionBean.class, listener,
				errorListener);
	}
}
