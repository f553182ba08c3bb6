/*
 * Shows a paged list of notification entries fetched over Volley and lets the user follow or
 * unfollow the sender of an entry. onCreate picks unread or read mode from the global message
 * count, then initListView wires up the pull-to-refresh list, an optional footer and the refresh
 * callbacks. Every load goes through requestMessages, which either replaces or appends adapter
 * items and keeps the last item's id as the cursor for the next page. Tapping an item leads
 * through showItemMenu to toggleFollow, which stores pendingPosition so the follow and unfollow
 * callbacks know which row to update.
 */
package cc.raltanix.app.fragment.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import im.im.data.bean.MixNotifyListBean;
import im.ui.adapter.MixNotifyAdapter;
import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 消息通知提醒通知列表Activity
 */
public class MixNotifyActivity extends BaseTitleBarActivity implements
		SwipeListViewDeleteListener, IRelationCallBack {
	/**
	 * Wraps listView and is the object told when a pull-down or pull-up load has finished.
	 */
	protected PullToRefreshDeleteListView refreshListView;
	private DeleteListView listView;
	
	private MixNotifyAdapter adapter;
	/**
	 * These values are sent as the "status" request parameter; a global message total above zero
	 * starts the screen in STATUS_UNREAD.
	 */
	public static int STATUS_UNREAD = 0;
	public static int STATUS_READ = 1;
	/**
	 * Current mode. It starts from the message count and changes to STATUS_READ when the footer
	 * hint is tapped.
	 */
	private int status;
	
	/**
	 * Set when a page comes back shorter than pageSize, and cleared on pull-down refresh.
	 */
	private boolean noMoreData;
	/**
	 * Cursor holding the id of the last item of the most recent page, passed as start for the next
	 * page; refresh passes null instead so the first page is fetched.
	 */
	private String pageStartId;

	/**
	 * The footer views are built only in unread mode and stay null otherwise, which is why the
	 * response handlers check footerLayout for null.
	 */
	private RelativeLayout footerLayout;
	private TextView footerHintView;
	private ProgressBar footerProgressBar;
	
	private final int pageSize = 20;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContent(R.layout.view_commonlist);
		setLeftIcon(R.drawable.community_back);
		setMiddleText(getString(R.string.msg_notify_title));
		refreshViews();
		
		// Read mode is the default; any exception in the chained lookup, such as a null link, is
		// printed and leaves read mode in place.
		status = STATUS_READ;
		try {
			if ((GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().getTotal()) > 0) {
				status = STATUS_UNREAD;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must run after status is settled, because initListView builds the footer only in unread
		// mode.
		initListView();
	}

	private void initListView() {
		refreshListView = (PullToRefreshDeleteListView) findViewById(R.id.community_topic_details_pulltorefreshlistview);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		
		listView = refreshListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSwipeListViewDeleteListener(this);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		
		// In unread mode, history pages are fetched by tapping the footer hint instead of by
		// scrolling, and scroll loading is switched off below.
		if (status == STATUS_UNREAD) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerLayout = (RelativeLayout) inflater.inflate(
					R.layout.pull_to_load_footer, null);
			
			footerHintView = (TextView) footerLayout
					.findViewById(R.id.pull_to_load_footer_hint_textview);
			footerProgressBar = (ProgressBar) footerLayout
					.findViewById(R.id.pull_to_load_footer_progressbar);

			footerLayout.setVisibility(View.GONE);
			footerHintView.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.GONE);
			footerHintView.setText("加载更多历史消息");
			
			// The footer is added before setAdapter, which older Android ListView versions
			// require.
			listView.addFooterView(footerLayout);
			
			footerHintView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After the switch to read mode, later refresh and load-more calls request
					// read entries, continuing from the current cursor.
					status = STATUS_READ;
					loadNextPage(status, pageStartId);
					footerHintView.setVisibility(View.GONE);
					footerProgressBar.setVisibility(View.VISIBLE);
				}
			});
			
			refreshListView.setScrollLoadEnabled(false);
		}
	
		adapter = new MixNotifyAdapter(this, itemClickListener);
		
		listView.setAdapter(adapter);
		
		refreshListView.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				// A null start leaves out the start parameter, so the first page is requested and
				// replaces the list.
				reloadFirstPage(status,null);
				noMoreData = false;
				refreshListView.setScrollLoadEnabled(true);
			}

			@Override
			public void onLoadMore() {
				loadNextPage(status, pageStartId);

			}

			@Override
			public void onAutoLoad() {
				loadNextPage(status, pageStartId);

			}

		});
	}
	
	/**
	 * loadNextPage appends and reloadFirstPage replaces; both just pick the append flag for
	 * requestMessages.
	 */
	private void loadNextPage(final int status, String start) {
		requestMessages(true, status, start);
	}
	
	private void reloadFirstPage(final int status, String start) {
		requestMessages(false, status, start);
	}

	/**
	 * When append is true the page is appended to the adapter; when false it replaces the adapter
	 * data. Start is sent only when non-empty, and size must stay equal to pageSize.
	 */
	private void requestMessages(final boolean append, int status, String start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "getIMMessageTip");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("status", "" + status);
		if (!TextUtils.isEmpty(start)) {
			params.put("start", start);
		}
		params.put("size", "20");

		sendRequest(params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Which indicator is completed follows the append flag, matching the callers
				// above.
				if (append) {
					refreshListView.onPullUpRefreshComplete();
				} else {
					refreshListView.onPullDownRefreshComplete();
				}

				Gson gson = new Gson();
				try {
					MixNotifyListBean mixNotifyList = gson.fromJson(
							response.toString(), MixNotifyListBean.class);

					List<MixNotifyListBean.DataEntity.MixNotifyListEntity> list = mixNotifyList.getData()
							.getList();
					// After a history page is appended, the footer is hidden and scroll loading is
					// turned back on, so later pages load by scrolling.
					if (append) {
						adapter.appendItems(list);
						if (null != footerLayout) {
							footerLayout.setVisibility(View.GONE);
							refreshListView.setScrollLoadEnabled(true);
						}
					} else {
						// A first page in unread mode shows the footer again so the history can be
						// requested.
						adapter.replaceItems(list);
						if (MixNotifyActivity.this.status == STATUS_UNREAD && null != footerLayout) {
							footerLayout.setVisibility(View.VISIBLE);
						}
					}

					// 获取是否还有更多历史消息
					int count = mixNotifyList.getData().getList().size();
					// For example, a page of 13 items gives 20 > 13, so loading stops and scroll
					// loading is disabled; a full page of 20 leaves it on.
					if (pageSize > count) {
						noMoreData = true;
						refreshListView.setScrollLoadEnabled(false);
					}

					// On an empty page, get(count - 1) throws and the exception is caught, so
					// pageStartId keeps its previous value.
					pageStartId = mixNotifyList.getData().getList()
							.get((count - 1)).getInfo().getId();
					CLog.d("","");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (append) {
					refreshListView.onPullUpRefreshComplete();
				} else {
					refreshListView.onPullDownRefreshComplete();
				}
				// On error the hint is shown again and the spinner hidden, so the footer can be
				// tapped to retry.
				if (null != footerLayout) {
					footerHintView.setVisibility(View.VISIBLE);
					footerProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	public void onItemDelete(int position, View view) {
		
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the row position stored as the clicked view's tag.
			Integer position = (Integer) v.getTag();
			showItemMenu(position);
		}
	};

	/**
	 * 显示列表点击项目的弹出菜单
	 */
	private void showItemMenu(final int position) {
		try {
			final MixNotifyListBean.DataEntity.MixNotifyListEntity.MixNotifyInfoEntity currentItem = adapter
					.getItems().get(position).getInfo();
			if (null != currentItem) {
				// A user already followed ("1") gets a popup with their quoted name (item 1, no
				// action) and an unfollow entry (item 2); for anyone else, toggleFollow is called
				// at once without a menu.
				if (currentItem.getFollowStatus().equals("1")) {
					HchCommonPopwin popwin = new HchCommonPopwin(getActivityContext());
					popwin.addItem(new HchCommonPopwinItem(1,"\"" + currentItem.getUserName() + "\"",
							1));
					popwin.addItem(new HchCommonPopwinItem(2,currentItem.getFollowStatus().equals("1") ? "取消关注"
							: "关注TA", 1));
					popwin.setListener(new HchCommonPopwinListener() {
						@Override
						public void onItemClick(int itemId) {
							switch (itemId) {
							case 2:
								toggleFollow(position);
								break;
							default:
								break;
							}
						}
					});
					popwin.show(refreshListView);
				}else {
					toggleFollow(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * -1 means no follow request is pending. toggleFollow sets it and each result callback resets
	 * it.
	 */
	private int pendingPosition = -1;
	/**
	 * 关注或取消关注用户
	 */
	private void toggleFollow(int position) {
		try {
			MixNotifyListBean.DataEntity.MixNotifyListEntity.MixNotifyInfoEntity currentItem = adapter
					.getItems().get(position).getInfo();
			if (null != currentItem) {
				// Stored before the request so the asynchronous callback knows which row to
				// update.
				pendingPosition = position;
				
				// "1" means already followed, so the user is unfollowed; any other value leads to
				// a follow.
				if (currentItem.getFollowStatus().equals("1")) {
					unfollowUser(currentItem.getUserId());
				} else {
					followUser(currentItem.getUserId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关注用户
	 */
	private void followUser(final String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(UserRelationUtils.otherIdKey, userId);
		UserRelationUtils.followCurrentUser(this, userId, params, this);
	}

	/**
	 * 取消关注用户
	 */
	private void unfollowUser(final String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(UserRelationUtils.otherIdKey, userId);
		UserRelationUtils.unfollowCurrentUser(this, userId, params, this);
	}

	@Override
	public void onFollowResult(boolean isSuccess, HashMap<String, Object> params, String msg) {
		try {
			// When pendingPosition is -1, the lookup throws and is caught, so the adapter refresh
			// is skipped as well.
			adapter.getItems().get(pendingPosition).getInfo()
					.setFollowStatus("1");
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pendingPosition = -1;
		Utils.showToastOnCurrent(msg);
	}

	@Override
	public void onUnfollowResult(boolean isSuccess,	HashMap<String, Object> params, String msg) {
		try {
			// The status becomes "0" only on success, but the list is redrawn either way.
			if (isSuccess) {
				adapter.getItems().get(pendingPosition).getInfo()
						.setFollowStatus("0");
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pendingPosition = -1;
		Utils.showToastOnCurrent(msg);
	}
	
}
