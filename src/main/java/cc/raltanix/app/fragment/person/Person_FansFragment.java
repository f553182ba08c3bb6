/*
 * Shows the people who follow the current user in a refreshable list and lets the user follow each
 * one back or unfollow them. A pull-down refresh calls getMyFansData, which fills personFriendList
 * through initData. A scroll load calls loadMoreMyFansData, which appends the next page through
 * setMoreData, and page records the last page loaded. A follow button click goes from
 * followClickListener to showCancelFollowPopwin, then followOrUnfollow, then followAdd or
 * followCancel, and the result updates is_followed by user id. isFollowing blocks new popups while
 * a follow request is pending. Tapping a row opens PersonMainActivity for that user.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.models.PersonFriendListDataReturn.PersonFriendData;
import cc.raltanix.app.ui.adapter.PersonFriendListAdapter;
import cc.raltanix.app.view.interfaces.IPersonActionCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListViewBase.IScrollStateCallback;
import cc.raltanix.app.view.widget.cityview.UserAddOrCancelPopwin;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 粉丝
 */
public class Person_FansFragment extends PersonBaseFragment implements OnItemClickListener{

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The adapter receives this same list object in onCreateView, so any change made here shows up
	 * in the list view once notifyDataSetChanged is called.
	 */
	private LinkedList<PersonFriendListDataReturn.PersonFriendData> personFriendList= new LinkedList<PersonFriendListDataReturn.PersonFriendData>();
	private ListView mListview;
	private PersonFriendListAdapter mAdapter = null;
	private ImageView imgLoad;
	/**
	 * The number of the last page loaded. initData resets it to 1 and setMoreData adds one after
	 * each non-empty page, so loadMoreMyFansData always asks for page + 1.
	 */
	private int page;
	//加载当前关注position
	private int currentFollowPosition = -1;
	//判断当前关注或取消关注状态
	private boolean isFollowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
		imgLoad = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
		// The reload image is the fallback shown after a failed first load. Clicking it hides the
		// image, shows the refresh header at once and fetches the first page again.
		imgLoad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				getMyFansData();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		pullToRefreshListView.setmIScrollStateCallback(callback);
		// Pull-up loading is turned off and scroll loading turned on. Further pages still arrive
		// through onPullUpToRefresh in the listener set below.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		// A transparent selector keeps tapped rows from showing a highlight.
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		// Each row's follow button reports to followClickListener, which reads the row position
		// from the button's tag.
		mAdapter = new PersonFriendListAdapter(getContext(), personFriendList,followClickListener);
		mAdapter.setType("fans");
		mListview.setAdapter(mAdapter);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMyFansData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreMyFansData();
			}
		});
		return view;
	}

	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// Runs only once: setAutoLoad(false) blocks later calls. The list is cleared before the
		// delayed pull-refresh.
		if (getAutoLoad()) {
			setAutoLoad(false);
			if (personFriendList != null) {
				personFriendList.clear();
			}
			pullToRefreshListView.doPullRefreshing(true, 350);
		}
	}

	/**
	 * The first request sends no "p" parameter, and the page counter is reset only after a
	 * non-empty reply reaches initData.
	 */
	private void getMyFansData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("ac", "getUserDataFollowMe");
		postStringRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, PersonFriendListDataReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						PersonFriendListDataReturn friendListReturn = (PersonFriendListDataReturn) object;
						initData(friendListReturn.getData().getList(), friendListReturn.getData().getTotal());
						// The refresh header is closed on every path: success, a parse or server
						// error, and a network error.
						pullToRefreshListView.onPullDownRefreshComplete();
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showToastWithCode(errorCode, errorMsg);
						// The reload image appears only when nothing is listed yet, so a failed
						// refresh keeps the rows already shown.
						if (personFriendList.size() == 0) {
							imgLoad.setVisibility(View.VISIBLE);
						}
						pullToRefreshListView.onPullDownRefreshComplete();
					}
				});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				if (personFriendList.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	
	/**
	 * The "p" value is page + 1, so after two pages it sends "3". page is not advanced here, so a
	 * failed or empty reply leaves the counter as it was and the next scroll asks for the same
	 * page.
	 */
	private void loadMoreMyFansData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("p", (page + 1) + "");
		param.put("ac", "getUserDataFollowMe");
		postStringRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, PersonFriendListDataReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						PersonFriendListDataReturn friendListReturn = (PersonFriendListDataReturn) object;
						setMoreData(friendListReturn.getData().getList(), friendListReturn.getData().getTotal());
						pullToRefreshListView.onPullUpRefreshComplete();
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showToastWithCode(errorCode, errorMsg);
						pullToRefreshListView.onPullUpRefreshComplete();
					}
				});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}
	
	private void initData(List<PersonFriendData> friendList, int totalPage) {
		
		// An empty first page shows the no-data image only if the list is already empty. Otherwise
		// the old rows and page value stay as they are.
		if (friendList == null || friendList.size() == 0) {
			createImageByState(1);
			return;
		}
		
		page = 1;
		// totalPage is compared to page with != rather than <. With totalPage 3, more data stays
		// on; with totalPage 1, scroll loading stops after this page.
		pullToRefreshListView.setHasMoreData(totalPage != page);
		
		// A refresh replaces the list rather than adding to it, so the old rows are cleared before
		// the new ones are copied in.
		personFriendList.clear();
		for(PersonFriendData friend: friendList) {
			personFriendList.add(friend);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void setMoreData(List<PersonFriendData> friendList, int totalPage) {
		if (friendList == null || friendList.size() == 0) {
			// An empty extra page ends scroll loading and leaves page unchanged.
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		
		// The counter moves only after a non-empty page. For example, at page 2 with totalPage 3
		// it becomes 3, and 3 != 3 is false, so no more pages are requested.
		page++;
		pullToRefreshListView.setHasMoreData(totalPage != page);
		
		for(PersonFriendData friend: friendList) {
			personFriendList.add(friend);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The list view gets this callback in onCreateView, but all three methods do nothing.
	 */
	private IScrollStateCallback callback = new IScrollStateCallback() {
		
		@Override
		public void onTouchScroll() {
		}
		
		public void onScrollFling() {
		}
		
		@Override
		public void onScrollIdle() {
		}
	};
	
	// 0: 加载失败, 1: 无数据
	private void createImageByState(int state) {
		// A footer image is set only while the list is empty. Both states then mark the list as
		// having no data. Any state other than 0 or 1 does nothing.
		if (personFriendList.size() == 0) {
			switch (state) {
			case 0:
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;

			case 1:
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			}
		}
	}
	
	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_fans);
		return imageView;
	}
	
	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the error image starts a pull refresh with no delay.
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}
	
	/*点击关注按钮*/	
	private OnClickListener followClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//如果不是正在关注状态，点击按钮则弹出关注或取消关注窗口
			if(isFollowing == false){
				// The button's tag must hold the row's position as an Integer. A null tag fails
				// when it is unboxed for showCancelFollowPopwin.
				Integer position = (Integer)v.getTag();
				showCancelFollowPopwin(position);
			}
		}
	};
	
	/**
	 * 用户关注  or  用户取消关注
	 * @param position
	 */
	private void followOrUnfollow(int position){
		PersonFriendListDataReturn.PersonFriendData friendData = personFriendList.get(position);
		if (friendData != null) {
			// Every response and error callback of the follow requests sets this back to -1.
			currentFollowPosition = position;
			// "1" means the user already follows this person, so the action is to unfollow. Any
			// other value sends a follow request.
			if (friendData.getIs_followed().equals("1")) {
				followCancel(friendData.getUser_id());
			}else {
				followAdd(friendData.getUser_id());
			}
		}
	}
	
	/*按用户id更新列表中的关注状态*/
	private void updateFollowState(String userId, String followed) {
		// Every row with a matching user id is updated, not just the tapped one, so repeated
		// entries across pages stay in step.
		for (PersonFriendData data : personFriendList) {
			if (userId.equals(data.getUser_id())) {
				data.setIs_followed(followed);
			}
		}
	}
	
	/*用户关注*/
	private void followAdd(final String othersId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("id", othersId);
		param.put("ac", "follow");
		
		postStringRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						ActionReturn actionReturn = (ActionReturn) object;
						// Only a result of "1" marks the fan as followed and shows a toast. Any
						// other result just clears the flags.
						if(actionReturn.getData().getResult().equals("1")){
							updateFollowState(othersId, "1");
							mAdapter.notifyDataSetChanged();
							showToast("关注成功");
						}
						currentFollowPosition = -1;
						// Both flags are cleared on success, on a parse or server error and on a
						// network error, so the follow button works again whatever the outcome.
						isFollowing = false;
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showToastWithCode(errorCode, errorMsg);
						currentFollowPosition = -1;
						isFollowing = false;
					}
				});
				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				currentFollowPosition = -1;
				isFollowing = false;
			}
		});
		
	}
	
	/*用户取消关注*/
	private void followCancel(final String othersId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("id", othersId);
		param.put("ac", "unfollow");

		postStringRequest(param, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response,
								ActionReturn.class, new MJsonCallBack() {

									@Override
									public void onResponse(Object object) {
										ActionReturn actionReturn = (ActionReturn) object;
										// Same flow as followAdd, except that a successful result
										// sets is_followed to "0".
										if(actionReturn.getData().getResult().equals("1")){
											updateFollowState(othersId, "0");
											mAdapter.notifyDataSetChanged();
											showToast("取消关注");
										}
										currentFollowPosition = -1;
										isFollowing = false;
									}

									@Override
									public void onError(int errorCode,
											String errorMsg) {
										showToastWithCode(errorCode, errorMsg);
										
										currentFollowPosition = -1;
										isFollowing = false;
									}
								});
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToastByResId(R.string.http_error);
						currentFollowPosition = -1;
						isFollowing = false;
					}
				});
		
	}
	
	/**
	 * 显示是否关注或取消关注窗口
	 */
	private void showCancelFollowPopwin(final int position) {
		// The position comes from a view tag and may be stale after a refresh, so it is checked
		// against the current list size before use.
		if(position >= personFriendList.size()) return ;
		final PersonFriendData friendData = personFriendList.get(position);
		if(friendData == null) return ;
		
		LayoutInflater inflater=LayoutInflater.from(getContext());
		View backdropView=inflater.inflate(R.layout.temp_popwin_layout,null);
		// A full-screen backdrop with a fade animation is shown first, behind the action popup.
		final PopupWindow backdrop=new PopupWindow(backdropView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backdrop.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		backdrop.showAtLocation(pullToRefreshListView,Gravity.CENTER, 0, 0);
		
		// The popup label comes from the current state: "1" gives the unfollow text and any other
		// value gives the follow text.
		final UserAddOrCancelPopwin actionPopwin = new UserAddOrCancelPopwin(getContext(), friendData.getUsername(),friendData.getIs_followed().equals("1") ? "取消关注" : "关注TA");
		
		IPersonActionCallBack actionCallBack = new IPersonActionCallBack() {
			
			@Override
			public void onActionConfirmed() {
				followOrUnfollow(position);
				// The flag is set after the request has been posted. It stays true until a follow
				// callback clears it, and meanwhile followClickListener ignores clicks.
				isFollowing = true;
			}
			
			@Override
			public void onActionCancelled() {
				actionPopwin.dismiss();
			}
		};
		
		actionPopwin.setActionCallBack(actionCallBack);
		actionPopwin.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissing the action popup also removes the backdrop, so the two always close
				// together.
				backdrop.dismiss();
			}
		});
		actionPopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position the list view reports is used directly as the index into personFriendList.
		turnToUserInfoActiviy(position);
	}
	
	private void turnToUserInfoActiviy(int position) {
		PersonFriendData friendData = personFriendList.get(position);
		// The tapped fan's username, id and avatar are passed as extras to PersonMainActivity.
		Intent intent = new Intent(getActivity(), PersonMainActivity.class);
		intent.putExtra("username", friendData.getUsername());
		intent.putExtra("userid", friendData.getUser_id());
		intent.putExtra("avatar", friendData.getAvatar());
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			// When the fragment is destroyed, the adapter is told to cancel any requests it still
			// has pending.
			mAdapter.cancelRequests();
		}
	}
}
