/*
 * Shows the signed-in user's fans as a pull-to-refresh list and lets the user follow or unfollow
 * each one. A pull down or the reload button calls loadFriends, which requests the first page with
 * action getFriends and replaces the contents of friends. Scrolling to the end calls
 * loadMoreFriends, which requests page pageIndex + 1 and appends. The adapter holds the same
 * friends list, so each change is followed by notifyDataSetChanged. Tapping a row opens a profile,
 * while the adapter's onFansListError path opens a confirm popup; its follow or unfollow request
 * records pendingPosition until the IRelationCallBack result arrives.
 */
package cc.raltanix.app.fragment.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MessageNotificationFansReturn;
import cc.raltanix.app.entitys.MessageNotificationFansReturn.MessageNotificationFansData;
import cc.raltanix.app.fragment.adapter.MessageNotificationFansListAdapter;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.interfaces.INotificationFansListCallBack;
import cc.raltanix.app.interfaces.IPersonActionCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.cityview.UserAddOrCancelPopwin;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the list state (friends, pageIndex) and a single slot for an in-flight follow request
 * (pendingPosition), and implements IRelationCallBack so the relation requests report back here.
 */
public class MessageNotificationFragmentFans extends BaseFragment implements
		IRelationCallBack {

	private String tag = "MessageNotificationFragmentFans";
	private PullToRefreshListView refreshListView;
	private ListView innerListView;
	private ImageView reloadImage;
	private MessageNotificationFansListAdapter adapter = null;
	/**
	 * Handed to the adapter by reference in onCreateView, so it is cleared and refilled in place
	 * rather than replaced, keeping the adapter pointed at the live rows.
	 */
	private List<MessageNotificationFansData> friends = new LinkedList<MessageNotificationFansData>();
	/**
	 * Last page loaded: showFriends resets it to 1, and appendFriends increments it only when a
	 * page returns rows, so loadMoreFriends asks for page pageIndex + 1.
	 */
	private int pageIndex;
	private IMessageNotificationReadCallBack readCallBack;
	/**
	 * Row index whose follow or unfollow request is awaiting its result, or -1 when none is
	 * pending; set in onFollowToggle and reset to -1 by both result callbacks.
	 */
	private int pendingPosition = -1;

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

				// The button is hidden before fetching because loadFriends only shows it again if
				// the list is still empty after a failure.
				reloadImage.setVisibility(View.GONE);
				refreshListView.doPullRefreshing(true, 0);
				loadFriends();
			}
		});
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// More rows are loaded by reaching the end of the list (onScrollToLoad), not by a pull-up
		// gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		innerListView = refreshListView.getRefreshableView();
		innerListView.setFadingEdgeLength(0);// 取消上下拉的阴影效果
		innerListView.setDividerHeight(0);
		innerListView.setSelector(getResources().getDrawable(R.drawable.transparent));

		// listCallBack is assigned by a field initializer, so it is already set when the adapter
		// receives it here.
		adapter = new MessageNotificationFansListAdapter(getContext(),
				friends, listCallBack);
		innerListView.setAdapter(adapter);
		refreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onScrollToLoad() {
				loadMoreFriends();
			}

			@Override
			public void onPullUpToRefresh() {
				loadMoreFriends();
			}

			@Override
			public void onPullDownToRefresh() {
				loadFriends();
			}
		});

		return view;
	}

	private void loadFriends() {

		// The first page is requested without a p parameter; only loadMoreFriends sends one.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalVariable.getInstance().getUserId());
		map.put("ac", "getFriends");
		sendRequest(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				MJsonUtil.parse(response,
						MessageNotificationFansReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onSuccess(Object bean) {
								MessageNotificationFansReturn response = (MessageNotificationFansReturn) bean;

								showFriends(response.getData().getList(),
										response.getData().getTotal());
								// The Handler binds to the thread running this callback. The 150
								// ms delay postpones closing the refresh header, and the activity
								// check skips closing it once the activity is gone or finishing.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										if (getActivity() != null
												&& !getActivity().isFinishing()) {
											refreshListView.onPullDownRefreshComplete();
										}

									}
								}, 150);

							}

							@Override
							public void onFailure(int errorCode, String errorMessage) {

								showError(errorCode, errorMessage);
								// The reload button is offered only when nothing is on screen;
								// with old rows still shown, only the error message is reported.
								if (friends.size() == 0) {
									reloadImage.setVisibility(View.VISIBLE);
								}
								refreshListView.onPullDownRefreshComplete();
							}

						});

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
				if (friends.size() == 0) {
					reloadImage.setVisibility(View.VISIBLE);
				}
				refreshListView.onPullDownRefreshComplete();

			}
		});

	}

	private void loadMoreFriends() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalVariable.getInstance().getUserId());
		// Example: after the first page pageIndex is 1, so this sends p=2.
		map.put("p", new StringBuilder().append(pageIndex + 1)
				.toString());
		map.put("ac", "getFriends");
		sendRequest(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response,
						MessageNotificationFansReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onSuccess(Object bean) {

								MessageNotificationFansReturn response = (MessageNotificationFansReturn) bean;
								appendFriends(response.getData().getList(),
										response.getData().getTotal());
								refreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onFailure(int errorCode, String errorMessage) {

								showError(errorCode, errorMessage);
								refreshListView.onPullUpRefreshComplete();
							}
						}

				);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
				refreshListView.onPullUpRefreshComplete();

			}
		});
	}

	private void showFriends(
			List<MessageNotificationFansData> _friends,
			int total) {
		// An empty first page leaves the existing rows and pageIndex untouched and only asks for
		// the no-follow image, which showEmptyView draws only when friends is empty.
		if (_friends == null || _friends.size() == 0) {
			showEmptyView(1);
		} else {
			pageIndex = 1;
			// total is compared like a page count: with total 1 there is nothing more to load,
			// otherwise scroll loading stays on.
			refreshListView.setHasMoreData(total == 1 ? false
					: true);
			friends.clear();
			for (MessageNotificationFansData friend : _friends) {
				friends.add(friend);
			}
			adapter.notifyDataSetChanged();

			if (readCallBack != null) {
				// The read callback is told, with the value 13, only when at least one row
				// arrived.
				readCallBack.onMessageNotificationRead(13);
			}
		}
	}

	private void appendFriends(
			List<MessageNotificationFansData> _friends,
			int total) {
		if (_friends == null || _friends.size() == 0) {
			// An empty page turns scroll loading off and leaves pageIndex where it was.
			refreshListView.setHasMoreData(false);
		} else {
			pageIndex++;
			// Example: with total 3, the first page sets pageIndex to 1; the next append makes it
			// 2, so more data stays on; the one after makes it 3, which equals total and turns
			// scroll loading off.
			refreshListView.setHasMoreData(total == pageIndex ? false : true);
			for (MessageNotificationFansData friend : _friends) {
				friends.add(friend);
			}

			adapter.notifyDataSetChanged();
		}
	}

	// 0: load error, 1: no data
	private void showEmptyView(int state) {
		// Both states change the footer only when the list is empty, so an empty or failed reload
		// never hides rows already shown.
		if (friends.size() == 0) {
			switch (state) {
			case 0:
				refreshListView.setLoadFooterImageView(buildReloadImage());
				refreshListView.setHasNoData();
				break;
			case 1:
				refreshListView.setLoadFooterImageView(buildNoFollowImage());
				refreshListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	private ImageView buildNoFollowImage() {
		ImageView image = new ImageView(getContext());
		image.setImageResource(R.drawable.default_notification_no_follow);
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

	private void openProfile(String userId, String userName, String avatar) {
		// An empty id or the id "0" counts as no user, so a toast is shown instead of opening the
		// profile screen.
		if (TextUtils.isEmpty(userId) || userId.equals("0")) {
			showToast(R.string.tips_user_null);
			return;
		}

		Intent intent = new Intent(getActivity(), Person_MainActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("userid", userId);
		intent.putExtra("avatar", avatar);
		getActivity().startActivity(intent);
	}

	private void onFollowToggle(int position) {
		MessageNotificationFansData friend = this.friends
				.get(position);
		if (friend != null) {
			// Recorded before the request so that onFollowResult and onUnfollowResult know which
			// row to update.
			this.pendingPosition = position;
			// is_followed is the string "1" for a followed user; any other value sends a follow
			// request.
			if (friend.getIs_followed().equals("1")) {
				unfollowUser(friend.getUser_id());
			} else {
				followUser(friend.getUser_id());
			}
		}
	}

	private INotificationFansListCallBack listCallBack = new INotificationFansListCallBack() {

		@Override
		public void onFansListItem(String userId, String userName, String avatar) {
			openProfile(userId, userName, avatar);
		}

		@Override
		public void onFansListError(final int position) {

			// The popup opens only when no follow or unfollow request is pending, so one toggle
			// finishes before another can start.
			if (pendingPosition == -1) {
				showUserPopup(position);
			}
		}
	};

	private void showUserPopup(final int position) {
		// Positions past the end of friends, for example after a reload shrank the list, open
		// nothing.
		if (position < this.friends.size()) {
			MessageNotificationFansData friend = this.friends
					.get(position);
			if (friend != null) {

				LayoutInflater inflater = LayoutInflater.from(getContext());
				View contentView = inflater.inflate(
						R.layout.temp_popwin_layout, null);
				// A full-screen backdrop window is shown first, then the action popup is shown at
				// the bottom above it; the dismiss listener below closes the backdrop whenever the
				// action popup goes away.
				final PopupWindow popwin = new PopupWindow(contentView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				popwin.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
				popwin.showAtLocation(refreshListView, Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);

				// The button label follows the current state: the unfollow text when is_followed
				// is "1", the follow text otherwise.
				final UserAddOrCancelPopwin popwin1 = new UserAddOrCancelPopwin(
						getContext(), friend.getUsername(), friend
								.getIs_followed().equals("1") ? "取消关注" : "关注TA");
				popwin1.setPersonActionCallBack(new IPersonActionCallBack() {

					@Override
					public void onConfirm() {
						onFollowToggle(position);
					}

					@Override
					public void onCancel() {
						popwin1.dismiss();
					}

				});

				popwin1.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						popwin.dismiss();

					}
				});
				popwin1.showAtLocation(refreshListView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	private void followUser(String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(UserRelationUtils.KEY_USER_ID, userId);
		// The fragment is passed both as the caller and as the IRelationCallBack that receives
		// onFollowResult.
		UserRelationUtils.follow(this, userId, params, this);
	}

	private void unfollowUser(String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(UserRelationUtils.KEY_USER_ID, userId);
		UserRelationUtils.unfollow(this, userId, params, this);
	}

	@Override
	public void onFollowResult(boolean success, HashMap<String, Object> params,
			String message) {
		try {
			// With pendingPosition at -1 or past the end, get throws, and the empty catch absorbs
			// it so the reset and toast below still run. The user_id comparison skips a row that
			// now holds a different user than the one the request was for.
			MessageNotificationFansData friend = this.friends.get(pendingPosition);
			if (success && friend.getUser_id().equals(params.get(UserRelationUtils.KEY_USER_ID))) {
				friend.setIs_followed("1");
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		// Cleared whatever the outcome, so the popup can be opened again.
		pendingPosition = -1;
		Utils.showToast(message);
	}

	@Override
	public void onUnfollowResult(boolean success, HashMap<String, Object> params,
			String message) {
		try {
			MessageNotificationFansData friend = this.friends.get(pendingPosition);
			if (success && friend.getUser_id().equals(params.get(UserRelationUtils.KEY_USER_ID))) {
				friend.setIs_followed("0");
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		pendingPosition = -1;
		Utils.showToast(message);
	}

	@Override
	public void onAttach(Activity activity) {

		try {
			// A host activity that does not implement the interface leaves readCallBack null, and
			// showFriends then skips the read notification.
			readCallBack = (IMessageNotificationReadCallBack) activity;
		} catch (ClassCastException e) {
		}

		super.onAttach(activity);
	}

}
