/*
 * Shows a pull-to-refresh list of topics requested with sort "hot" and opens a details screen when
 * a row is tapped. onCreateView builds the view once and starts a pull refresh. Each fetch goes
 * through getTopicData to Logics, and the result comes back as a Message to initDataHandler. On
 * message 2001 the handler parses the JSON and, on success, initData replaces the shared
 * topicListDatas list and sets a new adapter. A reload image appears after a failed fetch only
 * while no topics are held; tapping it hides the image and fetches again.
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

public class TopicRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	//topic listview
	private ImageView imgLoad;
	private View view;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListview;
	private LinkedList<TopicListDataReturn.TopicListData> topicListDatas = new LinkedList<TopicListDataReturn.TopicListData>();
	private TopicListAdapter mAdapter = null;
	private int sendZanPosition = -1;
	
    public TopicRecommendFragment() {

    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once and kept in a field, so a later onCreateView
		// returns the same view with the already loaded rows.
		if (view == null) {
			view = inflater.inflate(R.layout.topic_listview_layout, container, false);
			imgLoad = (ImageView) view.findViewById(R.id.community_topic_reload);
			imgLoad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgLoad.setVisibility(View.GONE);
					// The reload tap both starts the refresh indicator and calls getTopicData
					// directly.
					pullToRefreshListView.doPullRefreshing(true, 0);
					getTopicData();
				}
			});
			pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.community_topic_pulltorefreshlistview);
			pullToRefreshListView.setPullLoadEnabled(true);
			pullToRefreshListView.setScrollLoadEnabled(false);
			
			mListview = pullToRefreshListView.getRefreshableView();
			mListview.setFadingEdgeLength(0);
			mListview.setDividerHeight(0);
			mListview.setSelector(getResources().getDrawable(R.drawable.transparent)); //去掉点击发黄
			mListview.setOnItemClickListener(this);
			
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					getTopicData();
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up is enabled but only ends its indicator at once, so no further page
					// is ever requested.
					pullToRefreshListView.onPullUpRefreshComplete();
				}
			});
			pullToRefreshListView.doPullRefreshing(true, 500);
		}
		
		// The reused view may still be attached to an earlier container, and a view cannot have
		// two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}


	/**
	 * 网络数据
	 */
	private void getTopicData() {
		Map<String, String> param = new HashMap<String, String>();
		// The reply is delivered to initDataHandler, not returned.
		param.put("sort", "hot");
		Logics.getInstance().getTopicList(param, initDataHandler);
	}
	
	private void turnToTopicDetailsActiviy(String topicId,String topicName) {
		// A row with a null or empty topic id opens nothing.
		if (StringUtil.isNullOrEmpty(topicId) == false) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}

	private void initData(List<TopicListDataReturn.TopicListData> topicListDatas2) {
		// A null or empty list leaves the previous rows and adapter in place, so an empty reply
		// does not clear the screen.
		if (topicListDatas2 == null || topicListDatas2.size() == 0) {
			return;
		}
		if (! (topicListDatas2 == null || topicListDatas2.size() == 0)) {
			// Items are copied into the field list, which onItemClick indexes, and a fresh adapter
			// is set on every successful load.
			topicListDatas.clear();
			for (TopicListDataReturn.TopicListData topicListData : topicListDatas2) {
				topicListDatas.add(topicListData);
			}
			mAdapter = new TopicListAdapter(getContext(), topicListDatas);
			mListview.setAdapter(mAdapter);
		}
	}
	Handler initDataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 2001 :
					// The reload image is hidden first and shown again only when the reply has a
					// non-zero error code or bad JSON while no topics are held.
					imgLoad.setVisibility(View.GONE);
					pullToRefreshListView.onPullDownRefreshComplete();
					try {
						TopicListDataReturn topicListDataReturn2 = MJsonUtil.gson.fromJson((String)msg.obj, new TypeToken<TopicListDataReturn>(){}.getType());
						if (topicListDataReturn2.getError_code() == 0) {
							initData(topicListDataReturn2.getTopicData().getTopicList());
						} else {
							if (topicListDatas.size() == 0) {
								imgLoad.setVisibility(View.VISIBLE);
							}
						}
					} catch (JsonSyntaxException e) {
						// Malformed JSON is treated the same as a non-zero error code.
						if (topicListDatas.size() == 0) {
							imgLoad.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 5555 :
					// Both indicators are stopped because this message is not tied to a single
					// refresh direction.
					pullToRefreshListView.onPullUpRefreshComplete();
					pullToRefreshListView.onPullDownRefreshComplete();
					if (topicListDatas.size() == 0) {
						imgLoad.setVisibility(View.VISIBLE);
					}
					break;
			}
			// Returning false lets the Handler go on to its own handleMessage as well.
			return false;
		}
		
	});
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as the index into topicListDatas, the list the
		// adapter was built from.
		turnToTopicDetailsActiviy(topicListDatas.get(position).getTopic_id(),topicListDatas.get(position).getTopic_name());
	}
}
