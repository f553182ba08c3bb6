/*
 * Builds the topic-related API requests: following, unfollowing and batch following, pinning, hot,
 * recommended, category, group, "more" and user topic lists, topic details, creation, and the
 * threads under a topic. Each public method fills RequestParams with form keys and hands them, an
 * action path, a response class and the caller's listeners to the inherited postRequest;
 * followTopic does this by delegating to followTopicWithSource. Most methods attach the user id
 * from the GlobalVariable singleton. setTopicAnonymize, getGroupTopics, getTopicInfo and
 * getTopicFollowingList send no user id, and checkCreatePermission takes it as an argument.
 * followTopics is the only method that can end locally, calling the error listener without sending
 * a request.
 */
package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.CheckCreateTopicReturn;
import cc.raltanix.app.models.TopicCreateReturn;
import cc.raltanix.app.models.TopicDetailsFollowListReturn;
import cc.raltanix.app.models.TopicFindWithBannerBean;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.models.TopicThreadBean;
import cc.raltanix.app.network.bean.TopicListBean;
import cc.raltanix.app.network.bean.TopicTagBean;
import cc.raltanix.app.ui.community.topic.ui.TopicAreaType;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import java.util.List;

/**
 * 话题
 */
public class TopicCom extends BaseCom {

	/**
	 * The two pin operations accepted by setTopicTop, which puts the enum value itself under the
	 * opt key.
	 */
	public enum TopicTopOpt {
		top, untop
	}

	/**
	 * 获取用户关注和创建的话题列表
	 * 
	 * @param tag
	 * @param otherUserId
	 *            其他用户的userId
	 * @param type
	 *            话题类型
	 * @param lastId
	 * @param size
	 *            为0时取20
	 * @param listener
	 * @param errorListener
	 */
	public static void getUserTopics(Object tag, String otherUserId,
			String type, String lastId, int size, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// user_id is the current user from GlobalVariable and other_user_id is the caller's
		// otherUserId. A size of 0 becomes 20, as in ThreadCom.getUserThreadList.
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("other_user_id", otherUserId);
		params.put("type", type);
		params.put("lastid", lastId);
		params.put("size", size == 0 ? 20 : size);

		String action = "/v1/topic/user";
		// This response class is the imported network.bean.TopicListBean, not the
		// models.TopicListBean that getMoreTopics, getMoreTopicsByMode and getTopicsByCategory
		// name in full.
		postRequest(tag, action, params, TopicListBean.class, listener,
				errorListener);
	}

	/**
	 * 获取热门话题
	 */
	public static void getHotTopics(Object tag, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		String action = "/v1/topic/hot";
		postRequest(tag, action, params, TopicListDataReturn.class, listener,
				errorListener);
	}

	// 用户喜欢的话题进行置顶和非置顶操作
	public static void setTopicTop(Object tag, String topicId, TopicTopOpt opt,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId); // 置顶或者非置顶的话题id
		params.put("opt", opt); // 置顶操作为top 非置顶操作为untop

		String action = "/v1/topic/top";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	public static void followTopic(Object tag, String topicId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		// A null sourceType makes followTopicWithSource omit source_type, so this sends only
		// user_id and topic_id.
		followTopicWithSource(tag, topicId, null, listener, errorListener);
	}

	public static void followTopicWithSource(Object tag, String topicId,
			String sourceType, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId); // 关注的话题id
		if (!TextUtils.isEmpty(sourceType)) {
			params.put("source_type", sourceType);
		}

		String action = "/v1/topic/follow";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	public static void unfollowTopic(Object tag, String topicId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId);

		String action = "/v1/topic/unfollow";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	public static void getRecommendedTopics(Object tag,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		String action = "/v1/topic/retopics";
		postRequest(tag, action, params, TopicTagBean.class, listener,
				errorListener);
	}

