/*
 * A popup-styled activity that lists hot topics from TopicCom.getHotTopics in a pull-to-refresh
 * list with no paging. onCreate sets up the title bar and the list, then refresh() starts the
 * first load. Each successful response replaces the contents of topicList, which the adapter was
 * built on, and calls notifyDataSetChanged. Tapping a row opens TopicDetailsActivity. Follow
 * buttons flip is_follow locally and send a request, and any flip makes onDestroy post
 * FeedRecommendEvent(2).
 */
package cc.raltanix.app.ui.community.feed.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.adapter.TopicListFindAdapter;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**推荐话题*/
public class RecommendTopicActivity extends BaseTitleBarResizeAppCompatActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SwipeListViewDeleteListener {
	PullToRefreshDeleteListView topicListView;
	ImageView reloadButton;
	RelativeLayout rootLayout;

	private DeleteListView listView;
	
	private TopicListFindAdapter adapter;
	/**
	 * The same list instance is given to the adapter, so it is only ever changed in place and
	 * never replaced.
	 */
	private final ArrayList<TopicListDataReturn.TopicListData> topicList = new ArrayList<TopicListDataReturn.TopicListData>();

	/**
	 * Set by any topic follow toggle and read in onDestroy.
	 */
	private boolean followChanged = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getPopDialogThemeRes());
        setContentView(R.layout.activity_recommendtopic);
        // The window fills the screen width but takes its height from the content, so the popup
        // grows with the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		ButterKnife.inject(this);
		setTitleText(getString(R.string.recommend_topic_title));
		// The right button shows the finish text, and onRightClick closes the activity.
		setRightText(getResources().getString(R.string.common_finish));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		initTopicList();
    }
	
	@Override
    protected void onRightClick() {
        finish();
    }

	private void initTopicList() {
		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The reload button starts the same pull-down refresh as a user gesture, which
				// calls loadTopics.
				topicListView.doPullRefreshing(true, 0);
			}
		});
		listView = topicListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSwipeListViewDeleteListener(this);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		adapter = new TopicListFindAdapter(getAppContext(), topicList, true);
		listView.setAdapter(adapter);
		topicListView.setPullLoadEnabled(false);
		// Pull-up and scroll loading are off, which matches the empty onLoadMore and onAutoLoad
		// below.
		topicListView.setScrollLoadEnabled(false);

		topicListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
				loadTopics();
			}

			@Override
			public void onLoadMore() {
			}

			@Override
			public void onAutoLoad() {
			}
		}, null, false);

		adapter.setClickListener(new TopicListFindAdapter.OnClick() {

			@Override
			public void onFollowClick(int position) {
				// Out-of-range positions and null entries are ignored. "1" means followed; any
				// other value is treated as unfollowed, so a tap follows the topic.
				if (topicList.size() > position && topicList.get(position) != null) {
					if ("1".equals(topicList.get(position).getIs_follow())) {
						topicList.get(position).setIs_follow("0");
						TopicCom.unfollowTopic(this, topicList.get(position).getTopic_id(), null, null);
					} else {
						topicList.get(position).setIs_follow("1");
						TopicCom.followTopic(this, topicList.get(position).getTopic_id(), null, null);
					}
					// The list is redrawn at once; the request callbacks are null, so server
					// failures do not roll back the flag.
					adapter.notifyDataSetChanged();

					followChanged = true;
				}
			}
		});

		// Starts the first load as soon as the list is set up.
		topicListView.refresh();
	}

	private void loadTopics() {
		TopicCom.getHotTopics(this,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// The indicator is closed before the response is checked, so an empty or
						// malformed result still ends the spinner.
						topicListView.onPullDownRefreshComplete();
						TopicListDataReturn tldr = (TopicListDataReturn) response;
						if (tldr != null && tldr.getTopicData() != null && tldr.getTopicData().getList() != null) {
							List<TopicListDataReturn.TopicListData> list = tldr.getTopicData().getList();
							try {
								// Clearing before adding makes every refresh replace the list
								// rather than append to it.
								topicList.clear();
								topicList.addAll(list);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the current list is kept, and only the indicator is closed.
						topicListView.onPullDownRefreshComplete();
					}
				});
	}
 
	@Override
	public void onItemDelete(int position, View itemView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used to index topicList directly, and positions outside its range are
		// ignored.
		if (topicList.size() > position && topicList.get(position) != null) {
			TopicDetailsActivity.launch(this, topicList.get(position).getTopic_id(), topicList
					.get(position).getTopic_name(), topicList.get(position).getTopic_type());
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (followChanged) {
			// Posted only after a topic follow has been toggled, so the feed refreshes only after
			// possible changes.
			EventBus.getDefault().post(new FeedRecommendEvent(2));
		}
	}
}
