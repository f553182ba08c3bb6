/*
 * Drives a "discover" feed screen: a pull-to-refresh list of topic and thread rows fetched from
 * the server and rendered by TopicFindListAdapterIOS. A pull-down refresh replaces the list with
 * the first page, and scrolling to the end appends the next page. Each request's JSON is parsed
 * through MJsonUtil before rows are added or removed. Click listeners and callbacks handed to the
 * adapter receive row positions that index into topicFindDatas, and they route to detail screens,
 * popups, or server actions. When those actions succeed, the base class calls back into overrides
 * that patch the affected row in place and repaint it.
 */
package cc.raltanix.app.fragment.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cc.raltanix.app.entitys.TopicFindListReturn;
import cc.raltanix.app.fragment.adapter.TopicFindListAdapterIOS;
import cc.raltanix.app.fragment.base.BaseThreadShareFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.fragment.topic.TopicCommentDetailsActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.interfaces.ITopicDetailsUserMoreCallBack;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView.IScrollStateCallback;
import cc.raltanix.app.view.widget.ExpandableTextView;
import cc.raltanix.app.view.widget.TopToastView;
import cc.raltanix.app.view.widget.UserMorePopwin;

import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community_MainFindFragment extends BaseThreadShareFragment {

	/**
	 * Tag stored on imgAction after a parse or server error that leaves the list empty; it shows
	 * the sofa image.
	 */
	private static final String TAG_NOCOMMENT = "nocomment";

	/**
	 * Tag stored on imgAction after a Volley network error that leaves the list empty; it shows
	 * the reload image. Tapping the image starts the same refresh as TAG_NOCOMMENT.
	 */
	private static final String TAG_RELOAD = "reload";

	private View view;

	private ImageView imgAction;

	protected PullToRefreshListView pullToRefreshListView;// 下拉刷新组件

	private ListView mListview;

	private TopToastView mToastView;

	/**
	 * Row data handed to the adapter's constructor; every position received from a click tag or
	 * callback is an index into this list.
	 */
	protected ArrayList<TopicFindListReturn.TopicFindListData> topicFindDatas = new ArrayList<TopicFindListReturn.TopicFindListData>();

	private TopicFindListAdapterIOS mAdapter = null;

	/**
	 * Count of pages loaded so far: refreshing resets it to 1, and each non-empty load-more adds
	 * 1, so the next request asks for page + 1.
	 */
	private int page;

	/**
	 * Full-screen backdrop popup shown beneath userMorePopwin; it is dismissed whenever that popup
	 * closes.
	 */
	private PopupWindow temp;

	private UserMorePopwin userMorePopwin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * After a text row expands or collapses, it is re-selected only when it is already the first
	 * visible row, which keeps it pinned at the top. A negative position is ignored.
	 */
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {

		@Override
		public void onListViewSelection(int position) {
			closeSoftInput();
			if (position > -1) {
				if (mListview.getFirstVisiblePosition() == position) {
					mListview.setSelection(position);
				}
			}

		}
	};

	private IScrollStateCallback scrollStateCallback = new IScrollStateCallback() {

		@Override
		public void onScrollStart() {

		}

		@Override
		public void onScrollFinished() {

		}

		@Override
		public void onScrollFling() {

		}
	};

	private OnClickListener threadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The adapter stores the row index in the view's default tag; it is unboxed into a
			// list index below.
			final Integer position = (Integer) v.getTag();

			// The row is fetched before any bounds check, so the tag must hold a valid index.
			final TopicFindListReturn.TopicFindDataInfo infos = topicFindDatas
					.get(position).getInfos();

			if (infos != null) {
				switch (v.getId()) {

				case R.id.person_friend_comments_list_img_avatar:// 头像

					// Opening the author's profile needs a signed-in user; isUserShouldLogin is
					// given the prompt text to show otherwise.
					if (isUserShouldLogin(getContext().getResources()
							.getString(R.string.login_tips_others))) {
						turnToPersonDetailsActiviy(infos.getAuthor_id(),
								infos.getAuthor(), infos.getAvatar());
					}
					break;

				case R.id.person_friend_comments_list_img_essence:// 点击精选

					startEssenceActivity(infos.getTopic_id(),
							infos.getTopic_name());
					break;
				case R.id.person_friend_comments_list_img_arrow:// 更多操作
					// The "more" popup offers messaging and reporting, both tied to the current
					// user, so it is gated on login.
					if (isUserShouldLogin(getContext().getResources()
							.getString(R.string.login_tips_person))) {
						showUserMorePop(infos.getAuthor_id(),
								infos.getAuthor(), infos.getId());
					}

					break;
				case R.id.person_friend_comments_list_tv_topicname:// 点击话题名
				case R.id.person_friend_comments_list_layout_topicname:// 点击话题名
					turnToTopicDetailsActiviy(infos.getTopic_id(),infos.getTopic_name());
					
					break;
				case R.id.person_friend_comments_list_tv_content:

					// Secondary tag holding the row's current expanded state; it is flipped and
					// only that row is repainted through refreshData.
					boolean showMore = (Boolean) v
							.getTag(R.id.tag_first);

					if (position < topicFindDatas.size()) {

						topicFindDatas.get(position).getInfos()
								.setContentShowMore(!showMore);

						refreshData(position);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private OnClickListener topicClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same position tag as the thread listener; here it indexes the topic row that was
			// clicked.
			final Integer position = (Integer) v.getTag();

			switch (v.getId()) {
			case R.id.topic_find_listitem_li_topic:

				turnToTopicDetailsActiviy(
						topicFindDatas.get(position).getInfos().getTopic_id(),
						topicFindDatas.get(position).getInfos().getTopic_name());

				break;
			case R.id.topic_find_listitem_img_delete:

				// Marking a topic as not interesting sends the user id, so a signed-in user is
				// required.
				if (isUserShouldLogin("")) {

					// Guards against a stale tag if the list shrank after the row was bound.
					if (topicFindDatas.size() > position) {
						showDeleteCommnetDialog(position, topicFindDatas.get(position).getInfos().getTopic_id());
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private OnClickListener actionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			// Taps on imgAction only do something after setImageActionByTag has set a tag. Both
			// tags hide the image and force a pull-down refresh with no delay.
			if (tag != null) {
				if (tag.equals(TAG_NOCOMMENT)) {
					imgAction.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0);

				} else if (tag.equals(TAG_RELOAD)) {
					imgAction.setVisibility(View.GONE);
					pullToRefreshListView.doPullRefreshing(true, 0);
				}
			}
		}
	};

	private ITopicDetailsUserMoreCallBack detailsUserMoreCallBack = new ITopicDetailsUserMoreCallBack() {

		@Override
		public void onSendMessageToOthers(String othersId, String othersName) {
			startMessageActivity(othersId, othersName);
		}

		@Override
		public void onReport(String threadId, final String authorId) {
			report(threadId, authorId);
		}

		@Override
		public void onFollowOthers(int position) {
		}

		@Override
		public void onBlackListOthers(int position) {
		}
	};

	protected ITopicThreadCallBack topicThreadCallBack = new ITopicThreadCallBack() {

		@Override
		public void onStartTopicCommentDetailsActivity(int position) {

			if (isUserShouldLogin(R.string.login_tips_comment)) {
				closeSoftInput();
				startTopicCommentDetailsActivity(position);
			}
		}

		@Override
		public void onShowSharePopwin(int position) {

			if (isUserShouldLogin(R.string.login_tips_share)) {
				closeSoftInput();
				showSharePopwin(position);
			}
		}

		@Override
		public void onSendLike(int position) {
			closeSoftInput();
			SendLike(position);
		}

		@Override
		public void showSavePhotoPopwin(String thumb, String title) {
			closeSoftInput();
			showSaveImagePopWin(thumb, title);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached, so the adapter, the listeners, and the first automatic
		// refresh are set up once per fragment instance, not on every onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.community_main_find_layout, container,
					false);

			imgAction = (ImageView) view
					.findViewById(R.id.community_main_find_img_action);

			imgAction.setOnClickListener(actionClickListener);

			pullToRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.community_main_find_pulltorefreshlistview);

			// Paging is driven only by scrolling to the end, which the list reports through
			// onPullUpToRefresh and which leads to loadMoreFindData.
			pullToRefreshListView.setPullLoadEnabled(false);

			pullToRefreshListView.setScrollLoadEnabled(true);

			pullToRefreshListView.setScrollStateCallback(scrollStateCallback);

			mToastView = (TopToastView) view.findViewById(R.id.toptoastview);

			// The inner ListView is used directly for selection, for visible-range checks in
			// refreshData, and for the adapter.
			mListview = pullToRefreshListView.getRefreshableView();
			mListview.setFadingEdgeLength(0);
			mListview.setDividerHeight(0);
			mListview.setSelector(getResources()
					.getDrawable(R.drawable.transparent));

			mAdapter = new TopicFindListAdapterIOS(getContext(),
					topicFindDatas, threadClickListener, topicClickListener,
					topicThreadCallBack,selectionCallBack);

			// The adapter is attached before any data arrives; it starts empty and is filled by
			// initData.
			mListview.setAdapter(mAdapter);

			pullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshFindData();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadMoreFindData();
						}
					});

			// Starts the first load automatically after a 350 ms delay, going through
			// onPullDownToRefresh to refreshFindData.
			pullToRefreshListView.doPullRefreshing(true, 350L);
		}

		// Android refuses to add a view that already has a parent, so the cached view is detached
		// from its previous container before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void refreshFindData() {

		Map<String, String> param = new HashMap<String, String>();
		// No "p" parameter is sent, so the refresh always fetches the first page, matching
		// initData resetting page to 1.
		param.put("ac", "discover");

		sendVolleyRequest(param, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						MJsonUtil.JsonStringToObject(result,
								TopicFindListReturn.class,
								new MJsonUtil.MJsonCallBack() {

									@Override
									public void onResponse(Object object) {
										TopicFindListReturn topicFindListReturn = (TopicFindListReturn) object;
										// initData replaces all rows; the pull-down indicator is
										// closed afterwards, whether or not rows came back.
										initData(topicFindListReturn.getData()
												.getList(), topicFindListReturn
												.getData().getTotal());

										pullToRefreshListView
												.onPullDownRefreshComplete();
									}

									@Override
									public void onError(int error, String msg) {

										// The full-screen error image appears only when nothing is
										// displayed; if rows are already visible they stay, and
										// only the JSON error is reported.
										if (topicFindDatas.size() == 0) {
											setImageActionByTag(TAG_NOCOMMENT);
										}
										showJsonError(error, msg);

										pullToRefreshListView
												.onPullDownRefreshComplete();
									}
								});
					}
				},new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// 显示错误信息图片
						if (topicFindDatas.size() == 0) {
							// A transport failure on an empty list offers the reload image;
							// tapping it retries through actionClickListener.
							setImageActionByTag(TAG_RELOAD);
						}
						pullToRefreshListView.onPullDownRefreshComplete();
					}
				});
	}

	private void loadMoreFindData() {

		Map<String, String> param = new HashMap<String, String>();
		param.put("ac", "discover");
		// Requests the page after the last one loaded: with page at 2, "p" becomes "3".
		param.put("p", (page + 1) + "");

		sendVolleyRequest(param, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						MJsonUtil.JsonStringToObject(result,
								TopicFindListReturn.class,
								new MJsonUtil.MJsonCallBack() {

									@Override
									public void onResponse(Object object) {
										TopicFindListReturn topicFindListReturn = (TopicFindListReturn) object;
										// Appends the page; page is advanced inside loadMoreData
										// only if rows actually came back.
										loadMoreData(topicFindListReturn
												.getData().getList(),
												topicFindListReturn.getData()
														.getTotal());
										pullToRefreshListView
												.onPullUpRefreshComplete();
									}

									@Override
									public void onError(int error, String msg) {
										// Same empty-list rule as the refresh path, then the
										// pull-up footer is closed.
										if (topicFindDatas.size() == 0) {
											setImageActionByTag(TAG_NOCOMMENT);
										}
										showJsonError(error, msg);
										pullToRefreshListView
												.onPullUpRefreshComplete();
									}
								});
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// 显示错误信息图片
						if (topicFindDatas.size() == 0) {
							setImageActionByTag(TAG_RELOAD);
						}
						pullToRefreshListView.onPullUpRefreshComplete();
					}
				});
	}

	private void initData(
			List<TopicFindListReturn.TopicFindListData> topicListDatas,
			int totalPage) {
		// An empty or null first page leaves the current rows untouched and, if the list is empty,
		// shows the no-data footer through createImageByState.
		if (topicListDatas != null && topicListDatas.size() != 0) {

			this.page = 1;
			// Example: with totalPage 3 and page 1, more data is flagged; with totalPage 1 the
			// footer stops further loads at once.
			pullToRefreshListView.setHasMoreData(totalPage == page ? false
					: true);

			// Rows are replaced in place rather than by swapping the list, because the adapter
			// holds this list object.
			topicFindDatas.clear();
			for (TopicFindListReturn.TopicFindListData topiclistData : topicListDatas) {
				topicFindDatas.add(topiclistData);
			}
			mAdapter.refreshAdapter();

		} else {
			// 显示无数据图片
			createImageByState(1);
		}
	}

	private void loadMoreData(
			List<TopicFindListReturn.TopicFindListData> topicListDatas,
			int totalPage) {

		if (topicListDatas != null && topicListDatas.size() != 0) {

			// Example: after the refresh, page is 1, so this load gives page 2; with totalPage 3
			// loading continues, and the next call reaches 3 and stops.
			this.page++;
			pullToRefreshListView.setHasMoreData(totalPage != page ? true
					: false);
			for (TopicFindListReturn.TopicFindListData topiclistData : topicListDatas) {
				topicFindDatas.add(topiclistData);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty page ends scroll loading even if totalPage claimed more.
			pullToRefreshListView.setHasMoreData(false);
		}
	}

	private void createImageByState(int state) {
		// Footer images are set only when the list is empty. State 0 is the reload image, which
		// retries on tap, and state 1 is the no-data image. Any other value does nothing.
		if (topicFindDatas.size() == 0) {
			switch (state) {
			case 0:// 网络错误
				pullToRefreshListView
						.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 1:// 没有数据
				pullToRefreshListView
						.setLoadFooterImageView(createLoadNoDataImageView());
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
		// Tapping the error footer triggers an immediate pull-down refresh, the same path as the
		// first load.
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
		// Re-reads the stored user id after login so later requests that call getUserId send it.
		initUserId();
	}

	private void turnToTopicDetailsActiviy(String topicId, String topicName) {
		// A null or empty topic id leaves the tap doing nothing.
		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}

	private void turnToPersonDetailsActiviy(String userId, String userName,String avatar) {

		if (!StringUtil.isNullOrEmpty(userId)) {
			Intent intent = new Intent(getActivity(), Person_MainActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("username", userName);
			intent.putExtra("avatar", avatar);
			getActivity().startActivity(intent);
		}
	}

	private void setImageActionByTag(String tag) {
		imgAction.setTag(tag);
		imgAction.setVisibility(View.VISIBLE);

		// The tag both picks the image and decides, in actionClickListener, what a tap on it does.
		if (tag.equals(TAG_NOCOMMENT)) {
			imgAction.setImageResource(R.drawable.default_bg_sofa);
		}

		else if (tag.equals(TAG_RELOAD)) {
			imgAction.setImageResource(R.drawable.loading_reload);
		}
	}

	/**
	 * Opens the photo viewer with a one-element "urlList" array holding the given URL.
	 */
	private void startImageScan(String url) {
		Intent inte_image = new Intent(getActivity(), ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArray("urlList", new String[] { url });
		inte_image.putExtras(bundle);
		getActivity().startActivity(inte_image);
	}

	/**
	 * 刷新数据,刷新adapter
	 */
	@Override
	protected void refreshData(int position) {
		super.refreshData(position);
		// Only rows inside the visible range trigger a repaint; rows off screen are rebound from
		// topicFindDatas when the ListView scrolls them into view.
		if (position >= mListview.getFirstVisiblePosition()
				&& position <= mListview.getLastVisiblePosition()) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void showUserMorePop(String userId, String authorName,
			String threadId) {

		View sub_view = LayoutInflater.from(getContext()).inflate(
				R.layout.temp_popwin_layout, null);

		// The backdrop is shown first so it lies under the bottom-anchored user popup that
		// follows, covering the list while that popup is open.
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		temp.showAtLocation(pullToRefreshListView, Gravity.NO_GRAVITY, 0, 0);

		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);

		userMorePopwin = new UserMorePopwin(getContext(), userId, authorName,
				threadId, detailsUserMoreCallBack);
		// Closing the user popup in any way also removes the backdrop; without this, the
		// full-screen layer would stay up and block the list.
		userMorePopwin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});

		userMorePopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * After the server confirms, the first topic row whose topic id matches id is removed, wherever
	 * it sits in the list at that time.
	 */
	private void showDeleteCommnetDialog(final int position, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("操作提示");
		builder.setMessage("对这个话题不感兴趣？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Request that marks the topic as not interesting for this user; the row is
				// removed only after the server's JSON parses as a success.
				Map<String, String> param = new HashMap<String, String>();
				param.put("user_id", getUserId());
				param.put("topic_id", id);
				param.put("ac", "getUserNotInterested");

				sendVolleyRequest(param, new Listener<String>() {

							public void onResponse(String result) {
								MJsonUtil.JsonStringToObject(result,
										ActionReturn.class,
										new MJsonUtil.MJsonCallBack() {

											public void onResponse(Object object) {

												// The row is searched for by type and topic id
												// rather than by the tapped position, because the
												// list may have been refreshed or extended while the
												// dialog and the request were pending.
												for (int i = 0; topicFindDatas != null && i < topicFindDatas.size(); i++) {
													TopicFindListReturn.TopicFindDataInfo rowInfos = topicFindDatas.get(i).getInfos();
													if (rowInfos != null && id != null && TopicFindListAdapterIOS.TYPE_TOPIC.equals(topicFindDatas.get(i).getType()) && id.equals(rowInfos.getTopic_id())) {
														topicFindDatas.remove(i);
														mAdapter.notifyDataSetChanged();
														break;
													}
												}
											}

											@Override
											public void onError(int error,
													String msg) {
												showJsonError(error, msg);
											}
										});
							}
						});
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	protected void startTopicCommentDetailsActivity(int position) {
		// Negative or out-of-range positions from callbacks are ignored, as in showSharePopwin and
		// SendLike.
		if (position > -1) {
			if (topicFindDatas.size() > position) {

				TopicFindListReturn.TopicFindListData topicComments = topicFindDatas
						.get(position);

				Intent intent = new Intent(getActivity(),
						TopicCommentDetailsActivity.class);
				// Passes the row's comment payload and topic name as extras to the comment details
				// screen.
				intent.putExtra("topicComment", topicComments.getInfos().getTopicComments());
				intent.putExtra("topic_name", topicComments.getInfos().getTopic_name());
				getActivity().startActivity(intent);
			}
		}
	}

	private void showSharePopwin(int position) {
		if (position > -1) {
			if (topicFindDatas.size() > position) {
				showSharePopwin(position, topicFindDatas.get(position)
						.getInfos(), pullToRefreshListView);
			}
		}
	}

	protected void SendLike(int position) {
		if (position > -1) {
			if (topicFindDatas.size() > position) {

				TopicFindListReturn.TopicFindListData commentsData = topicFindDatas
						.get(position);

				if (commentsData != null) {
					// Hands the row's current like state to sendZan in the base class; the outcome
					// comes back through updateZan with the same position.
					sendZan(position, "thread",
							commentsData.getInfos().getId(), commentsData
									.getInfos().getIs_zan());
				}
			}
		}
	}

	@Override
	protected void updateCollection(int position, String id, int add) {
		super.updateCollection(position, id, add);
		// The base class reports the action through add: 1 favourited, -1 unfavourited, 0
		// forwarded. Other values leave the row unchanged.
		if (position > -1) {
			if (topicFindDatas.size() > position) {

				if (add == 1) {
					// 收藏成功，更新状态
					topicFindDatas.get(position).getInfos().setIs_fav(1);
				} else if (add == -1) {
					// 取消收藏成功，更新状态
					topicFindDatas.get(position).getInfos().setIs_fav(0);
				} else if (add == 0) {
					// 转发成功，修改转发数目
					topicFindDatas
							.get(position)
							.getInfos()
							.setForward(
									(StringUtil.format2Integer(topicFindDatas
											.get(position).getInfos()
											.getForward()) + 1)
											+ "");

					// Only the forward branch repaints; the favourite flags are stored and appear
					// when the row is next bound.
					refreshData(position);
				}
			}
		}
	}

	@Override
	protected void updateZan(int position, int is_zan) {
		if (position > -1) {
			if (topicFindDatas.size() > position) {

				// The new like state is stored before the count is adjusted, so the row shows both
				// changes together when it is repainted.
				topicFindDatas.get(position).getInfos().setIs_zan(is_zan);

				// Value 1 adds one to the heart count, and any other value subtracts one; for
				// example, "10" becomes "11" on a like and "9" on an unlike.
				if (is_zan == 1) {
					// 赞成功
					topicFindDatas
							.get(position)
							.getInfos()
							.setHeart(
									(StringUtil.format2Integer(topicFindDatas
											.get(position).getInfos().getHeart()) + 1)
											+ "");
				} else {
					// 取消赞成功
					topicFindDatas
							.get(position)
							.getInfos()
							.setHeart(
									(StringUtil.format2Integer(topicFindDatas
											.get(position).getInfos().getHeart()) - 1)
											+ "");
				}

				refreshData(position);
			}
		}
	}

	private void report(String reportThreadId, final String reprotUserId) {

		Map<String, String> param = new HashMap<String, String>();
		// Report request carrying the reporter's id, the reported author, and the thread id; a
		// toast confirms once the response parses.
		param.put("user_id", getUserId());
		param.put("report_user_id", reprotUserId);
		param.put("report_content_id", reportThreadId);
		param.put("ac", "report");

		sendVolleyRequest(param, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						MJsonUtil.JsonStringToObject(result,
								ActionReturn.class,
								new MJsonUtil.MJsonCallBack() {

									@Override
									public void onResponse(Object object) {

										showToast("举报成功!");
									}

									@Override
									public void onError(int error, String msg) {
										showJsonError(error, msg);
									}
								});
					}
				});

	}

	/**
	 * 启动发送私信界面
	 */
	private void startMessageActivity(String othersId, String othersName) {

		SharePreferencePersonUtil sharedPerson = new SharePreferencePersonUtil(
				getContext());
		// The sender id is read from stored preferences, not from getUserId, and is passed as
		// "user_id" to the message screen.
		String selfId = sharedPerson.getPersonUserId();

		Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
		intent.putExtra("user_id", selfId);
		intent.putExtra("to_user_id", othersId);
		intent.putExtra("to_user_name", othersName);
		getActivity().startActivity(intent);
	}

	private void startEssenceActivity(String topicId, String topicName) {

		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			// Opens the topic screen with a fixed title instead of the topic's own name, and with
			// sort "ess" to list its featured posts.
			intent.putExtra("topic_name", "往日的火柴");
			intent.putExtra("sort", "ess");
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
