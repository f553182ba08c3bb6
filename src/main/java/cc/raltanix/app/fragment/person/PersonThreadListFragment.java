/*
 * Shows a user's threads as a paged RecyclerView list backed by the inherited posts list. Every
 * load goes through fetchThreads, which uses loadingFooter's state as a lock and an end marker and
 * sends lastId as the paging cursor. Each response appends a page, moves lastId to the page's last
 * item and calls updateParentCount. Post events from EventBus are handled at once while
 * refreshUtil reports suspended; otherwise they are queued and replayed in onStart.
 */
package cc.raltanix.app.fragment.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.community.Community_MainPersonFragment;
import cc.raltanix.app.fragment.community.base.BasePostFragment;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.module.OthersPostEvent;
import cc.raltanix.app.fragment.post.event.module.PersonPostEvent;
import cc.raltanix.app.fragment.post.item.FowardDeleteItem;
import cc.raltanix.app.fragment.post.item.FowardImageTextItem;
import cc.raltanix.app.fragment.post.item.PostNullItem;
import cc.raltanix.app.fragment.post.item.RecommendImageTextItem;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.PostRefreshUtil;
import cc.raltanix.app.http.bean.ThreadListBean;
import cc.raltanix.app.http.com.ThreadCom;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseCommonRcvAdapater;
import cc.raltanix.app.view.scrollableLayout.ScrollableHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import kale.adapter.AdapterItem;

