/*
 * Shows a pull-to-refresh list of topics, optionally filtered by a group and ordered by a sort key
 * taken from the fragment arguments, and opens a topic's detail screen when a row is tapped. A
 * pull-down, the reload image or loadData calls getTopicData, which resets paging and replaces the
 * list through initData. Scrolling to the end calls loadMoreTopicData, which requests page+1 and
 * appends through setMoreTopicData. Both paths share topicListDatas, page and the adapter, and
 * each one ends its refresh state on success and on failure alike. The reload image appears only
 * when a request fails while the list is still empty.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListDataReturn;
import cc.raltanix.app.fragment.adapter.TopicListAdapter;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopicListBaseFragment extends PersonBaseFragment implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView mListview;

	/**
	 * Backing list for the adapter; it is filled in place, so appended rows show up once
	 * notifyDataSetChanged is called.
	 */
	private LinkedList<TopicListDataReturn.TopicListData> topicListDatas = new LinkedList<TopicListDataReturn.TopicListData>();
	private TopicListAdapter mAdapter = null;

	private View view;
	private ImageView imgLoad; // 加载失败

	private String sort = "recommend";
	private String groupId = null;

	/**
	 * Number of pages loaded so far: 0 before the first successful load, 1 after initData, then
	 * one more for each non-empty append.
	 */
	private int page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Arguments override the defaults; without a bundle the list sorts by "recommend" with
			// no group filter.
			sort = args.getString("sort");
			groupId = args.getString("group_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field and reused when the fragment's view is recreated,
		// so the list contents and listeners are kept.
		if (view == null) {
			view = inflater.inflate(R.layout.topic_listview_layout, container,
					false);

			imgLoad = (ImageView) view.findViewById(R.id.community_topic_reload);
			imgLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the reload image hides it and starts a pull-down refresh with no
					// delay, which reaches getTopicData through the listener below.
					imgLoad.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0L);
				}
			});

			pullToRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.community_topic_pulltorefreshlistview);
			// Paging comes from scrolling to the end instead of from a pull-up gesture.
			pullToRefreshListView.setPullLoadEnabled(false);
			pullToRefreshListView.setScrollLoadEnabled(true);

			mListview = pullToRefreshListView.getRefreshableView();
			mListview.setFadingEdgeLength(0);
			mListview.setDividerHeight(0);
			mListview.setSelector(getResources().getDrawable(
					R.drawable.transparent));
			mListview.setOnItemClickListener(this);

			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						// 下拉刷新
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							getTopicData();
						}

						// 上拉加载
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadMoreTopicData();
						}
					});

			// Only the "new" sort starts loading as soon as its view is created; other sorts do
			// not start a load here.
			if (sort.equals("new")) {
				loadData();
			}

		}
		// A reused view may still be attached to its previous container, and Android allows only
		// one parent per view, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void loadData() {
		super.loadData();
		// The first-load flag is cleared before the refresh, which is delayed by 350 ms.
		if (isShouldLoadData()) {
			setFirstLoad(false);
			pullToRefreshListView.doPullRefreshing(true, 350L);
		}
	}

	/*
	 * 获取第一页话题数据
	 */
	private void getTopicData() {
		// page is reset at once, and this request sends no "p" parameter, so it asks for the first
		// page.
		page = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sort", sort);
		param.put("ac", "getTopicList");
		if (!StringUtil.isNullOrEmpty(groupId)) {
			param.put("group_id", groupId);
		}
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				imgLoad.setVisibility(View.GONE);
				MJsonUtil.JsonStringToObject(response,
						TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								TopicListDataReturn topicListDataReturn = (TopicListDataReturn) object;
								initData(topicListDataReturn.getTopicData()
										.getTopicList(),
										topicListDataReturn.getTopicData()
												.getTotal());
								pullToRefreshListView.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								// The reload image shows only when nothing is listed; earlier
								// results stay on screen and only the error is reported.
								if (topicListDatas.size() == 0) {
									imgLoad.setVisibility(View.VISIBLE);
								}
								showJsonError(errorCode, errorMsg);
								pullToRefreshListView.onPullDownRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (topicListDatas.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	/*
	 * 刷新加载更多
	 */
	private void loadMoreTopicData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sort", sort);
		// Requests the page after the last one loaded: after the first page, page is 1, so "p" is
		// "2".
		param.put("p", "" + (page + 1));
		param.put("ac", "getTopicList");
		if (!StringUtil.isNullOrEmpty(groupId)) {
			param.put("group_id", groupId);
		}
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								TopicListDataReturn topicListDataReturn = (TopicListDataReturn) object;
								setMoreTopicData(topicListDataReturn
										.getTopicData().getTopicList(),
										topicListDataReturn.getTopicData()
												.getTotal());
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								if (topicListDatas.size() == 0) {
									imgLoad.setVisibility(View.VISIBLE);
								}
								showJsonError(errorCode, errorMsg);
								pullToRefreshListView.onPullUpRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (topicListDatas.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}

	private void initData(List<TopicListDataReturn.TopicListData> topicList, int totalPage) {
		// A null or empty first page leaves the shown list untouched, and page stays at the 0 set
		// by getTopicData.
		if (topicList == null || topicList.size() == 0) {
			return;
		}
		topicListDatas.clear();
		page = 1;
		// totalPage is compared with the page count: with totalPage 3, more data is offered after
		// pages 1 and 2 and stops once page reaches 3, while a total of 1 turns off loading more
		// at once.
		pullToRefreshListView.setHasMoreData((totalPage == page) ? false : true);

		for (final TopicListDataReturn.TopicListData topicListData : topicList) {
			topicListDatas.add(topicListData);
		}

		// A new adapter is attached on each first-page load, while appends in setMoreTopicData
		// reuse it.
		mAdapter = new TopicListAdapter(getContext(), topicListDatas);
		mListview.setAdapter(mAdapter);
	}

	private void setMoreTopicData(List<TopicListDataReturn.TopicListData> topicList, int totalPage) {
		// 把获取的数据添加到LinkedList中
		if (topicList == null || topicList.size() == 0) {
			// A null or empty page is taken as the end: further loading is turned off and page is
			// left unchanged.
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		// page advances only for a non-empty page, so the next request asks for the following
		// page.
		page++;
		pullToRefreshListView.setHasMoreData((totalPage == page) ? false : true);

		for (final TopicListDataReturn.TopicListData topicListData : topicList) {
			topicListDatas.add(topicListData);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 转至topic详情
	private void turnToTopicDetailsActiviy(String topic_id, String topic_name) {
		// Rows without a topic id open nothing.
		if (StringUtil.isNullOrEmpty(topic_id)) {
			return;
		}
		Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
		intent.putExtra("topic_id", topic_id);
		intent.putExtra("topic_name", topic_name);
		getActivity().startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into topicListDatas, so the rows must map
		// one-to-one onto the list with no header rows before them.
		turnToTopicDetailsActiviy(
				topicListDatas.get(position).getTopic_id(),
				topicListDatas.get(position).getTopic_name());
	}

}
