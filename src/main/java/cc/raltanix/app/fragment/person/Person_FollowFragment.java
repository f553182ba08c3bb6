/*
 * Shows the current user's followed users in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom, and lets each row be followed or unfollowed. A pull-down or a tap on the
 * reload image runs getMyFollowData, which replaces the list with the first page; reaching the
 * bottom runs loadMoreMyFollowData, which appends the next page. Both write into personFriendList,
 * which the adapter renders, and both move the page counter. Row buttons go through
 * followOrUnfollow: a follow is posted at once, while an unfollow first asks for confirmation in a
 * popup. The isFollowing flag ignores further button taps until the pending request ends.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Person_FollowFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListview;
	private ImageView imgLoad;
	
	/**
	 * The adapter holds this same instance, so the list is only cleared and refilled in place and
	 * then announced with notifyDataSetChanged, never reassigned.
	 */
	private LinkedList<PersonFriendListDataReturn.PersonFriendData> personFriendList = new LinkedList<PersonFriendListDataReturn.PersonFriendData>();
	/**
	 * Count of pages now shown: 0 before any load, reset to 1 by initData, raised by setMoreData;
	 * the next load-more request asks for page + 1.
	 */
	private int page;
	private PersonFriendListAdapter mAdapter = null;
	
	/**
	 * Row index of the pending follow or unfollow, or -1 when none; every outcome of followAdd and
	 * followCancel puts it back to -1.
	 */
	private int currentFollowPosition = -1;
	/**
	 * Set just before a follow or unfollow request and cleared on success, on a parse error and on
	 * a network error alike.
	 */
	private boolean isFollowing = false;	//是否正在关注,又名防止多次点击

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.page = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout,
				container, false);
		imgLoad = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
		// The reload image is made visible only when a first-page fetch fails while the list is
		// empty; a tap hides it, starts the refresh animation with no delay and fetches again.
		imgLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				getMyFollowData();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		pullToRefreshListView.setmIScrollStateCallback(callback);
		pullToRefreshListView.setPullLoadEnabled(false);		//设置关闭上拉加载
		pullToRefreshListView.setScrollLoadEnabled(true);	//设置底部需要加载
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);

		// The adapter gets the shared list and followClickListener, which its rows' follow buttons
		// use.
		mAdapter = new PersonFriendListAdapter(getContext(), personFriendList,followClickListener);
		mAdapter.setType("follow");
		mListview.setAdapter(mAdapter);
		
		// 设置下拉刷新和上拉加载的事件。
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMyFollowData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreMyFollowData();
			}
		});
		
		return view;
	}
	
	private View.OnClickListener followClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isFollowing){	//未在关注中
				// The row position is read from the clicked view's tag and used as an index into
				// personFriendList.
				Integer position = (Integer)v.getTag();
				followOrUnfollow(position);
			}
			
		}
	};

	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// setAutoLoad(false) makes this run once. The list is cleared before the delayed pull
		// refresh starts.
		if(getAutoLoad()){
			setAutoLoad(false);
			if (personFriendList != null) {
				personFriendList.clear();
			}
			pullToRefreshListView.doPullRefreshing(true, 350);
		}
		
	}
	
	/**
	 * All three scroll callbacks are empty.
	 */
	private IScrollStateCallback callback = new IScrollStateCallback() {
		@Override
		public void onTouchScroll() {
		}

		@Override
		public void onScrollIdle() {
		}

		public void onScrollFling() {
		}
	};
	
	//直接下拉刷新
	private void getMyFollowData() {
		Map<String, String> param = new HashMap<String, String>();
		// Unlike loadMoreMyFollowData, no "p" parameter is sent, so the server picks the first
		// page.
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("ac", "getUserDataFollow");
		postStringRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						PersonFriendListDataReturn.class,
						new MJsonCallBack() {
							public void onResponse(Object object) {
								PersonFriendListDataReturn personFriendListDataReturn = (PersonFriendListDataReturn) object;
								
								// Replaces the shown entries with the first page and resets page
								// to 1.
								initData(personFriendListDataReturn.getData().getList(),
										personFriendListDataReturn.getData().getTotal());

								pullToRefreshListView.onPullDownRefreshComplete();
							}

							public void onError(int errorCode,
									String errorMsg) {
								showToastWithCode(errorCode, errorMsg);
								// The reload image is shown only when nothing is listed; otherwise
								// the old entries stay visible and just the toast reports the
								// error.
								if (personFriendList.size() == 0) {
									imgLoad.setVisibility(View.VISIBLE);
								}
								pullToRefreshListView.onPullDownRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure shows a toast but never the reload image.
				showToastByResId(R.string.http_error);
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	
	//上拉刷新
	private void loadMoreMyFollowData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		// With page 1 shown, this sends "2".
		param.put("p", (page + 1) + "");
		param.put("ac", "getUserDataFollow");
		postStringRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			
				MJsonUtil.JsonStringToObject(response,
						PersonFriendListDataReturn.class,
						new MJsonCallBack() {
							public void onResponse(Object object) {
								PersonFriendListDataReturn personFriendListDataReturn = (PersonFriendListDataReturn) object;
								// Appends the page and, if it had entries, advances page.
								setMoreData(personFriendListDataReturn.getData().getList(),
										personFriendListDataReturn.getData().getTotal());
								
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							public void onError(int errorCode,
									String errorMsg) {
								showToastWithCode(errorCode, errorMsg);
								
								pullToRefreshListView.onPullUpRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}	

	/**
	 * totalPage is the total page count from the response. An empty first page keeps any current
	 * entries and shows the no-data image only if the list is already empty. Otherwise page
	 * becomes 1 and more data is offered unless totalPage is 1; for example a total of 3 leaves
	 * load-more on.
	 */
	private void initData(List<PersonFriendData> friendDataList, int totalPage) {
		if (friendDataList == null || friendDataList.size() == 0) {
			createImageByState(1);
		} else {
			page = 1;
			pullToRefreshListView.setHasMoreData((totalPage==page?false:true));

			personFriendList.clear();
			
			for (PersonFriendData friend : friendDataList) {
				personFriendList.add(friend);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	//加载更多数据
	private void setMoreData(List<PersonFriendData> friendDataList, int totalPage) {
		// An empty page stops further loading and leaves page unchanged.
		if (friendDataList == null || friendDataList.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);
		} else {
			page = page + 1;
			// Example: total 3, page goes from 2 to 3, so 3 == 3 turns load-more off; from 1 to 2
			// it stays on.
			pullToRefreshListView.setHasMoreData((totalPage==page?false:true));

			for (PersonFriendData friend : friendDataList) {
				personFriendList.add(friend);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	//各种状态的图片布局
	private void createImageByState(int state){
		// Acts only when the list is empty: state 0 sets the reload image, state 1 the no-data
		// image, and both mark the view as having no data; any other state does nothing. initData
		// passes 1.
		if(personFriendList.size() == 0){
			switch (state) {
			case 0: // 加载失败
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 1: // 没有数据
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
	
			default:
				return;

			}
		}
	}

	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_follow);
		return imageView;
	}

	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error image starts a pull-down refresh at once.
				pullToRefreshListView.doPullRefreshing(true, 0); 
			}
		});
		return imageView;
	}
	
	private void turnToUserInfoActiviy(int position) {
		// The tapped position indexes personFriendList directly; the user's name, id and avatar
		// are passed to the profile screen as extras.
		PersonFriendData friendData = personFriendList.get(position);
		Intent intent = new Intent(getActivity(), PersonMainActivity.class);
		intent.putExtra("username", friendData.getUsername());
		intent.putExtra("userid", friendData.getUser_id());
		intent.putExtra("avatar", friendData.getAvatar());
		getActivity().startActivity(intent);
	}
	
	private void followOrUnfollow(int position) {
		// A row marked "1" is already followed, so it gets the unfollow confirmation; any other
		// value starts a follow right away.
		PersonFriendData friendData = personFriendList.get(position);
		if (friendData != null) {
			currentFollowPosition = position;
			if (friendData.getIs_followed().equals("1")) {				
				showCancelFollowPopwin(friendData.getUser_id(), friendData.getUsername());
			} else {
				// The flag is raised here, before the request, so a second tap during the request
				// is ignored by followClickListener.
				isFollowing = true;
				followAdd(friendData.getUser_id());
			}
		}
	}
	
	/*按用户id更新列表中的关注状态*/
	private void updateFollowState(String userId, String followed) {
		// Every entry with a matching id is updated, not only the tapped row, so duplicate entries
		// for one user show the same state.
		for (PersonFriendData data : personFriendList) {
			if (userId.equals(data.getUser_id())) {
				data.setIs_followed(followed);
			}
		}
	}
	
	private void followAdd(final String othersId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("id", othersId);
		param.put("ac", "follow");
		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								
								// Only a result of "1" marks the user as followed and refreshes
								// the rows; any other result changes nothing in the list but still
								// clears the pending state below.
								if (((ActionReturn)object).getData().getResult().equals("1")) {
									updateFollowState(othersId, "1");
									mAdapter.notifyDataSetChanged();
									showToast("关注成功");
								} 
								
								// Clearing both fields lets the next button tap through.
								currentFollowPosition = -1;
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
	
	private void followCancel(final String othersId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("id", othersId);
		param.put("ac", "unfollow");
		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								
								// Only a result of "1" marks the user as not followed ("0"); other
								// results leave the row unchanged.
								if (((ActionReturn)object).getData().getResult().equals("1")) {
									updateFollowState(othersId, "0");
									mAdapter.notifyDataSetChanged();
									
									showToast("取消关注");
								}	
								
								// The pending state is cleared on every outcome so the buttons
								// work again.
								currentFollowPosition = -1;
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
	
	private void showCancelFollowPopwin(final String othersId, String othersName) {
		// A full-screen backdrop popup is shown first, fading in behind the bottom action popup,
		// and is dismissed whenever the action popup is dismissed.
		View backdropView = LayoutInflater.from(getContext()).inflate(R.layout.temp_popwin_layout,null);
		final PopupWindow backdrop = new PopupWindow(backdropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backdrop.setAnimationStyle(R.style.popwin_temp_anim_style_alpha); // 设置背景渐变效果
		backdrop.showAtLocation(pullToRefreshListView, Gravity.CENTER, 0, 0);

		final UserAddOrCancelPopwin actionPopwin = new UserAddOrCancelPopwin(getContext(), othersName, "取消关注");
		IPersonActionCallBack actionCallBack = new IPersonActionCallBack() {
			@Override
			public void onActionConfirmed() {
				// Confirming sends the unfollow request and sets the flag so further button taps
				// are ignored until a response or error clears it.
				followCancel(othersId);
				isFollowing = true;
			}

			@Override
			public void onActionCancelled() {
				// Dismissing the action popup fires the dismiss listener below, which also removes
				// the backdrop.
				actionPopwin.dismiss();
			}

		};
		actionPopwin.setActionCallBack(actionCallBack);
		actionPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backdrop.dismiss();
			}
		});
		// The action popup is anchored to the bottom of the list view.
		actionPopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0, 0);
	}
	
	/*点击item进入该用户的个人主页*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on a row opens that user's profile screen.
		turnToUserInfoActiviy(position);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mAdapter!=null){
			// Outstanding adapter requests are cancelled when the fragment is destroyed.
			mAdapter.cancelRequests();
		}
	}
	
}
