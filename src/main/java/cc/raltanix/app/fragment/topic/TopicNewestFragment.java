/*
 * Shows the newest topics (a request with sort=new) in a pull-to-refresh list. Tapping a row opens
 * TopicDetailsActivity for that topic. A pull-down calls getTopicData, whose reply reaches
 * initDataHandler; the handler parses the JSON and passes the rows to initData, which replaces
 * topicListDatas and sets a new adapter. There is no paging: a pull-up only ends its own spinner.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListDataReturn;
import cc.raltanix.app.fragment.BaseFragment;
import cc.raltanix.app.fragment.adapter.TopicListAdapter;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopicNewestFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListview;
	private ImageView imgLoad;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Cached root view, built once and reused by each onCreateView call so the list and its data
	 * survive view re-creation.
	 */
	private View view;

	private LinkedList<TopicListDataReturn.TopicListData> topicListDatas = new LinkedList<TopicListDataReturn.TopicListData>();
	private TopicListAdapter mAdapter = null;
	/**
	 * Not read or written by any method in this class.
	 */
	private int sendZanPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup and the first automatic refresh run only the first time; later calls return the
		// same view.
		if (view == null) {
			view = inflater.inflate(R.layout.topic_listview_layout, container,
					false);

			imgLoad = (ImageView) view.findViewById(R.id.community_topic_reload);
			imgLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgLoad.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0);
					// Tapping the reload image, shown only after a failed load with no rows, hides
					// it and requests the list again.
					getTopicData();
				}
			});

			pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.community_topic_pulltorefreshlistview);
			pullToRefreshListView.setPullLoadEnabled(true);
			pullToRefreshListView.setScrollLoadEnabled(false);
			mListview = pullToRefreshListView.getRefreshableView();
			mListview.setFadingEdgeLength(0);
			mListview.setDividerHeight(0);
			mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
			mListview.setOnItemClickListener(this);
			
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					getTopicData();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up is enabled but loads nothing; it only stops the spinner, so the list
					// always holds just the first reply.
					pullToRefreshListView.onPullUpRefreshComplete();
				}
			});
			pullToRefreshListView.doPullRefreshing(true, 500);
			
			
		}
		// A cached view may still be attached to the container from the previous onCreateView. A
		// View can have only one parent, so it is removed before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	private void getTopicData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sort", "new");
		Logics.getInstance().getTopicList(params, initDataHandler);
	}
	
	Handler initDataHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Success code: ends the pull-down state before parsing. The reload image is shown
			// only on a bad code or bad JSON while no topics are loaded.
			case 2001:// 成功
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.onPullDownRefreshComplete();
				try {
					TopicListDataReturn mList = MJsonUtil.gson.fromJson((String) msg.obj, new TypeToken<TopicListDataReturn>() {}.getType());
					if (mList.getError_code() == 0) {
						initData(mList.getTopicData().getTopicList());
					} else {
						if (topicListDatas.size() == 0) {
							imgLoad.setVisibility(View.VISIBLE);
						}
					}
				} catch (JsonSyntaxException e) {
					if (topicListDatas.size() == 0) {
						imgLoad.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Ends both refresh states and shows the reload image if nothing is loaded.
			case 5555:
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
				if (topicListDatas.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
				break;
			}
			return false;
		}
	});
	
	private void initData(List<TopicListDataReturn.TopicListData> list){
		// An empty or null reply keeps the current rows and adapter. mAdapter stays null until the
		// first non-empty reply.
		if(list == null || list.size() == 0){
			return;
		}
		topicListDatas.clear();
		for(TopicListDataReturn.TopicListData t:list){
			topicListDatas.add(t);
		}
		// A new adapter is built and set on each successful load instead of notifying the old one.
		mAdapter = new TopicListAdapter(getContext(), topicListDatas);
		mListview.setAdapter(mAdapter);
	}

	
	/**
	 * @param topic_id
	 *            话题id
	 * @param topic_name
	 *            话题名称
	 */
	private void turnToTopicDetailsActiviy(String topic_id, String topic_name) {
		if (!StringUtil.isNullOrEmpty(topic_id)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topic_id);
			intent.putExtra("topic_name", topic_name);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the click position as an index into topicListDatas. The topic id is checked for
		// null or empty before the activity starts.
		turnToTopicDetailsActiviy(topicListDatas.get(position).getTopic_id(), topicListDatas.get(position).getTopic_name());
	}
}
