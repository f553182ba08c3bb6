/*
 * Shows topics chosen by a list type and a list mode in the shared list screen. start packs the
 * title, type, mode and a caller-given source type into the intent, and readIntentExtras restores
 * them. The two fetch methods page through TopicCom.getMoreTopics and pass the results to the base
 * class's replace, append and failure hooks.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TopicListMoreActivity extends TopicListBaseActivity
{
	private String listType = null;
	private String listMode = null;
	
	/**
	 * Title, list type, list mode and source type go into EXTRA_PARAM1..4, matching what readIntentExtras reads.
	 */
	public static void start(Context context, String listType, String listMode, String title, String sourceType)
	{
		Intent intent = new Intent(context, TopicListMoreActivity.class);
		intent.putExtra("EXTRA_PARAM1", title);	
		intent.putExtra("EXTRA_PARAM2", listType);	
		intent.putExtra("EXTRA_PARAM3", listMode);
		intent.putExtra("EXTRA_PARAM4", sourceType);
		
		// Needed because the caller may pass a Context that is not an Activity, and Android starts
		// an activity from such a context only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	void readIntentExtras()
	{
		setTitleText(getIntent().getStringExtra("EXTRA_PARAM1"));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		listType = getIntent().getStringExtra("EXTRA_PARAM2");
		listMode = getIntent().getStringExtra("EXTRA_PARAM3");
		
		// The category screen fixes its source type, but here the caller supplies it.
		sourceType = getIntent().getStringExtra("EXTRA_PARAM4");
	}

	@Override
	void refreshTopics()
	{
		// Type and mode are both required. If either is missing, no request is sent.
		if (listType != null && listMode != null)
		{
			hideReloadView();
			
			// An empty cursor fetches the first page, and a successful reply replaces the whole
			// list. Failure bodies and network errors both go to onLoadFailed.
			TopicCom.getMoreTopics(this, 
								listType,
								listMode,
								"", 
								new Response.Listener<TopicListBean>()
								{
									@Override
									public void onResponse(TopicListBean response)
									{
										if (response.isSuccess())
										{
											replaceTopics(response.getData().getList());
											finishRefresh();
										}
										else
										{
											onLoadFailed();
										}
									}
								}, 
								new Response.ErrorListener()
								{
									@Override
									public void onErrorResponse(VolleyError error)
									{
										onLoadFailed();
									}
								});
		}
	}

	@Override
	void loadMoreTopics()
	{
		if (listType != null && listMode != null)
		{
			hideReloadView();
			
			// Pages onward from the last loaded topic id. With an empty list that cursor is empty,
			// the same value a refresh sends.
			TopicCom.getMoreTopics(this, 
								listType,
								listMode,
								getLastTopicId(), 
								new Response.Listener<TopicListBean>()
								{
									@Override
									public void onResponse(TopicListBean response)
									{
										if (response.isSuccess())
										{
											appendTopics(response.getData().getList());
											finishRefresh();
										}
										else
										{
											onLoadFailed();
										}
									}
								}, 
								new Response.ErrorListener()
								{
									@Override
									public void onErrorResponse(VolleyError error)
									{
										onLoadFailed();
									}
								});
		}
	}
}
