/*
 * Shows the posts of one topic in a pull-to-refresh list that can carry ads, and keeps rows in
 * step with post changes made elsewhere. The topic id, sort and filter id travel through the
 * arguments set by newInstance and are read in onActivityCreated. That method also wires pull-down
 * to loadTopicDetails and pull-up or auto-load to loadMorePosts. A refresh replaces postList with
 * page 1 and reports topic data to the host activity, while loading more appends the next page
 * keyed by the last post's lastid. Post events are applied at once while the fragment is resumed
 * and are otherwise queued in refreshUtil, then replayed in onResume.
 */
package cc.raltanix.app.ui.topic.thread;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.models.TopicThreadBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.ads.ADTimer;
import cc.raltanix.app.ui.ads.BaseAdFragment;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;
import cc.raltanix.app.ui.thread.item.PostAdItem;
import cc.raltanix.app.ui.thread.item.PostImageTextItemNoTopicName;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Random;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

public class TopicDetailsFragment2 extends BaseAdFragment implements SwipeListViewDeleteListener {

	private String topicId;
	/**
	 * Defaults to "new" but is overwritten from the arguments; it selects the module id, whether
	 * ads may show, and which topic data is reported to the host.
	 */
	private String sort = "new";
	private ITopicDetailsActionCallBack actionCallBack;
	/**
	 * Number of pages loaded so far: set to 1 by a successful refresh and raised by one for each
	 * successful load-more, so the next request asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	private boolean isSpecialTopic = false;
	/**
	 * Sent with requests until a refresh succeeds, after which it is cleared so later loads go out
	 * with an empty filter.
	 */
	private String filterId;

	/**
	 * The keys EXTRA_PARAM1 to EXTRA_PARAM3 must match the ones read back in onActivityCreated.
	 */
	public static TopicDetailsFragment2 newInstance(String topicId,
			String sort, String filterId) {
		TopicDetailsFragment2 fragment = new TopicDetailsFragment2();
		Bundle args = new Bundle();
		args.putString("EXTRA_PARAM1", topicId);
		args.putString("EXTRA_PARAM2", sort);
		args.putString("EXTRA_PARAM3", filterId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fields keep their defaults until this runs, and listView and pullRefreshListView
		// must already be set up by the base class at this point.
		Bundle arg = getArguments();
		if (arg != null) {
			topicId = arg.getString("EXTRA_PARAM1");
			sort = arg.getString("EXTRA_PARAM2");
			filterId = arg.getString("EXTRA_PARAM3");
		}
		listView.setSwipeListViewDeleteListener(this);
		pullRefreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
				loadTopicDetails();
			}

			@Override
			public void onLoadMore() {
				loadMorePosts();

			}

			@Override
			public void onAutoLoad() {
				loadMorePosts();
			}
		}, null, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement the callback leaves actionCallBack null; every
			// use below checks for null, so the list still works without topic info being
			// reported.
			actionCallBack = (ITopicDetailsActionCallBack) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void refreshFromTop(Bundle savedInstanceState) {
		// This does not rebuild the old list. It scrolls to the top and fetches the first
		// page again.
		if (listView != null) {
			listView.setSelection(0);
			// Pulls down programmatically, which ends in loadTopicDetails through the refresh
			// listener.
			pullRefreshListView.doPullRefreshing(true, 0L);
		}

	}

