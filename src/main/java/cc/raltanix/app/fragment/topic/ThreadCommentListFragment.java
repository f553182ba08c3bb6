/*
 * Shows the comments of one thread as a paged list inside a tab of ThreadDetailsActivity.
 * loadComments requests the page after the id of the last comment received. An empty cursor means
 * the first page, which replaces the adapter's list, while later pages are appended, and a page
 * shorter than 20 marks the end. The LoadingFooter state is shared by loadComments and the scroll
 * listener to stop overlapping or needless requests. Row taps go to the host activity, and
 * addComment and removeComment edit the shown list without reloading.
 */
package cc.raltanix.app.fragment.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.recycleradpater.ThreadCommentListAdapater;
import cc.raltanix.app.fragment.base.BaseStickHeaderFragment;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.http.bean.ThreadCommentListBean;
import cc.raltanix.app.http.com.ThreadCom;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import java.util.Iterator;

public class ThreadCommentListFragment extends BaseStickHeaderFragment {

	private String threadId;

	/**
	 * Paging cursor: the id of the last comment of the latest non-empty page, or "" before the
	 * first page; it is sent with each request.
	 */
	private String lastCommentId = "";

	private ThreadCommentListAdapater adapter;

	private LoadingFooter loadingFooter;

	/**
	 * Tab index in the host, used to set that tab's title and to ask the host to refresh when a
	 * load finishes.
	 */
	private int tabPosition=0;
	
	RecyclerView recyclerView;

	/**
	 * Used by the system to recreate the fragment; onCreate then takes the thread id and the tab
	 * position from the arguments that newInstance sets.
	 */
	public ThreadCommentListFragment() {
		super(0);
	}

	/**
	 * Reached only through newInstance, which also copies both values into the arguments so
	 * onCreate can restore them after recreation.
	 */
	private ThreadCommentListFragment(int tabPosition, String tid) {
		super(tabPosition);
		this.threadId = tid;
		this.tabPosition=tabPosition;
	}

