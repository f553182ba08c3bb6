/*
 * Shows a logged-in user's post feed in a pull-to-refresh list with ad rows mixed in, and walks
 * the user through a one-time highlight guide. refreshFeed replaces postList with the first page,
 * and loadMoreFeed appends further pages using the last post's lastid as a cursor. Both then call
 * setupAdapter, which builds the adapter over postList once and afterwards only notifies it. The
 * guide starts only once the fragment is visible and a first page has loaded. Post events that
 * arrive between onStop and onResume are queued in postRefreshUtil and replayed on resume.
 */
package cc.raltanix.app.ui.community.feed;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.FeedCom;
import cc.raltanix.app.ui.ads.ADTimer;
import cc.raltanix.app.ui.ads.BaseAdFragment;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.module.SmilePostEvent;
import cc.raltanix.app.ui.thread.item.PostAdItem;
import cc.raltanix.app.ui.thread.item.PostImageTextItem;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

public class CommunitySmilingFragment extends BaseAdFragment implements SwipeListViewDeleteListener {
	TextView topicNameView;
	TextView followView;
	/**
	 * These flags gate showGuideIfNeeded. hasBanner is set by findFirstPostId when an ad row comes
	 * before the first content post, and it picks the banner variant of the guide layouts.
	 */
	boolean feedLoaded = false;
	boolean userVisible = false;
	boolean guideShown = false;
	boolean hasBanner = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Swipe-deleting a row calls back into onItemDelete, which drops the post from postList.
		listView.setSwipeListViewDeleteListener(this);
		
