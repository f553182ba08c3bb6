/*
 * Wraps the user endpoints: recommendations, following, profile info, followers, the blacklist,
 * activation, ignoring, emoticons, chat bubble and goods views. Each method fills a RequestParams
 * and calls BaseCom.postRequest with the expected response class and the caller's listeners, doing
 * no processing of its own. Many methods read the acting user from GlobalVariable at call time,
 * while others take the user id as an argument. The two WithCheck methods back the simpler
 * recommendation calls, and getUserInfoOfType backs getUserInfo.
 */
package cc.raltanix.app.network.com.user;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.PersonBlackListDataReturn;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.bean.EmoticonInfoBean;
import cc.raltanix.app.network.bean.EmoticonListBean;
import cc.raltanix.app.network.bean.OfficialListBean;
import cc.raltanix.app.network.bean.recommend.RecommendFollowBean;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * 用户服务
 * 
 */
public class UserCom extends BaseCom {

	/**
	 * This method always sends ischeck as 1; call getRecommendUsersWithCheck to send another
	 * value.
	 */
	public static void getRecommendUsers(Object tag, String lastid, int pageSize,
										 Response.Listener<OfficialListBean> listener, Response.ErrorListener errorListener) {
		getRecommendUsersWithCheck(tag, lastid, pageSize,
				1, listener, errorListener);
	}
	
	public static void getRecommendUsersWithCheck(Object tag,
			String lastid, int pageSize,int isCheck,
			Response.Listener<OfficialListBean> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("lastid", lastid);
		// A pageSize of zero or less falls back to 20: pageSize 0 sends size 20, while pageSize 15
		// sends 15.
		params.put("size", pageSize > 0 ? pageSize : 20);
		params.put("ischeck", isCheck);
		postRequest(tag, "/v1/user/recommends", params, OfficialListBean.class, listener, errorListener);
	}

	/**
	 * Uses the same endpoint and parameters as getRecommendUsers, but expects RecommendFollowBean
	 * instead of OfficialListBean, and also fixes ischeck at 1.
	 */
	public static void getRecommendFollows(Object tag,
			String lastid, int pageSize,
			Response.Listener<RecommendFollowBean> listener, Response.ErrorListener errorListener) {
		getRecommendFollowsWithCheck(tag, lastid, pageSize,1, listener,
				errorListener);
	}
	
	public static void getRecommendFollowsWithCheck(Object tag,
			String lastid, int pageSize,int isCheck,
			Response.Listener<RecommendFollowBean> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("lastid", lastid);
		params.put("size", pageSize > 0 ? pageSize : 20);
		params.put("ischeck", isCheck);
		postRequest(tag, "/v1/user/recommends", params, RecommendFollowBean.class, listener, errorListener);
	}
	
	
	/**
	 * The follower is always the GlobalVariable user, and id is the user to follow.
	 */
	public static void followUserById(Object tag, String id,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("friend_id", id);
		postRequest(tag, "/v1/user/follow", params, ActionReturn.class,
				listener, errorListener);
	}

	/**
	 * Identical to followUserById except for the extra follow_type field, which is set to
	 * "recommend".
	 */
	public static void followRecommendedUser(Object tag, String id,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("friend_id", id);
		params.put("follow_type", "recommend");
		postRequest(tag, "/v1/user/follow", params, ActionReturn.class, listener, errorListener);
	}

	/**
	 * friendId is the user to unfollow and is sent as friend_id. The acting user comes from
	 * GlobalVariable.
	 */
	public static void unfollowUserById(Object tag, String friendId, 
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("friend_id", friendId);
		postRequest(tag, "/v1/user/unfollow", params,
				ActionReturn.class, listener, errorListener);
	}

	public static void getUserInfo(Object tag, String userId,
			Response.Listener<UserInfoReturn> listener, Response.ErrorListener errorListener) {

		getUserInfoOfType(tag, userId, UserInfoReturn.class, listener,
				errorListener);
	}

