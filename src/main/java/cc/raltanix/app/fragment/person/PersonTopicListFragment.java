/*
 * Shows a user's topics as a paged list. fetchTopics carries every load: loadingFooter's state
 * works as a lock and an end marker, and lastId is the paging cursor sent along with pageSize.
 * Each response adds a page to the adapter and moves lastId to the last topic's id. refreshTopics
 * and reload restart the list by resetting lastId before calling fetchTopics, and every answer
 * calls notifyParentCount.
 */
package cc.raltanix.app.fragment.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.recycleradpater.PersonTopicListAdapater;
import cc.raltanix.app.fragment.base.BaseStickHeaderFragment;
import cc.raltanix.app.fragment.community.Community_MainPersonFragment;
import cc.raltanix.app.http.bean.TopicListBean;
import cc.raltanix.app.http.com.TopicCom;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PersonTopicListFragment extends BaseStickHeaderFragment {

	private RecyclerView recyclerView;
	private String lastId = "";
	private PersonTopicListAdapater adapter;
	private int tabIndex = 0;
	private String userId;
	private String filterType;
	private View rootView;
	private LoadingFooter loadingFooter;
	private int pageSize = 20;

	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(
			2) {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			loadMore(filterType);
		}
	};

	/**
	 * userId and the tab position are kept in fields rather than in arguments, and newInstance is
	 * the only way to build the fragment.
	 */
	private PersonTopicListFragment(int position, String userId) {
		super(position);
		this.userId = userId;
		this.tabIndex = position;
	}

	public static PersonTopicListFragment newInstance(int position,
			String userId) {
		PersonTopicListFragment fragment = new PersonTopicListFragment(
				position, userId);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_common_recycler, null);
		initRecyclerView(rootView);
		// Loads through the paging path. On the first view lastId is still empty, so this asks for
		// the first page.
		loadMore("all");
		return rootView;
	}

	public void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		LinearLayoutManager layoutManager = new LinearLayoutManager(j());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PersonTopicListAdapater();
		recyclerView.setAdapter(adapter);
		recyclerView.a(scrollListener);
		// The footer is made once per fragment; when the view is recreated, the new adapter gets
		// it from setFooterView in the next response.
		if (loadingFooter == null) {
			loadingFooter = new LoadingFooter(j());
			adapter.setFooterView(loadingFooter);
		}
		// Manage mode is on only when userId is non-empty and equals the logged-in user's id.
		if (!TextUtils.isEmpty(userId)
				&& userId.equals(GlobalVariable.getInstance().getUserId())) {
			adapter.setManageMode(true);
		} else {
			adapter.setManageMode(false);
		}
	}

	private TopicListBean.DataEntity.CountEntity countEntity;

	public void refreshTopics(String filterType) {
		lastId = "";
		fetchTopics(filterType, true);
	}

	private void loadMore(String filterType) {
		fetchTopics(filterType, false);

	}

	private void fetchTopics(final String filterType, final boolean isRefresh) {

		// A load while one is running is dropped. Paging stops at TheEnd, but a refresh still goes
		// through.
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
		TopicCom.getUserTopics(this, userId, filterType, lastId, pageSize,
				new Response.Listener<TopicListBean>() {

					@Override
					public void onResponse(TopicListBean response) {
						notifyParentCount();
						loadingFooter.setState(LoadingFooter.State.Normal);
						if (isRefresh) {
							adapter.clearData();
							adapter.notifyDataSetChanged();
						}
						adapter.setFooterView(loadingFooter);
						if (response != null) {
							try {
								if (response != null
										&& response.getData() != null) {
									countEntity = response.getData().getCount();
									if (response.getData().getList() != null) {
										// With pageSize 20, a page of 12 topics sets TheEnd and
										// stops further scroll loads.
										if (response.getData().getList().size() < pageSize) {
											loadingFooter.setState(
													LoadingFooter.State.TheEnd,
													false);
											adapter.onNoMoreData();
										}
										if (response.getData().getList().size() > 0) {
											// The first page is added with a full redraw. Later
											// pages go through addData and adapter.a, given the
											// prior data count and the page size.
											if (TextUtils.isEmpty(lastId)) {
												adapter.addData(response.getData()
														.getList());
												adapter.notifyDataSetChanged();
											} else {
												// start is the count before adding: with 20 topics
												// shown and a page of 20 more, adapter.a gets 20 and
												// 20.
												int start = adapter.getDataCount();
												adapter.addData(response.getData()
														.getList());
												adapter.a(start, response
														.getData().getList()
														.size());
											}
											// The next request starts after this page's last topic
											// id, which concatenation turns into a string.
											lastId = response.getData()
													.getList()
													.get(response.getData()
															.getList().size() - 1)
													.getId()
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
						notifyParentCount();
						// Only the footer resets, so the next scroll retries with the same lastId.
						loadingFooter.setState(LoadingFooter.State.Normal);
						Log.i("", "");
					}
				});
	}

	@Override
	public void reload() {
		// filterType holds the filter of the last fetch, so reload repeats it.
		lastId = "";
		fetchTopics(filterType, true);
	}

	public void notifyParentCount() {
		if (i() instanceof Community_MainPersonFragment) {
			Community_MainPersonFragment parent = (Community_MainPersonFragment) i();
			parent.updateTabCount(tabIndex);
		}
	}

	public TopicListBean.DataEntity.CountEntity getCountEntity() {
		return countEntity;
	}

	@Override
	public View getScrollableView() {
		return recyclerView;
	}
}
