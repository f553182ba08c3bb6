/*
 * Shows a paged, pull-to-refresh list of comments by the signed-in user or by another user named
 * in the fragment arguments, and handles the actions on each item. loadData clears the shared
 * topicCommentsDatas list and starts a pull-down refresh, whose listener fetches page 1 via
 * refreshMyCommentData and initData. Scrolling to the end fetches the next page via
 * loadMoreMyCommentData and setMoreData. The page counter and that list are shared by both paths
 * and by the adapter. Item callbacks open topic details or the photo viewer, confirm deletion, or
 * show a user menu for messaging and reporting.
 */
package cc.raltanix.app.fragment.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.PersonCommentListDataReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.fragment.adapter.PersonCommentListAdapterIOS;
import cc.raltanix.app.fragment.base.BaseThreadActionFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.interfaces.IPersonCommentCallBack;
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

/**
 * 个人评论列表
 */
public class Person_CommentFragment extends BaseThreadActionFragment implements AdapterView.OnItemClickListener{

	/* Views */
	private ListView mListview;
	/**
	 * Reload or blacklist image shown over the list when the first page cannot be shown; it is
	 * clickable only in the reload state.
	 */
	private ImageView imgLoad;

	/* Data */
	private PersonCommentListAdapterIOS mAdapter = null;
	/**
	 * Set from the arguments; when true, onCreateView starts loading as soon as the views exist
	 * instead of waiting for loadData to be called from outside.
	 */
	private boolean isLoadImmediately = false;// 是否立即加载数据
	private boolean isUserSelf = true;// 是否是自己
	/**
	 * Read from the arguments only when isUserSelf is false; selectUserId sends it in place of the
	 * signed-in user's id.
	 */
	private String othersId;// 他人id
	// 当前第几页
	private int page;
	private UserMorePopwin userMorePopwin;
	/**
	 * Full-screen backdrop shown behind userMorePopwin and dismissed together with it.
	 */
	private PopupWindow temp;
	/* Callback */
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {
		
		@Override
		public void onListViewSelection(int position) {
			// Closes the soft keyboard first, then, if the given row is the first visible one,
			// selects it again so that it is aligned to the top of the list after its text expands
			// or collapses.
			closeSoftInput();
			
			if (position > -1
					&& mListview.getFirstVisiblePosition() == position) {
				mListview.setSelection(position);
			}
		}
	};
	
	private IPersonCommentCallBack commentCallBack=new IPersonCommentCallBack() {
		
		// 打开帖子详情
		@Override
		public void startTopicDetailsActivity(String topicId, String topicName) {
			turnToTopicDetailsActiviy(topicId, topicName);
		}
		
		// 删除评论
		@Override
		public void deleteComment(int position) {
			// The comment id comes from the shared list at the adapter position, so the position
			// must still be valid for topicCommentsDatas when this runs.
			showDeleteCommnetDialog(position, topicCommentsDatas.get(position).getId());
		}
		
		// 评论图片
		@Override
		public void startScanPhotoActivity(int position) {
			String url=topicCommentsDatas.get(position).getThumb();
			startImageScan(url);
		}
		
		@Override
		public void startUserInfoActivity(String userid, String username,
				String avatar) {
		}
		/**
		 * 显示评论item更多弹窗
		 */
		@Override
		public void showUserMorePopwin(String userId, String userName, String id) {
			showUserMorePop(userId, userName, id);
		}
		
		/**
		 * 展示更多评论内容
		 */
		@Override
		public void onTopicContentShowMore(int position, boolean showMore) {
			// Ignores positions past the end of the list; otherwise it stores the expanded state
			// on the item so that the adapter can draw it, and redraws only if the row is on
			// screen.
			if (position < topicCommentsDatas.size()) {
				topicCommentsDatas.get(position).setContentShowMore(showMore);
				refreshData(position);
			}
		}
	};
	
