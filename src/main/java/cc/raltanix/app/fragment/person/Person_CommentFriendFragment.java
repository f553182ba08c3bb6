/*
 * Shows a user's comment list in a pull-to-refresh list that loads one page per request and can
 * fetch more as the user scrolls. A pull-down calls refreshCommentData and scroll loading calls
 * loadMoreCommentData. Both post their replies to initDataHandler, which parses the JSON and
 * passes the rows to initData (replace) or setMoreData (append). The inherited topicCommentsDatas
 * list is shared with PersonCommentListAdapter, so every change to it is followed by a notify
 * call. The page counter ties the load-more request number to how many pages have been shown.
 */
package cc.raltanix.app.fragment.person;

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
import cc.raltanix.app.entitys.PersonCommentListDataReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.fragment.BaseThreadActionFragment;
import cc.raltanix.app.fragment.adapter.PersonCommentListAdapter;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.interfaces.IPersonCommentCallBack;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Person_CommentFriendFragment extends BaseThreadActionFragment
		implements AdapterView.OnItemClickListener {

	/**
	 * Number of pages shown so far. It is 0 before any load, set to 1 by initData, and raised only
	 * when a load-more returns rows.
	 */
	private int  page;
	private PersonCommentListAdapter mAdapter = null;
	private ImageView imgLoad;
	private ListView mListview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting here means the first load-more after a refresh asks for page 2 only once
		// initData has set page to 1.
		page = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
		
		imgLoad = (ImageView) v.findViewById(R.id.person_fragment_layout_reload);
		
		// The reload image shows only while the list is empty after a failed load. Tapping it
		// hides the image and starts a fresh first-page request.
		imgLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				refreshCommentData();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Pull-up loading is turned off and scroll loading is turned on, so more pages arrive
		// through onPullUpToRefresh when the user scrolls to the end.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		
		// The adapter keeps a reference to topicCommentsDatas rather than a copy of its rows.
		// Later clear/add calls on that list only appear on screen after notifyDataSetChanged.
		mAdapter = new PersonCommentListAdapter(getContext(), topicCommentsDatas, false, commentCallBack, topicThreadCallBack, selectionCallBack);
		mListview.setAdapter(mAdapter);
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreCommentData();
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshCommentData();
			}
		});

		loadData();
		return v;
	}

	@Override
	public void loadData() {
		super.loadData();
		// The base class's load flags make this run once. setFirstLoad(false) stops a later
		// onCreateView or visibility change from reloading and wiping the list again.
		if(isShouldLoadData()){
			setFirstLoad(false);
			if(topicCommentsDatas != null){
				topicCommentsDatas.clear();
			}
			pullToRefreshListView.doPullRefreshing(true, 400);
		}
	}
	
	private void refreshCommentData(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id",getUserId());
		Logics.getInstance().getPersonComment(params, initDataHandler);
	}
	
	private void loadMoreCommentData(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id", getUserId());
		// Asks for the page after the last one shown. For example, with page 1 shown this sends
		// p=2, and setMoreData raises page only if rows come back.
		params.put("p", (page+1)+"");
		params.put("ac", "getUserData");
		Logics.getInstance().loadMoreData(params, initDataHandler);
	}
	
	Handler initDataHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			// First-page reply: ends the pull-down state first so the spinner stops even if
			// parsing fails. The reload image is shown only when there is nothing to display.
			case 3000://成功
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.onPullDownRefreshComplete();
				try{
					PersonCommentListDataReturn mList = MJsonUtil.gson.fromJson((String)msg.obj, new TypeToken<PersonCommentListDataReturn>(){}.getType());
					if(mList.getError_code() == 0){
						initData(mList.getData().getList(), mList.getData().getTotal());
					}else{
						if(topicCommentsDatas.size()==0){
							imgLoad.setVisibility(View.VISIBLE);
						}
					}
				}catch(JsonSyntaxException e){
					if(topicCommentsDatas.size()==0){
						imgLoad.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 6000://加载更多
				pullToRefreshListView.onPullUpRefreshComplete();
				try{
					PersonCommentListDataReturn mList = MJsonUtil.gson.fromJson((String)msg.obj, new TypeToken<PersonCommentListDataReturn>(){}.getType());
					// A non-zero error code leaves the list and page unchanged. The load-more
					// spinner was already stopped above.
					if(mList.getError_code() != 0){
						return false;
					}
					setMoreData(mList.getData().getList(), mList.getData().getTotal());
				}catch(JsonSyntaxException e){
				}
				break;
			// Ends both refresh states because either request may be pending. The reload image
			// appears only when no rows are on screen.
			case 5555:
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
				if(topicCommentsDatas.size()==0){
					imgLoad.setVisibility(View.VISIBLE);
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	

	private void initData(List<TopicCommentsDataReturn.TopicComments> list, int total){
		// An empty first page leaves any existing rows in place and shows the no-data image only
		// if the list is already empty.
		if(list == null || list.size() == 0){
			createImageByState(1);
			return;
		}
		page = 1;
		// More data is offered until page equals total. For example, total 3 gives true now, and
		// false after the second successful load-more brings page to 3.
		pullToRefreshListView.setHasMoreData(total==page?false:true);
		topicCommentsDatas.clear();
		for(TopicCommentsDataReturn.TopicComments l:list){
			topicCommentsDatas.add(l);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void setMoreData(List<TopicCommentsDataReturn.TopicComments> list, int total){
		// An empty load-more reply stops further scroll loading without touching page.
		if(list == null || list.size() == 0){
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		// Same end rule as initData. For example, page 2 with total 2 turns loading off.
		page = page+1;
		pullToRefreshListView.setHasMoreData(total==page?false:true);
		for(TopicCommentsDataReturn.TopicComments t : list){
			topicCommentsDatas.add(t);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据状态加载出错或无数据图片
	 */
	private void createImageByState(int state){
		// The footer image is swapped only when no rows exist; state 0 gives the tap-to-reload
		// image and state 1 the empty image.
		if(topicCommentsDatas.size() == 0){
			switch(state){
			case 0:
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 1:
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
				default:
					break;
			}
		}
	}
	
	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa);
		return imageView;
	}
	
	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only restarts the refresh UI; it does not call refreshCommentData itself.
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}
	private void turnToTopicDetailsActiviy(String topic_id, String topic_name){
	    if(!StringUtil.isNullOrEmpty(topic_id)){
	        Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
	        intent.putExtra("topic_id", topic_id);
	        intent.putExtra("topic_name", topic_name);
	        getActivity().startActivity(intent);
	    }
	}
    
    /**
     * @param url
     *            图片url
     */
    private void startImageScan(String url) {
        Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
        Bundle bundle = new Bundle();
        // The photo viewer receives a one-element URL array, so only the tapped image is shown.
        bundle.putStringArray("urlList", new String[]{url});
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
    
    private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {

        @Override
        public void onListViewSelection(int position) {
        	closeSoftInput();
        	// When the row that changed size is the first visible one, setSelection pins it to the
        	// top so the list does not jump after expand or collapse.
        	if(position > -1 && mListview.getFirstVisiblePosition() == position){
        		mListview.setSelection(position);
        	}
        }
    };
    
    /**
     * 跳转至详情，跳转至个人信息，查看大图，展开，收起，删除评论回调
     */
    private IPersonCommentCallBack commentCallBack = new IPersonCommentCallBack() {

        @Override
        public void showUserMorePopwin(String userId, String userName, String id) {
			
		}

		@Override
		public void startTopicDetailsActivity(String topicId, String topicName) {
			turnToTopicDetailsActiviy(topicId, topicName);
		}

		@Override
		public void startUserInfoActivity(String userid, String username,
				String avatar) {

		}

		@Override
		public void startScanPhotoActivity(int current_position) {
			// Passes the row's thumbnail URL; the position must be a valid index into
			// topicCommentsDatas.
			startImageScan(topicCommentsDatas.get(current_position).getThumb());
		}

		@Override
		public void onTopicContentShowMore(int current_position, boolean showMore) {
			// Stores the expand state on the item itself so the adapter draws it correctly even
			// after the row scrolls away and back.
			if(current_position<topicCommentsDatas.size()){
				TopicCommentsDataReturn.TopicComments mRefreshData = topicCommentsDatas.get(current_position);
				mRefreshData.setContentShowMore(showMore);
				refreshData(current_position);
			} 
		}

		@Override
		public void deleteComment(int current_position) {
			
		}

    };
    
    @Override
    protected void refreshData(int current_position) {
    	super.refreshData(current_position);
    	// Redraws only when the changed row is on screen. Rows off screen pick up the new flag
    	// from the item when they are next bound.
    	if(current_position>= mListview.getFirstVisiblePosition() && current_position<=mListview.getLastVisiblePosition()){
            mAdapter.notifyDataSetChanged();
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreateView never ran, so no adapter was made and
		// there are no requests to cancel.
		if(mAdapter != null){
			mAdapter.cancelRequest();
		}
	}
}
