/*
 * Shows a topic's threads in a pull-to-refresh list and loads them page by page from the server,
 * using the inherited topicCommentsDatas list as the adapter's data. A pull-down or the reload
 * image calls refreshTopicData, which requests page 1 and replaces the list through initData. The
 * pull-up callback calls loadMoreTopicData, which requests the next page and appends it through
 * setMoreData; the page field records the last page loaded. Row actions from the adapter arrive
 * through detailsCallBack and open profile, photo, login or topic screens, a delete dialog, or a
 * user menu whose choices return through detailsUserMoreCallBack. If the hosting activity
 * implements ITopicDetailsActionCallBack, it receives the topic type, follow state and soft-input
 * requests.
 */
package cc.raltanix.app.fragment.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.fragment.activitys.register.LoginRegisterActivity;
import cc.raltanix.app.fragment.adapter.TopicCommentListAdapterIOS;
import cc.raltanix.app.fragment.base.BaseThreadActionFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.interfaces.ITopicDetailsCallBack;
import cc.raltanix.app.interfaces.ITopicDetailsUserMoreCallBack;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.ExpandableTextView;
import cc.raltanix.app.view.widget.UserMorePopwin;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetailsFragment extends BaseThreadActionFragment {

	/**
	 * Full-screen backdrop popup shown behind userMorePopwin and dismissed together with it.
	 */
	private PopupWindow temp;
	private String topicId;
	/**
	 * Replaced from the fragment arguments in onCreate. "ess" selects the cream-thread API and
	 * makes the adapter show topic names; any other value selects the ordinary thread API.
	 */
	private String sort = "new";
	/**
	 * Number of the last page loaded, 0 before any data; every request asks for page + 1.
	 */
	private int page = 0;
	private String topicIntro;
	/**
	 * Set from each successful refreshTopicData or changeTopicData response. When true, tapping
	 * the empty-list image does not ask the host to open the input.
	 */
	private boolean isOnlyRead = false;
	private ListView mListView;
	private TopicCommentListAdapterIOS mAdapter;
	private UserMorePopwin userMorePopwin;
	/**
	 * Stays null when the host activity does not implement the interface, so every call through it
	 * is null-checked.
	 */
	private ITopicDetailsActionCallBack topicDetailsActionCallBack;
	/**
	 * Private and never reassigned, so onCreateView always takes the scroll-load branch.
	 */
	private boolean isLoadMoreAvaliable = true;
	/**
	 * Reload image, made visible when a request fails while the list is still empty.
	 */
	private ImageView imgLoad;

	/**
	 * Adapter callback that first closes the input. When the reported row is the first visible
	 * one, setSelection snaps the list to that row; negative positions are ignored.
	 */
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {

		@Override
		public void onListViewSelection(int position) {
			closeSoftInput();
			if (position > -1) {
				if (mListView.getFirstVisiblePosition() == position) {
					mListView.setSelection(position);
				}
			}
		}
	};

	/**
	 * Row actions from the adapter; each one first asks the host to close the soft input.
	 */
	private ITopicDetailsCallBack detailsCallBack = new ITopicDetailsCallBack() {

		@Override
		public void onStartUserInfoActivity(String userid, String username,
				String avatar) {
			closeSoftInput();
			// A null user id opens nothing.
			if (userid != null) {
				Intent intent = new Intent(getActivity(), Person_MainActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("username", username);
				intent.putExtra("avatar", avatar);
				getActivity().startActivity(intent);
			}

		};

		@Override
		public void onStartScanPhotoActivity(int position) {
			closeSoftInput();
			// Position indexes topicCommentsDatas directly, so it must be a valid row of the
			// current list; only that row's thumb URL is passed on.
			TopicCommentsDataReturn.TopicComments t = topicCommentsDatas.get(position);
			startScanPhotoActivity(t.getThumb());
		}

		@Override
		public void onStartLoginActivity() {
			closeSoftInput();
			getActivity().startActivity(
					new Intent(getActivity(), LoginRegisterActivity.class));

		}

		@Override
		public void onDeleteComments(int position, String id) {
			closeSoftInput();
			showDeleteCommnetDialog(position, id);

		}

		@Override
		public void onStartMessageActivity(String userId) {
			closeSoftInput();
		}

		@Override
		public void showUserMorePopwin(String userId, String userName,
				String threadId) {
			closeSoftInput();
			showUserMore(userId, userName, threadId);
		}

		@Override
		public void onCloseSoftInput() {
			closeSoftInput();

		}

		@Override
		public void onstartTopicDetails(String topicId, String topicName) {
			closeSoftInput();
			turnToTopicDetailsActiviy(topicId, topicName);

		}

	};

	/**
	 * Choices from the user menu opened by showUserMore.
	 */
	private ITopicDetailsUserMoreCallBack detailsUserMoreCallBack = new ITopicDetailsUserMoreCallBack() {

		@Override
		public void onSendMessageToOthers(String othersId, String othersName) {
			startMessageActivity(othersId, othersName);
		}

		@Override
		public void onReport(String threadId, String authorId) {
			report(threadId, authorId);
		}

		@Override
		public void onBlackListOthers(int position) {

		}

		@Override
		public void onFollowOthers(int position) {

		}
	};
	/**
	 * Closes the soft input as soon as the list starts scrolling.
	 */
	private PullToRefreshListView.IScrollStateCallback callback = new PullToRefreshListView.IScrollStateCallback() {

		@Override
		public void onScrollStart() {
			closeSoftInput();
		}

		@Override
		public void onScrollFinished() {

		}

		@Override
		public void onScrollFling() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Both argument keys are needed: sort is compared with equals in onCreateView and in every
		// request.
		this.topicId = bundle.getString("topic_id");
		this.sort = bundle.getString("sort");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.topic_listview_layout, container,
				false);
		imgLoad = (ImageView) view.findViewById(R.id.community_topic_reload);
		imgLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hidden before retrying, so it reappears only if this attempt fails while the
				// list is still empty.
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				refreshTopicData();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.community_topic_pulltorefreshlistview);
		pullToRefreshListView.setScrollStateCallback(callback);
		// The pull-up gesture is turned off here; the pull-up callback registered below is what
		// calls loadMoreTopicData.
		pullToRefreshListView.setPullLoadEnabled(false);
		if (isLoadMoreAvaliable) {
			pullToRefreshListView.setScrollLoadEnabled(isLoadMoreAvaliable);
		} else {
			pullToRefreshListView.setPullLoadEnabled(isLoadMoreAvaliable);
		}
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setSelector(getResources().getDrawable(
				R.drawable.transparent));
		// Closes the soft input on every touch-down but returns false, so the list still handles
		// the touch normally.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeSoftInput();
				}
				return false;
			}
		});
		// The adapter is built on the inherited topicCommentsDatas list. Changes to that list
		// appear after refreshAdapter or notifyDataSetChanged.
		mAdapter = new TopicCommentListAdapterIOS(getContext(),
				topicCommentsDatas, detailsCallBack, topicThreadCallBack,
				selectionCallBack);
		mAdapter.setIsShowTopicName(sort.equals("ess")); // 精华帖显示话题名
		mListView.setAdapter(mAdapter);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshTopicData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreTopicData();

					}

				});

		// onCreateView itself sends no request; data is first asked for through this programmatic
		// pull-down refresh.
		pullToRefreshListView.doPullRefreshing(true, 350);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface leaves the callback null instead of
			// failing attachment.
			topicDetailsActionCallBack = (ITopicDetailsActionCallBack) activity;

		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void closeSoftInput() {
		if (topicDetailsActionCallBack != null) {
			topicDetailsActionCallBack.onCloseSoftInput();
		}
	}

	/**
	 * Lets the host reload the list by triggering the pull-down refresh.
	 */
	public void onRefreshData() {
		pullToRefreshListView.doPullRefreshing(true, 0);

	}

	@Override
	protected void refreshData(int position) {
		super.refreshData(position);
		if (position >= mListView.getFirstVisiblePosition()
				&& position <= mListView.getLastVisiblePosition()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Intro text from the latest successful first-page response, or null until one arrives.
	 */
	public String getTopicIntro() {
		return topicIntro;
	}

	@SuppressWarnings("unused")
	private void setTopicIsFollow(int isFollow) {
		// 0表示未关注，1表示已关注
		boolean isTopicFollow = (isFollow == 1) ? true : false;
		if (topicDetailsActionCallBack != null) {
			topicDetailsActionCallBack.onTopicFollow(isTopicFollow);
		}
	}

	/**
	 * Resets paging and requests page 1: page 0 gives "p" = "1". On success the host gets the
	 * topic type, follow state is reported only for sorts other than "ess", and initData replaces
	 * the list. On a parse error or network failure, the reload image appears only if nothing is
	 * loaded yet, and the pull-down state always ends.
	 */
	private void refreshTopicData() {
		page = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", (page + 1) + "");
		param.put("id", topicId);
		param.put("sort", sort);
		param.put("ac", getSortApi(sort));
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicCommentsDataReturn.class, new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								TopicCommentsDataReturn topicCommentsDataReturn = (TopicCommentsDataReturn) object;
								if (topicDetailsActionCallBack != null) {
									topicDetailsActionCallBack
											.setTopicType(topicCommentsDataReturn
													.getData().getType());
								}
								// Type "2" makes the adapter and the empty-list image read-only.
								isOnlyRead = topicCommentsDataReturn.getData()
										.getType().equals("2");
								mAdapter.setOnlyRead(isOnlyRead);
								topicIntro = topicCommentsDataReturn.getData()
										.getIntro();
								if (isSortTypeTopic(sort)) {
									setTopicIsFollow(topicCommentsDataReturn
											.getData().getIs_follow());

								}
								initData(topicCommentsDataReturn.getData()
										.getList(), topicCommentsDataReturn
										.getData().getTotal());
								pullToRefreshListView
										.onPullDownRefreshComplete();

							}

							@Override
							public void onError(int status, String msg) {
								 if(topicCommentsDatas.size()==0){
									 imgLoad.setVisibility(View.VISIBLE);
								 }
								showJsonError(status, msg);
								pullToRefreshListView
										.onPullDownRefreshComplete();

							}
						});

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 if(topicCommentsDatas.size()==0){
					 imgLoad.setVisibility(View.VISIBLE);
				 }
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});

	}

	/**
	 * Sends the same first-page request as refreshTopicData but behaves differently. An empty
	 * result keeps the current rows. A non-empty one calls the host's setTopicEssense and clears
	 * the list before initData. The host's topic type and follow state are not updated here.
	 */
	private void changeTopicData() {
		page = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", (page + 1) + "");
		param.put("id", topicId);
		param.put("sort", sort);
		param.put("ac", getSortApi(sort));
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicCommentsDataReturn.class, new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								TopicCommentsDataReturn topicCommentsDataReturn = (TopicCommentsDataReturn) object;
								isOnlyRead = topicCommentsDataReturn.getData()
										.getType().equals("2");
								mAdapter.setOnlyRead(isOnlyRead);
								topicIntro = topicCommentsDataReturn.getData()
										.getIntro();
								if (topicCommentsDataReturn.getData().getList()
										.size() != 0) {
									if (topicDetailsActionCallBack != null) {
										topicDetailsActionCallBack
												.setTopicEssense();

									}

									topicCommentsDatas.clear();
									initData(topicCommentsDataReturn.getData()
											.getList(), topicCommentsDataReturn
											.getData().getTotal());
								}

								pullToRefreshListView
										.onPullDownRefreshComplete();

							}

							@Override
							public void onError(int status, String msg) {
								 if(topicCommentsDatas.size()==0){
									 imgLoad.setVisibility(View.VISIBLE);
								 }
								showJsonError(status, msg);
								pullToRefreshListView
										.onPullDownRefreshComplete();

							}
						});

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 if(topicCommentsDatas.size()==0){
					 imgLoad.setVisibility(View.VISIBLE);
				 }
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});

	}

	/**
	 * Asks for page + 1 without changing page. Only setMoreData advances page, and only for a
	 * non-empty response, so a failed request asks for the same page next time.
	 */
	private void loadMoreTopicData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", (page + 1) + "");
		param.put("id", topicId);
		param.put("sort", sort);
		param.put("ac", getSortApi(sort));
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicCommentsDataReturn.class, new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								TopicCommentsDataReturn topicCommentsDataReturn = (TopicCommentsDataReturn) object;

								setMoreData(topicCommentsDataReturn.getData()
										.getList(), topicCommentsDataReturn
										.getData().getTotal());

								pullToRefreshListView.onPullUpRefreshComplete();

							}

							@Override
							public void onError(int status, String msg) {
								 if(topicCommentsDatas.size()==0){
									 imgLoad.setVisibility(View.VISIBLE);
								 }
								showJsonError(status, msg);
								pullToRefreshListView.onPullUpRefreshComplete();

							}
						});

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 if(topicCommentsDatas.size()==0){
					 imgLoad.setVisibility(View.VISIBLE);
				 }
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});

	}

	/**
	 * Scrolls to the top and triggers a pull-down refresh; the current rows stay until the new
	 * page arrives.
	 */
	public void changeTopicDataAuto() {

		mAdapter.refreshAdapter();
		mListView.setSelection(0);
		mListView.setSelected(true);
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	/**
	 * For example, sort "ess" gives "getCreamThreads" and "new" gives "getThreads".
	 */
	private String getSortApi(String sort) {
		String api = "getThreads";
		if (!isSortTypeTopic(sort)) {
			api = "getCreamThreads";
		}
		return api;
	}

	private boolean isSortTypeTopic(String sort) {
		return !sort.equals("ess");
	}

	/**
	 * A null or empty first page leaves the existing rows in place. Only when the list is also
	 * empty does it show the no-data footer image, created once and reused. Otherwise page becomes
	 * 1 and more pages are offered unless totalPage is 1; for example, totalPage 3 leaves loading
	 * on.
	 */
	private void initData(List<TopicCommentsDataReturn.TopicComments> list,
			int totalPage) {
		if (list == null || list.size() == 0) {
			if (topicCommentsDatas.size() == 0) {
				if (!pullToRefreshListView.hasLoadFooterImageView()) {
					pullToRefreshListView
							.setLoadFooterImageView(createLoadNoDataImageView());
				}
				pullToRefreshListView.setHasNoData();
			}
			return;
		}
		page = 1;
		pullToRefreshListView.setHasMoreData(totalPage != page);
		topicCommentsDatas.clear();

		for (TopicCommentsDataReturn.TopicComments topicComment : list) {
			topicCommentsDatas.add(topicComment);
		}
		mAdapter.refreshAdapter();
		mListView.setSelection(0);
		mListView.setSelected(true);
	}

	/**
	 * Tapping the no-data image asks the host to open the soft input, unless the topic is
	 * read-only.
	 */
	private ImageView createLoadNoDataImageView() {
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.default_bg_sofa_nothread);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isOnlyRead) {
					if (topicDetailsActionCallBack != null) {
						topicDetailsActionCallBack.onOpenSoftInput();
					}
				}

			}
		});
		return iv;
	}

	/**
	 * Appends a page and advances page by one. With totalPage 3: initData sets page to 1; the next
	 * load asks for p=2, page becomes 2 and loading stays on; the one after asks for p=3, page
	 * becomes 3 and loading turns off. An empty page turns loading off without changing page.
	 */
	private void setMoreData(List<TopicCommentsDataReturn.TopicComments> list,
			int totalPage) {
		if (list == null || list.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		page++;
		pullToRefreshListView.setHasMoreData(totalPage != page ? true : false);
		for (TopicCommentsDataReturn.TopicComments topicComment : list) {
			topicCommentsDatas.add(topicComment);
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Sends the signed-in user id together with the reported user and thread. Success shows a
	 * toast and a parse error goes to showJsonError.
	 */
	private void report(String reportThreadId, String reprotUserId) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId());
		param.put("report_user_id", reprotUserId);
		param.put("report_content_id", reportThreadId);
		param.put("ac", "report");
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								showToast("举报成功!");

							}

							@Override
							public void onError(int status, String msg) {
								showJsonError(status, msg);
							}
						});

			}
		});

	}

	/**
	 * Reads the signed-in user id from shared preferences. It passes that id, the other user's id
	 * and the other user's name to the message screen.
	 */
	private void startMessageActivity(String othersId, String othersName) {
		SharePreferencePersonUtil sharedPerson = new SharePreferencePersonUtil(
				getContext());
		String selfId = sharedPerson.getPersonUserId();
		Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
		intent.putExtra("user_id", selfId);
		intent.putExtra("to_user_id", othersId);
		intent.putExtra("to_user_name", othersName);
		getActivity().startActivity(intent);
	}

	/**
	 * Deletes on the server only after the positive button is pressed. The local row is removed
	 * after the server replies successfully.
	 */
	private void showDeleteCommnetDialog(final int position, final String id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("操作提示");
		dialog.setMessage("确定删除这个帖子吗");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Map<String, String> param = new HashMap<String, String>();
				param.put("thread_id", id);
				param.put("ac", "deletethread");
				sendVolleyRequest(param, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response,
								ActionReturn.class, new MJsonUtil.MJsonCallBack() {

									@Override
									public void onResponse(Object object) {
										// The list may have been refreshed while the request was
										// in flight, so the row is removed only if position is
										// still within the list.
										if (topicCommentsDatas != null
												&& topicCommentsDatas.size() > position) {

											topicCommentsDatas.remove(position);
											mAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onError(int status, String msg) {
										showJsonError(status, msg);
									}
								});

					}
				});

			}

		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	/**
	 * Shows a full-screen backdrop with an alpha animation, then the user menu at the bottom;
	 * dismissing the menu also dismisses the backdrop. Each call replaces both popup fields.
	 */
	private void showUserMore(String userId, String authorName, String threadId) {
		View sub_view = LayoutInflater.from(getContext()).inflate(
				R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(pullToRefreshListView, Gravity.NO_GRAVITY, 0, 0);
		userMorePopwin = new UserMorePopwin(getContext(), userId, authorName,
				threadId, detailsUserMoreCallBack);
		userMorePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});
		userMorePopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0,
				0);
	}

	private void startScanPhotoActivity(String url) {
		Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The photo screen receives a one-element URL array.
		String[] urlList = new String[] { url };
		bundle.putStringArray("urlList", urlList);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	private void turnToTopicDetailsActiviy(String topicId, String topicName) {
		// A null or empty topic id opens nothing.
		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent intent = new Intent(getActivity(),
					TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}
}