	    pullRefreshListView.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFeed();
			}

			@Override
			public void onLoadMore() {
				loadMoreFeed();
			}

			@Override
			public void onAutoLoad() {
				loadMoreFeed();
			}
		}, null, false);
	    
	    // A logged-out user never triggers a request here; refreshIfEmpty later requires a login
	    // as well.
	    if (LoginUtils.isLoggedIn()) {
	    	pullRefreshListView.doPullRefreshing(true, 0L);
	    } else {
	    	showUnLoginView();
	    }
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		if (isVisibleToUser) 
			showGuideIfNeeded();
	}
	
	// Shows the guide in three steps: the tab, then the topic name, then the follow button
	private void showGuideIfNeeded() {
		// Both setUserVisibleHint and a successful refreshFeed call this, so the guide starts on
		// whichever of the two happens last.
		if (!(userVisible && feedLoaded && !guideShown)) 
			return;
		
		updateGuideViews();
	
		// guideShown is set before the empty-feed return, so an empty first page suppresses the
		// guide for this fragment instance without marking the preference.
		if (!SharePreferenceUtil.getGuideSmiling(getActivity().getApplicationContext())) {
			guideShown = true;
			if (getLastPostId() == null)
				return;
			
			// The first step highlights the tab view, whose id is passed in the fragment
			// arguments.
			final int tabViewId = getArguments().getInt("tabViewId");
			final HighLight guide1 = new HighLight(getActivity())
			.autoRemove(true)
			.addHighLight(tabViewId, R.layout.layout_guide_smiling_1, new HighLight.OnPosCallback() {
				@Override
				public void getPos(float rightMargin, float bottomMargin, RectF rectF,
						HighLight.MarginInfo marginInfo) {
					marginInfo.rightMargin = 0;
					marginInfo.topMargin = 0;
				}
			});
			guide1.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
				@Override
				public void onBtnClick() {
					guide1.remove();
					
					// The visible rows are looked up again because the list may have scrolled
					// while step one was showing.
					updateGuideViews();
					
					if (topicNameView == null || listView == null)
						return;
					
					final HighLight guide2 = new HighLight(getActivity())
					.autoRemove(true)
					.attachListView(true, listView)
					.addHighLight(topicNameView, hasBanner ? R.layout.layout_guide_smiling_2_hasbanner : R.layout.layout_guide_smiling_2, new HighLight.OnPosCallback() {
						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF,
								HighLight.MarginInfo marginInfo) {
							marginInfo.rightMargin = 0;
							marginInfo.topMargin = 0;
						}
					});
					guide2.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
						@Override
						public void onBtnClick() {
							
							guide2.remove();
							updateGuideViews();
							
							if (followView == null || listView == null)
								return;
							
							final HighLight guide3 = new HighLight(getActivity())
							.autoRemove(true)
							.attachListView(true, listView)
							.addHighLight(followView, hasBanner ? R.layout.layout_guide_smiling_3_hasbanner : R.layout.layout_guide_smiling_3, new HighLight.OnPosCallback() {
								@Override
								public void getPos(float rightMargin, float bottomMargin, RectF rectF,
										HighLight.MarginInfo marginInfo) {
									marginInfo.rightMargin = 0;
									marginInfo.topMargin = 0;
								}
							});
							guide3.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
								@Override
								public void onBtnClick() {
									// Only finishing the third step persists the flag, so leaving
									// earlier lets the guide run again in a new fragment instance.
									SharePreferenceUtil.markGuideSmiling(getActivity().getApplicationContext());
									guide3.remove();
								}
							});
							
							guide3.show();
						}
					});
					guide2.show();

				}
			});
			
			guide1.show();
		}
	}
	
	/**
	 * Finds the visible row for the first content post and caches its topic-name and follow views.
	 * If that row is scrolled off screen, the old references stay in place, or null if none were
	 * found yet.
	 */
	private void updateGuideViews() {
		try {
			if (listView == null || getPost(0) == null)
				return;
			
			long id = findFirstPostId();
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				if (id == ((PostFeedBean.PostDataBean)listView.getItemAtPosition(i)).getId()) {
					// Child indices count from the first visible row. For example, if the first
					// visible position is 5 and the match is at 7, the child is 2.
					View v = listView.getChildAt(i - start);
					topicNameView = (TextView) v.findViewById(R.id.tv_topicname);
					followView = (TextView) v.findViewById(R.id.tv_follow);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// If an index is out of range, the lookup is abandoned and the previously cached views
			// are kept.
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks postList in order. Ad rows set hasBanner, and the first row with info returns its id.
	 * For example, [ad, post 42] gives hasBanner true and returns 42. It returns 0 if no row has
	 * info.
	 */
	private long findFirstPostId() throws IndexOutOfBoundsException{
		for (int i = 0; i < postList.size(); i++) {
    		PostFeedBean.PostDataBean post = getPost(i);
    		if (post.getAdinfo() != null) {
    			hasBanner = true;
    		} else if (post.getInfo() != null) {
    			return post.getId();
    		}
    	}
		return 0;
	}
	
	@Override
	public void refreshFromTop(Bundle savedInstanceState) {
		// With no posts there is nothing to refresh. Otherwise the list jumps to the top and
		// reloads.
		if (postList.size() > 0) {
			listView.setSelection(0);
			pullRefreshListView.doPullRefreshing(true, 0L);
		}
	}

	public void refreshFeed() {
		String userId = GlobalVariable.getInstance().getUserId();
		// An empty cursor asks for the first page.
		FeedCom.getLikeMomentsAd(this, userId, "", new Response.Listener<PostFeedBean>() {

			@Override
			public void onResponse(PostFeedBean response) {				
				// The spinner stops whatever the outcome; only error code "0" counts as success.
				pullRefreshListView.onPullDownRefreshComplete();
				if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
					List<PostFeedBean.PostDataBean> postList = response.getData();

					// postList is cleared and refilled in place rather than replaced, because the
					// adapter holds this same list.
					CommunitySmilingFragment.this.postList.clear();
					for (PostFeedBean.PostDataBean postDataBean : postList) {
						CommunitySmilingFragment.this.postList.add(postDataBean);
					}
					// A short page tells the list there is nothing more to load.
					pullRefreshListView.setHasMoreData(BaseCom.isFullPage(response.getData().size()));
					setupAdapter();
					
					
					// 请求广告信息
					requestAdInfo(3);
					requestAdInfo(17);
					
					// Marking the feed loaded only after a success keeps the guide from running
					// against an empty or stale list.
					feedLoaded = true;
					showGuideIfNeeded();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pullRefreshListView.onPullDownRefreshComplete();
			}
		});

		// This is set as soon as the request is sent, not when it answers, so refreshIfEmpty may
		// retry after a failed first load.
		loaded = true;
	}

	public void loadMoreFeed() {
		// lastid of the last loaded post is the paging cursor. With no posts or an empty id, the
		// pull-up ends at once and nothing is requested.
		String last = getLastPostId();
		if (!TextUtils.isEmpty(last)) {
			String userId = GlobalVariable.getInstance().getUserId();
			FeedCom.getLikeMomentsAd(this, userId, last, new Response.Listener<PostFeedBean>() {

				@Override
				public void onResponse(PostFeedBean response) {				
					pullRefreshListView.onPullUpRefreshComplete();
					if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
						List<PostFeedBean.PostDataBean> postList = response.getData();
						for (PostFeedBean.PostDataBean postDataBean : postList) {
							CommunitySmilingFragment.this.postList.add(postDataBean);
						}
						// A full page keeps load-more enabled; anything shorter ends paging.
						pullRefreshListView.setHasMoreData(BaseCom.isFullPage(response.getData().size()));
						
						setupAdapter();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					pullRefreshListView.onPullUpRefreshComplete();
				}
			});
		} else {
			pullRefreshListView.onPullUpRefreshComplete();
		}
	}
	
	private void setupAdapter() {
		// One ad item is created lazily and reused for every ad row; buildItem hands out this same
		// instance.
		if (adItem == null) {
			adItem = PostAdItem.create(getHostActivity(), getModuleType());  
			adItem.setHolderMap(holders);
			adItem.setClickListener(this::closeAd);
		}
		
		// The adapter wraps postList itself, so later changes only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new CommonAdapter<PostFeedBean.PostDataBean>(postList, 3) {

				@Override
				public Object getItemType(PostFeedBean.PostDataBean postData) {
					return PostItemUtil.getFeedItemType(postData);
				}
				
				@Override
				public AdapterItem createItem(Object type) {
					return buildItem(type);
				}
			};

			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

        // An empty result, including an empty refresh, switches to the "smiling" recommendation
        // view.
        if (postList.size() == 0)
            showRecommend("smiling");
	}

	private void closeAd(View v) {
		// Recording the close at the ad start position makes isAdEnabled return false until
		// ADTimer reports that time as expired.
		ADTimer.getInstance().recordShowTime(getAdStartPosition());
		removeAdItem(v);
	}
	
	private String getLastPostId() {
		if (postList != null && postList.size() > 0) {
			return postList.getLast().getLastid();
		} else {
			return null;
		}
	}
	
	/**
	 * Rebinds one visible row in place by passing its existing child view to adapter.getView.
	 * Off-screen rows are skipped and pick up changes when they are bound again.
	 */
	public void refreshItemView(int position) {
		if (listView == null || getPost(position) == null)
			return;

		long id = getPost(position).getId();
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			if (id == ((PostFeedBean.PostDataBean)listView.getItemAtPosition(i)).getId()) {
				View target = listView.getChildAt(i - start);
				adapter.getView(i, target, listView);
				return;
			}
		}
	}
	
	private void refreshIfEmpty() {
    	// This retries only after a load was attempted, while logged in, not mid-refresh and with
    	// no posts; otherwise resuming does nothing.
    	if (loaded && LoginUtils.isLoggedIn()
    			&& !pullRefreshListView.isPullRefreshing() && postList.size() == 0) {
    		showListView();
    		
    		refreshFeed();
    	}
	}
	
	@Override
	public void onRefreshData() {
		showListView();
		
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	@Override
	public void removeItem(int position) {
		if (isValidPosition(position))
			listView.removeItem(position);
	}

	@Override
	public void onItemDelete(int position, View item) {	
		// A position beyond the list is ignored, so a stale callback cannot remove the wrong index
		// or throw.
		if (postList != null && postList.size() > position) {
			postList.remove(position);
			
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
	public SparseBooleanArray getSelectedStates() {
		return super.getSelectedStates();
	}

	@Override
	public AdapterItem<PostFeedBean.PostDataBean> buildItem(Object type) {				
		AdapterItem item = null;
		// Type values come from PostItemUtil.getFeedItemType. 10 is an image-and-text post, 60 is
		// the shared ad item, and any other type gets an empty placeholder item.
		switch ((Integer) type) {
		case 10:
			item = PostImageTextItem.newInstance(getHostActivity(), getContentView(), getSelectedStates());
			break;
		case 60:
			// The holder map is set again each time because the same ad item serves every ad row.
			adItem.setHolderMap(holders);
        	item = adItem;
			break;
		default:
			item = new PostNullItem();
		}
		return item;
	}	

	@Override
	public View provideContentView() {
		return pullRefreshListView;
	}

	@Override
	public int getModuleId() {
		return 20;
	}
	
	@Override
	public void onEvent(FeedRecommendEvent event) {
		// Recommendation events of other types are ignored by this fragment.
		if (event.type == 2) {
			super.onEvent(event);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// After onStop, incoming SmilePostEvents are queued instead of applied.
		postRefreshUtil.setReady(false);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		postRefreshUtil.setReady(true);
		postRefreshUtil.setCallBack(postUpdateCallback);
		// Queued events are replayed through postUpdateCallback, and one adapter notify redraws
		// all affected rows together.
		if (postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		refreshIfEmpty();
	}
	
    private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
    
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallback = new PostRefreshUtil.PostUpdateCallBack() {
		@Override
		public void onPostUpdated(PostEvent event) {
			handlePostEvent(event);
		}
    };
    
    /**
     * When ready, a handled event rebinds only the row at the event's position. When stopped, the
     * event waits for onResume.
     */
    public void onEvent(SmilePostEvent event){
    	if (postRefreshUtil.getReady()) {
    		if (handlePostEvent(event))
    			refreshItemView(event.getActionBean().getPosition());
    	} else {
    		postRefreshUtil.addPendingEvent(event);
    	}
    }

	@Override
	public long getAdPlacementId() {	
		return 1471881575198L;
	}

	@Override
	public int getAdInterval() {
		return super.getAdInterval();
	}

	@Override
	public boolean isAdEnabled() {
		// Ads need the base setting, an expired close timer for this slot and the feed-ad switch
		// from InmobiUtil all at once.
		return super.isAdEnabled() && ADTimer.getInstance().isExpired(getAdStartPosition()) && InmobiUtil.isFeedSmilingAdEnabled();
	}

	@Override
	public int getAdStartPosition() {
		return 3;
	}
	
	@Override
	public void refreshAd(InmobiHolder holder) {
		super.refreshAd(holder);
		
		// The adapter is notified after the base class updates the holder, so the ad row redraws
		// with new content.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reloadAd(int position) {
		requestAd(position, true);
		
	}
}