	private ITopicDetailsUserMoreCallBack detailsUserMoreCallBack = new ITopicDetailsUserMoreCallBack() {

		/**
		 * 跳转到发私信界面
		 */
		@Override
		public void onSendMessageToOthers(String othersId, String othersName) {
			startMessageActivity(othersId, othersName);
		}

		/**
		 * 举报
		 */
		@Override
		public void onReport(String threadId, String authorId) {
			report(threadId, authorId);
		}

		@Override
		public void onFollowOthers(int position) {
		}

		@Override
		public void onBlackListOthers(int position) {
		}
	};
	
	private PullToRefreshListView.IScrollStateCallback scrollStateCallback = new PullToRefreshListView.IScrollStateCallback() {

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
	// 数据初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// isUserSelf defaults to true and isLoadImmediately to false when the arguments leave
			// them out.
			isUserSelf = bundle.getBoolean("isUserSelf",
					true);
			isLoadImmediately = bundle.getBoolean(
					"isLoadImmediately", false);
			if (!isUserSelf) {
				othersId = bundle.getString("othersId");
			}
		}
		page = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout,
				container, false);

		imgLoad = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
		imgLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				// Hides itself, shows the refresh header and requests page 1 again.
				pullToRefreshListView.doPullRefreshing(true, 0);
				refreshMyCommentData();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Pull-up loading is off; more pages load when the list is scrolled to its end, which
		// calls onPullUpToRefresh.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setScrollStateCallback(scrollStateCallback);
		mListview = pullToRefreshListView.getRefreshableView();

		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		
		// The adapter is given the shared list itself, so the list must be filled before
		// notifyDataSetChanged is called on it.
		mAdapter = new PersonCommentListAdapterIOS(getContext(), topicCommentsDatas,
				isUserSelf, commentCallBack, topicThreadCallBack, selectionCallBack);
		mListview.setAdapter(mAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshMyCommentData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreMyCommentData();
			}

		});

		if (isLoadImmediately) {
			loadData();
		}

		return view;
	}

	@Override
	public void loadData() {
		super.loadData();
		// Runs only for a signed-in user and when isShouldLoadData allows it; setFirstLoad(false)
		// records that this load has started.
		if (isUserHasLogin() && isShouldLoadData()) {
			setFirstLoad(false);

			imgLoad.setVisibility(View.GONE);
			if (topicCommentsDatas != null) {
				// Clears old items before the refresh so that initData and createImageByState
				// start from an empty list.
				topicCommentsDatas.clear();
			}
			
			// 自动触发下拉刷新
			if (pullToRefreshListView != null) {		
				// Shows the refresh header after a 350 ms delay; the refresh listener then calls
				// refreshMyCommentData.
				pullToRefreshListView.doPullRefreshing(true,
						350L);
			}
		}
	}

	// 刷新数据
	private void refreshMyCommentData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", selectUserId());
		// A refresh always asks for page 1; the page counter is reset only once that page arrives,
		// in initData.
		param.put("p", "1");
		param.put("ac", "getUserData");
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						PersonCommentListDataReturn.class, new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								PersonCommentListDataReturn dataReturn = (PersonCommentListDataReturn) object;
								initData(dataReturn.getData().getList(),dataReturn.getData().getTotal());
								pullToRefreshListView.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								// An error message that contains the blacklist text empties the
								// list, stops paging and shows a blacklist image that cannot be
								// clicked; other errors show the reload image only when no items
								// are shown.
								if (isAddBlackList(errorMsg)) {
									topicCommentsDatas.clear();
									mAdapter.notifyDataSetChanged();
									pullToRefreshListView.setHasMoreData(false);
									setImageBlackList();
								} else {
									if (topicCommentsDatas.size()==0) {
										setImageLoadError();
									}
									showJsonError(errorCode, errorMsg);
								}
								pullToRefreshListView.onPullDownRefreshComplete();
							}

						});

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure keeps any items already shown and offers reload only when the
				// list is empty.
				if (topicCommentsDatas.size()==0) {
					setImageLoadError();
				}
				
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	//加载更多
	private void loadMoreMyCommentData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", selectUserId());
		// Asks for the page after the last one merged; for example, after a refresh page is 1, so
		// "p" is "2".
		param.put("p", ""+(page+1));
		param.put("ac", "getUserData");
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						PersonCommentListDataReturn.class, new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								PersonCommentListDataReturn dataReturn = (PersonCommentListDataReturn) object;
								setMoreData(dataReturn.getData().getList(),dataReturn.getData().getTotal());
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								// A failed load-more leaves page unchanged, so the next scroll
								// asks for the same page again.
								showJsonError(errorCode, errorMsg);
								pullToRefreshListView.onPullUpRefreshComplete();
							}

						});

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 * 选择对应的id
	 */
	private String selectUserId(){
		return isUserSelf?getUserId():othersId;
	}
	/**
	 * An empty or null first page shows the no-data image only if the list is empty, and leaves
	 * page and the existing items as they were.
	 */
	private void initData(List<TopicCommentsDataReturn.TopicComments> topicListDatas2, int totalPage) {
		if (topicListDatas2==null||topicListDatas2.size() == 0) {// 无消息
			createImageByState(1);
			return;
		}
		// 重置为第一页
		page = 1; 

		// totalPage is compared with page, so it is read as a page count: with totalPage 1 paging
		// stops, with 3 it continues.
		pullToRefreshListView.setHasMoreData(totalPage==page?false:true);
		
		topicCommentsDatas.clear();

		for (TopicCommentsDataReturn.TopicComments data : topicListDatas2) {
			topicCommentsDatas.add(data);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * An empty or null page stops further loading without changing page.
	 */
	private void setMoreData(List<TopicCommentsDataReturn.TopicComments> topicListDatas2, int totalPage) {
		if (topicListDatas2==null||topicListDatas2.size() == 0) {// 无消息
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		// 当前页加1
		page++;

		// With totalPage 3, two load-mores take page from 1 to 3, and setHasMoreData(false) then
		// stops paging.
		pullToRefreshListView.setHasMoreData(totalPage==page?false:true);

		for (TopicCommentsDataReturn.TopicComments data : topicListDatas2) {
			topicCommentsDatas.add(data);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * State 0 means load error, 1 no comments and 2 blacklist; the footer image is set only while
	 * the list is empty.
	 */
	private void createImageByState(int state) {
		if (topicCommentsDatas.size() == 0) {
			switch (state) {
			// 加载失败
			case 0:
				pullToRefreshListView
						.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			// 无评论
			case 1:
				pullToRefreshListView
						.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 2:// 黑名单
				pullToRefreshListView
						.setLoadFooterImageView(createLoadBlackListImageView());
				pullToRefreshListView.setHasNoData();
				break;
			}

		}
	}

	private ImageView createLoadNoDataImageView() {
		ImageView imgNoData = new ImageView(getContext());
		// The empty-list image differs between the signed-in user's own list and another user's
		// list.
		imgNoData.setImageResource(isUserSelf ? R.drawable.default_bg_sofa_thread
				: R.drawable.default_bg_sofa_friend_thread);
		return imgNoData;
	}

	private ImageView createLoadErrorImageView() {
		ImageView imgNoData = new ImageView(getContext());
		imgNoData.setImageResource(R.drawable.loading_reload);
		imgNoData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the footer reload image restarts the pull-down refresh without a delay.
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});

		return imgNoData;
	}

	private ImageView createLoadBlackListImageView() {
		ImageView imgNoData = new ImageView(getContext());
		imgNoData.setImageResource(R.drawable.default_bg_blacklist);

		return imgNoData;
	}

	private void setImageLoadError() {
		imgLoad.setImageResource(R.drawable.loading_reload);
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setClickable(true);
	}
	private void setImageBlackList() {
		imgLoad.setImageResource(R.drawable.default_bg_blacklist);
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setClickable(false);
	}
	
	private boolean isAddBlackList(String errorMsg) {
		// Blacklist errors are recognised only by this text in the server message; a null message
		// never matches.
		return errorMsg != null && errorMsg.contains("黑名单");
	}
	
	/**
	 * 进入话题详情
	 * @param topicId 话题id
	 * @param topicName 话题名称
	 */
	private void turnToTopicDetailsActiviy(String topicId,String topicName) {
		// Opens topic details only when a topic id is present; an empty id does nothing.
		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent intent = new Intent(getActivity(),TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra(
					"topic_name",
					topicName);
			getActivity().startActivity(intent);
		}
	}
	
	private void startImageScan(String url) {
		Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The photo viewer receives a one-element url array holding only this comment's thumbnail.
		String[] urlList = new String[1];
		urlList[0] = url;
		bundle.putStringArray("urlList", urlList);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	@Override
	protected void refreshData(int position) {
		super.refreshData(position);
		// 只在该项可见时刷新
		if (position >= mListview.getFirstVisiblePosition()
				&& position <= mListview.getLastVisiblePosition()) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除评论弹窗
	 * 
	 * @param position 列表位置
	 * @param id 帖子id
	 */
	private void showDeleteCommnetDialog(final int position,
			final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("操作提示");
		builder.setMessage("确定删除这个帖子吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends a deletethread request with the id of the comment captured when
						// the dialog was opened.
						Map<String, String> param = new HashMap<String, String>();
						param.put("thread_id", id);
						param.put("ac",
								"deletethread");
						sendVolleyRequest(param, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								MJsonUtil.JsonStringToObject(response,
										ActionReturn.class, new MJsonUtil.MJsonCallBack() {
											@Override
											public void onResponse(Object object) {
												// Removes the row only if the position is still
												// inside the list, since the list may have been
												// refreshed or shortened while the request was
												// pending.
												if (topicCommentsDatas != null
														&& topicCommentsDatas.size() > position) {
													topicCommentsDatas.remove(position);
													mAdapter.notifyDataSetChanged();
												}
											}

											@Override
											public void onError(int errorCode,
													String errorMsg) {
												showJsonError(errorCode, errorMsg);
											}

										});
							}

						});
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	private void showUserMorePop(String userId,String authorName,String threadId){
		// The backdrop window is shown first, so the menu shown after it appears above it;
		// dismissing the menu also closes the backdrop.
		View subView = LayoutInflater.from(getContext()).inflate(R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(subView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(pullToRefreshListView, Gravity.NO_GRAVITY, 0, 0);
		userMorePopwin = new UserMorePopwin(getContext(), userId, authorName, threadId, detailsUserMoreCallBack);
		userMorePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});
		userMorePopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 举报
	 * 
	 * @param reportThreadId 被举报的帖子id
	 * @param reprotUserId 被举报的用户id
	 */
	private void report(String reportThreadId, String reprotUserId) {

		Map<String, String> param = new HashMap<String, String>();
		// The reporter is the signed-in user, even while another user's comments are shown.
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
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
							}

						});
			}
		});

	}

	private void startMessageActivity(String othersId,String othersName) {
		// The sender id is read from the stored person preferences rather than from getUserId.
		SharePreferencePersonUtil person = new SharePreferencePersonUtil(getContext());
		String selfId = person.getPersonUserId();

		Intent intent = new Intent(getActivity(),
				Person_MessageActivity.class);
		intent.putExtra("user_id", selfId);
		intent.putExtra("to_user_id", othersId);
		// 跳转传递用户名
		intent.putExtra("to_user_name", othersName);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the adapter's pending requests when the fragment is destroyed.
		if (mAdapter != null) {
			mAdapter.cancelRequest();
		}
	}
}
