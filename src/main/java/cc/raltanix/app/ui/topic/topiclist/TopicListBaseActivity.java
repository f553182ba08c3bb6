/*
 * Runs a pull-to-refresh topic list and leaves paging to subclasses. onCreate injects the views,
 * lets the subclass read its intent and then builds the list, whose refresh and load-more gestures
 * call the subclass's fetch methods. Fetched pages land in one linked list that the adapter, the
 * click handlers and the paging cursor all share, and each add or remove on it is followed by
 * notifyDataSetChanged. Taps open topic details, and long presses open the recommend dialog, whose
 * follow and not-interested results update the same list.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.recommenddialog.RecommendDialog;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Shared topic list screen. Subclasses read their intent in readIntentExtras and fetch pages in
 * refreshTopics and loadMoreTopics. Their callbacks report back through replaceTopics,
 * appendTopics, finishRefresh and onLoadFailed.
 */
public abstract class TopicListBaseActivity extends BaseTitleBarResizeAppCompatActivity
								implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, 
								 			RecommendDialog.TopicRecommendListener, SwipeListViewDeleteListener
{
	PullToRefreshDeleteListView pullRefreshListView;
	ImageView reloadView;
	
	private DeleteListView listView;
	private TopicListAdapter adapter = null;
	
	/**
	 * The adapter is built over this list, and its getLast supplies the paging cursor.
	 */
	private LinkedList<TopicListDataReturn.TopicListData> topics = new LinkedList<TopicListDataReturn.TopicListData>();
	
	/**
	 * The subclass sets this in readIntentExtras, and it goes to the recommend dialog on each long
	 * press.
	 */
	protected String sourceType;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState)
	{  
        super.onCreate(savedInstanceState);  
        
        // 设置主题样式 只能放在setContentView之前
        setTheme(NightModeUtils.getInstance().getThemeRes());
        
        setContentView(R.layout.activity_common_list);
        // Injection must follow setContentView so the views exist, and must precede initListView,
        // which uses the injected fields.
        ButterKnife.inject(this);  
        
        // The subclass ids have to be read before initListView, because initListView ends by
        // starting a refresh that can lead straight into refreshTopics.
        readIntentExtras();
        
        initListView();
    }

	private void initListView()
	{
		// 设置下拉刷新但不能上拉加载
		pullRefreshListView.setPullLoadEnabled(false);
		// More pages load when scrolling reaches the end rather than through a pull-up gesture.
		// Both load-more callbacks below go to loadMoreTopics.
		pullRefreshListView.setScrollLoadEnabled(true);
		
		listView = pullRefreshListView.getRefreshableView();
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setSwipeListViewDeleteListener(this);
		
		adapter = new TopicListAdapter(getAppContext(), topics);
		listView.setAdapter(adapter);
		
		pullRefreshListView.setRefreshListener(new IRefreshListener() {
			
			@Override
			public void onRefresh()
			{
				refreshTopics();
			}
			
			@Override
			public void onLoadMore()
			{
				loadMoreTopics();
			}
			
			@Override
			public void onAutoLoad()
			{
				loadMoreTopics();
			}
		});
		
		pullRefreshListView.refresh();
	}
	
	protected void replaceTopics(List<TopicListDataReturn.TopicListData> fetchedTopics)
	{
		// A null or empty page leaves the current topics and the has-more flag as they were, so a
		// refresh that returns nothing keeps the old list on screen.
		if (fetchedTopics == null || fetchedTopics.size() == 0)
			return;

		topics.clear();
		
		// 根据获取数量判断是否有更多数据
		pullRefreshListView.setHasMoreData(BaseCom.isFullPage(fetchedTopics.size()));
		
		for (TopicListDataReturn.TopicListData data : fetchedTopics)
			topics.add(data);
		
		adapter.notifyDataSetChanged();
	}
	
	protected void appendTopics(List<TopicListDataReturn.TopicListData> fetchedTopics)
	{
		if (fetchedTopics == null || fetchedTopics.size() == 0)
		{
			// An empty page marks the end of the list, so scroll loading stops asking for more.
			pullRefreshListView.setHasMoreData(false);
			return;
		}
		
		// 根据获取数量判断是否有更多数据
		pullRefreshListView.setHasMoreData(BaseCom.isFullPage(fetchedTopics.size()));

		for (TopicListDataReturn.TopicListData data : fetchedTopics)
			topics.add(data);

		adapter.notifyDataSetChanged();
	}
	
	protected String getLastTopicId()
	{
		// Gives the paging cursor for the next request: the id of the last loaded topic, or an
		// empty string when nothing is loaded.
		return (topics != null && topics.size() > 0) ? topics.getLast().getTopic_id() : "";
	}
	
	protected void hideReloadView()
	{
		reloadView.setVisibility(View.GONE);
	}
	
	protected void onLoadFailed()
	{
		// The reload icon appears only when no topics are loaded, so a failed load-more keeps the
		// existing rows visible.
		if (topics.size() == 0)
			reloadView.setVisibility(View.VISIBLE);
		
		finishRefresh();
	}
	
	protected void finishRefresh()
	{
		// Both indicators are closed because refresh and load-more share this completion path.
		pullRefreshListView.onPullDownRefreshComplete();
		pullRefreshListView.onPullUpRefreshComplete();
	}
	
	// 检查传入位置是否越界
	private boolean isValidPosition(int position)
	{
		// Rejects positions at or past the end of the list; for example, pos 5 fails when there
		// are 5 topics.
		if (topics == null || topics.size() <= position)
			return false;
		
		return true;
	}
	
	void reload()
	{
		// Called from the reload icon's click listener, which is set up during injection.
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position > -1 && position < topics.size())
			TopicDetailsActivity.launchFromActivity(this, topics.get(position).getTopic_id(), topics.get(position).getTopic_name(), topics.get(position).getTopic_type());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position > -1 && position < topics.size())
			RecommendDialog.getInstance().show(this, topics.get(position), position, sourceType, this);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	@Override
	public void onNotInterested(int pos)
	{
		if (isValidPosition(pos))
			listView.removeItem(pos);
	}
	
	@Override
	public void onFollowChanged(boolean isFollowed, int pos)
	{
		if (isValidPosition(pos))
			topics.get(pos).setIs_follow(isFollowed ? "1" : "0");
	}
	
	@Override
	public void onItemDelete(int pos, View view)
	{
		if (isValidPosition(pos))
		{
			// The list is changed first and the adapter is told afterwards, so the rows match the
			// shortened list.
			topics.remove(pos);
			adapter.notifyDataSetChanged();
		}
	}

	abstract void readIntentExtras();
	
	abstract void refreshTopics();
	abstract void loadMoreTopics();
}
