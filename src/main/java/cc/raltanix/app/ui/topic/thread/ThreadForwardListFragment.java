/*
 * Lists the forwards of one thread as a page inside a ThreadDetailsActivity, loading them in pages
 * from ThreadCom.getForwardList with the id of the last shown item as the cursor. onCreateView
 * builds the list and asks for the first page, and the endless scroll listener and reloadFirstPage
 * both go through the same loadData. loadData and its response handler share lastId and the footer
 * state, which decide whether a request may start, whether a page replaces or extends the list,
 * and when the end is reached. Each finished request, success or error, is reported to the host
 * activity with this page's position.
 */
package cc.raltanix.app.ui.topic.thread;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadForwardListBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.adapter.recycleradpater.ThreadForwardListAdapater;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Fragment_帖子转发
 */
public class ThreadForwardListFragment extends BaseStickHeaderFragment {

	private String threadId;
	/**
	 * Index of this page in the host's pager, passed back in setTabTitle and onListLoaded so the
	 * host knows which tab is meant.
	 */
	private int position = 0;

	/**
	 * The position and thread id also go into the arguments, from which onCreate takes them again
	 * when the system recreates the fragment through the no-arg constructor.
	 */
	public static ThreadForwardListFragment newInstance(int position, String threadId) {
		ThreadForwardListFragment fragment = new ThreadForwardListFragment(position, threadId);
		Bundle args = new Bundle();
		args.putString("EXTRA_THREADID", threadId);
		args.putInt("EXTRA_PAGEPOSITION", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			threadId = args.getString("EXTRA_THREADID");
			position = args.getInt("EXTRA_PAGEPOSITION");
		}
	}

	public ThreadForwardListFragment() {
		super();
	}

	public ThreadForwardListFragment(int position, String threadId) {
		super(position);
		this.threadId = threadId;
		this.position = position;
	}

	private RecyclerView recyclerView;
	private ThreadForwardListAdapater adapter;
	/**
	 * Paging cursor: empty means the next response is the first page, otherwise it holds the id of
	 * the last item shown.
	 */
	private String lastId = "";
	private LoadingFooter footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_recycler, null);
		setupViews(view);
		// The cursor is cleared so that a rebuilt view starts again from the first page.
		lastId = "";
		loadData();
		return view;
	}

	public void setupViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new ThreadForwardListAdapater();
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);
		// The footer is created only once per fragment instance and is then kept across view
		// rebuilds.
		if (footer == null) {
			footer = new LoadingFooter(getContext());
			adapter.setFooterView(footer);
		}

		adapter.setOnRecyclerViewItemClickListener(new ThreadForwardListAdapater.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View v) {
				switch (v.getId()) {
				case R.id.id_recyclerview_item:
					//跳转到帖子明细
					if (getActivity() instanceof ThreadDetailsActivity) {
						try {
							EmoticonsKeyboardUtils.closeSoftKeyboard(getActivity());
							// The item view's tag holds its index into adapter.data; any failure
							// here is caught and printed, so the click does nothing.
							ThreadForwardListBean.DataEntity.ListEntity entity = adapter.data.get((int) v.getTag(R.id.id_recyclerview_item));
							ThreadDetailsActivity.startById(getActivity(), entity.getThreadid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.iv_avatar:
					if (getActivity() instanceof ThreadDetailsActivity) {
						try {
							EmoticonsKeyboardUtils.closeSoftKeyboard(getActivity());
							ThreadForwardListBean.DataEntity.ListEntity entity = adapter.data.get((int) v.getTag(R.id.id_recyclerview_item));
							PersonMainActivity.start(getActivity(), entity.getUsername(),entity.getUser_id(),entity.getAvatar());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * Each onLoadMore goes through loadData, whose own guards drop calls made while a page is
	 * loading or after the end.
	 */
	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {

		@Override
		public void onLoadMore(View view) {
			super.onLoadMore(view);

			loadData();
		}
	};

	public void loadData() {
		// Skips while a request is in flight, and after TheEnd unless the cursor is empty, so a
		// first-page reload is still allowed at the end; for example, lastId "" with TheEnd
		// proceeds, but lastId "a7" with TheEnd returns.
		if (footer.getState() == LoadingFooter.State.Loading || (!TextUtils.isEmpty(lastId) && (footer.getState() == LoadingFooter.State.TheEnd))) {
			return;
		}

		footer.setState(LoadingFooter.State.Loading);
		// Snapshot of the cursor sent with this request, compared on response to spot a refresh
		// that happened meanwhile.
		final String requestLastId = lastId;

		ThreadCom.getForwardList(this, threadId, lastId, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				notifyListLoaded();
				footer.setState(LoadingFooter.State.Normal);
				// The footer is re-attached after each response because a short page may have
				// hidden it.
				adapter.setFooterView(footer);
				// A page requested before a refresh is dropped, and the first page is loaded instead.
				if (!requestLastId.equals(lastId)) {
					loadData();
					return;
				}
				try {
					if (response != null) {
						ThreadForwardListBean bean = (ThreadForwardListBean) response;
						if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
							if (getActivity() instanceof ThreadDetailsActivity) {
								((ThreadDetailsActivity) getActivity()).setTabTitle(position,getString(R.string.thread_detail_forward_title),
										bean.getData().getTotalCount());
							}

							// A page shorter than the default size is taken as the last one; with
							// a size of 20, a page of 12 sets TheEnd and hides the footer.
							if (bean.getData().getList().size() < ThreadCom.getDefaultPageSize()) {
								footer.setState(LoadingFooter.State.TheEnd, false);
								adapter.hideFooter();
							}
							if (bean.getData().getList().size() > 0) {
								// An empty cursor means a first page, so the list is replaced
								// rather than extended.
								if (TextUtils.isEmpty(lastId)) {
									adapter.replaceData(bean.getData().getList());
									adapter.notifyDataSetChanged();
								} else {
									int start = adapter.data.size();
									adapter.addData(bean.getData().getList());
									adapter.notifyItemRangeInserted(start, bean.getData().getList().size());
								}
								// The next request continues after the last item of this page; an
								// empty page leaves the cursor unchanged.
								lastId = bean.getData().getList().get(bean.getData().getList().size() - 1).getId();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error the cursor is not moved and the footer returns to Normal, so the next
				// scroll retries the same page.
				notifyListLoaded();
				footer.setState(LoadingFooter.State.Normal);
			}
		});
	}

	/**
	 * Lets the host activity know that this page's request has finished, on success and on error
	 * alike.
	 */
	public void notifyListLoaded() {
		if (getActivity() instanceof ThreadDetailsActivity) {
			((ThreadDetailsActivity) getActivity()).onListLoaded(position);
		}
	}

	@Override
	public void reloadFirstPage() {
		// When a request is already loading, this loadData returns early; the pending response
		// then sees a changed cursor and requests the first page itself.
		lastId = "";
		loadData();
	}

	@Override
	public View getScrollableView() {
		return recyclerView;
	}
}
