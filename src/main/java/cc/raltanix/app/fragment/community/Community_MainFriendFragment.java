/*
 * Shows a pull-to-refresh list of comments fetched with the "friend" action for the current user,
 * and loads further pages as the list is scrolled. onCreateView builds the list and its adapter
 * once, around the inherited topicCommentsDatas list. refreshCommentData replaces that list's
 * contents through initData, while loadMoreCommentData appends to it through loadMoreData, and the
 * page field tracks the last page merged. Row clicks reach clickListener with the row position as
 * the view tag and open topic, profile or photo screens, toggle expanded text, or open a user
 * popup whose callbacks send a message or a report. When the list is still empty after a failure,
 * imgAction is shown with a tag, and a click on it starts a new refresh.
 */
package cc.raltanix.app.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.PersonCommentListDataReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.fragment.adapter.PersonFriendCommentListAdapterIOS;
import cc.raltanix.app.fragment.base.BaseThreadActionFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.interfaces.ITopicDetailsUserMoreCallBack;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView.IScrollStateCallback;
import cc.raltanix.app.view.widget.ExpandableTextView;
import cc.raltanix.app.view.widget.UserMorePopwin;

import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community_MainFriendFragment extends BaseThreadActionFragment {

	private View view;
	private ListView mListview;
	/**
	 * Full-screen backdrop popup shown under userMorePopwin; it is closed from that popup's
	 * dismiss listener.
	 */
	private PopupWindow temp;

	private PersonFriendCommentListAdapterIOS mAdapter = null;
	private ImageView imgAction;

	/**
	 * Number of the last page merged into the list: set to 1 by a refresh and incremented once per
	 * non-empty load-more, while load-more requests page + 1.
	 */
	private int page;

	/**
	 * Tags stored on imgAction record which empty state it is showing; actionClickListener reads
	 * them back.
	 */
	private static final String TAG_NOCOMMENT = "nocomment";
	private static final String TAG_RELOAD = "reload";

	// 模块CallBackBegin

	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {

		@Override
		public void onListViewSelection(int position) {
			closeSoftInput();
			// Re-selects only when the reported row is the first visible one, which pins that row
			// at the top of the list; negative positions are ignored.
			if (position > -1
					&& mListview.getFirstVisiblePosition() == position) {
				mListview.setSelection(position);
			}
		}
	};
	private UserMorePopwin userMorePopwin;
	private IScrollStateCallback scrollStateCallback = new IScrollStateCallback() {

		@Override
		public void onScrollStart() {
		}

		@Override
		public void onScrollFling() {
		}

		@Override
		public void onScrollFinished() {
		}
	};
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every clickable row view must carry its row position as an Integer tag, which
			// indexes into topicCommentsDatas.
			Integer position = (Integer) v.getTag();
			TopicComments topicComments = (TopicComments) topicCommentsDatas.get(position);
			if (topicComments != null) {
				switch (v.getId()) {
				case R.id.person_friend_comments_list_tv_topicname:
				case R.id.person_friend_comments_list_layout_topicname:
					turnToTopicDetailsActiviy(topicComments.getTopic_id(),
							topicComments.getTopic_name());
					break;
				case R.id.person_friend_comments_list_tv_content: {
					// The tag_first Boolean holds the current expanded state; the inverse is
					// stored on the item, and refreshData redraws only if the row is on screen.
					boolean showMore = (Boolean) v
							.getTag(R.id.tag_first);
					if (position < topicCommentsDatas.size()) {
						((TopicComments) topicCommentsDatas.get(position)).setContentShowMore(
								!showMore);
						refreshData(position);
					}
				}
					break;
				case R.id.person_friend_comments_list_img_avatar:
					turnToPersonDetailsActiviy(topicComments.getAuthor_id(),
							topicComments.getAuthor(), topicComments.getAvatar());
					break;
				case R.id.person_friend_comments_list_img_thumb:
					startImageScan(topicComments.getThumb());
					break;
				case R.id.person_friend_comments_list_img_arrow:
					showUserMorePop(topicComments.getAuthor_id(),
							topicComments.getAuthor(), topicComments.getId());
					break;
				default:
					break;
				}
			}
		}
	};
	private OnClickListener actionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both tags hide the image and restart the refresh the same way; views without a
			// String tag are ignored.
			String viewTag = (String) v.getTag();
			if (viewTag != null) {
				if (viewTag.equals(TAG_NOCOMMENT)) {
					imgAction.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0);
				} else if (viewTag.equals(TAG_RELOAD)) {
					imgAction.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0);
				}
			}
		}
	};

	/**
	 * Popup actions: only messaging and reporting do anything, and the follow and blacklist states
	 * are not used here.
	 */
	private ITopicDetailsUserMoreCallBack detailsUserMoreCallBack = new ITopicDetailsUserMoreCallBack() {

		@Override
		public void onSendMessageToOthers(String userID, String nickName) {
			startMessageActivity(userID, nickName);
		}

		@Override
		public void onReport(String threadID, String userID) {
			report(threadID, userID);
		}

		@Override
		public void onFollowOthers(int state) {

		}

		@Override
		public void onBlackListOthers(int state) {

		}
	};

	// 模块CallBackEnd

	// 模块继承的方法BEGIN

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field, so the list, adapter and loaded rows survive
		// later onCreateView calls, and this setup runs only on the first call.
		if (view == null) {
			view = inflater.inflate(R.layout.community_main_friend_layout,
					container, false);
			imgAction = (ImageView) view
					.findViewById(R.id.community_main_friend_img_action);
			imgAction.setOnClickListener(actionClickListener);
			pullToRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.community_main_friend_pulltorefreshlistview);
			pullToRefreshListView
					.setPullLoadEnabled(false);
			pullToRefreshListView
					.setScrollLoadEnabled(true);
			pullToRefreshListView.setScrollStateCallback(scrollStateCallback);
			mListview = pullToRefreshListView.getRefreshableView();

			mListview
					.setFadingEdgeLength(0);
			mListview
					.setDividerHeight(0);
			mListview.setSelector(getResources().getDrawable(
					R.drawable.transparent));

			// The adapter is given the same topicCommentsDatas instance, so rows change by editing
			// that list and then notifying the adapter.
			mAdapter = new PersonFriendCommentListAdapterIOS(getContext(),
					topicCommentsDatas, false, clickListener,
					topicThreadCallBack, selectionCallBack);
			mListview.setAdapter(mAdapter);


			pullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshCommentData();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadMoreCommentData();

						}

					});
			// Runs only when the view is first built, so the first page is requested as soon as
			// the fragment is created.
			pullToRefreshListView.doPullRefreshing(true, 350);
		}

		// A cached view may still be attached to its previous container, and an Android view can
		// have only one parent, so it is detached before being returned.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/****************************************** 网络请求详情 begin **************************/
	// 1.请求用户好友首页Begin
	private void refreshCommentData() {
		Map<String, String> param = new HashMap<String, String>();
		// No "p" parameter is sent, so a refresh always fetches the first page, which initData
		// records as page 1.
		param.put("user_id", getUserId());
		param.put("ac", "friend");
		sendVolleyRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						PersonCommentListDataReturn.class, new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								PersonCommentListDataReturn commentListReturn = (PersonCommentListDataReturn) object;
								initData(commentListReturn.getData().getList(),
										commentListReturn.getData().getTotal());
								pullToRefreshListView
										.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errString) {
								// A parse or server error shows the no-comment image and a network
								// failure shows the reload image, but only while no rows are
								// displayed, so existing rows are kept; both paths end the
								// pull-down indicator.
								if (topicCommentsDatas.size() == 0)
									setImageActionByTag(TAG_NOCOMMENT);
								showJsonError(errorCode, errString);
								pullToRefreshListView.onPullDownRefreshComplete();
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (topicCommentsDatas.size() == 0)
					setImageActionByTag(TAG_RELOAD);
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	private void loadMoreCommentData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId());
		param.put("ac", "friend");
		// After a refresh page is 1, so this sends "2"; page only advances in loadMoreData on a
		// non-empty result, so a failed request asks for the same page again next time.
		param.put("p", "" + (page + 1));
		sendVolleyRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						PersonCommentListDataReturn.class, new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								PersonCommentListDataReturn commentListReturn = (PersonCommentListDataReturn) object;
								loadMoreData(commentListReturn.getData()
										.getList(), commentListReturn.getData()
										.getTotal());
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errString) {
								if (topicCommentsDatas.size() == 0)
									setImageActionByTag(TAG_NOCOMMENT);
								showJsonError(errorCode, errString);
								pullToRefreshListView.onPullUpRefreshComplete();
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same split as the refresh path: a network failure shows the reload image only if
				// the list is empty, and the pull-up indicator is always ended.
				if (topicCommentsDatas.size() == 0)
					setImageActionByTag(TAG_RELOAD);
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});

	}

	/****************************************** 网络请求详情 End **************************/

	private void initData(List<TopicComments> topicListDatas, int totalPage) {
		// An empty first page leaves the current rows and page unchanged, and shows the no-data
		// footer only if the list is already empty.
		if (topicListDatas == null || topicListDatas.size() == 0) {
			createImageByState(1);
		} else {
			page = 1;

			// The response total is compared with page: a total of 3 leaves more data available,
			// while a total of 1 stops further loading.
			pullToRefreshListView.setHasMoreData(totalPage == page ? false
					: true);
			// The old rows are cleared before copying, so a refresh replaces the list rather than
			// appending to it.
			topicCommentsDatas.clear();
			for (TopicComments personCommentListData : topicListDatas) {
				topicCommentsDatas.add(personCommentListData);
			}
			mAdapter.refreshAdapter();

		}
	}

	private void loadMoreData(List<TopicComments> topicListDatas, int totalPage) {
		if (topicListDatas == null || topicListDatas.size() == 0) {
			// An empty page stops further loading without advancing page.
			pullToRefreshListView.setHasMoreData(false);
		} else {
			page++;
			// Example with a total of 3: page goes 1 to 2 (more data remains) and then to 3
			// (loading stops).
			pullToRefreshListView.setHasMoreData(totalPage == page ? false
					: true);
			for (TopicComments personCommentListData : topicListDatas) {
				topicCommentsDatas.add(personCommentListData);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 shows the no-data footer and state 0 the error footer, any other value does nothing,
	 * and nothing happens at all while rows exist.
	 */
	private void createImageByState(int state) {
		if (topicCommentsDatas.size() == 0) {
			switch (state) {
			case 1:
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 0:
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_friend_nothread);
		return imageView;
	}

	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		// Tapping the error image restarts the refresh.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}

	@Override
	public void initData4Login() {
		// The user id is reloaded before the refresh so that the request parameters carry the
		// logged-in user.
		initUserId();
		pullToRefreshListView.setVisibility(View.VISIBLE);
		imgAction.setVisibility(View.GONE);
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	// 跳转到专题详情
	private void turnToTopicDetailsActiviy(String topicID, String topicName) {
		// A null or empty topic id opens nothing.
		if (!StringUtil.isNullOrEmpty(topicID)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicID);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}

	// 跳转到个人详情
	private void turnToPersonDetailsActiviy(String userId, String authorName,
			String avatar) {
		// A null or empty user id opens nothing.
		if (!StringUtil.isNullOrEmpty(userId)) {
			Intent intent = new Intent(getActivity(),Person_MainActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("username", authorName);
			intent.putExtra("avatar", avatar);
			getActivity().startActivity(intent);
		}
	}

	private void setImageActionByTag(String tag) {
		imgAction.setTag(tag);
		imgAction.setVisibility(View.VISIBLE);
		// An unknown tag leaves the previous image in place but still makes it visible.
		if (tag.equals(TAG_NOCOMMENT)) {
			imgAction.setImageResource(R.drawable.default_bg_sofa);
		} else if (tag.equals(TAG_RELOAD)) {
			imgAction.setImageResource(R.drawable.loading_reload);
		}
	}

	// 开启图片详情
	private void startImageScan(String thumb) {
		Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The photo viewer takes a list of URLs, so the single thumbnail is wrapped in a
		// one-element array.
		bundle.putStringArray("urlList", new String[] { thumb });
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	protected void refreshData(int position) {
		super.refreshData(position);
		// Rows outside the visible range are rebound when they scroll into view, so the adapter is
		// notified only for a visible position.
		if (position >= mListview.getFirstVisiblePosition()
				&& position <= mListview.getLastVisiblePosition()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示举报popupwindow
	 */
	private void showUserMorePop(String userID, String authorName,
			String threadID) {
		View sub_view = LayoutInflater.from(getContext()).inflate(
				R.layout.temp_popwin_layout, null);
		// The full-screen backdrop is shown first and the user popup is then shown on top at the
		// bottom; dismissing the user popup also closes the backdrop.
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		temp.showAtLocation(pullToRefreshListView, Gravity.NO_GRAVITY, 0, 0);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);

		userMorePopwin = new UserMorePopwin(getContext(), userID, authorName,
				threadID, detailsUserMoreCallBack);
		userMorePopwin
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						temp.dismiss();
					}
				});
		userMorePopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0,
				0);
	}

	private void report(String reportThreadId, String reprotUserId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId());
		param.put("report_user_id", reprotUserId);
		param.put("report_content_id", reportThreadId);
		param.put("ac", "report");
		// Only a success listener is passed; a parsed response shows a success toast and a server
		// error is shown through showJsonError.
		sendVolleyRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								showToast("举报成功!");
							}

							@Override
							public void onError(int errorCode, String errString) {
								showJsonError(errorCode, errString);
							}
						});
			}
		});
	}

	private void startMessageActivity(String userID, String nickName) {
		SharePreferencePersonUtil sharedPerson = new SharePreferencePersonUtil(
				getContext());
		// The sender id is read from shared preferences rather than taken from the fragment's user
		// id.
		String selfUserId = sharedPerson.getPersonUserId();
		Intent intent = new Intent(getActivity(),
				Person_MessageActivity.class);
		intent.putExtra("user_id", selfUserId);
		intent.putExtra("to_user_id", userID);
		intent.putExtra("to_user_name", nickName);
		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 模块继承的方法END

}