	public static ThreadCommentListFragment newInstance(int tabPosition,
			String tid) {
		ThreadCommentListFragment fragment = new ThreadCommentListFragment(
				tabPosition, tid);
		Bundle args = new Bundle();
		args.putString("EXTRA_THREADID", tid);
		args.putInt("EXTRA_PAGEPOSITION", tabPosition);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			threadId = args.getString("EXTRA_THREADID");
			tabPosition = args.getInt("EXTRA_PAGEPOSITION");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_common_recycler, null);
		setupRecyclerView(v);
		// setupRecyclerView must run first, because loadComments reads the state of the footer it
		// creates.
		loadComments();
		return v;
	}

	public void setupRecyclerView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.v_scroll);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new ThreadCommentListAdapater();
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);

		// Created with each view; the new adapter is empty, so loading restarts from the first page.
		lastCommentId = "";
		loadingFooter = new LoadingFooter(getContext());
		adapter.setFooterView(loadingFooter);

		adapter.setItemClickListener(new ThreadCommentListAdapater.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view) {
				switch (view.getId()) {
				case R.id.rl_root:
					if (getActivity() instanceof ThreadDetailsActivity) {
						try {
							// The row position comes from the view's tag under
							// id_recyclerview_item; a missing tag or out-of-range index throws, is
							// caught below, and the tap is ignored.
							int index = (Integer) view
									.getTag(R.id.id_recyclerview_item);
							ThreadCommentListBean.DataEntity.CommentsEntity bean = adapter.dataList
									.get(index);
							((ThreadDetailsActivity) getActivity()).setReplyTarget(
									bean.getId(), bean.getUser_id(),
									bean.getUsername());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.topic_thread_comment_list_img_avatar:
					if (getActivity() instanceof ThreadDetailsActivity) {
						try {
							int index = (Integer) view
									.getTag(R.id.id_recyclerview_item);
							ThreadCommentListBean.DataEntity.CommentsEntity bean = adapter.dataList
									.get(index);
							Utils.hideSoftKeyboard(getActivity());
							Person_MainActivity.start(getActivity(), bean.getUsername(),
									bean.getUser_id(), bean.getAvatar());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.topic_thread_comment_list_img_arrow:
					if (getActivity() instanceof ThreadDetailsActivity) {
						try {
							int index = (Integer) view
									.getTag(R.id.id_recyclerview_item);
							ThreadCommentListBean.DataEntity.CommentsEntity bean = adapter.dataList
									.get(index);
							((ThreadDetailsActivity) getActivity()).showCommentMenu(
									bean.getId(), bean.getUser_id(),
									bean.getUsername());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}

			}
		});
	}

	public void loadComments() {
		// With an empty cursor a TheEnd state does not block, so a reset from adjustCenterWidth
		// can reload from the top.
		if (loadingFooter.getState() == LoadingFooter.State.Loading
				|| (!TextUtils.isEmpty(lastCommentId) && loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
			return;
		}

		loadingFooter.setState(LoadingFooter.State.Loading);

		ThreadCom.getCommentList(this, threadId, lastCommentId,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						// Called on success and on error, so the host can refresh this tab once
						// loading stops.
						notifyActivityLoaded();
						loadingFooter.setState(LoadingFooter.State.Normal);
						adapter.setFooterView(loadingFooter);
						try {
							if (result != null) {
								ThreadCommentListBean commentListBean = (ThreadCommentListBean) result;
								if (commentListBean == null
										|| commentListBean.getData() == null
										|| commentListBean.getData()
												.getComments() == null) {
									return;
								}

								if (getActivity() instanceof ThreadDetailsActivity) {
									((ThreadDetailsActivity) getActivity())
											.setTabTitle(
													tabPosition,
													getString(R.string.thread_detail_comment_title),
													commentListBean.getData()
															.getTotalCount());
								}
								
								// For example, a page of 20 keeps paging open, while a page of 7
								// sets TheEnd and tells the adapter loading is over; an empty page
								// also counts as the end.
								if (commentListBean.getData().getComments()
										.size() < 20) {
									// 加载完成
									loadingFooter
											.setState(
													LoadingFooter.State.TheEnd,
													false);
									adapter.markLoadEnd();
								}

								if (commentListBean.getData().getComments()
										.size() > 0) {
									// An empty cursor means this is the first page, so it replaces
									// the list instead of adding to it.
									if (TextUtils.isEmpty(lastCommentId)) {
										adapter.setDataList(commentListBean.getData()
												.getComments());
										adapter.notifyDataSetChanged();
									} else {
										// Taken before adding, so the range starts at the old
										// size; with 20 loaded and 20 new, it notifies 20 items
										// starting at position 20.
										int insertStart = adapter.dataList.size();
										adapter.addDataList(commentListBean
												.getData().getComments());
										adapter.notifyItemRangeInserted(
												insertStart,
												commentListBean.getData()
														.getComments().size());
									}

									// The next request continues after this comment.
									lastCommentId = commentListBean.getData()
											.getComments()
											.get(commentListBean.getData()
													.getComments().size() - 1)
											.getId();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						notifyActivityLoaded();
						// Only the footer is reset, so the cursor stays and a later scroll retries
						// the same page.
						loadingFooter.setState(LoadingFooter.State.Normal);
					}
				});
	}

	@Override
	public void adjustCenterWidth() {
		// Clearing the cursor makes the next response replace the list with a fresh first page.
		lastCommentId = "";
		loadComments();
	}

	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(
			2) {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// Unlike loadComments, this blocks on TheEnd even on the first page, so scrolling
			// never reloads after the end.
			if (loadingFooter.getState() == LoadingFooter.State.Loading
					|| loadingFooter.getState() == LoadingFooter.State.TheEnd) {
				// 正在加载中 或者 到底端
				return;
			}
			loadComments();
		}
	};

	public void notifyActivityLoaded(){
		if (getActivity() instanceof ThreadDetailsActivity) {
			((ThreadDetailsActivity) getActivity()).refreshPageIfCurrent(tabPosition);
		}
	}
	
	public void addComment(ThreadCommentListBean.DataEntity.CommentsEntity comment) {
		if (comment != null) {
			// The cursor is left unchanged, so paging still continues after the last loaded
			// comment.
			adapter.addItem(0, comment);
			adapter.notifyDataSetChanged();
		}
	}

	public void removeComment(String commentId) {
		int reomovePos = -1;
		Iterator<ThreadCommentListBean.DataEntity.CommentsEntity> iterator = adapter.dataList
				.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			ThreadCommentListBean.DataEntity.CommentsEntity bean = iterator
					.next();
			// Only the first comment with a matching id is removed; if none matches, the list
			// stays as it is.
			if (bean.getId().equals(commentId)) {
				reomovePos = index;
				break;
			}
			index++;
		}

		if (reomovePos != -1) {
			try {
				adapter.dataList.remove(reomovePos);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public View getScrollableView() {
		return recyclerView;
	}
}
