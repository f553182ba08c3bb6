/*
 * Shows a pull-to-refresh list of topics posted either by the signed-in user or by another user
 * whose id comes in the fragment arguments. A pull-down or the reload image calls getMyTopicData,
 * which asks for the first page and replaces the list through initData. Scrolling to the bottom
 * calls loadMoreMyTopicData, which requests page + 1 and appends through setMoreData. Both paths
 * and the adapter share the page counter and topicListDatas, so page only moves after a successful
 * non-empty reply. Empty, failed or blacklisted results show footer or overlay images, and tapping
 * a row opens that topic's detail screen.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用于个人页，展示个人发布的话题，和好友个人话题列表
 */
public class Person_TopicFragment extends PersonBaseFragment implements
		AdapterView.OnItemClickListener {

	private ImageView imgLoad;
	private ListView mListview;
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Only read from the arguments when isUserSelf is false; it stays null for the user's own
	 * page.
	 */
	private String othersId;
	/**
	 * Number of pages already shown: 0 before any load, set to 1 by a fresh load, then raised by
	 * one for each appended page.
	 */
	private int page;
	/**
	 * The adapter holds this same instance, so it is only changed in place (clear/add) and
	 * followed by notifyDataSetChanged, never reassigned.
	 */
	private LinkedList<TopicListDataReturn.TopicListData> topicListDatas = new LinkedList<>();

	private TopicListAdapter mAdapter = null;
	private int sendZanPosition = -1;

	/**
	 * When true, the first load starts as soon as the view is built instead of waiting for an
	 * outside call to autoLoadOnce.
	 */
	private boolean isLoadImmediately = false;
	private boolean isUserSelf = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments or keys default to the own-user page with a deferred load.
			isUserSelf = bundle.getBoolean("isUserSelf", true);
			isLoadImmediately = bundle.getBoolean("isLoadImmediately", false);
			if (!isUserSelf) {
				othersId = bundle.getString("othersId");
			}
		}
		page = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout,
				container, false);
		imgLoad = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
		imgLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the reload overlay, shows the refresh header with no delay, then requests
				// page one directly.
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				getMyTopicData();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Load-more is driven only by scrolling to the bottom; the pull-up gesture is turned off.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		// The adapter wraps the same list that the load methods modify.
		mAdapter = new TopicListAdapter(getContext(), topicListDatas);
		mListview.setAdapter(mAdapter);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMyTopicData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreMyTopicData();
					}
				});

		if (isLoadImmediately) {
			// Must come after pullToRefreshListView is assigned, since autoLoadOnce starts a
			// refresh on it.
			autoLoadOnce();
		}
		return view;
	}

	/**
	 * 初始化数据加载
	 */
	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// The flag is cleared at once, so repeated calls do nothing until it is set again; the
		// list is emptied and the refresh header starts after a 350 ms delay.
		if(getAutoLoad()){
			setAutoLoad(false);
			//处理这个数组
			if(topicListDatas!=null){
				topicListDatas.clear();
			}
			pullToRefreshListView.doPullRefreshing(true, 350);
		}
	}

	/**
	 * 个人话题列表 刷新方法
	 */
	private void getMyTopicData() {
		Map<String, String> param = new HashMap<String, String>();	
		// No page parameter is sent here, and initData treats the reply as page 1.
		param.put("user_id", selectUserId());
		param.put("ac", "getUserDataTopics");
		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object returnData) {
								TopicListDataReturn topicListDataReturn = (TopicListDataReturn) returnData;
								initData(topicListDataReturn.getTopicData().getList(),
										topicListDataReturn.getTopicData().getTotal());
								// Completing the header in every branch, errors included, is what
								// stops the refresh spinner.
								pullToRefreshListView.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								// A message mentioning the blacklist empties the list, stops
								// further loading and shows a non-clickable blacklist image
								// instead of the reload image.
								if(isAddBlackList(errorMsg)){
									topicListDatas.clear();
									mAdapter.notifyDataSetChanged();
									pullToRefreshListView.setHasMoreData(false);
									setImageBlackList();
								}else{
									// Rows already loaded stay visible on failure; the reload
									// image only appears when nothing has been loaded yet.
									if(topicListDatas.size()==0){
										setImageLoadError();
									}
									showToastWithCode(errorCode, errorMsg);
								}
								pullToRefreshListView.onPullDownRefreshComplete();
							}

						});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				if(topicListDatas.size()==0){
					setImageLoadError();
				}
				pullToRefreshListView.onPullDownRefreshComplete();
			}

		});
	}

	/**
	 * 个人话题列表 加载更多方法
	 */
	private void loadMoreMyTopicData() {
		Map<String, String> param = new HashMap<String, String>();	
		param.put("user_id", selectUserId());
		// Asks for the page after the last one shown, e.g. 2 when page is 1; page only changes in
		// setMoreData on success, so a failed request is retried with the same number.
		param.put("p", "" + (page + 1));
		param.put("ac", "getUserDataTopics");
		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object returnData) {
								TopicListDataReturn topicListDataReturn = (TopicListDataReturn) returnData;
								setMoreData(topicListDataReturn.getTopicData().getList(),
										topicListDataReturn.getTopicData().getTotal());
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								// A failure leaves page and the list unchanged.
								showToastWithCode(errorCode, errorMsg);
								pullToRefreshListView.onPullUpRefreshComplete();
							}

						});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				pullToRefreshListView.onPullUpRefreshComplete();
			}

		});
	}

	/**
	 * 获取请求的userId
	 * @return userId
	 */
	private String selectUserId(){
		// For the own page the id is read from the global singleton at request time.
		return isUserSelf?GlobalVariable.getInstance().getUserId():othersId;
	}

	/**
	 * 初始化 该页面 但没有数据的时候 显示
	 * 
	 * @param datas
	 * @param total
	 */
	private void initData(List<TopicListDataReturn.TopicListData> datas, int total) {
		// On an empty first page, page and the current rows are left untouched; createImageByState
		// only shows the no-data footer if the list is already empty.
		if (datas == null || datas.size() == 0) {
			createImageByState(1);
		} else {
			page = 1;
			// total is compared with page: with total 3 the first load keeps loading on, and after
			// two more successful appends page reaches 3 and loading stops; with total 1 it stops
			// at once.
			pullToRefreshListView.setHasMoreData(total == page ? false : true);
			// Cleared only after a non-empty reply, so a refresh that returns nothing keeps the
			// old rows.
			topicListDatas.clear();
			for (TopicListDataReturn.TopicListData data : datas) {
				topicListDatas.add(data);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多数据
	 * 
	 * @param datas
	 * @param total
	 */
	private void setMoreData(List<TopicListDataReturn.TopicListData> datas, int total) {
		if (datas == null || datas.size() == 0) {
			// An empty page ends scroll loading without changing page.
			pullToRefreshListView.setHasMoreData(false);
		} else {
			// Raised before the comparison, so page names the page just appended.
			page++;
			pullToRefreshListView.setHasMoreData(total == page ? false : true);
			for (TopicListDataReturn.TopicListData data : datas) {
				topicListDatas.add(data);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param state	状态  1 数据加载没有  0 加载失败
	 */
	private void createImageByState(int state){
		// Acts only when no rows are shown; a state other than 0 or 1 does nothing.
		if(topicListDatas.size()==0){
			switch (state) {
			case 1:
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 0:
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			}
		}

	}

	/**
	 * 	获得没有话题时显示的界面
	 * @return 界面
	 */
	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		// Uses different empty-state art for the user's own topics and for another user's topics.
		imageView.setImageResource(isUserSelf ?R.drawable.default_bg_sofa_topic
				:R.drawable.default_bg_sofa_friend_topic);
		return imageView;
	}

	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error footer starts a pull refresh with no delay.
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}

	private void setImageLoadError(){
		imgLoad.setImageResource(R.drawable.loading_reload);
		imgLoad.setVisibility(View.VISIBLE);
		// Made clickable so the listener set in onCreateView can retry the load.
		imgLoad.setClickable(true);
	}

	/**
	 * 被加入黑名单的情况
	 */
	private void setImageBlackList(){
		imgLoad.setImageResource(R.drawable.default_bg_blacklist);
		imgLoad.setVisibility(View.VISIBLE);
		// Not clickable, so the overlay offers no retry while blacklisted.
		imgLoad.setClickable(false);
	}

	private boolean isAddBlackList(String errorInfo){
		return errorInfo !=null&&errorInfo.contains("黑名单");
	}

	private void turnToTopicDetailsActiviy(String topicId,String topicName){
		// Rows without a topic id do nothing when tapped.
		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent topicDeatilIntent = new Intent(getActivity(),TopicDetailsActivity.class);
			topicDeatilIntent.putExtra("topic_id", topicId);
			topicDeatilIntent.putExtra("topic_name", topicName);
			getActivity().startActivity(topicDeatilIntent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position is used directly as an index into topicListDatas, the adapter's backing list.
		turnToTopicDetailsActiviy(topicListDatas.get(position).getTopic_id(),topicListDatas.get(position).getTopic_name());
	}


}