	/**
	 * With raw Class and Listener types, nothing checks at compile time that the listener accepts
	 * classType, so the caller must pair them; getUserInfo pairs UserInfoReturn with a matching
	 * listener.
	 */
	public static void getUserInfoOfType(Object tag, String userId,Class classType,
			Response.Listener listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);

		postRequest(tag, "/v1/user/info", params, classType, listener,
				errorListener);
	}
	
	public static void getFollowerList(Object tag, String userId,String start,
			Response.Listener<PersonFriendListDataReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// The start cursor is sent only when non-empty; null or "" leaves it out.
		if (!TextUtils.isEmpty(start)) {
			params.put("start", start);
		}
		postRequest(tag, "/v1/followers/list", params,
				PersonFriendListDataReturn.class, listener, errorListener);
	}
	
	
	/**
	 * 添加到黑名单
	 * 
	 * @param userId
	 *            用户ID
	 * @param blockId
	 *            用户添加到黑名单
	 */
	public static void addToBlacklist(Object tag, String userId, String blockId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("block_id", blockId);
		postRequest(tag, "/v1/user_blacklist/add", params,
				ActionReturn.class, listener, errorListener);
	}

	/**
	 * 从黑名单删除
	 * 
	 * @param userId
	 *            用户ID
	 * @param blockId
	 *            从黑名单移除的用户
	 */
	public static void removeFromBlacklist(Object tag, String userId, String blockId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("block_id", blockId);
		postRequest(tag, "/v1/user_blacklist/del", params, ActionReturn.class, 
				listener, errorListener);
	}

	/**
	 * 获取黑名单列表
	 * 
	 * @param userId
	 *            用户ID
	 */
	public static void getBlacklist(Object tag, String userId, String page, String p,
			Response.Listener<PersonBlackListDataReturn> listener,
			Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// page and p are independent optional fields, each sent only when non-empty, so a caller
		// may send either, both or neither.
		if (!TextUtils.isEmpty(page)) {
			params.put("page", page);
		}
		if (!TextUtils.isEmpty(p)) {
			params.put("p", p);
		}
		postRequest(tag, "/v1/user_blacklist/list", params,
				PersonBlackListDataReturn.class, listener, errorListener);
	}
	
	
	/**
	 * Unlike ignoreUser or the emoticon calls, this method takes the user id as an argument
	 * instead of reading GlobalVariable.
	 */
	public static void activateUser(Object tag, String userId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		postRequest(tag, "/v1/user/active", params, ActionReturn.class, 
				listener, errorListener);
	}
	
	
	
	/**
	 * Acts for the GlobalVariable user against friendId, with the same fields as the follow calls
	 * but on /v1/user/ignore.
	 */
	public static void ignoreUser(Object tag, String friendId,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("friend_id", friendId);
		postRequest(tag, "/v1/user/ignore", params, ActionReturn.class, 
				listener, errorListener);
	}
	
	
	/**
	 * Only the GlobalVariable user id is sent, and the list comes back as EmoticonListBean.
	 */
	public static void getEmoticonList(Object tag, 
			Response.Listener<EmoticonListBean> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		postRequest(tag, "/v1/user/emoticon_list", params, EmoticonListBean.class, 
				listener, errorListener);
	}


	/**
	 * bubbleName is sent unchanged as bubble_name for the GlobalVariable user.
	 */
	public static void setBubble(Object tag, String bubbleName,
								 Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("bubble_name", bubbleName);
		postRequest(tag, "/v1/user/do_setbubble", params, ActionReturn.class,
				listener, errorListener);
	}

	
	public static void getEmoticonInfo(Object tag, String emoticonId,
			Response.Listener<EmoticonInfoBean> listener, Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("emoticon_id", emoticonId);
		postRequest(tag, "/v1/user/emoticon_info", params, EmoticonInfoBean.class, 
				listener, errorListener);
	}


	/**
	 * Both listeners are passed as null, so this method gives the caller no way to receive the
	 * reply or an error.
	 */
	public static void viewGoods(Object tag, String goodsId) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("goods_id", goodsId);
		postRequest(tag, "/v1/user/view_goods", params, ActionReturn.class, null, null);
	}
}
