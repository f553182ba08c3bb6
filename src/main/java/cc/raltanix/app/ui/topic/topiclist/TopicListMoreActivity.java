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
	private String primaryId = null;
	private String secondaryId = null;
	
	/**
	 * Title, both ids and the source type go into EXTRA_PARAM1..4, matching what readIntentExtras reads.
	 */
	public static void start(Context context, String primaryId, String secondaryId, String mTitle, String sourceType)
	{
		Intent intent = new Intent(context, TopicListMoreActivity.class);
		intent.putExtra("EXTRA_PARAM1", mTitle);	
		intent.putExtra("EXTRA_PARAM2", primaryId);	
		intent.putExtra("EXTRA_PARAM3", secondaryId);
		intent.putExtra("EXTRA_PARAM4", sourceType);
		
		// Needed because context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	void readIntentExtras()
	{
		setTitleText(getIntent().getStringExtra("EXTRA_PARAM1"));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		primaryId = getIntent().getStringExtra("EXTRA_PARAM2");
		secondaryId = getIntent().getStringExtra("EXTRA_PARAM3");
		
		sourceType = getIntent().getStringExtra("EXTRA_PARAM4");
	}

	@Override
	void refreshTopics()
	{
		// Both ids are required. If either is missing, no request is sent.
		if (primaryId != null && secondaryId != null)
		{
			hideReloadView();
			
			// An empty last-topic id asks for the first page.
			TopicCom.getMoreTopics(this, 
								primaryId,
								secondaryId,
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
		if (primaryId != null && secondaryId != null)
		{
			hideReloadView();
			
			// The last loaded topic id is the cursor. It is "" when the list is empty.
			TopicCom.getMoreTopics(this, 
								primaryId,
								secondaryId,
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
