/*
 * A fragment that shows the friends' post feed in a pull-to-refresh list with ads placed among the
 * posts. A pull-down or pull-up calls FeedCom with the last post's lastid as the cursor. The
 * success listeners replace or extend postList, then build or notify the shared adapter and pick
 * an empty-state view. After a refresh lays out, showGuide may overlay a one-time highlight on the
 * arrow of a recommended post at the top. Post events that arrive while the fragment is stopped
 * are queued in PostRefreshUtil and replayed in onResume.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean.PostDataBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.FeedCom;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.ui.ads.ADTimer;
import cc.raltanix.app.ui.ads.BaseAdFragment;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.ui.recommend.RecommendFollowActivity;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.module.FriendPostEvent;
import cc.raltanix.app.ui.thread.item.FowardDeleteItem;
import cc.raltanix.app.ui.thread.item.FowardImageTextItem;
import cc.raltanix.app.ui.thread.item.PostAdItem;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.item.RecommendImageTextItem;
import cc.raltanix.app.ui.thread.item.RecommendUserItem;
import cc.raltanix.app.ui.thread.item.TopicFriendsItem;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.highlight.HighLight.MarginInfo;
import cc.raltanix.app.view.highlight.HighLight.OnBtnClickCallback;
import cc.raltanix.app.view.highlight.HighLight.OnPosCallback;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

/**
 * Implements the swipe-delete listener so that rows swiped away in listView are removed from
 * postList through onItemDelete.
 */
