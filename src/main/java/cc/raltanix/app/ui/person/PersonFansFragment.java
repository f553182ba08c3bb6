/*
 * Shows the logged-in user's followers in a pull-to-refresh list and lets each row be followed
 * back or unfollowed. The first page is requested with a null cursor, and later pages use the id
 * of the last loaded follower; every page fills one fansList that the adapter reads. setSearchMode
 * must run before onCreateView, which picks the adapter and adds a search header. Follow clicks go
 * through showFollowMenu and toggleFollowAt, which store pendingPosition. UserRelationUtils then
 * reports back through onFollowResult or onUnfollowResult, which update that row and clear the
 * slot.
 */
package cc.raltanix.app.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.PersonFriendListAdapter;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.activity.SearchFriendActivity;
import im.ui.adapter.ImFansAdapter;
import im.ui.view.commoncenterdailog.CommonCenterDailogFactory;
import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import login.utils.LoginUtils;

public class PersonFansFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener, SwipeListViewDeleteListener, IRelationCallBack {

	private PullToRefreshDeleteListView pullRefreshListView;
	private DeleteListView listView;

	private int page;
	/**
	 * Passed to whichever adapter onCreateView builds; each change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<PersonFriendListDataReturn.PersonFriendData> fansList = new LinkedList<PersonFriendListDataReturn.PersonFriendData>();
	private BaseAdapter adapter = null;

	/**
	 * Index of the row whose follow or unfollow result is awaited, or -1 when none; there is one
	 * slot, so a second toggle before the first result arrives replaces it.
	 */
	private int pendingPosition = -1;
	private boolean searchMode = false;

	private ImageView reloadView;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because addSearchHeader inflates its header with it, so it must be set
		// before the search branch below runs.
		this.inflater = NightModeUtils.getInstance().getThemedInflater(getActivity().getApplicationContext());
		View view = this.inflater.inflate(R.layout.view_commonlist, container, false);