public class PersonThreadListFragment extends BasePostFragment implements
		ScrollableHelper.ScrollableContainer {
	private RecyclerView recyclerView;
	/**
	 * An empty lastId marks the first page: fetchThreads then clears posts before adding, and a
	 * refresh resets lastId to empty.
	 */
	private String lastId = "";
	private RecyclerFootBaseCommonRcvAdapater<PostFeedBean.PostDataBean> adapter;
	private PostRefreshUtil refreshUtil;
	private PostRefreshUtil.PostUpdateCallBack updateCallBack = new PostRefreshUtil.PostUpdateCallBack() {

		@Override
		public void onUpdate(PostEvent event) {
			handlePostEvent(event);
		}
	};
	/**
	 * Holds the filter of the last request, so scrolling and refresh repeat it; it starts as
	 * "all".
	 */
	private String filterType = "all";
	private int tabIndex = 0;
	private LoadingFooter loadingFooter;
	/**
	 * A page shorter than pageSize ends paging: with 20, a page of 12 threads sets TheEnd.
	 */
	private int pageSize = 20;
	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(
			2) {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			fetchThreads(filterType, false);
		}
	};

	private String userId;

	/**
	 * Public and without arguments, so the system can recreate the fragment; userId and the tab
	 * index come from the arguments that newInstance sets.
	 */
	public PersonThreadListFragment() {
		refreshUtil = new PostRefreshUtil();
	}

	private ThreadListBean.DataEntity.CountEntity countEntity;

	public static PersonThreadListFragment newInstance(int position,
			String userId) {
		PersonThreadListFragment fragment = new PersonThreadListFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_USERID", userId);
		args.putInt("EXTRA_PAGEPOSITION", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, userId stays null and tabIndex stays 0.
		Bundle args = getArguments();
		if (args != null) {
			userId = args.getString("EXTRA_USERID");
			tabIndex = args.getInt("EXTRA_PAGEPOSITION");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_common_recycler, null);
		initRecyclerView(view);
		// The first page loads with the view, also after the view is recreated; this must follow
		// initRecyclerView, since fetchThreads reads loadingFooter, which setupAdapter creates.
		resetAndLoad(filterType);
		return view;
	}

	public void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		LinearLayoutManager layoutManager = new LinearLayoutManager(j());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.a(scrollListener);
		setupAdapter();
	}

	private void setupAdapter() {
		// The adapter outlives the view. The first call builds it over posts with a footer; after
		// the view is recreated, the same adapter is attached to the new RecyclerView and redrawn.
		if (adapter == null) {
			adapter = new RecyclerFootBaseCommonRcvAdapater<PostFeedBean.PostDataBean>(
					posts) {

				@Override
				public Object getItemType(PostFeedBean.PostDataBean news) {
					return PostItemUtil.getPostType(news);
				}

				@Override
				public AdapterItem<PostFeedBean.PostDataBean> onCreateItem(Object type) {
					return getAdapterItem(type);
				}
			};
			recyclerView.setAdapter(adapter);
			if (loadingFooter == null) {
				loadingFooter = new LoadingFooter(j());
				adapter.setFooterView(loadingFooter);
			}
		} else {
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadMore(String filterType) {
		fetchThreads(filterType, false);
	}

	private void fetchThreads(String filterType, final boolean isRefresh) {
		// Only one request runs at a time: a call while a request is in flight is dropped. A
		// refresh still goes through at TheEnd, so it can restart a list that ran out.
		if (loadingFooter.getState() == LoadingFooter.State.Loading) {
			return;
		}

		if (!isRefresh) {
			if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
				return;
			}
		}
		loadingFooter.setState(LoadingFooter.State.Loading);
		this.filterType = filterType;
		if (isRefresh) {
			lastId = "";
		}
		ThreadCom.getUserThreads(this, userId, filterType, lastId,
				new Response.Listener<ThreadListBean>() {

					@Override
					public void onResponse(ThreadListBean response) {
						updateParentCount();
						// The footer returns to Normal before parsing, so an exception thrown
						// below still leaves later loads possible.
						loadingFooter.setState(LoadingFooter.State.Normal);
						if (isRefresh) {
							posts.clear();
							adapter.notifyDataSetChanged();
						}
						adapter.setFooterView(loadingFooter);
						if (response != null) {
							try {
								if (response != null
										&& response.getData() != null) {
									// The count is kept from every response that has data and is
									// read through getCountEntity; it is null until the first such
									// response.
									countEntity = response.getData().getCount();
									if (response.getData().getList() != null) {
										if (response.getData().getList().size() < pageSize) {
											loadingFooter.setState(
													LoadingFooter.State.TheEnd,
													false);
											adapter.onNoMoreData();
										}
										if (response.getData().getList().size() > 0) {
											if (TextUtils.isEmpty(lastId)) {
												posts.clear();
											}
											posts.addAll(response.getData()
													.getList());
											adapter.notifyDataSetChanged();

											// The next page starts after the last item's lastid.
											// If the page ends with a post whose getLastid() is
											// 987, the next request sends "987"; concatenating
											// with "" turns the value into a string.
											lastId = response.getData()
													.getList()
													.get(response.getData()
															.getList().size() - 1)
													.getLastid()
													+ "";
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the footer is reset, so posts and lastId stay and the next scroll
						// retries the same page.
						updateParentCount();
						loadingFooter.setState(LoadingFooter.State.Normal);
					}
				});
	}

	/**
	 * 需要刷新的时候
	 */
	public void refresh() {
		resetAndLoad(filterType);
	}

	/**
	 * When i() returns a Community_MainPersonFragment, that fragment is told to update the tab at
	 * tabIndex; otherwise nothing happens.
	 */
	public void updateParentCount() {
		if (i() instanceof Community_MainPersonFragment) {
			Community_MainPersonFragment parent = (Community_MainPersonFragment) i();
			parent.updateTabCount(tabIndex);
		}
	}

	@Override
	public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {
		AdapterItem<PostFeedBean.PostDataBean> item;
		// type must be an Integer: another class throws ClassCastException, and null throws on
		// unboxing. Keys 10 and 30 share one item, 20 and 50 have their own, and any other key
		// gets a PostNullItem; the type 50 item gets no listener.
		switch ((Integer) type) {
		case 10:
		case 30:
			item = RecommendImageTextItem.create(getItemContext(), getItemSource(),
					getItemListener(), getItemCallback());
			break;
		case 20:
			item = FowardImageTextItem.create(getItemContext(), getItemSource(),
					getItemListener(), getItemCallback());
			break;
		case 50:
			item = FowardDeleteItem.create(getItemContext(), getItemSource(),
					getItemCallback());
			break;
		default:
			item = new PostNullItem();
			break;
		}
		return item;
	}

	@Override
	public View getRefreshView() {
		return recyclerView;
	}

	@Override
	public int getModuleId() {
		// Returns 30 when the listed user is the logged-in user, else 40. equals is called on the
		// global id, so that id must not be null.
		return GlobalVariable.getInstance().getUserId().equals(userId) ? 30 : 40;
	}

	@Override
	public void scrollToPosition(int position) {
		// Removes the post at position, when isValidPosition allows it, and redraws the whole
		// list; it does not scroll.
		if (isValidPosition(position)) {
			try {
				posts.remove(position);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * position is ignored; the whole list is redrawn.
	 */
	public void notifyItemChanged(int position) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public ThreadListBean.DataEntity.CountEntity getCountEntity() {
		return countEntity;
	}

	@Override
	public void onHide() {
		super.onHide();
		// While refreshUtil is set to false, onEvent queues post events instead of applying them.
		refreshUtil.setSuspended(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Setting it to true makes onEvent apply events at once. Events queued while hidden are
		// replayed here through updateCallBack into handlePostEvent, and then the list is redrawn
		// once.
		refreshUtil.setSuspended(true);
		refreshUtil.setCallBack(updateCallBack);
		if (refreshUtil.hasPendingEvents()) {
			refreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEvent(PersonPostEvent event) {
		// getSuspended() returning true means apply now, and a change reported by handlePostEvent
		// redraws the list; false means queue until onStart.
		if (refreshUtil.getSuspended()) {
			if (handlePostEvent(event)) {
				notifyItemChanged(event.getBean().getPosition());
			}
		} else {
			refreshUtil.enqueueEvent(event);
		}
	}

	public void onEvent(OthersPostEvent event) {
		if (refreshUtil.getSuspended()) {
			if (handlePostEvent(event)) {
				notifyItemChanged(event.getBean().getPosition());
			}
		} else {
			refreshUtil.enqueueEvent(event);
		}
	}

	/**
	 * The refresh path resets lastId, bypasses the TheEnd guard and clears posts when the answer
	 * arrives.
	 */
	public void resetAndLoad(String filterType) {
		fetchThreads(filterType, true);
	}

	@Override
	public View getScrollableView() {
		return recyclerView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The isRegistered guard means the call on the default bus runs only while this fragment
		// is registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().c(this);
		}
	}
}
