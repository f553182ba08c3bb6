/*
 * Shows the current user's liked posts in a pull-to-refresh, swipe-to-delete list, paged by the
 * lastid of the last loaded post. Pulling down calls loadFirstPage, which replaces posts; pulling
 * up or scrolling to the end calls loadNextPage, which appends; both go through
 * FeedCom.getUserLikeMoments and then refreshAdapter, which builds the adapter once and afterwards
 * only notifies it. The adapter is built over the shared posts list, so changes to posts show
 * after a notify. SmilePostEvents are applied at once between onStart and onStop, and are
 * otherwise queued in postRefreshUtil and replayed on the next onStart.
 */
package cc.raltanix.app.fragment.community.feed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.fragment.community.feed.base.BaseListviewControlFragment;
import cc.raltanix.app.fragment.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.fragment.community.feed.net.FeedCom;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.module.SmilePostEvent;
import cc.raltanix.app.fragment.post.item.PostImageTextItem;
import cc.raltanix.app.fragment.post.item.PostNullItem;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.PostRefreshUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

public class CommunitySmilingFragment extends BaseListviewControlFragment implements SwipeListViewDeleteListener {

	protected CommonAdapter<PostFeedBean.PostDataBean> adapter;
	
	/**
	 * Holds SmilePostEvents that arrive while the fragment is stopped; its suspended flag is true
	 * from onStart to onStop and decides whether onEvent(SmilePostEvent) applies or queues.
	 */
	private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
	

	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.createView(inflater, container, savedInstanceState);

		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Swipe deletions call back into onItemDeleted.
		listView.setSwipeListViewDeleteListener(this);

		
		// control refresh
		refreshListView.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {

				// Pull-down reloads from the first page; pull-up and scroll-to-end both fetch the
				// next page.
				loadFirstPage();
				
			}

			@Override
			public void onPullUpLoad() {

				loadNextPage();
					
			}

