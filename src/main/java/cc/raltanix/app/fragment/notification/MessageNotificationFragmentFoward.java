/*
 * Shows forward notifications for the signed-in user as a pull-to-refresh list and opens the
 * thread behind a tapped row. loadFeed fetches the first page through
 * NotificationCom.fetchForwardRemind with an empty last id and replaces feeds. loadMoreFeed passes
 * the last row's lastid as a cursor and appends. Both treat an error_code of "0" as success, and
 * showFeeds creates the adapter on the first data and afterwards only refreshes it. Empty or
 * failed results fall back to a footer image through showEmptyView, which draws only when feeds is
 * empty.
 */
package cc.raltanix.app.fragment.notification;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.notification.adapter.NotificationFowardAdapter;
import cc.raltanix.app.fragment.notification.net.NotificationCom;
import cc.raltanix.app.fragment.post.bean.FwNotificationBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean.PostDataBean;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import login.net.CommonErrorListener;

public class MessageNotificationFragmentFoward extends BaseFragment implements
		OnItemClickListener {
	private PullToRefreshListView refreshListView;
	private ListView innerListView;
	private ImageView reloadImage;

	private String tag = "MessageNotificationFragmentForward";
	/**
	 * The adapter built in showFeeds wraps this same list, so it is only cleared and refilled in
	 * place.
	 */
	protected ArrayList<PostDataBean> feeds = new ArrayList<PostDataBean>();
	/**
	 * Stays null until the first successful load, so the list has no adapter before data arrives.
	 */
	private NotificationFowardAdapter adapter = null;

	private IMessageNotificationReadCallBack readCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.person_fragment_listview_layout, container, false);
		reloadImage = (ImageView) view
				.findViewById(R.id.person_fragment_layout_reload);
		reloadImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button is hidden while the first page is fetched again.
				reloadImage.setVisibility(View.GONE);
				refreshListView.doPullRefreshing(true, 0);
				loadFeed();
			}
		});
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		innerListView = refreshListView.getRefreshableView();
		innerListView.setFadingEdgeLength(0);// 取消上下拉的阴影效果
		innerListView.setDividerHeight(0);

		// Row taps come back to onItemClick below, which opens the matching thread.
		innerListView.setOnItemClickListener(this);
		innerListView.setSelector(getResources().getDrawable(R.drawable.transparent));
		refreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onScrollToLoad() {
				loadMoreFeed();
			}

			@Override
			public void onPullUpToRefresh() {
				loadMoreFeed();
			}

			@Override
			public void onPullDownToRefresh() {
				loadFeed();
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {

		try {
			// A host that does not implement the interface leaves readCallBack null, and showFeeds
			// then skips the read notification.
			readCallBack = (IMessageNotificationReadCallBack) activity;
		} catch (ClassCastException e) {
		}

		super.onAttach(activity);
	}

	public void loadFeed() {
		// An empty last id asks for the first page.
		NotificationCom.fetchForwardRemind(this, GlobalVariable.getInstance()
				.getUserId(), "", new Response.Listener<FwNotificationBean>() {

			@Override
			public void onResponse(FwNotificationBean response) {
				refreshListView.onPullDownRefreshComplete();
				// A null response asks for the reload footer, which appears only when no rows are
				// shown yet.
				if (response == null) {
					showEmptyView(0);
				} else {
					if ("0".equalsIgnoreCase(response.getError_code())) {

						List<PostDataBean> feeds1 = response.getData()
								.getList();
						if (feeds1 != null) {

							// Example: with old rows present and an empty page returned, feeds is
							// cleared, showFeeds refreshes an empty list, and showEmptyView(1)
							// finds it empty and shows the no-like image. With new rows,
							// showEmptyView finds feeds non-empty and does nothing.
							if (feeds1.size() == 0 && feeds.size() == 0) {
								showEmptyView(1);
							} else {
								feeds.clear();
								for (PostDataBean ex : feeds1) {

									feeds.add(ex);
								}
								showFeeds();
								showEmptyView(1);
							}
						}
					} else {
						showEmptyView(0);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				refreshListView.onPullDownRefreshComplete();
				new CommonErrorListener(getActivity().getApplicationContext())
						.onErrorResponse(error);
			}
		});
	}

	public void loadMoreFeed() {
		String lastId = getLastId();
		// With nothing loaded there is no cursor, so no request is sent.
		if (TextUtils.isEmpty(lastId)) {
			return;
		}
		NotificationCom.fetchForwardRemind(this, GlobalVariable.getInstance()
				.getUserId(), getLastId(),
				new Response.Listener<FwNotificationBean>() {

					@Override
					public void onResponse(FwNotificationBean response) {
						refreshListView.onPullUpRefreshComplete();
						if (response == null) {

						} else {
							if ("0".equalsIgnoreCase(response.getError_code())) {
								List<PostDataBean> feeds1 = response
										.getData().getList();
								if (feeds1 != null) {
									// An empty page turns scroll loading off; showFeeds still
									// runs, so the read callback fires anyway.
									if (feeds1.size() == 0) {
										refreshListView.setHasMoreData(false);
									}
									for (PostDataBean ex : feeds1) {
										feeds.add(ex);
									}
									showFeeds();
								}
							} else {
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshListView.onPullUpRefreshComplete();
						new CommonErrorListener(getActivity().getApplicationContext())
								.onErrorResponse(error);
					}
				});

	}

	private void showFeeds() {
		// The adapter is created on the first successful load; later calls only refresh it.
		if (adapter == null) {
			adapter = new NotificationFowardAdapter(getContext(), feeds);
			innerListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (readCallBack != null) {
			// Passes 10 to the read callback after every displayed load, appended pages included.
			readCallBack.onMessageNotificationRead(10);
		}
	}

	// 0: load error, 1: no data
	private void showEmptyView(int state) {
		// Leaves the footer alone whenever rows are shown, so a failed refresh keeps the old feed
		// visible.
		if (feeds.size() == 0) {
			switch (state) {
			case 0:
				refreshListView.setLoadFooterImageView(buildReloadImage());
				refreshListView.setHasNoData();
				break;
			case 1:
				refreshListView.setLoadFooterImageView(buildNoLikeImage());
				refreshListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	private ImageView buildNoLikeImage() {
		ImageView image = new ImageView(getContext());
		image.setImageResource(R.drawable.default_notification_no_like);
		return image;
	}

	private ImageView buildReloadImage() {
		ImageView image = new ImageView(getContext());
		image.setImageResource(R.drawable.loading_reload);
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshListView.doPullRefreshing(true, 0);
			}
		});
		return image;
	}

	private String getLastId() {
		if (feeds != null && feeds.size() > 0) {
			// The last row's lastid is the cursor for the next page; null is returned when the
			// list is empty.
			return feeds.get(feeds.size() - 1).getLastid();
		}
		return null;
	}

	private void openThread(int position) {

		// Positions outside feeds are ignored rather than indexing past the list.
		if (position < 0 || position >= feeds.size()) {
			return;
		}

		PostFeedBean.PostDataBean feed = feeds.get(position);
		if (feed != null) {
			ThreadDetailsActivity.startWithPostData(getActivity(), feed, null,true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openThread(position);
	}
}