		reloadView = (ImageView) view.findViewById(R.id.community_topic_reload);
		reloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pullRefreshListView.doPullRefreshing(true, 0);
			}
		});

		pullRefreshListView = (PullToRefreshDeleteListView) view.findViewById(R.id.community_topic_details_pulltorefreshlistview);
		// Pull-up loading is off, so further pages come from scroll loading through onLoadMore or
		// onAutoLoad below.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);

		listView = pullRefreshListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setOnItemClickListener(this);

		// pullRefreshListView must already be found here, because addSearchHeader adds its header
		// to it and also creates the adapter that setAdapter receives next.
		if (searchMode) {
			addSearchHeader();
		} else {
			adapter = new PersonFriendListAdapter(getContext(), fansList, followClickListener);
			((PersonFriendListAdapter) adapter).setType("fans");
		}
		listView.setAdapter(adapter);

		pullRefreshListView.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirstPage();
			}

			@Override
			public void onLoadMore() {
				loadNextPage();
			}

			@Override
			public void onAutoLoad() {
				loadNextPage();
			}
		});

		return view;
	}

	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// Runs only for a logged-in user with the auto-load flag set; clearing the flag makes it
		// fire once, and clearing the list lets the empty-state and reload checks see zero rows.
		if (LoginUtils.isLoggedIn() && getAutoLoad()) {
			setAutoLoad(false);
			if (fansList != null) {
				fansList.clear();
			}
			pullRefreshListView.doPullRefreshing(true, 350);
		}
	}

	/**
	 * Load first page
	 */
	private void loadFirstPage() {
		reloadView.setVisibility(View.GONE);
		// A null cursor asks for the list from its start; the response is cast to
		// PersonFriendListDataReturn.
		UserCom.getFollowerList(this, GlobalVariable.getInstance().getUserId(), null, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onFirstPageResponse((PersonFriendListDataReturn) response);
			}

			public void onFirstPageResponse(PersonFriendListDataReturn result) {
				if (result.isSuccess()) {
					applyFirstPage(result.getData().getList(), result.getData().getTotal());
					// Completion of the pull-down is delayed 150 ms and is skipped once the
					// activity is null or finishing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Call onRefreshComplete when the list has been
							// refreshed.
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							pullRefreshListView.onPullDownRefreshComplete();
						}
					}, 150);
				} else {
					// The reload button appears only when no rows are shown, so a failed refresh
					// keeps rows already loaded.
					if (fansList.size() == 0) {
						reloadView.setVisibility(View.VISIBLE);
					}
					pullRefreshListView.onPullDownRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				if (fansList.size() == 0) {
					reloadView.setVisibility(View.VISIBLE);
				}
				pullRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	private void loadNextPage() {
		reloadView.setVisibility(View.GONE); // 隐藏重载按钮
		// With no rows there is no last id to page from, so the pull-up is just closed.
		if (fansList.size() == 0) {
			pullRefreshListView.onPullUpRefreshComplete();
			return;
		}

		// The id of the last loaded follower is the cursor for the next page.
		UserCom.getFollowerList(this, GlobalVariable.getInstance().getUserId(), fansList.getLast().getId(), new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onNextPageResponse((PersonFriendListDataReturn) response);
			}

			public void onNextPageResponse(PersonFriendListDataReturn result) {
				if (result.isSuccess()) {
					appendPage(result.getData().getList(), result.getData().getTotal());
					pullRefreshListView.onPullUpRefreshComplete();
				} else {
					pullRefreshListView.onPullUpRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				pullRefreshListView.onPullUpRefreshComplete();
			}
		});
	}

	private void applyFirstPage(List<PersonFriendListDataReturn.PersonFriendData> list, int total) {
		// An empty first page shows the sofa image; fansList is left as it was, and showEmptyState
		// only acts when it is already empty.
		if (list == null || list.size() == 0) {
			showEmptyState(1);
			return;
		}

		this.page = 1;
		// More data is reported unless total equals the page counter, now 1: total 1 gives false,
		// total 4 gives true.
		this.pullRefreshListView.setHasMoreData(total == page ? false : true);

		// The list is replaced, not appended to, so a refresh does not duplicate rows.
		fansList.clear();
		for (PersonFriendListDataReturn.PersonFriendData d : list) {
			fansList.add(d);
		}
		this.adapter.notifyDataSetChanged();
	}

	private void appendPage(List<PersonFriendListDataReturn.PersonFriendData> list, int total) {
		if (list == null || list.size() == 0) {
			this.pullRefreshListView.setHasMoreData(false);
			return;
		}
		this.page++;
		// Here total is compared against 1, not against the page counter: total 3 keeps scroll
		// loading on, and total 1 stops it.
		this.pullRefreshListView.setHasMoreData(total > 1 ? true : false);

		for (PersonFriendListDataReturn.PersonFriendData d : list) {
			fansList.add(d);
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * type 0 shows the reload image and 1 the sofa image. Any other value, or a non-empty list,
	 * changes nothing.
	 */
	private void showEmptyState(int type) {
		if (fansList.size() == 0) {
			switch (type) {
			case 0: // 重新加载
				this.pullRefreshListView.setLoadFooterImageView(createReloadImage());
				this.pullRefreshListView.setHasNoData();
				break;
			case 1: // 抢沙发
				this.pullRefreshListView.setLoadFooterImageView(createSofaImage());
				this.pullRefreshListView.setHasNoData();
				break;
			}
		}
	}

	private ImageView createSofaImage() {
		ImageView sofaImageView = new ImageView(getContext());
		sofaImageView.setImageResource(R.drawable.default_bg_sofa_fans);
		return sofaImageView;
	}

	private ImageView createReloadImage() {
		// This local image is separate from the reloadView field; it sits in the load footer and
		// restarts the refresh when tapped.
		ImageView reloadView = new ImageView(getContext());
		reloadView.setImageResource(R.drawable.loading_reload);
		reloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pullRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return reloadView;
	}

	private void onItemSelected(int position) {
		// position must already be a fansList index; onItemClick subtracts the header rows first.
		PersonFriendListDataReturn.PersonFriendData friendData = fansList.get(position);
		if (searchMode) {
			String fwtype = UserRelationUtils.isFlagSet(friendData.getIs_followed()) ? "followfans"
					: "fans";
			CommonCenterDailogFactory.showPeopleDialog(getActivity(), position, friendData.getUser_id(), friendData.getUsername(),
					friendData.getAvatar(), fwtype, new CommonCenterDailogFactory.RelationCallBack() {

						@Override
						public void onRelationChanged(int position, String relation) {
							// The dialog reports the position it was opened with, so the same row
							// is toggled.
							toggleFollowAt(position);
						}
					});
		} else {
			Intent intent = new Intent(getActivity(), PersonMainActivity.class);
			// These extra keys match the ones PersonMainActivity.onCreate reads.
			intent.putExtra("username", friendData.getUsername());
			intent.putExtra("userid", friendData.getUser_id());
			intent.putExtra("avatar", friendData.getAvatar());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * "1" means followed. The position is stored so onFollowResult and onUnfollowResult can update this row.
	 */
	private void toggleFollowAt(int position) {
		PersonFriendListDataReturn.PersonFriendData data = this.fansList.get(position);
		if (data != null) {
			pendingPosition = position;
			if (data.getIs_followed().equals("1")) {
				unfollowUser(data.getUser_id());
			} else {
				followUser(data.getUser_id());
			}
		}
	}

	private void showFollowMenu(final int position) {
		// Positions at or past the end are ignored, for example after onItemDelete has shrunk the
		// list.
		if (position >= this.fansList.size()) {
			return;
		}

		final PersonFriendListDataReturn.PersonFriendData data = this.fansList.get(position);
		if (data == null) {
			return;
		}

		// Unfollowing asks for confirmation through a popup, while following happens on the tap
		// itself.
		if (data.getIs_followed().equals("1")) {
			// 显示菜单
			HchCommonPopwin popwin = new HchCommonPopwin(getContext());
			// Action 1 is the quoted username shown as a title row; the listener below reacts only
			// to action 2.
			popwin.addItem(new HchCommonPopwinItem(1, "\"" + data.getUsername() + "\"", 1));
			popwin.addItem(new HchCommonPopwinItem(2, data.getIs_followed().equals("1") ? "取消关注" : "关注TA",
					1));
			popwin.setListener(new HchCommonPopwinListener() {
				@Override
				public void onItemClick(int action) {
					switch (action) {
					case 2:
						toggleFollowAt(position);
						break;
					}
				}
			});
			popwin.show(this.pullRefreshListView);
		} else {
			// 点击后自动更新,无菜单
			toggleFollowAt(position);
		}
	}

	private View.OnClickListener followClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter must have tagged the button with its row position as an Integer; a null
			// tag would fail when unboxed.
			Integer position = (Integer) v.getTag();
			showFollowMenu(position);
		}
	};

	@Override
	public void onItemDelete(final int deletePosition, View deleteItem) {
		if (fansList != null && fansList.size() > deletePosition) {
			fansList.remove(deletePosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In search mode the search header takes the first list positions; with one header, a
		// click at position 1 maps to fansList index 0.
		final int realPosition = searchMode ? position - pullRefreshListView.getRefreshableView().getHeaderViewsCount()
				: position;
		onItemSelected(realPosition);
	}

	/** 设置搜索模式 */
	public void setSearchMode(boolean mode) {
		// searchMode is read only in onCreateView, so this must be called before the view is
		// created.
		this.searchMode = mode;
	}

	private void addSearchHeader() {
		View view = inflater.inflate(R.layout.ic_search_jmpbar, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchFriendActivity.launchActivity(getActivity(), SearchFriendActivity.class);
			}
		});
		pullRefreshListView.addHeader(view);
		// In search mode ImFansAdapter is built over the same fansList instead of
		// PersonFriendListAdapter.
		adapter = new ImFansAdapter(getActivity(), fansList, followClickListener);
	}

	private void followUser(String userId) {
		HashMap<String, Object> clickInfo = new HashMap<String, Object>();
		clickInfo.put(UserRelationUtils.otherIdKey, userId);
		// This fragment is passed as the callback, so the result arrives in onFollowResult.
		UserRelationUtils.followCurrentUser(this, userId, clickInfo, this);
	}

	private void unfollowUser(String userId) {
		HashMap<String, Object> clickInfo = new HashMap<String, Object>();
		clickInfo.put(UserRelationUtils.otherIdKey, userId);
		UserRelationUtils.unfollowCurrentUser(this, userId, clickInfo, this);
	}

	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> clickInfo, String message) {
		try {
			// The row is set to followed without reading succeeded; with no toggle pending,
			// pendingPosition is -1, get throws, and the empty catch turns that into a no-op.
			PersonFriendListDataReturn.PersonFriendData data = this.fansList.get(pendingPosition);
			data.setIs_followed("1");
			this.adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		// Cleared whatever the outcome, so a later result cannot touch this row.
		pendingPosition = -1;
		Utils.showToastOnCurrent(message);
	}

	@Override
	public void onUnfollowResult(boolean succeeded, HashMap<String, Object> clickInfo, String message) {
		try {
			PersonFriendListDataReturn.PersonFriendData data = this.fansList.get(pendingPosition);
			// Unlike onFollowResult, the row changes only on success, but the list is redrawn
			// either way.
			if (succeeded) {
				data.setIs_followed("0");
			}
			this.adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		pendingPosition = -1;
		Utils.showToastOnCurrent(message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Whichever adapter onCreateView built has its requests cancelled.
		if (this.adapter != null) {
			if (this.adapter instanceof PersonFriendListAdapter) {
				((PersonFriendListAdapter) adapter).cancelRequests();
			} else if (this.adapter instanceof ImFansAdapter) {
				((ImFansAdapter) adapter).cancelRequests();
			}
		}
	}
}