public class CommunityFriendFragment extends BaseAdFragment implements
		SwipeListViewDeleteListener {

	/**
	 * Arrow image inside the first post's visible row, set by findArrowView; it is the anchor for
	 * the guide and stays null if that row is not on screen.
	 */
	ImageView arrowView;

	/**
	 * Mirrors setUserVisibleHint; showGuide does nothing while this is false.
	 */
	boolean userVisible = false;

	/**
	 * Set on the first global layout after a successful refresh, so findArrowView reads list
	 * children only after rows exist.
	 */
	boolean laidOut = false;

	/**
	 * Set once the guide has been shown, so this fragment instance never shows it again.
	 */
	boolean guideShown = false;

	/**
	 * When true, showGuide returns early.
	 */
	boolean guideDisabled = false;

	/**
	 * With an empty user id the official moments feed is requested. Otherwise the call depends
	 * only on whether postList already holds posts, and the id comes from GlobalVariable rather
	 * than the argument.
	 */
	public void refreshFeed(String userId) {
		if (TextUtils.isEmpty(userId)) {
			FeedCom.getOfficialMomentsAd(this, "", refreshSuccessListener,
					refreshErrorListener);
		} else {
			if (postList != null && postList.size() != 0) {
				FeedCom.getMomentsAd(this, GlobalVariable.getInstance()
						.getUserId(), "", refreshSuccessListener,
						refreshErrorListener);
			} else {
				FeedCom.getMomentsAdImmediate(this, GlobalVariable
						.getInstance().getUserId(), "", refreshSuccessListener,
						refreshErrorListener);
			}
		}

		// Set as soon as the request is sent, not on its response; refreshIfEmpty only retries
		// once this is true.
		loaded = true;
	}

	/**
	 * Paging uses the last post's lastid; with no lastid, the pull-up indicator is closed and no
	 * request is made.
	 */
	public void loadMore(String userId) {
		if (TextUtils.isEmpty(getLastId())) {
			pullRefreshListView.onPullUpRefreshComplete();
			return;
		}

		if (TextUtils.isEmpty(userId)) {
			FeedCom.getOfficialMomentsAd(this, getLastId(),
					loadMoreSuccessListener, loadMoreErrorListener);
		} else {
			FeedCom.getMomentsAd(this, GlobalVariable.getInstance().getUserId(),
					getLastId(), loadMoreSuccessListener, loadMoreErrorListener);
		}
	}

	/**
	 * The pull-down indicator is closed on every response; only error_code "0", compared ignoring
	 * case, replaces the list.
	 */
	private Listener<PostFeedBean> refreshSuccessListener = new Listener<PostFeedBean>() {

		@Override
		public void onResponse(PostFeedBean response) {
			pullRefreshListView.onPullDownRefreshComplete();
			if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
				List<PostDataBean> dataBeans = response.getData();

				// Clearing first makes a refresh replace the feed rather than append to it.
				postList.clear();

				for (PostDataBean dataBean : dataBeans) {
					postList.add(dataBean);
				}

				// BaseCom.isFullPage decides from the page size whether more pages are offered.
				pullRefreshListView.setHasMoreData(BaseCom.isFullPage(
						response.getData().size()));

				clearUnreadCount();
				setupAdapter();

				loadAd();

				// Waits for the next layout so rows exist before the guide looks for the arrow,
				// then removes itself so the check runs once per refresh.
				pullRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						laidOut = true;

						showGuide();

						pullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
			}
		}
	};

	/**
	 * On failure the empty-state view is still chosen, so an empty list shows the login or
	 * recommend view.
	 */
	private ErrorListener refreshErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pullRefreshListView.onPullDownRefreshComplete();
			updateEmptyState();
		}
	};

	/**
	 * Appends the page to postList without clearing it and without touching the unread count or
	 * ads.
	 */
	private Listener<PostFeedBean> loadMoreSuccessListener = new Listener<PostFeedBean>() {

		@Override
		public void onResponse(PostFeedBean response) {
			pullRefreshListView.onPullUpRefreshComplete();
			if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
				List<PostDataBean> dataBeans = response.getData();
				for (PostDataBean dataBean : dataBeans) {
					postList.add(dataBean);
				}

				pullRefreshListView.setHasMoreData(BaseCom.isFullPage(
						response.getData().size()));

				setupAdapter();
			}
		}
	};

	private ErrorListener loadMoreErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pullRefreshListView.onPullUpRefreshComplete();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container,
				savedInstanceState);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registers this fragment so that swipe deletes reach onItemDelete.
		listView.setSwipeListViewDeleteListener(this);

		// Every trigger reads the user id at the time of the call, so logging in or out changes
		// which feed the next request uses.
		pullRefreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
				refreshFeed(GlobalVariable.getInstance().getUserId());
			}

			@Override
			public void onLoadMore() {
				loadMore(GlobalVariable.getInstance().getUserId());
			}

			@Override
			public void onAutoLoad() {
				loadMore(GlobalVariable.getInstance().getUserId());
			}
		}, null, false);

		// Starts the first load as soon as the activity exists.
		pullRefreshListView.doPullRefreshing(true, 0);
	}

	/**
	 * Only acts when posts exist: scrolls to the top and pulls again.
	 */
	@Override
	public void refreshFromTop(Bundle savedInstanceState) {
		if (postList.size() > 0) {
			listView.setSelection(0);
			pullRefreshListView.doPullRefreshing(true, 0);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;

		// Each time the page becomes visible the recommend-follow screen is considered; a
		// preference flag limits it to one launch.
		if (isVisibleToUser) {
			showRecommendFollow();
		}
	}

	// Shows the one-time guide pointing at the arrow of the recommended post at the top
	private void showGuide() {
		// The in-memory flags are checked before the preference lookups, and all conditions must
		// pass.
		if (!userVisible) {
			return;
		}

		if (!laidOut) {
			return;
		}

		if (guideShown) {
			return;
		}

		if (guideDisabled) {
			return;
		}

		if (!hasRecommendAtTop()) {
			return;
		}

		if (SharePreferenceUtil
				.getGuideFriend(getActivity().getApplicationContext())) {
			return;
		}

		findArrowView();

		if (SharePreferenceUtil
				.getGuideFriendFromRegister(getActivity().getApplicationContext())) {
			return;
		}

		// A guide needs at least one post that carries a lastid.
		if (getLastId() == null) {
			return;
		}

		if (arrowView == null) {
			return;
		}

		if (listView == null) {
			return;
		}

		// The highlight blocks touches, follows listView as it scrolls and anchors layout_guide_10
		// on the arrow; the position callback zeroes the right and top margins.
		final HighLight htLight = new HighLight(getActivity()).intercept(true)
				.attachListView(true, listView).addHighLight(arrowView, R.layout.layout_guide_10,
				new OnPosCallback() {

					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF,
							MarginInfo marginInfo) {
						marginInfo.rightMargin = 0f;
						marginInfo.topMargin = 0f;
					}
				});

		// The button closes the overlay and stores a preference flag through
		// markGuideFriendFromRegister.
		htLight.setOnBtnClickCallback(new OnBtnClickCallback() {
			@Override
			public void onBtnClick() {
				htLight.remove();
				SharePreferenceUtil.markGuideFriendFromRegister(getActivity()
						.getApplicationContext());
			}
		});

		htLight.show();

		guideShown = true;
	}

	/**
	 * True when the first post's feed type is 10 or 30, the types buildItem renders as
	 * RecommendImageTextItem; any exception from the lookup gives false.
	 */
	private boolean hasRecommendAtTop() {
		try {
			PostDataBean dataBean = getPost(0);
			if (dataBean != null) {
				int type = PostItemUtil.getFeedItemType(dataBean);

				if (type == 10 || type == 30) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches the first post's id against the visible rows. The child index is the adapter
	 * position minus the first visible one, so with first = 3 and a match at 5, getChildAt(2) is
	 * used. If no row matches, arrowView keeps its earlier value.
	 */
	private void findArrowView() {
		try {
			if (listView == null) {
				return;
			}

			PostDataBean postDataBean = getPost(0);
			if (postDataBean == null) {
				return;
			}
			long listId = postDataBean.getId();

			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();

			for (int i = first; i <= last; i++) {
				if (listId == ((PostDataBean) listView.getItemAtPosition(i)).getId()) {
					arrowView = (ImageView) listView.getChildAt(i
									- first).findViewById(R.id.img_arrow);
					return;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ad item and the adapter are each created once. The adapter wraps postList itself, so
	 * later changes to the list show up after notifyDataSetChanged.
	 */
	private void setupAdapter() {
		if (adItem == null) {
			adItem = PostAdItem.create(getHostActivity(), getModuleType());
			adItem.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeAd(v);
				}
			});
		}

		if (adapter == null) {
			adapter = new CommonAdapter(postList, 7) {

				@Override
				public Object getItemType(Object item) {
					PostDataBean data = (PostDataBean) item;
					return getFeedItemType(data);
				}

				@Override
				public AdapterItem createItem(Object type) {
					// Row views come from the fragment, which ends in buildItem for each type.
					return CommunityFriendFragment.this.createAdapterItem(type);
				}

				public Object getFeedItemType(PostDataBean item) {
					return PostItemUtil.getFeedItemType(item);
				}


			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		updateEmptyState();
	}

	/**
	 * Records the show time at the start position, so the ADTimer check in isAdEnabled holds ads
	 * back until it expires, then removes the ad row.
	 */
	private void closeAd(View v) {
		ADTimer.getInstance().recordShowTime(getAdStartPosition());
		removeAdItem(v);
	}

	/**
	 * Returns the lastid of the last post, or null for a null or empty list; a list ending in a
	 * post whose lastid is "x" pages from "x".
	 */
	private String getLastId() {
		if (postList != null && postList.size() > 0) {
			PostDataBean dataBean = postList.getLast();
			return dataBean.getLastid();
		} else {
			return null;
		}
	}

	/**
	 * Only for a logged-in user whose flag is set; the flag is cleared before the activity starts,
	 * so it opens at most once.
	 */
	private void showRecommendFollow() {
		if (LoginUtils.isLoggedIn()) {
			if (SharePreferenceUtil.getRecommendHots(getContext())) {
				SharePreferenceUtil.disableRecommendHots(getContext());
				RecommendFollowActivity.start(getActivity());
			}
		}
	}

	/**
	 * Resets the friend unread count and broadcasts it so other views update.
	 */
	private void clearUnreadCount() {
		if (LoginUtils.isLoggedIn()) {
			GlobalVariable.getInstance().setFriendCount(0);
			BroadcastHelper.getInstance().notifyFriendCountRefresh(getContext());
		}
	}

	/**
	 * Called from onResume: reloads after a first attempt when the user is logged in, no refresh
	 * is running and the list is still empty.
	 */
	private void refreshIfEmpty() {
		if (loaded && LoginUtils.isLoggedIn() && !pullRefreshListView.isPullRefreshing() && postList.size() == 0) {
			showListView();
			pullRefreshListView.doPullRefreshing(true, 0);
		}
	}

	/**
	 * Does nothing while posts exist; an empty list shows the login view without a user id, else
	 * the recommend view for "friend".
	 */
	private void updateEmptyState() {
		if (postList.size() == 0) {
			if (TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
				showUnLoginView();
			} else {
				showRecommend("friend");
			}
		}
	}

	/**
	 * Rebinds one visible row by passing its current child to adapter.getView, avoiding a full
	 * notify; off-screen rows are left alone.
	 */
	public void refreshItemAt(int position) {
		if (listView == null) {
			return;
		}

		PostDataBean postDataBean = getPost(position);
		if (postDataBean == null) {
			return;
		}
		long listId = postDataBean.getId();

		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();

		for (int i = first; i <= last; i++) {
			if (listId == ((PostDataBean) listView.getItemAtPosition(i))
					.getId()) {
				View view = listView.getChildAt(i
						- first);
				adapter.getView(i, view, listView);
				break;
			}
		}
	}

	@Override
	public void onRefreshData() {
		showListView();
		// Same pull as the initial load but with a 300 delay instead of 0.
		pullRefreshListView.doPullRefreshing(true, 300);
	}

	@Override
	public void removeItem(int position) {
		if (isValidPosition(position)) {
			listView.removeItem(position);
		}
	}

	@Override
	public void onItemDelete(int position, View convertView) {
		// Ignores positions past the end; otherwise removes the post and redraws the list.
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

	/**
	 * Maps a feed type to its row item; type 60 reuses the one shared adItem with the current
	 * holders, and any unknown type gets an empty PostNullItem.
	 */
	@Override
	public AdapterItem buildItem(Object type) {
		AdapterItem item;
		switch ((Integer) type) {
			case 10:
			case 30:
				item = RecommendImageTextItem.newInstance(getHostActivity(), getContentView(),
						getSelectedStates());
				break;
			case 20:
				item = FowardImageTextItem.create(getHostActivity(), getContentView(),
						getSelectedStates());
				break;

			case 40:
				item = TopicFriendsItem.newInstance(getHostActivity());
				break;
			case 50:
				item = FowardDeleteItem.create(getHostActivity(), getContentView());
				break;
			case 60:
				adItem.setHolderMap(holders);
				item = adItem;
				break;
			case 70:
				// Ignoring removes the row; following or unfollowing sets the relation of that
				// post's user to "follow" or "nodo".
				item = RecommendUserItem.newInstance(getHostActivity(), getModuleType(), new PostRecommendUserInfoView.RecommendUserCallBack() {
					@Override
					public void onIgnoreChanged(boolean isIgnored, int position) {
						removeItem(position);
					}

					@Override
					public void onFollowChanged(boolean isFollowed, int position) {
						postList.get(position).getUser_info().setRelation(isFollowed ? "follow" : "nodo");
					}

					@Override
					public void onUnfollowChanged(boolean isUnfollowed, int position) {
						postList.get(position).getUser_info().setRelation(!isUnfollowed ? "follow" : "nodo");
					}
				});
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
		return 10;
	}

	@Override
	public void onEvent(FeedRecommendEvent event) {
		// Only recommend events of type 1 reach the base handler; others are dropped here.
		if (event.type == 1) {
			super.onEvent(event);
		}
	}

	/**
	 * Its ready flag is false between onStop and onResume; events that come in then are queued.
	 */
	private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();

	@Override
	public void onStop() {
		super.onStop();
		postRefreshUtil.setReady(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		postRefreshUtil.setReady(true);
		postRefreshUtil.setCallBack(postUpdateCallback);
		// Queued events are applied through postUpdateCallback, then one notifyDataSetChanged
		// redraws every row instead of each row alone.
		if (postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

        refreshIfEmpty();
	}

	public void onEvent(FriendPostEvent event) {
		// When ready, the event is applied at once and only its row is rebound, and only if the
		// handler reports a change.
		if (postRefreshUtil.getReady()) {
			if(handlePostEvent(event))
				refreshItemAt(event.getActionBean().getPosition());
		} else {
			postRefreshUtil.addPendingEvent(event);
		}
	}

    /**
     * Used for replayed events; it only updates data, and onResume redraws afterwards.
     */
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallback = new PostRefreshUtil.PostUpdateCallBack() {
		@Override
		public void onPostUpdated(PostEvent event) {
			handlePostEvent(event);
		}
	};

	@Override
	public long getAdPlacementId() {
		// Fixed ad placement id passed to the base ad class.
		return 1471426229830L;
	}

	@Override
	public int getAdInterval() {
		// Ad interval given to BaseAdFragment together with the start position below.
		return 6;
	}


	@Override
	public boolean isAdEnabled() {
		// All three must hold: the base check, an expired close timer for the start position, and
		// the friend-feed ad switch.
		return super.isAdEnabled() &&
				ADTimer.getInstance().isExpired(getAdStartPosition()) &&
				InmobiUtil.isFeedFriendAdEnabled();
	}

	@Override
	public int getAdStartPosition() {
		return 2;
	}

	@Override
	public void refreshAd(InmobiHolder holder) {
		super.refreshAd(holder);
		// Redraws the list so the refreshed ad holder appears; the adapter must already exist.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reloadAd(int position) {
		// Requests the ad for that position again, passing true to requestAd.
		requestAd(position, true);
	}
}
