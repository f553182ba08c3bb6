/*
 * Shows the topics of one category in the shared list screen. start packs the category into the
 * intent, and readIntentExtras restores it and sets the title. The two fetch methods request pages
 * from TopicCom and pass the results to the base class's replace, append and failure hooks.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.app.Activity;
import android.content.Intent;

import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TopicCategoryActivity extends TopicListBaseActivity
{
	/**
	 * Stays null when the intent has no id, and then neither fetch method sends a request.
	 */
	private String categoryId = null;
	
	/**
	 * Name, id and a fixed source type go into EXTRA_PARAM1..3. readIntentExtras reads the same keys back,
	 * so both sides must change together.
	 */
	public static void start(Activity activity, String categoryId, String categoryName)
	{
		Intent intent = new Intent(activity, TopicCategoryActivity.class);
		intent.putExtra("EXTRA_PARAM1", categoryName);
		intent.putExtra("EXTRA_PARAM2", categoryId);
		// Every category screen uses the same source type string, and the base class passes it on
		// to the recommend dialog when a row is long-pressed.
		intent.putExtra("EXTRA_PARAM3", "topic_category");
		activity.startActivity(intent);
	}
	
	@Override
	void readIntentExtras()
	{
		setTitleText(getIntent().getStringExtra("EXTRA_PARAM1"));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		categoryId = getIntent().getStringExtra("EXTRA_PARAM2");
		sourceType = getIntent().getStringExtra("EXTRA_PARAM3");
	}

	@Override
	void refreshTopics()
	{
		if (categoryId != null)
		{
			hideReloadView();
			
			// An empty cursor asks for the first page, and a successful reply replaces the whole
			// list. An unsuccessful body and a network error both go to onLoadFailed.
			TopicCom.getTopicsByCategory(this,
										categoryId, 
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
		if (categoryId != null)
		{
			hideReloadView();
			
			// The last loaded topic id is the paging cursor: if the first page ends in topic T,
			// the next request carries T. With an empty list the cursor is empty, which is the
			// same value a refresh sends.
			TopicCom.getTopicsByCategory(this, 
										categoryId, 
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
