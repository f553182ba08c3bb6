package cc.raltanix.app.ui.topic.net;

import cc.raltanix.app.models.TopicThreadLikerListDataReturn;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Request helpers for recommendation lists. Both post through postRequest and parse the reply into
 * TopicThreadLikerListDataReturn.
 */
public class TopicBaseCom extends BaseCom {

	/**
	 * 获取帖子的推荐列表
	 * 
	 * @param tag
	 *            请求标识
	 * @param threadId
	 *            帖子ID
	 * @param userId
	 *            用户ID
	 * @param lastId
	 *            分页最后一个ID
	 * @param type
	 *            推荐类型
	 * @param postSuccessListener
	 *            成功回调
	 * @param postErrorListener
	 *            失败回调
	 */
	public static final void getThreadRecommends(final Object tag,
			String threadId, String userId, String lastId, String type,
			Response.Listener postSuccessListener, Response.ErrorListener postErrorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("thread_id", threadId);
		// lastid is the paging cursor taken from the previous page. It has the same key in both
		// calls.
		params.put("lastid", lastId);
		params.put("type", type);
		postRequest(tag, "/v1/thread/recommends",
				params, TopicThreadLikerListDataReturn.class,
				postSuccessListener, postErrorListener);
	}

	/**
	 * 获取圈子的推荐列表
	 * 
	 * @param tag
	 *            请求标识
	 * @param topic_id
	 *            圈子ID
	 * @param user_id
	 *            用户ID
	 * @param lastId
	 *            分页最后一个ID
	 * @param type
	 *            推荐类型
	 * @param postSuccessListener
	 *            成功回调
	 * @param postErrorListener
	 *            失败回调
	 */
	public static final void getTopicRecommends(final Object tag,
			String topic_id, String user_id, String lastId, String type,
			Response.Listener postSuccessListener, Response.ErrorListener postErrorListener) {
		// This has the same shape as getThreadRecommends, but it is keyed by topic_id and posted
		// to /v1/topic/recommends. The reply class is unchanged.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("topic_id", topic_id);
		params.put("lastid", lastId);
		params.put("type", type);
		postRequest(tag, "/v1/topic/recommends",
				params, TopicThreadLikerListDataReturn.class,
				postSuccessListener, postErrorListener);
	}
}
