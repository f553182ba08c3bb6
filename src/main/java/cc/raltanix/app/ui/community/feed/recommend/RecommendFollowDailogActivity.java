/*
 * A dialog-style activity that lists recommended users to follow. The list is filled from an
 * intent extra when one is given, or else from paged UserCom.getRecommendUsers requests. Paging
 * sends lastUserId, the user id of the last loaded entry, as a cursor with a page size of 20, and
 * a page shorter than 20 marks the end of the data. Follow buttons flip an entry's is_follow flag
 * locally and send a follow or unfollow request. If any flip happened, FeedRecommendEvent(1) is
 * posted in onDestroy so the feed refreshes.
 */
package cc.raltanix.app.ui.community.feed.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.OfficialListBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.OfficialListAdapter;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowDailogActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SwipeListViewDeleteListener {
	/**
	 * The key under which a caller passes a serializable List of ListEntity.
	 */
	public static String EXTRA_DATA_KEY = "EXTAR_DATA";



	TextView titleView;
	TextView rightView;
	RelativeLayout headerLayout;
	PullToRefreshDeleteListView recommendListView;
	LinearLayout contentLayout;

	private DeleteListView listView;

	private OfficialListAdapter adapter;
	/**
	 * An empty string asks for the first page; it is reset to empty on every pull refresh.
	 */
	private String lastUserId = "";
	/**
	 * Holds every loaded page in order and is handed to the adapter through setItems after each
	 * change.
	 */
	private final ArrayList<OfficialListBean.DataEntity.ListEntity> userList = new ArrayList<OfficialListBean.DataEntity.ListEntity>();

	/**
	 * Set by any follow toggle and read only in onDestroy.
	 */
	private boolean followChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses the day or night
		// dialog theme.
		setTheme(NightModeUtils.getInstance().getDialogThemeRes());
		setContentView(R.layout.activity_dialog_recommend);
		ButterKnife.inject(this);

		initViews();
	}


	private void initViews() {
		//只有夜间模式才覆盖默认背景
		if (NightModeUtils.getInstance().isNightMode()) {
			headerLayout.setBackgroundResource(R.drawable.rectangle_top_bluegrey);
		}
		listView = recommendListView.getRefreshableView();

		// Looks up tv_right again instead of using rightView. Both refer to the same view, which
		// closes the dialog.
		findViewById(R.id.tv_right).setOnClickListener(new
				View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});


		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(true);
		listView.setSwipeListViewDeleteListener(this);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		recommendListView.setPullLoadEnabled(false);
		recommendListView.setPullRefreshEnabled(false);
		recommendListView.setScrollLoadEnabled(true);
		View headerView = getLayoutInflater().inflate(R.layout.view_recommend_follow_headertitle,null);
		TextView recommendTitleTV = (TextView)headerView.findViewById(R.id.recommend_tv_title);
		recommendTitleTV.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.app_recommend_bg,R.color.app_recommend_bg_night)));
		recommendTitleTV.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.app_recommend_title,R.color.app_recommend_title_night)));
		listView.addHeaderView(headerView);

		adapter = new OfficialListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OfficialListAdapter.OnClick() {
			@Override
			public void onFollowClick(int position) {
				try {
					// Out-of-range positions and null entries are ignored, and any exception is
					// printed and swallowed.
					if (userList.size() > position && userList.get(position) != null) {
						// "1" means followed. Any other value, null included, is treated as not
						// followed, so a tap on it follows the user.
						if ("1".equals(userList.get(position).getIs_follow())) {
							userList.get(position).setIs_follow("0");
							UserCom.unfollowUserById(this, userList.get(position).getUser_id(), null, null);
						} else {
							userList.get(position).setIs_follow("1");
							UserCom.followUserById(this, userList.get(position).getUser_id(), null, null);
						}
						// The list is redrawn at once without waiting for the server, because the
						// request callbacks are null and the result is not checked.
						adapter.notifyDataSetChanged();

						followChanged = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		recommendListView.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the cursor makes a pull refresh fetch the first page again.
				lastUserId = "";
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				loadData(true);
			}

			@Override
			public void onAutoLoad() {
				loadData(true);
			}
		}, null, false, false);


		List<OfficialListBean.DataEntity.ListEntity> datas = (List<OfficialListBean.DataEntity.ListEntity>) getIntent().getSerializableExtra(EXTRA_DATA_KEY);
		// A null or empty extra falls through to a network refresh instead.
		if (datas != null && datas.size() != 0) {
			userList.addAll(datas);
			if (adapter != null)
				adapter.setItems(userList);

			int size = datas.size();
			if (size > 0)
				lastUserId = datas.get(size - 1).getUser_id();
			// Uses the same end-of-data rule as loadData. For example, 20 passed entries keep
			// loading on, while 12 entries stop it.
			if (size < 20)
				recommendListView.setHasMoreData(false);
			else
				recommendListView.setHasMoreData(true);
		} else {
			recommendListView.refresh(false);
		}
	}


	/**
	 * When isAutoLoad is true, the next page is appended after lastUserId. When it is false, the
	 * first page replaces the whole list.
	 */
	private void loadData(final boolean isAutoLoad) {
		UserCom.getRecommendUsers(this, lastUserId, 20, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// The refresh indicator is closed before the response is checked, so a
						// null or malformed bean still ends the spinner.
						finishRefresh(isAutoLoad);
						OfficialListBean bean = (OfficialListBean) response;
						if (bean != null) {
							try {
								if (bean.getData() != null && bean.getData().getList() != null) {
									// On a refresh the old entries are cleared and hasMoreData is
									// reset, so an earlier end-of-data state does not block the
									// new list.
									if (!isAutoLoad) {
										userList.clear();
										recommendListView.setHasMoreData(true);
									}
									userList.addAll(bean.getData().getList());
									if (adapter != null)
										adapter.setItems(userList);
									int size = bean.getData().getList().size();
									if (size > 0)
										lastUserId = bean.getData().getList().get(bean.getData().getList().size() - 1).getUser_id();
									// A page of 20 means more may exist; for example, a page of 7
									// ends loading.
									if (size < 20)
										recommendListView.setHasMoreData(false);
									else
										recommendListView.setHasMoreData(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						finishRefresh(isAutoLoad);
						// A failed refresh leaves loading enabled, while a failed load-more turns
						// it off.
						recommendListView.setHasMoreData(!isAutoLoad);
					}
				});

	}

	/**
	 * Completes the pull-up indicator for page loads and the pull-down indicator for refreshes,
	 * matching the request that started.
	 */
	private void finishRefresh(boolean isAutoLoad) {
		if (isAutoLoad) {
			recommendListView.onPullUpRefreshComplete();
		} else {
			recommendListView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onItemDelete(int position, View itemView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (userList.size() > position && userList.get(position) != null) {
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Posted only after a follow state has been toggled, so the feed fragment refreshes only
		// when something may have changed.
		if (followChanged) {
			EventBus.getDefault().post(new FeedRecommendEvent(1));
		}
	}
}
