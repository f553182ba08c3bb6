/*
 * Searches users by keyword and lets the user follow or unfollow them from the result list.
 * onSearchClick stores the keyword. The first search installs a refresh listener on the
 * pull-to-refresh list; later searches call doPullRefreshing. searchUsers replaces the rows with
 * the first page and loadMoreUsers appends further pages, with pageIndex choosing the page to
 * request. Follow taps go through UserRelationUtils with the row position in a map and come back
 * through onFollowResult or onUnfollowResult. UserRelationEvent posts on EventBus update rows by
 * user id; registration happens in initListView and is removed in onDestroy.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.search.bean.SearchUserMoreBean;
import cc.raltanix.app.ui.search.bean.SearchUserReturn;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.ui.search.ui.SearchMoreUserAdapter;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;
import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class SearchActivity extends BaseTitleBarResizeAppCompatActivity implements
		SearchMoreUserAdapter.OnFollowListener, IRelationCallBack {


	/**
	 * These fields are package-visible so the generated injector can assign them during
	 * ButterKnife.inject.
	 */
	PullToRefreshListView pullToRefreshListView;
	ClearEditText searchEditText;
	ImageView backButton;
	Button searchButton;

	TextView emptyTextView;


	/**
	 * 展示搜索结果的列表
	 */
	private ListView listView;

	/**
	 * 搜索用户列表
	 */
	private List<SearchUserMoreBean> users = new ArrayList<>();

	/**
	 * 搜索用户列表适配器
	 */
	private SearchMoreUserAdapter adapter = null;


	/**
	 * 搜索关键字
	 */
	private String keyword;

	/**
	 * 当前页索引
	 */
	private int pageIndex = 0;


	/**
	 * Created on the first non-empty search and reused afterwards.
	 */
	private IRefreshListener refreshListener;

	public static void start(Context context) {
		Intent starter = new Intent(context, SearchActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_search_friends);
		// Must run before initView, which dereferences the injected fields.
		ButterKnife.inject(this);
		setTitle(getString(R.string.title_activity_add_friends));
		initView();
	}

	private void initView() {
		searchEditText.setHint(getString(R.string.search_friends));
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		backButton.setImageResource(NightModeUtils.getInstance().getBackIconResId());
		EmoticonsKeyboardUtils.openSoftKeyboard(searchEditText);
		initListView();
	}

	private void initListView() {

		// Pull-down and pull-up are off; only scroll loading stays on, and it reaches
		// loadMoreUsers through the listener's onLoadMore and onAutoLoad.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();

		// 取消渐退效果
		listView.setFadingEdgeLength(0);
		// 设置分割线的高度为0
		listView.setDividerHeight(0);
		// 设置列表项选择的背景
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));

		adapter = new SearchMoreUserAdapter(getAppContext(), users,this);
		listView.setAdapter(adapter);
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}


	public void onBackClick() {
		finish();
	}

	/**
	 * Empty text does nothing. Resetting pageIndex to 0 makes getPageParam send an empty page for
	 * the new search.
	 */
	public void onSearchClick() {
		keyword = searchEditText.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			EmoticonsKeyboardUtils.closeSoftKeyboard(this);
			pageIndex = 0;
			if (refreshListener == null) {
				refreshListener = new IRefreshListener() {
					@Override
					public void onRefresh() {
						searchUsers();
					}

					@Override
					public void onLoadMore() {
						loadMoreUsers();
					}

					@Override
					public void onAutoLoad() {
						loadMoreUsers();
					}
				};
				pullToRefreshListView.setRefreshListener(refreshListener);
			} else {
				// Searches after the first trigger a refresh with no delay through the already
				// installed listener.
				pullToRefreshListView.doPullRefreshing(true, 0L);
			}
		}
	}

	/**
	 * 获取页码
	 */
	private String getPageParam() {
		// Maps 0 to "" and any other index n to n+1. For example, with pageIndex 1 after the first
		// page, the next request asks for "2".
		return (pageIndex == 0) ? "" : (pageIndex + 1) + "";
	}

	/**
	 * 搜索用户
	 */
	private void searchUsers() {
		if (!TextUtils.isEmpty(keyword)) {
			SearchCom.searchUsers(this, keyword, getPageParam(), GlobalVariable.getInstance().getToken(),
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							handleSearchResult((SearchUserReturn) response);
						}

						public void handleSearchResult(SearchUserReturn response) {
							// The refresh indicator stops before the response is checked, so it
							// also stops on a null response.
							pullToRefreshListView.onPullDownRefreshComplete();

							if (response != null && response.getData() != null) {
								// Clearing first makes a new search replace the old rows instead
								// of adding to them.
								users.clear();
								pageIndex = 1;
								if (response.getData().getUser().size() == 0) {
									//搜索无结果时显示提示语
									showEmptyResult(true, keyword);
								} else {
									showEmptyResult(false, null);
									for (SearchUserMoreBean user : response.getData().getUser()) {
										users.add(user);
									}
								}

								//更新加载更多的监听
								pullToRefreshListView.setHasMoreData((response.getData().getUser()
										.size() >= 20));
								adapter.notifyDataSetChanged();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							onRefreshError(volleyError);
						}
					});
		}
	}


	/**
	 * 初始刷新错误处理
	 */
	private void onRefreshError(VolleyError volleyError) {
		// Only the indicator is stopped; the rows and pageIndex stay as they were, and no message
		// is shown.
		pullToRefreshListView.onPullDownRefreshComplete();
	}


	private void loadMoreUsers() {
		// Skipped when there is no keyword or the list reports no more data.
		if (!TextUtils.isEmpty(keyword) && pullToRefreshListView.getHasMoreData()) {
			SearchCom.searchUsers(this, keyword, getPageParam(), GlobalVariable.getInstance().getToken(),
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							handleMoreResult((SearchUserReturn) response);
						}

						public void handleMoreResult(SearchUserReturn response) {
							pullToRefreshListView.onPullUpRefreshComplete();
							if (response != null && response.getData() != null) {
								// pageIndex advances only on success. With pageIndex 1 the request
								// asked for "2", and pageIndex becomes 2 so the next request asks
								// for "3".
								pageIndex++;
								for (SearchUserMoreBean user : response.getData().getUser()) {
									users.add(user);
								}
								pullToRefreshListView.setHasMoreData(BaseCom.isFullPage(response.getData
										().getUser().size())
								);
								adapter.notifyDataSetChanged();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							onLoadMoreError(volleyError);
						}
					});
		}
	}


	/**
	 * 加载更多错误处理
	 */
	private void onLoadMoreError(VolleyError volleyError) {
		// pageIndex is unchanged, so the next load-more asks for the same page again.
		pullToRefreshListView.onPullUpRefreshComplete();
	}


	/**
	 * 处理搜索无结果的提示
	 *
	 * @param isEmpty 是否显示空
	 * @param word    搜索的关键词
	 */
	private void showEmptyResult(boolean isEmpty, final String word) {
		if (isEmpty) {
			// The keyword's position in the formatted message is colored. If it is found at index
			// 12 with length 3, the span covers 12 to 15. When indexOf returns -1, the span starts
			// at 0 and still covers word.length characters.
			String message = String.format(getString(R.string.searchfriend_search_empty_result), word);
			int index = message.indexOf(word);
			index = index <= 0 ? 0 : index;
			SpannableString spannableString = new SpannableString(message);
			// The span color is gray_day in day mode and app_color_text_bluegrey otherwise.
			spannableString.setSpan(new ForegroundColorSpan(
							NightModeUtils.getInstance().isDayMode(this) ? (getResources().getColor(R.color.gray_day))
									:
									getResources().getColor(R.color.app_color_text_bluegrey))
					, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(spannableString);
		} else {
			emptyTextView.setVisibility(View.GONE);
			emptyTextView.setText("");
		}
	}


	/**
	 * 关注/取消关注，切换处理
	 *
	 * @param position 列表位置
	 */
	private void toggleFollow(int position) {
		// A value of "1" means the user is followed, so it becomes an unfollow; any other value
		// becomes a follow. follow and unfollow check login again on their own.
		if (JmpUtils.requireLogin(this)) {
			if ("1".equalsIgnoreCase(users.get(position).getIs_followed())) {
				unfollow(position);
			} else {
				follow(position);
			}
		}
	}

	/**
	 * 关注，请求
	 *
	 * @param position 列表位置
	 */
	private void follow(int position) {
		if (JmpUtils.requireLogin(this)) {
			String userId = users.get(position).getUser_id();
			final HashMap<String, Object> dataMap = new HashMap<>();
			// The row position travels in dataMap under KEY_POSITION, so onFollowResult and onUnfollowResult
			// can update that row.
			dataMap.put(UserRelationUtils.positionKey, position);
			// The result returns to this activity through its IRelationCallBack methods.
			UserRelationUtils.followCurrentUser(this, userId, dataMap, this);
		}
	}

	/**
	 * 取消关注，请求
	 *
	 * @param position 列表位置
	 */
	private void unfollow(int position) {
		if (JmpUtils.requireLogin(this)) {
			String userId = users.get(position).getUser_id();
			final HashMap<String, Object> dataMap = new HashMap<>();
			dataMap.put(UserRelationUtils.positionKey, position);
			UserRelationUtils.unfollowCurrentUser(this, userId, dataMap, this);
		}
	}


	/**
	 * 更新本地关注状态
	 *
	 * @param isFollowed 是否已关注;　0:未关注;1:已关注
	 * @param userId     被关注者id
	 */
	private void updateFollowStatus(String isFollowed, String userId) {
		// The id match ignores case. Only the first matching row whose status differs is changed,
		// then the method returns; an empty userId changes nothing.
		if (!TextUtils.isEmpty(userId)) {
			for (SearchUserMoreBean user : users) {
				if (userId.equalsIgnoreCase(user.getUser_id())
						&& !isFollowed.equalsIgnoreCase(user.getIs_followed())) {
					user.setIs_followed(isFollowed);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 根据位置更新关注状态
	 *
	 * @param isFollowed 是否已关注;　0:未关注;1:已关注
	 * @param position   列表位置
	 */
	private void updateFollowStatusAt(String isFollowed, int position) {
		// position must be a valid index into users. The exact comparison means the list is
		// refreshed only when the status actually changes.
		if (!isFollowed.equals(users.get(position)
				.getIs_followed())) {
			users.get(position).setIs_followed(isFollowed);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onFollow(int position) {
		//处理关注者
		toggleFollow(position);
	}

	@Override
	public void onUserClick(int position) {
		if (JmpUtils.requireLogin(this)) {
			// The profile opens only when the login check passes.
			JmpUtils.openPersonProfile(SearchActivity.this, users.get(position).getUser_id(), users.get(position).getUsername(), users.get(position).getAvatar());
		}
	}

	/**
	 * EventBus delivers UserRelationEvent posts to this onEvent method. Type 1 sets a row to
	 * followed, type 0 to not followed, and any other type is ignored.
	 */
	public void onEvent(UserRelationEvent event) {
		if (event != null) {
			if (event.getType() == 1) {
				//关注
				updateFollowStatus("1", event.getUserId());
			} else if (event.getType() == 0) {
				//取消关注
				updateFollowStatus("0", event.getUserId());
			}
		}
	}


	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> dataMap, String toastMsg) {
		// With succeeded set and a position present, the row is marked followed ("1"). The toast is
		// shown in every case.
		if (succeeded && dataMap != null) {
			if (dataMap.get(UserRelationUtils.positionKey) != null) {
				// follow and unfollow store the position as an Integer, which is unboxed here.
				int pos = (Integer) dataMap.get(UserRelationUtils.positionKey);
				updateFollowStatusAt("1", pos);
			}

		}
		ToastUtil.showToast(toastMsg);
	}

	@Override
	public void onUnfollowResult(boolean succeeded, HashMap<String, Object> dataMap, String toastMsg) {

		// With succeeded set, the row at the stored position is set back to "0" (not followed).
		if (succeeded) {
			int pos = (Integer) dataMap.get(UserRelationUtils.positionKey);
			updateFollowStatusAt("0", pos);
		}
		ToastUtil.showToast(toastMsg);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRegistered check keeps unregister from running when registration never happened.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