			@Override
			public void onScrollLoad() {

				loadNextPage();
				
			}

		}, null, false);

		// request
		if( LoginUtils.isLoggedIn()){
			// Only a logged-in user gets a request; otherwise the unlogin status view replaces the
			// list.
			refreshListView.startRefresh(true,0);
		}else{
			showUnlogin();
		}
		
	}

	@Override
	public void scrollTopAndRefresh(Bundle savedInstanceState) {
		// Does nothing on an empty list, so an empty or unlogin state is not refreshed from here.
		if( posts.size()>0 ){
			listView.setSelection(0);
			refreshListView.startRefresh(true,0);		
		}
	}

	public void loadFirstPage() {
		
		// An empty lastid asks for the first page.
		FeedCom.getUserLikeMoments(this, GlobalVariable.getInstance().getUserId(), "", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				PostFeedBean json = (PostFeedBean) response;
				handleResponse(json);
			}
			public void handleResponse(PostFeedBean json) {

				
				refreshListView.finishRefresh();

				// Only an error code of "0" counts as success; any other code or a failed request
				// just ends the refresh and leaves posts as they were.
				if (json!=null&&"0".equalsIgnoreCase(json.getError_code())) {
					List<PostFeedBean.PostDataBean> data = json.getData();
					
					// Clearing before adding makes a refresh replace the list rather than extend
					// it, and setHasMoreData(true) turns load-more back on after an earlier empty
					// page turned it off.
					posts.clear();
					for (PostFeedBean.PostDataBean bean : data) {
						posts.add(bean);
					}
					refreshListView.setHasMoreData(true);
					
					refreshAdapter();
					
				}
				

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				refreshListView.finishRefresh();
			}
		});
	
	}
	
	public void loadNextPage() {
		// With no posts, or a last post without a lastid, nothing is requested and load-more ends.
		if (TextUtils.isEmpty( getLastId() )) {
			refreshListView.finishLoadMore();
			return;
		}
		if (!TextUtils.isEmpty( getLastId() )) {
			
			// The lastid of the last post marks where the next page starts.
			FeedCom.getUserLikeMoments(this, GlobalVariable.getInstance().getUserId(), getLastId(), new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					PostFeedBean json = (PostFeedBean) response;
					handleResponse(json);
				}
				public void handleResponse(PostFeedBean json) {

					
					refreshListView.finishLoadMore();

					if (json!=null&&"0".equalsIgnoreCase(json.getError_code())) {
						List<PostFeedBean.PostDataBean> data = json.getData();
						
						for (PostFeedBean.PostDataBean bean : data) {
							posts.add(bean);
						}
						// An empty page is the end of the feed: load-more stays off until the next
						// successful first-page load.
						if (data.size()==0) {						
							refreshListView.setHasMoreData(false);
						}
						
						refreshAdapter();
					}
					

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					refreshListView.finishLoadMore();
				}
			});
			
			
		}

	}

	/**
	 * Runs after every successful load, so an empty result switches to the recommendation view
	 * instead of showing an empty list.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new CommonAdapter<PostFeedBean.PostDataBean>(posts
					, 2) {

				@Override
				public Object b(PostFeedBean.PostDataBean t) {
					return PostItemUtil.getPostType(t);
				}

				@Override
				public AdapterItem<PostFeedBean.PostDataBean> a(Object type) {
					return createAdapterItem(type);
				}

			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		
		// The recommendation view hides the list; hideStatusViews brings it back on the next
		// reload.
		if( posts.size()==0 ){
			showRecommend("smiling");
		}
		
	}

	/**
	 * Returns null both when posts is empty and when the last post has no lastid; loadNextPage
	 * treats both as the end of paging.
	 */
	private String getLastId() {
		if( posts !=null&&posts.size()>0){
			return posts.getLast().getLastid();
		}
		return null;
	}

	/**
	 * Rebinds only the on-screen row whose post id matches the post at position, reusing its
	 * existing child view. For example, with rows 5 to 9 visible and a match at 7, child 7 - 5 = 2
	 * is passed to getView.
	 */
	public void refreshItemAt(int position) {
		if( listView==null||getPost(position)==null) return;
		
		long id = getPost(position).getId();
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();

		for (int i = start; i <= end; i++) {
			PostFeedBean.PostDataBean bean = (PostFeedBean.PostDataBean) listView.getItemAtPosition(i);

			if (id == bean.getId()) {
				int updatePosition = i;

				View view = listView.getChildAt(updatePosition
						- start);

				// refresh UI
				adapter.getView(updatePosition, view, listView);

				break;
			}

		}
	}
	
	/**
	 * Reloads on start only when logged in, idle and still empty, so returning to a filled list
	 * keeps its content.
	 */
	private void refreshIfNeeded() {
		if( LoginUtils.isLoggedIn() ){

			if( !refreshListView.isRefreshing() && posts.size()==0 ){
        		hideStatusViews();
        		refreshListView.startRefresh(true,0);
			}
		
		}
	}
	
	@Override
	public  void  reload() {
		hideStatusViews();

		refreshListView.startRefresh(true,0);
	}
		

	@Override
	public void scrollToPosition(int position) {
        // Asks listView to delete the row at a valid position; nothing scrolls here, and the post
        // itself leaves posts in onItemDeleted.
        if( isValidPosition(position) ){
        	listView.deleteItem(position);
        }
	}
	
	@Override
	public void onItemDeleted(int position, View view) {
		// Out-of-range positions are ignored, so a callback arriving after a refresh shrank posts
		// does not throw.
		if( posts!=null&&posts.size()>position ){
			posts.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Activity getHostActivity() {
		return getActivity();
	}

	@Override
	public boolean handlePostEvent(PostEvent event) {
		return super.handlePostEvent(event);
	}
	
	@Override
	public SparseBooleanArray getSelectionArray() {
		return super.getSelectionArray();
	}
	

	/**
	 * The type must be an Integer or the cast throws; 10 yields the image-text row and any other
	 * value a PostNullItem.
	 */
	@Override
	public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {

		AdapterItem item;

		switch ((Integer) type) {
		case 10: {
			
			item = PostImageTextItem.create(getHostActivity(),getContentView(), getSelectionArray());
			
			break;
		}
		default: {

			item = new PostNullItem();
		}
		}

		return item;

	}

	@Override
	public View getRefreshView() {
		return refreshListView;
	}

	
	
	@Override
	public int getModuleId() {
		return 20;
	}

	@Override
	public void onEvent(FeedRecommendEvent event) {

		// Only type 2 is handled; the base reaction hides status views and starts a refresh.
		int type = event.type;
		if (type == 2) {
			super.onEvent(event);
		}

	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// From here until onStart, SmilePostEvents are queued instead of applied.
		postRefreshUtil.setSuspended(false);
	}

	
	@Override
	public void onStart() {
		super.onStart();

		postRefreshUtil.setSuspended(true);
		// The callback is set before dispatch so queued events reach handlePostEvent; one notify
		// then covers all of them instead of rebinding rows one by one.
		postRefreshUtil.setCallBack(postUpdateCallback);

		if (postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		refreshIfNeeded();
	}
	

	private PostRefreshUtil.PostUpdateCallBack postUpdateCallback = new PostRefreshUtil.PostUpdateCallBack() {
		@Override
		public void onUpdate(PostEvent event) {
			handlePostEvent(event);
		}
	};


	/**
	 * While active, an event that handlePostEvent reports as an update rebinds only that post's
	 * visible row; otherwise it waits in the queue for onStart.
	 */
	public void onEvent(SmilePostEvent event) {
		if (postRefreshUtil.getSuspended()) {
			
			boolean isUpdate = handlePostEvent(event);

			if (isUpdate) {
				refreshItemAt(event.getBean().getPosition());
			}
		} else {
			postRefreshUtil.enqueueEvent(event);
		}
	}


}
