/*
 * Sends follow, unfollow and not-interested requests for a topic on behalf of the logged-in user,
 * using the POST helper inherited from PostBaseCom. Each public entry returns with no request and
 * no callback when there is no login info. Otherwise it passes the user id to a private sender,
 * which builds the form parameters, posts to a fixed path and turns the reply into one callback
 * call. The notify helpers choose the message text, so callers get a non-empty message on success
 * as well as on failure.
 */
package cc.raltanix.app.ui.topic.utils;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.thread.PostBaseCom;
import cc.raltanix.app.ui.community.topic.ui.TopicAreaType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

public class PostRelationUtils extends PostBaseCom
{
	public static void follow(final Object tag, final String topicId, IPostFollowCallBack 
		callBack)
	{
		// Without a login there is no user id to send, so the call is dropped and the callback is
		// never invoked.
		if (GlobalVariable.getInstance().getLoginInfo() == null)
			return;
		
		// A null source type is passed on, so whether source_type is sent is left to
		// TopicAreaType.isLikeType.
		doFollow(tag, GlobalVariable.getInstance().getLoginInfo().getUser_id(), topicId, 
			null, callBack);
	}

	public static void followWithSource(final Object tag, final String topicId, final String 
		sourceType, IPostFollowCallBack callBack)
	{
		if (GlobalVariable.getInstance().getLoginInfo() == null)
			return;
		
		doFollow(tag, GlobalVariable.getInstance().getLoginInfo().getUser_id(), topicId, 
			sourceType, callBack);
	}

	private static void doFollow(final Object tag, final String userId, final String topicId, 
		final String sourceType, final IPostFollowCallBack callBack)
	{
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);
		
		// source_type is added only for values that TopicAreaType.isLikeType accepts; any other
		// value is left out of the request.
		if (TopicAreaType.isLikeType(sourceType))
			params.put("source_type", sourceType);

		postRequest(tag, 
			"/v1/topic/follow", 
			params, 
			ActionReturn.class, 
			new Response.Listener<ActionReturn>()
			{

				@Override
				public void onResponse(ActionReturn response)
				{
					// A null reply produces no callback at all. A non-null reply produces exactly
					// one.
					if (response != null)
					{
						// A server failure passes the server's error_msg through. The network
						// error below has no message, so it gets the default failure text.
						if (response.isSuccess())
							notifyFollowResult(true, topicId, callBack);
						else
							notifyFollowResultWithMessage(false, topicId, callBack, response.getError_msg());
					}
				}
			}, 
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					notifyFollowResult(false, topicId, callBack);
				}
			});
	}

	private static void notifyFollowResult(boolean isSuccess, String topicId, IPostFollowCallBack 
		callBack)
	{
		notifyFollowResultWithMessage(isSuccess, topicId, callBack, null);
	}

	private static void notifyFollowResultWithMessage(boolean isSuccess, String topicId, IPostFollowCallBack callBack, String message)
	{
		if (callBack != null)
		{
			// Success always uses the fixed success text and replaces any message passed in. A
			// failure keeps its message unless it is null or empty; an empty error_msg, for
			// example, becomes the default failure text.
			if (isSuccess)
				message = "已关注";
			else if (TextUtils.isEmpty(message))
				message = "关注失败";

			callBack.onFollowResult(isSuccess, topicId, message);
		}
	}
	
	public static void unfollow(final Object tag, final String topicId, IPostFollowCallBack 
		callBack)
	{
		if (GlobalVariable.getInstance().getLoginInfo() == null)
			return;
		
		doUnfollow(tag, GlobalVariable.getInstance().getLoginInfo().getUser_id(), topicId, 
			callBack);

	}

	private static void doUnfollow(final Object tag, final String userId, final String topicId, 
		final IPostFollowCallBack callBack)
	{
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);

		postRequest(tag, 
			"/v1/topic/unfollow", 
			params, 
			ActionReturn.class, 
			new Response.Listener<ActionReturn>()
			{

				@Override
				public void onResponse(ActionReturn response)
				{
					if (response != null)
					{
						// Unfollow judges success by an error code of 0, not by isSuccess as
						// follow does.
						if (response.getError_code_Int() == 0)
							notifyUnfollowResult(true, topicId, callBack);
						else
							notifyUnfollowResultWithMessage(false, topicId, callBack, response.getError_msg());
					}
				}
			}, 
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					notifyUnfollowResult(false, topicId, callBack);
				}
			});
	}

	private static void notifyUnfollowResult(boolean isSuccess, String topicId, IPostFollowCallBack 
		callBack)
	{
		notifyUnfollowResultWithMessage(isSuccess, topicId, callBack, null);
	}
	
	private static void notifyUnfollowResultWithMessage(boolean isSuccess, String topicId, IPostFollowCallBack callBack, String message)
	{
		// Same message rule as for follow, but reported through onUnfollowResult with the unfollow
		// texts.
		if (callBack != null)
		{
			if (isSuccess)
				message = "取消关注";
			else if (TextUtils.isEmpty(message))
				message = "取关失败";
			
			callBack.onUnfollowResult(isSuccess, topicId, message);
		}
	}
	
	public static void markNotInterested(final Object tag, final String topicId, final int 
		pos, IPostNotInterestedCallBack callBack)
	{
		if (GlobalVariable.getInstance().getLoginInfo() == null)
			return;
		
		doMarkNotInterested(tag, 
			GlobalVariable.getInstance().getLoginInfo().getUser_id(),
			topicId, 
			pos, 
			null, 
			callBack);
	}

	public static void markNotInterestedWithSource(final Object tag, final String topicId, 
		final int pos, final String sourceType, IPostNotInterestedCallBack callBack)
	{
		if (GlobalVariable.getInstance().getLoginInfo() == null)
			return;
		
		doMarkNotInterested(tag,
			GlobalVariable.getInstance().getLoginInfo().getUser_id(),
			topicId,
			pos, 
			sourceType,
			callBack);
	}

	private static void doMarkNotInterested(final Object tag, final String userId,
		final String topicId, final int pos, final String sourceType, 
		final IPostNotInterestedCallBack callBack)
	{
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("topic_id", topicId);

		// Same source_type rule as for follow: the type is sent only when isLikeType accepts it.
		if (TopicAreaType.isLikeType(sourceType))
			params.put("source_type", sourceType);
		
		postRequest(tag, 
				"/v1/topic/block", 
				params, 
				ActionReturn.class, 
				new Response.Listener<ActionReturn>()
				{

					@Override
					public void onResponse(ActionReturn response)
					{
						if (response != null)
						{
							// Both branches report a fixed text, so the server's error_msg is
							// never passed on for this request.
							if (response.isSuccess())
								notifyNotInterestedResult(true, pos, callBack);
							else
								notifyNotInterestedResult(false, pos, callBack);
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						notifyNotInterestedResult(false, pos, callBack);
					}
				});
	}
	
	private static void notifyNotInterestedResult(boolean isSuccess, int pos, IPostNotInterestedCallBack callBack)
	{
		if(callBack!=null)
		{
			String message = isSuccess ? "取消推荐" : "取消推荐失败";
			callBack.onNotInterestedResult(isSuccess, pos, message);
		}
	}
	
}