	public static void followTopics(Object tag,
			List<TopicTagBean.DataEntity.TagEntity> followTopicList, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		// A null or empty list sends nothing and calls onErrorResponse with a null error, so error
		// listeners passed here need to accept a null argument.
		if (followTopicList == null || followTopicList.size() == 0) {
			if (errorListener != null)
				errorListener.onErrorResponse(null);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		// Topic ids are joined with commas and no trailing separator: ids 5, 9 and 12 become
		// "5,9,12", and a single id yields no comma.
		String topicIds = "";
		for (int i = 0; i < followTopicList.size(); i++) {
			if (i != 0) {
				topicIds += ",";
			}

			topicIds += followTopicList.get(i).getTopic_id();
		}

		params.put("topic_ids", topicIds);

		String action = "/v1/topic/followbatch";
		// The batch follow parses into TopicTagBean, the same response type that
		// getRecommendedTopics uses.
		postRequest(tag, action, params, TopicTagBean.class, listener,
				errorListener);
	}

	public static void getTopicIndex(Object tag, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		String action = "/v1/topic/index";
		postRequest(tag, action, params, TopicFindWithBannerBean.class,
				listener, errorListener);
	}

	public static void getMoreTopics(Object tag, String type, String mode,
			String lastId, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		// getMoreTopics and getMoreTopicsByMode hit the same /v1/topic/more action. The only
		// difference is that this method also sends the lastid cursor.
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("mode", mode); // 更多话题中的更多列表模块类型
		params.put("type", type);// 更多话题类型
		params.put("lastid", lastId);

		String action = "/v1/topic/more";
		postRequest(tag, action, params, cc.raltanix.app.models.TopicListBean.class, listener,
				errorListener);
	}

	public static void getMoreTopicsByMode(Object tag, String type,
			String mode, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		// No lastid key is put, so this request carries no paging cursor, only user, mode and
		// type.
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("mode", mode); // 更多话题中的更多列表模块类型
		params.put("type", type);// 更多话题类型

		String action = "/v1/topic/more";
		postRequest(tag, action, params, cc.raltanix.app.models.TopicListBean.class, listener,
				errorListener);
	}

	public static void getTopicsByCategory(Object tag, String categoryId,
			String lastId, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("category_id", categoryId);
		params.put("lastid", lastId);

		String action = "/v1/topic/category";
		postRequest(tag, action, params, cc.raltanix.app.models.TopicListBean.class, listener,
				errorListener);
	}

	/**
	 * 设置主题帖，匿名
	 * 
	 * @param tag
	 * @param listener
	 * @param errorListener
	 */
	public static void setTopicAnonymize(Object tag, String topicId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		// Only topic_id is sent; no user id is attached to this request.
		RequestParams params = new RequestParams();
		params.put("topic_id", topicId);

		String action = "/v1/topic/anonymize_setting";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	/**
	 * 获取群主题列表
	 * 
	 * @param tag
	 * @param sort
	 * @param start
	 * @param page
	 * @param groupId
	 * @param listener
	 * @param errorListener
	 */
	public static void getGroupTopics(Object tag, String sort, String start,
			String page, String groupId, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("sort", sort);
		// start is always sent, while p and group_id are added only when non-empty.
		params.put("start", start);
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}
		if (!TextUtils.isEmpty(groupId)) {
			params.put("group_id", groupId);
		}

		String action = "/v1/topic/group_list";
		postRequest(tag, action, params, TopicListDataReturn.class, listener,
				errorListener);
	}

	/**
	 * 主题帖的创建权限
	 * 
	 * @param tag
	 * @param userId
	 * @param listener
	 * @param errorListener
	 */
	public static void checkCreatePermission(Object tag, String userId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// The user id comes from the caller rather than from GlobalVariable.
		params.put("user_id", userId);

		String action = "/v1/topic/check_create_permission";
		postRequest(tag, action, params, CheckCreateTopicReturn.class,
				listener, errorListener);
	}

	/**
	 * 话题详情
	 * 
	 * @param tag
	 * @param topicId
	 * @param listener
	 * @param errorListener
	 */
	public static void getTopicInfo(Object tag, String topicId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("topic_id", topicId);

		String action = "/v1/topic/info";
		postRequest(tag, action, params, TopicInformationReturn.class,
				listener, errorListener);
	}

	/**
	 * 话题关注
	 * 
	 * @param tag
	 * @param topicId
	 * @param start
	 * @param listener
	 * @param errorListener
	 */
	public static void getTopicFollowingList(Object tag, String topicId,
			String start, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("topic_id", topicId);

		// start is dropped when null or empty; topic_id is always sent.
		if (!TextUtils.isEmpty(start)) {
			params.put("start", start);
		}

		String action = "/v1/topic/following_list";
		postRequest(tag, action, params, TopicDetailsFollowListReturn.class,
				listener, errorListener);
	}

	/**
	 * 创建话题
	 * 
	 * @param tag
	 * @param name
	 * @param intro
	 * @param topicType
	 * @param listener
	 * @param errorListener
	 */
	public static void createTopic(Object tag, String name, String intro,
			String topicType, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// name, intro and topic_type are sent as given, with no local checks, alongside the
		// current user id.
		params.put("name", name);
		params.put("intro", intro);
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_type", topicType);

		String action = "/v1/topic/createtopic";
		postRequest(tag, action, params, TopicCreateReturn.class, listener,
				errorListener);
	}

	/**
	 * 获取话题下的帖子
	 * 
	 * @param tag
	 * @param topicId
	 * @param type
	 * @param lastId
	 * @param page
	 * @param sourceType
	 * @param listener
	 * @param errorListener
	 */
	public static void getTopicThreads(Object tag, String topicId, String type,
			String lastId, String page, String sourceType,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("topic_id", topicId);
		params.put("type", type);
		// type and p are always sent; lastid is added only when non-empty.
		params.put("p", page);
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		if (!TextUtils.isEmpty(lastId)) {
			params.put("lastid", lastId);
		}
		// source_type is attached only when TopicAreaType.isLikeType accepts it, so other source
		// values are not sent.
		if (TopicAreaType.isLikeType(sourceType)) {
			params.put("source_type", sourceType);
		}

		String action = "/v1/topic/threads";
		postRequest(tag, action, params, TopicThreadBean.class, listener,
				errorListener);
	}

}
