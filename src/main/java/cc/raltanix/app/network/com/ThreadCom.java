/*
 * Builds and sends the thread-related API requests: favorites, featured lists, thread details,
 * forward, comment and liker lists, deletion, feeds, user threads, thread creation and voice-play
 * reports. Every method except getCurrentUserThreads fills a RequestParams with form keys, picks
 * an action path, and passes both with a response type to one of the inherited postRequest
 * variants. getCurrentUserThreads delegates to getUserThreadList instead. Results reach callers
 * only through the Volley listeners, not through return values. Several methods read the current
 * user id from the GlobalVariable singleton instead of taking it as a parameter. createThread
 * chains three private helpers that append image, location and audio fields.
 */
package cc.raltanix.app.network.com;

import android.os.Handler;
import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicThreadLikerListDataReturn;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.bean.ThreadForwardListBean;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.ThreadListBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;
import com.google.gson.reflect.TypeToken;

import post.ui.audio.data.SenseAudioMetaDto;

/**
 * 帖子
 */
public class ThreadCom extends BaseCom {

	// 取消收藏
	public static void unfavoritePost(Object tag, String id, String userId,
			String type, String udid, String topicId,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		// id, user_id and type are always sent. udid and topic_id are added only when non-empty;
		// TextUtils.isEmpty treats null and "" alike, so either may be passed as null.
		RequestParams params = new RequestParams();
		params.put("id", id); // 帖子
		params.put("user_id", userId); // 用户
		params.put("type", type);
		if (!TextUtils.isEmpty(udid)) {
			params.put("udid", udid);
		}
		if (!TextUtils.isEmpty(topicId)) {
			params.put("topic_id", topicId); // 话题id
		}

		String action = "/v1/post/do_unfav";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	// 收藏列表
	public static void getFavoriteList(Object tag, String p,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("p", p);
		// The user id is read from GlobalVariable at call time rather than taken as a parameter,
		// so only that user's favorites are requested.
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		String action = "/v1/post/fav_list";
		postRequest(tag, action, params, PersonCollectionListDataReturn.class,
				listener, errorListener);
	}

	public static void favoritePost(Object tag, String id, String userId,
			String type, String threadId, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		// Unlike unfavoritePost, the only optional key here is thread_id, and it is omitted when
		// null or empty.
		RequestParams params = new RequestParams();
		params.put("id", id); // 帖子
		params.put("user_id", userId); // 用户
		params.put("type", type);
		if (!TextUtils.isEmpty(threadId)) {
			params.put("thread_id", threadId);
		}
		String action = "/v1/post/do_fav";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	// 精帖列表
	public static void getCreamList(Object tag, String fid, String sort,
			String p, String start, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// The fid argument is sent under the key id. start is optional and dropped when empty,
		// while p is always sent even if null.
		params.put("id", fid);
		params.put("sort", sort);
		params.put("p", p); // 页号

		if (!TextUtils.isEmpty(start)) {
			params.put("start", start);
		}

		String action = "/v1/post/cream";
		postRequest(tag, action, params, TopicCommentsDataReturn.class,
				listener, errorListener);
	}

	/**
	 * 获取帖子内容
	 * 
	 * @param id
	 *            帖子ID
	 * @param listener
	 * @param errorListener
	 */
	public static void getThreadInfo(Object tag, String id,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// The id argument goes out as thread_id, paired with the current user id from
		// GlobalVariable.
		params.put("thread_id", id);
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		String action = "/v1/thread/info";
		postRequest(tag, action, params, ThreadInfoBean.class, listener,
				errorListener);
	}

	/**
	 * 获取转发列表
	 * 
	 * @param thread_id
	 * @param lastid
	 *            (第一次加载为空)
	 * @param listener
	 * @param errorListener
	 */
	public static void getForwardList(Object tag, String thread_id,
			String lastid, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", thread_id);
		// lastid is put even when null or empty, as on a first load; getCommentList and
		// getLikerList use the same pattern against their own actions.
		params.put("lastid", lastid);

		String action = "/v1/thread/flist";
		postRequest(tag, action, params, ThreadForwardListBean.class, listener,
				errorListener);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param thread_id
	 * @param lastid
	 *            (第一次加载为空)
	 * @param listener
	 * @param errorListener
	 */
	public static void getCommentList(Object tag, String thread_id,
			String lastid, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", thread_id);
		params.put("lastid", lastid);

		String action = "/v1/thread/clist";
		postRequest(tag, action, params, ThreadCommentListBean.class, listener,
				errorListener);
	}

	/**
	 * 获取顶赞列表
	 * 
	 * @param thread_id
	 * @param lastid
	 *            (第一次加载为空)
	 * @param listener
	 * @param errorListener
	 */
	public static void getLikerList(Object tag, String thread_id,
			String lastid, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", thread_id);
		params.put("lastid", lastid);

		String action = "/v1/thread/zlist";
		postRequest(tag, action, params, TopicThreadLikerListDataReturn.class,
				listener, errorListener);
	}

	/**
	 * 删除自己的发帖
	 * 
	 * @param tag
	 * @param thread_id
	 *            子贴ID
	 * @param user_id
	 * @param listener
	 * @param errorListener
	 */
	public static void deleteThread(Object tag, String thread_id,
			String user_id, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", thread_id);
		// user_id is optional here; a null or empty value leaves the key out of the request
		// entirely.
		if (!TextUtils.isEmpty(user_id)) {
			params.put("user_id", user_id);
		}

		String action = "/v1/post/del";
		postRequest(tag, action, params, ActionReturn.class, listener,
				errorListener);
	}

	/**
	 * 获取最新的帖子
	 */
	public static void getNewestFeed(Object tag, String lastid, String type,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// Feed requests carry the current user from GlobalVariable, the caller's type filter and
		// the lastid cursor, all put without empty checks.
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);
		params.put("lastid", lastid);

		String action = "/v1/post/chp_newest";
		postRequest(tag, action, params, PostFeedBean.class, listener,
				errorListener);
	}

	/**
	 * Fills in the current user id from GlobalVariable and passes size 0, which getUserThreadList
	 * turns into a page size of 20.
	 */
	public static void getCurrentUserThreads(Object tag, String otherUserId,
			String type, String lastid, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		String userId = GlobalVariable.getInstance().getUserId();
		getUserThreadList(tag, userId, otherUserId, type, lastid, 0, listener,
				errorListener);
	}

	/**
	 * 获取用户的帖子
	 * 
	 * @param tag
	 * @param user_id  当前用户
	 * @param other_user_id  目标用户
	 * @param type
	 * @param lastid
	 * @param size  为0时取20
	 * @param listener
	 * @param errorListener
	 */
	public static void getUserThreadList(Object tag,String user_id, String other_user_id,
			String type, String lastid, int size, final Response.Listener listener,
			final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("other_user_id", other_user_id);
		params.put("type", type);
		params.put("lastid", lastid);
		// Zero means the default: a size of 0 sends 20, while 50 sends 50; any other value,
		// negative included, is sent unchanged.
		params.put("size", size == 0 ? 20 : size);

		String action = "/v1/thread/user_new";
		postRequest(tag, action, params, ThreadListBean.class, listener,
				errorListener);
	}

	public static void createThread(Object tag, String topicId, String content,
			boolean isPrivate, CropImageBean imageBean,
			LocationBean locationBean, SenseAudioMetaDto metaDto,
			final Response.Listener listener, final Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId);
		params.put("content", content);
		// is_private is sent as the string "1" or "0", built by concatenating the int with an
		// empty string.
		params.put("is_private", isPrivate ? 1 + "" : 0 + ""); // 0 in public
																// , 1 in
																// private

		fillImageParams(params, imageBean);
		// Each fill helper adds nothing when its bean is null, so a text-only thread sends just
		// user_id, topic_id, content and is_private.
		fillLocationParams(params, locationBean);
		fillAudioParams(params, metaDto);

		String action = "/v1/thread/create";
		// The response type goes through a Gson TypeToken because a class literal cannot carry the
		// generic argument PostFeedBean.PostDataBean; the empty anonymous subclass captures the
		// full parameterized type.
		postRequestType(
				tag,
				action,
				params,
				new TypeToken<ActionReturn<PostFeedBean.PostDataBean>>() {
				}.getType(), listener, errorListener);
	}

	private static void fillImageParams(RequestParams params,
			CropImageBean imageBean) {
		if (params != null && imageBean != null) {
			// Each value stays 0 unless it parses. Fields are parsed in order, so a failure keeps
			// whatever was parsed before it and leaves the rest at 0.
			int imgHeight = 0;
			int imgWidth = 0;
			int userOffsetLeft = 0;
			int userOffsetTop = 0;
			// Example: height "300", width "400" and coord "12,34" give 300, 400 and coord
			// "a12a34". If coord has no comma, index 1 throws, the catch logs it, top stays 0, and
			// left keeps 12.
			try {
				imgHeight = Integer.parseInt(imageBean.height);
				imgWidth = Integer.parseInt(imageBean.width);
				userOffsetLeft = Integer.parseInt(imageBean.coord.split(",")[0]);
				userOffsetTop = Integer.parseInt(imageBean.coord.split(",")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// thumb and the numeric fields are put whenever the bean is non-null, even when
			// parsing failed and they are still 0.
			params.put("thumb", imageBean.qiniuReturnKey);
			params.put("height", imgHeight);
			params.put("width", imgWidth);
			params.put("coord", "a" + userOffsetLeft + "a" + userOffsetTop);
		}
	}

	private static void fillLocationParams(RequestParams params,
			LocationBean locationBean) {
		// Location is sent only when coordinate is set; a bean with lat and lng but a null
		// coordinate adds no keys at all.
		if (params != null && locationBean != null
				&& locationBean.coordinate != null) {
			params.put("lat", Double.valueOf(locationBean.lat));
			params.put("lng", Double.valueOf(locationBean.lng));
			params.put("ischina", locationBean.isChina);

			params.put("coordinate", locationBean.coordinate.toString());
		}
	}

	private static void fillAudioParams(RequestParams params,
			SenseAudioMetaDto audioMetaDto) {
		// Duration and sample rate are boxed with Double.valueOf. The voice_sample_rate key takes
		// its value from the field voice_simple_rate.
		if (params != null && audioMetaDto != null) {
			params.put("voice_long_time", Double.valueOf(audioMetaDto.voice_long_time)); // 音频文件时长
			params.put("voice_url_mp3", audioMetaDto.voice_url_mp3); // 音频文件地址
			params.put("voice_wave_data", audioMetaDto.voice_wave_data); // 波形数据
			params.put("voice_sample_rate", Double.valueOf(audioMetaDto.voice_simple_rate));// 音频文件采样率
		}
	}

	/**
	 * 报告语音浏览量
	 * 
	 * @param tag
	 * @param threadId
	 * @param sourceType
	 * @param sourceId
	 */
	public static void reportVoiceView(final Object tag,
			final String threadId, final String sourceType,
			final String sourceId) {
		// The no-argument Handler binds to the calling thread's Looper, so the caller needs a
		// thread that has one, such as the main thread. The request is built and sent 2000 ms
		// later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// The user id is read when the runnable runs, not when reportVoiceView is called,
				// so it reflects GlobalVariable two seconds later.
				params.put("user_id", GlobalVariable.getInstance().getUserId());

				if (!TextUtils.isEmpty(threadId)) {
					params.put("thread_id", threadId);
				}

				params.put("source_type", sourceType);
				params.put("source_id", sourceId);

				String action = "/v1/thread/voice_view";
				// Null listeners mean the caller gets no success or failure callback. LOW priority
				// lets Volley dispatch higher-priority queued requests first.
				postRequestWithPriority(tag, action, params,
						ActionReturn.class, null, null, Request.Priority.LOW);
			}
		}, 2000);
	}