	public void loadTopicDetails() {
		// Requests page "1" with an empty last id, which is the head of the list.
		TopicCom.getTopicThreads(this, topicId, sort, "", "1", filterId,
				new Response.Listener<TopicThreadBean>() {
					@Override
					public void onResponse(TopicThreadBean response) {
						handleRefreshResponse(response);
					}

					public void handleRefreshResponse(
							TopicThreadBean threadBean) {
						// The pull-down animation ends before success is checked, so an
						// unsuccessful response still stops the spinner.
						pullRefreshListView.onPullDownRefreshComplete();
						if (threadBean.isSuccess()) {
							filterId = "";
							TopicThreadBean.TopicThread topicData = threadBean
									.getData();
							if (topicData != null) {
								if (getActivity() instanceof TopicDetailsActivity) {
									((TopicDetailsActivity) (getActivity()))
											.showTopicTitle(topicData.getName(),
													topicData.getTopic_type());
								}
								if (actionCallBack != null) {
									// A "hot" list reports only the thread count, and any other
									// sort reports the topic type instead; the intro is reported
									// in both cases.
									if (sort.equalsIgnoreCase("hot")) {
										actionCallBack.onThreadCountLoaded(topicData
												.getThread_count());
									} else {
										actionCallBack.onTopicTypeLoaded(
												topicData.getType(),
												topicData.getTopic_type());
									}
									actionCallBack.onTopicIntroLoaded(topicData
											.getIntro());
								}
								isSpecialTopic = topicData.getType().equals(
										"2");

								// Follow state is passed to the host only for the "new" sort.
								if (isNewSort(sort)) {
									setFollowState(topicData.getIs_follow());
								}

								pageIndex = 1;

								List<PostFeedBean.PostDataBean> list = topicData.getList();
								// Clearing before copying makes a refresh replace the posts
								// already shown rather than append to them.
								postList.clear();
								for (PostFeedBean.PostDataBean post : list) {
									postList.add(post);
								}
								// hasMoreData comes from BaseCom.isFullPage on the size of this
								// page, so a short page stops further load-more calls.
								pullRefreshListView.setHasMoreData(BaseCom
										.isFullPage(topicData.getList().size()));
								refreshAdapter();
								showListView();
								// Ads are requested only after the list holds the new posts.
								loadAd();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pullRefreshListView.onPullDownRefreshComplete();
					}
				});
	}

	public void loadMorePosts() {
		if (!TextUtils.isEmpty(getLastPostId())) {
			// Example: after a refresh pageIndex is 1, so this asks for page "2" after the last
			// post's lastid.
			TopicCom.getTopicThreads(this, topicId, sort, getLastPostId(), ""
					+ (pageIndex + 1), filterId,
					new Response.Listener<TopicThreadBean>() {

						@Override
						public void onResponse(TopicThreadBean response) {
							handleLoadMoreResponse(response);
						}

						public void handleLoadMoreResponse(
								TopicThreadBean resBean) {
							pullRefreshListView.onPullUpRefreshComplete();
							if (resBean.isSuccess()) {
								List<PostFeedBean.PostDataBean> list = resBean.getData()
										.getList();
								for (PostFeedBean.PostDataBean post : list) {
									postList.add(post);
								}
								// pageIndex rises only on success, so a failed load-more asks for
								// the same page next time.
								pageIndex++;
								pullRefreshListView.setHasMoreData(BaseCom
										.isFullPage(resBean.getData().getList()
												.size()));
								refreshAdapter();

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pullRefreshListView.onPullUpRefreshComplete();
						}
					});
		}
	}

	private boolean isNewSort(String topicSort) {
		return "new".equals(topicSort);
	}

	private void setFollowState(int isFollow) {
		boolean isFollowed = (isFollow == 1) ? true : false;
		if (actionCallBack != null) {
			actionCallBack.onTopicFollowStateLoaded(isFollowed);
		}
	}

	private void refreshAdapter() {
		// adItem is created before the adapter because buildItem hands out this one instance for
		// every ad row.
		if (adItem == null) {
			adItem = PostAdItem.create(getHostActivity(), getModuleType());
			adItem.setClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdViewClick(v);
				}
			});
		}
		// The first call attaches a new adapter backed by postList; later calls only notify it,
		// since postList is changed in place.
		if (adapter == null) {
			adapter = new CommonAdapter<PostFeedBean.PostDataBean>(postList, 3) {

				@Override
				public Object getItemType(PostFeedBean.PostDataBean bean) {
					return getFeedItemType(bean);
				}

				@Override
				public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {
					return TopicDetailsFragment2.this.createAdapterItem(type);
				}

				public Object getFeedItemType(PostFeedBean.PostDataBean bean) {
					return PostItemUtil.getFeedItemType(bean);
				}
			};

			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void onAdViewClick(View v) {
		// Records the time for the ad start position and drops the ad row; isAdEnabled checks
		// ADTimer.isExpired for that same position, so ads stay off until that check passes again.
		ADTimer.getInstance().recordShowTime(getAdStartPosition());
		removeAdItem(v);
	}

	private String getLastPostId() {
		if ((postList != null) && (postList.size() > 0)) {
			// The start point of the next page is the last post's lastid field, not its id.
			return postList.getLast().getLastid();
		}

		return null;
	}

	// 重绘该帖子在listview中可见的item
	public void refreshPostItem(int position) {
		// Only visible rows are scanned; the first row whose post id matches is rebound in place
		// by passing its existing child view (offset i - first) back to adapter.getView, and
		// off-screen rows redraw when scrolled into view.
		if ((listView != null) && (getPost(position) != null)) {
			long postId = getPost(position).getId();
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			for (int i = first; i <= last; i++) {
				if (postId == ((PostFeedBean.PostDataBean) listView.getItemAtPosition(i))
						.getId()) {
					View childAt = listView.getChildAt(i - first);
					adapter.getView(i, childAt, listView);
					return;
				}
			}
			return;
		}
	}

	@Override
	public void onRefreshData() {
		showListView();
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	@Override
	public void removeItem(int position) {
		if (isValidPosition(position)) {
			listView.removeItem(position);
		}
	}

	@Override
	public void onItemDelete(int position, View view) {
		// Positions at or past the end are ignored; the adapter is notified so the removed row
		// disappears.
		if ((postList != null) && (postList.size() > position)) {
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

		// The type values come from PostItemUtil.getFeedItemType through the adapter: 10 yields an
		// image-text item, 60 the shared ad item, and anything else an empty PostNullItem.
		switch ((Integer) type) {
		case 10:
			item = PostImageTextItemNoTopicName.newInstance(getHostActivity(),
					getContentView(), getSelectedStates(), getModuleType());
			break;

		case 60:
			// The ad item gets the holders map each time it is handed out, so ad rows bind from
			// the current holders.
			adItem.setHolderMap(holders);
			item = adItem;
			break;

		default:
			item = new PostNullItem();
			break;
		}
		return item;
	}

	@Override
	public View provideContentView() {
		return pullRefreshListView;
	}

	@Override
	public int getModuleId() {
		// Returns 60 for "hot" and 50 for any other sort; isEventForThisModule also accepts the
		// next id up.
		return "hot".equalsIgnoreCase(sort) ? 60 : 50;
	}

	private PostRefreshUtil refreshUtil = new PostRefreshUtil();
	/**
	 * Routes events replayed by refreshUtil into the same handlePostEvent used for live events.
	 */
	private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = new PostRefreshUtil.PostUpdateCallBack() {

		@Override
		public void onPostUpdated(PostEvent event) {
			handlePostEvent(event);
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// From stop until the next resume, incoming events are queued instead of applied.
		refreshUtil.setReady(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUtil.setReady(true);
		refreshUtil.setCallBack(postUpdateCallBack);

		// Queued events are applied in one batch and the list is redrawn once, instead of
		// rebinding each row.
		if (refreshUtil.hasPendingEvents()) {
			refreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEvent(TopicDetailsPostEvent event) {
		if (isEventForThisModule(event)) {
			// While ready, the event is applied and only its visible row is redrawn; otherwise it
			// is stored until onResume.
			if (refreshUtil.getReady()) {
				handlePostEvent(event);
				// 重设listview item
				refreshPostItem(event.getActionBean().getPosition());
			} else {
				refreshUtil.addPendingEvent(event);
			}
		}
	}

	public void onEvent(TopicDetailsHotPostEvent event) {
		if (isEventForThisModule(event)) {
			if (refreshUtil.getReady()) {
				handlePostEvent(event);
				refreshPostItem(event.getActionBean().getPosition());
			} else {
				refreshUtil.addPendingEvent(event);
			}
		}
	}

	public boolean isEventForThisModule(PostEvent event) {
		if (event == null) {
			return false;
		}

		if (event.actionBean == null) {
			return false;
		}
		final PostActionBean actionBean = event.getActionBean();
		// Accepts the module id and the one after it: with sort "hot" events for 60 or 61 match,
		// with any other sort 50 or 51.
		return actionBean.getModule() == getModuleId()
				|| actionBean.getModule() == getModuleId() + 1;
	}

	@Override
	public long getAdPlacementId() {
		return 1472512109282L;
	}

	@Override
	public int getAdInterval() {
		// Returns a random value from 4 to 8 inclusive, drawn anew on each call.
		return (new Random()).nextInt(5) + 4;
	}

	@Override
	public boolean isAdEnabled() {
		// Ads need the base class check, the "new" sort, an expired ad timer for the start
		// position and InmobiUtil's post-list flag, all at once.
		boolean isSupported = super.isAdEnabled()
				&& "new".equalsIgnoreCase(sort)
				&& ADTimer.getInstance().isExpired(getAdStartPosition())
				&& InmobiUtil.isPostListAdEnabled();
		return isSupported;
	}

	@Override
	public int getAdStartPosition() {
		return 4;
	}

	@Override
	public void refreshAd(InmobiHolder adHolder) {
		super.refreshAd(adHolder);
		// Redraws the list so the refreshed ad holder shows in its row; the adapter must already
		// exist by then.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reloadAd(int position) {
		requestAd(position, true);
	}
}