	/**
	 * 报告语音播放百分比
	 * 
	 * @param tag
	 * @param threadId
	 *            帖子
	 * @param authorId
	 *            作者
	 * @param percentage
	 *            播放百分比
	 * @param voiceTime
	 *            语音时长
	 * @param sourceType
	 *            帖子来源区域类型
	 * @param sourceId
	 *            帖子来源区域
	 */
	public static void reportVoicePercentage(final Object tag,
			final String threadId, final String authorId,
			final float percentage, final int voiceTime,
			final String sourceType, final String sourceId) {
		// Uses the same deferred pattern as reportVoiceView but with a 300 ms delay, and thread_id
		// is always sent here, even when empty.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("user_id", GlobalVariable.getInstance().getUserId());
				params.put("thread_id", threadId);
				params.put("author_id", authorId);
				params.put("source_type", sourceType);
				params.put("source_id", sourceId);
				// percentage is sent as a boxed Float and voiceTime as an int; nothing here checks
				// their ranges.
				params.put("listen_percentage", Float.valueOf(percentage));
				params.put("voice_listen_time", voiceTime);

				String action = "/v1/thread/voice_percentage";
				postRequestWithPriority(tag, action, params,
						ActionReturn.class, null, null, Request.Priority.LOW);
			}
		}, 300);
	}

}
