/*
 * Hosts one sort ("new", "hot" or "ess") of a topic's thread list in a pull-to-refresh
 * swipe-delete list, paging comments into the inherited comments list that the adapter draws. A
 * refresh resets to page one; scrolling to the end asks for the next page from the last loaded
 * comment's id. The "ess" sort goes through ThreadCom.getCreamList; the others send a getThreads
 * form request and parse the JSON reply. Row taps, the popup menu, follow changes and deletes
 * change comments in place and redraw only the visible rows they touch. Post events from EventBus
 * are handled while the fragment is between onResume and onStop, and are queued otherwise.
 */
package cc.raltanix.app.ui.topic.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.adapter.TopicCommentListAdapterIOS;
import cc.raltanix.app.ui.common.fragment.BaseThreadActionFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.view.interfaces.ITopicDetailsCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed because the sort and topic id come in through a
 * constructor, not an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class TopicDetailsFragment extends BaseThreadActionFragment implements
		SwipeListViewDeleteListener, IRelationCallBack{

	/**
	 * Inner list inside the pull-to-refresh wrapper; row positions, selection and swipe deletion
	 * all go through it.
	 */
	private DeleteListView deleteListView;
	private TopicCommentListAdapterIOS adapter;
	/**
	 * Reload button, shown only when a load fails with no comments yet loaded; tapping it starts a
	 * pull refresh.
	 */
	private ImageView reloadView;
	
	/**
	 * Host activity cast in onAttach; stays null when the activity does not implement the
	 * interface, so each use is null-checked.
	 */
	private ITopicDetailsActionCallBack actionCallBack;
	
	
	/**
	 * Chooses the request path ("ess" uses getCreamList), the empty image, the module type and
	 * whether follow state and thread count are reported.
	 */
	private String sortType = "new";
	private String topicId;
	
	
	/**
	 * Count of pages loaded so far; a request always asks for page pageIndex + 1, so 0 means the
	 * next request fetches page 1.
	 */
	private int pageIndex = 0;
	
	/**
	 * True when the last first-page reply had type "2"; it shows topic names on rows, hides follow
	 * buttons except in "ess", and stops the empty image from opening the keyboard.
	 */
	private boolean isSpecial = false;
	
	public TopicDetailsFragment(String sortType, String topicId){
		super();
		this.sortType = sortType;
		this.topicId = topicId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.view_commonlist, container,false);
		reloadView = (ImageView) v.findViewById(R.id.community_topic_reload);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.doPullRefreshing(true, 0);
			}
		});
		listView = (PullToRefreshDeleteListView) v
				.findViewById(R.id.community_topic_details_pulltorefreshlistview);

		// Paging is driven by scrolling to the end (onAutoLoad), not by a pull-up gesture.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		deleteListView = listView.getRefreshableView();
		Utils.applyDividerStyle(deleteListView, getContext());
		deleteListView.setSwipeListViewDeleteListener(this);
		deleteListView.setSelector(getResources().getDrawable(R.drawable.transparent));

		// The adapter reads the inherited comments list directly, so every change to that list
		// must be followed by a redraw or notifyDataSetChanged.
		adapter = new TopicCommentListAdapterIOS(getActivity(), comments,
				detailsCallBack, threadCallBack, selectionCallBack);
		// Rows can be checked only in the "ess" sort; clearChecked is called after every list
		// reset or delete so checks never point at moved rows.
		adapter.setCheckable(sortType.equals("ess"));
		deleteListView.setAdapter(adapter);

		// Pull-down reloads page one; load-more and auto-load both append the next page.
		listView.setRefreshListener(new IRefreshListener() {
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
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			actionCallBack = (ITopicDetailsActionCallBack) activity;
		} catch (ClassCastException e) {

		}
	}


	/**
	 * When an expandable row's text changes size and that row is the first visible one,
	 * reselecting it keeps its top pinned to the top of the list instead of letting the list
	 * shift.
	 */
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {
		@Override
		public void onSelectionChanged(int position) {
			onItemInteraction();
			if (position > -1
					&& deleteListView.getFirstVisiblePosition() == position)
				deleteListView.setSelection(position);
		}
	};

	/**
	 * Lets the host close the soft keyboard before any row action runs; does nothing without a
	 * host callback.
	 */
	@Override
	protected void onItemInteraction() {
		if(actionCallBack != null)
			actionCallBack.onCloseSoftInput();
	}

	/**
	 * Each handler first calls onItemInteraction so the activity is notified before the click is
	 * acted on.
	 */
	private ITopicDetailsCallBack detailsCallBack = new ITopicDetailsCallBack() {

		@Override
		public void openAuthorPage(String authorId, String authorName, String avatarUrl) {
			onItemInteraction();
			if (authorId != null)
				PersonMainActivity.start(getActivity(), authorId, authorName,
						avatarUrl);
		}

		@Override
		public void openPhotoPreview(int Position) {
			onItemInteraction();
			// Reads both image fields of the tapped comment by position, so the position must
			// still index comments.
			JmpUtils.openPhotoPreview(getActivity(), comments.get(Position).getThumb_org(), comments.get(Position).getThumb());
		}

		@Override
		public void onLoginRequired() {
			onItemInteraction();
			JmpUtils.openMemberReact(getActivity());
		}

		@Override
		public void confirmDeleteComment(int Position,String id) {
			onItemInteraction();
			deleteCommentOnConfirm(Position,id);
		}

		@Override
		public void showCommentMenu(int position,
				String authorId, String authorName, String commentId) {
			onItemInteraction();
			showCommentPopup(position);
		}

		@Override
		public void openTopicPage(String topicId, String topicName) {
			onItemInteraction();
			TopicDetailsActivity.launch(getActivity(),  topicId,  topicName, "");
		}

		@Override
		public void followAuthor(int position) {
			// Unlike the other handlers, follow goes straight to followUser, which may stop at the
			// login check.
			followUser(position);
		}

		@Override
		public void onCloseSoftInput() {
			onItemInteraction();
		}

	};

	public String getSortType() {
		return sortType;
	}


	@Override
	protected void onItemUpdated(int index) {
		updateViewHolder(deleteListView, index);
	}

	/**
	 * Redraws a single row without rebuilding the list. Rows outside the visible range are skipped
	 * because they rebind on scroll anyway.
	 */
	private void updateViewHolder(ListView listView, int index) {
		if (index < deleteListView.getFirstVisiblePosition()
				|| index > deleteListView.getLastVisiblePosition()) {
			return;
		}

		// Check if the position is in bounds
		if (index < 0 || index >= comments.size()) {
			return;
		}
		TopicCommentsDataReturn.TopicComments comment = comments
				.get(index);

		// Get the holder for the item
		int childIndex = index - listView.getFirstVisiblePosition();
		View view = listView.getChildAt(childIndex);
		TopicCommentListAdapterIOS.ViewHolder holder = (TopicCommentListAdapterIOS.ViewHolder) view
				.getTag();

		// Rebind the visible row
		if (holder != null && comment != null) {
			holder.bindComment(comment);
		}
	}
	
	/**
	 * A flag of 1 means the user follows the topic; any other value reports not followed.
	 */
	private void reportFollowState(int followFlag){
		actionCallBack.onTopicFollowStateLoaded(followFlag == 1);
	}

	/**
	 * Reloads page one and replaces the list. The reload button is hidden first and comes back
	 * only if this load fails while the list is still empty.
	 */
	public void loadFirstPage() {// 第一页
		reloadView.setVisibility(View.GONE);
		pageIndex = 0;
		// The "ess" path passes null as the start id because page one starts from the beginning.
		if (sortType.equals("ess")) {
			ThreadCom.getCreamList(getActivity(), topicId,
					sortType, (pageIndex + 1) + "", null,new Response.Listener<TopicCommentsDataReturn>() {
						@Override
						public void onResponse(TopicCommentsDataReturn result) {
							setFirstPageData(result);
						}

						private void setFirstPageData(TopicCommentsDataReturn result) {
							// On success the topic header data is pushed to the host before the
							// rows are replaced: title to TopicDetailsActivity, type and intro to
							// the callback, and thread count only for "hot".
							if (result.isSuccess()) {
								TopicCommentsDataReturn.TopicCommentsData data = result
										.getData();
								if (result != null && data != null && data.getType() != null)  {
									if(getActivity() instanceof TopicDetailsActivity)
									((TopicDetailsActivity) getActivity()).showTopicTitle(data.getName(), data.getTopic_type());
									if(actionCallBack != null){
										actionCallBack.onTopicTypeLoaded(data.getType(), data.getTopic_type());
										if(sortType.equalsIgnoreCase("hot")){
											actionCallBack.onThreadCountLoaded(data.getThread_count());
										}
										actionCallBack.onTopicIntroLoaded(data.getIntro());
									}
									// Rendering flags are set before the rows are replaced so the
									// rebuilt list draws with the new settings.
									isSpecial = data.getType().equals("2");
									adapter.setShowTopicName(isSpecial);
									adapter.setShowFollowButton(!isSpecial
											|| sortType
													.equalsIgnoreCase("ess"));
									// Follow state of the topic is reported only from the "new"
									// sort.
									if (isNewSort(sortType)) {
										reportFollowState(data.getIs_follow());
									}
									// The pull spinner is stopped before the data is applied.
									listView.onPullDownRefreshComplete();
									TopicDetailsFragment.this.setFirstPageData(data.getList());
								}

							} else {
								// On failure any already loaded rows stay on screen; the reload
								// button appears only when there is nothing to show.
								if (comments.size() == 0) {
									reloadView.setVisibility(View.VISIBLE);
								}
								listView.onPullDownRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (comments.size() == 0) {
								reloadView.setVisibility(View.VISIBLE);
							}
							listView.onPullDownRefreshComplete();
						}
					});
	} else {
			// The non-"ess" sorts use a form request: p is the 1-based page, id the topic, sort
			// the sort key, ac the action name.
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", (pageIndex + 1) + "");
			params.put("id", topicId);
			params.put("sort", sortType);
			params.put("ac", "getThreads");

			postStringRequest(params, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					setFirstPageData(result);

				}

				private void setFirstPageData(String result) {
					// The raw string is parsed into TopicCommentsDataReturn; parse failures or
					// server error codes reach onError, which also shows a toast.
					MJsonUtil.parse(result,
							TopicCommentsDataReturn.class,
							new MJsonUtil.MJsonCallBack() {
								@Override
								public void onResponse(Object parsed) {
									TopicCommentsDataReturn result = (TopicCommentsDataReturn) parsed;
									TopicCommentsDataReturn.TopicCommentsData data = result
											.getData();
									if (result != null && data != null  && data.getType() != null)  {
										if(getActivity() instanceof TopicDetailsActivity)
										((TopicDetailsActivity) getActivity()).showTopicTitle(data.getName(), data.getTopic_type());
										if(actionCallBack != null){
											actionCallBack.onTopicTypeLoaded(data.getType(), data.getTopic_type());
											if(sortType.equalsIgnoreCase("hot")){
												actionCallBack.onThreadCountLoaded(data.getThread_count());
											}
											actionCallBack.onTopicIntroLoaded(data.getIntro());
										}
											
											
										isSpecial = data.getType()
												.equals("2");
										adapter.setShowTopicName(isSpecial);
										adapter.setShowFollowButton(!isSpecial
												|| sortType
														.equalsIgnoreCase("ess"));
										if (isNewSort(sortType)) {
											reportFollowState(data.getIs_follow());
										}
										listView.onPullDownRefreshComplete();
										TopicDetailsFragment.this.setFirstPageData(data.getList());
									}

								}

								@Override
								public void onError(int code, String data) {
									if (comments.size() == 0) {
										reloadView.setVisibility(View.VISIBLE);
									}
									showToastWithCode(code, data);
									listView.onPullDownRefreshComplete();
								}
							});
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (comments.size() == 0) {
						reloadView.setVisibility(View.VISIBLE);
					}
					listView.onPullDownRefreshComplete();
				}
			});

		}
	}
	
	/**
	 * Appends the next page after the last loaded comment. With no comments there is no start id,
	 * so the load-more footer is just closed.
	 */
	private void loadNextPage(){
		if(comments.size() == 0)
		{
			listView.onPullUpRefreshComplete();
			return;
		}
		this.reloadView.setVisibility(View.GONE);
		if (sortType.equals("ess")) {
			// Paging is keyed both by page number and by the id of the last comment shown, so rows
			// added on the server in between do not shift the page.
			ThreadCom.getCreamList(getActivity(), topicId,
					sortType, (pageIndex + 1) + "", comments.get(
							comments.size() - 1).getId(),new Response.Listener<TopicCommentsDataReturn>() {
						@Override
						public void onResponse(TopicCommentsDataReturn result) {
							appendNextPage(result);
						}

						private void appendNextPage(TopicCommentsDataReturn result) {
							if (result.isSuccess()) {
								listView.onPullUpRefreshComplete();
								TopicCommentsDataReturn.TopicCommentsData data = result
										.getData();
								appendPageData(data.getList());
							} else {
								if (comments.size() == 0) {
									reloadView.setVisibility(View.VISIBLE);
								}
								listView.onPullUpRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(comments.size() == 0){
								reloadView.setVisibility(View.VISIBLE);
							}
							listView.onPullUpRefreshComplete();
						}
					});
		} else {

			Map<String, String> params = new HashMap<String, String>();
			params.put("p", (pageIndex + 1) + "");
			params.put("id", topicId);
			params.put("sort", sortType);
			params.put("ac", "getThreads");
			// Example: after page one ends with comment id "900", this request sends p=2 and
			// start=900.
			params.put("start", comments.get(comments.size() - 1).getId());

			postStringRequest(params, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					appendNextPage(result);
				}

				private void appendNextPage(String result) {
					MJsonUtil.parse(result,
							TopicCommentsDataReturn.class,
							new MJsonUtil.MJsonCallBack() {
								@Override
								public void onResponse(Object parsed) {
									// The load-more footer is closed before appending, so a new
									// auto-load can start after this one.
									listView.onPullUpRefreshComplete();
									TopicCommentsDataReturn result = (TopicCommentsDataReturn) parsed;
									TopicCommentsDataReturn.TopicCommentsData data = result
											.getData();
									appendPageData(data.getList());

								}

								@Override
								public void onError(int code, String data) {
									if (comments.size() == 0) {
										reloadView.setVisibility(View.VISIBLE);
									}
									showToastWithCode(code, data);
									listView.onPullUpRefreshComplete();
								}
							});
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(comments.size() == 0){
						reloadView.setVisibility(View.VISIBLE);
					}
					listView.onPullUpRefreshComplete();
				}
			});

		}
	
	}

	/**
	 * Clears checks and jumps to the top, then starts a pull refresh that runs loadFirstPage
	 * through the refresh listener.
	 */
	public void scrollToTopAndRefresh() {
		adapter.clearChecked();
		deleteListView.setSelection(0);
		deleteListView.setSelected(true);
		listView.doPullRefreshing(true, 0);
	}

	/**
	 * Only the exact string "new" matches; the comparison is case-sensitive, unlike the "hot" and
	 * "ess" checks done elsewhere with equalsIgnoreCase.
	 */
	private boolean isNewSort(String sort) {
		return "new".equals(sort);
	}

	/**
	 * Replaces all comments only when the reply has rows, resetting pageIndex to 1. An empty reply
	 * keeps any existing rows, and if there are none it shows the empty image as the load footer.
	 */
	private synchronized void setFirstPageData(
			List<TopicCommentsDataReturn.TopicComments> items) {
		if (items != null && items.size() != 0) {
			pageIndex = 1;
			// BaseCom.isFullPage decides from the row count whether another page may exist; a
			// short page turns auto-load off.
			listView.setHasMoreData(BaseCom.isFullPage(items.size()));
			comments.clear();
			for (TopicCommentsDataReturn.TopicComments comment : items) {
				comments.add(comment);
			}
			adapter.clearChecked();
			deleteListView.setSelection(0);
			deleteListView.setSelected(true);
		} else {
			if (comments.size() == 0) {
				// The empty image is created once and reused on later empty replies.
				if(!listView.hasLoadFooterImageView())
					listView.setLoadFooterImageView(createEmptyView());
				listView.setHasNoData();
			}
		}

	}

	/**
	 * Tapping the empty image asks the activity to open the soft keyboard, except for special topics.
	 */
	private ImageView createEmptyView() {
		ImageView footerView = new ImageView(getContext());
		// The "hot" sort gets its own empty image; "new" and "ess" share the other one.
		footerView
				.setImageResource(sortType.equalsIgnoreCase("hot") ? R.drawable.default_bg_sofa_nohotthread
						: R.drawable.default_bg_sofa_nothread);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isSpecial && actionCallBack != null)
					actionCallBack.onOpenSoftInput();
			}
		});
		
		return footerView;
	}

	/**
	 * Adds a page after the existing rows and advances pageIndex by one; an empty or null page
	 * turns auto-load off without changing the list.
	 */
	private synchronized void appendPageData(
			List<TopicCommentsDataReturn.TopicComments> items) {
		if (items != null && items.size() != 0) {
			pageIndex++;
			listView.setHasMoreData(BaseCom.isFullPage(items.size()));
			for (TopicCommentsDataReturn.TopicComments comment : items)
				comments.add(comment);
			adapter.notifyDataSetChanged();
		} else {
			listView.setHasMoreData(false);
		}

	}



	/**
	 * True only for an in-range position whose author is not the signed-in user, so users cannot
	 * follow or unfollow themselves from their own rows.
	 */
	private boolean canOperateComment(int position) {
		boolean result = false;
		if (comments.size() > 0 && position >= 0 && position < comments.size()
				&& !GlobalVariable.getInstance().getUserId().equalsIgnoreCase(comments.get(position).getAuthor_id())) {
			result = true;
		}
		return result;
	}

	/**
	 * Writes the follow flag ("1" or "0") on the tapped row, then on every other row by the same
	 * author, redrawing each changed row. Example: the author owns rows 2 and 5 and row 2 was
	 * tapped; row 2 is set first, the loop skips it as already matching and updates row 5.
	 */
	private synchronized void setFollowStatus(boolean isFollowing,
			int position, String userId) {
		if (!TextUtils.isEmpty(userId)) {
			comments.get(position).setUser_follow(isFollowing ? "1" : "0");
			onItemUpdated(position);

			int count = comments.size();

			for (int i = 0; i < count; i++) {
				if (userId.equalsIgnoreCase(comments.get(i).getAuthor_id())) {
					if (!comments.get(i).getUser_follow()
							.equalsIgnoreCase(isFollowing ? "1" : "0")) {
						comments.get(i)
								.setUser_follow(isFollowing ? "1" : "0");
						onItemUpdated(i);

					}
				}
			}
		}
	}

	/**
	 * A follow flag of "1" means the author is already followed, so the tap unfollows; any other
	 * value follows.
	 */
	private void toggleFollow(int position) {
		TopicCommentsDataReturn.TopicComments item = comments.get(position);
		if (item != null) {
			if (item.getUser_follow().equals("1")) {
				unfollowUser(position);
			} else {
				followUser(position);
			}
		}
	}

	/**
	 * Asks for confirmation and then deletes on the server. The position is captured when the
	 * dialog opens and removed only after a success reply; a network error changes nothing.
	 */
	private void deleteCommentOnConfirm(final int position,final String commentId) {
		DialogUtil.showDeleteCommentDialog(getActivity(),
				new DialogUtil.DialogClickListener() {
					@Override
					public void onConfirmClick() {
						ThreadCom.deleteThread(getActivity(), commentId,
								GlobalVariable.getInstance().getUserId(),
								new Response.Listener<ActionReturn>() {
									@Override
									public void onResponse(
											ActionReturn result) {
										onSuccess(result);
									}

									private void onSuccess(
											ActionReturn result) {
										if (result.isSuccess()) {
											
											removeItem(position);
										
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
									}
								});
					}

					@Override
					public void onCancelClick() {

					}
				});
	}
 
	/**
	 * Removes the row through the swipe-delete list view; the data entry is dropped in
	 * onItemDelete.
	 */
	@Override
	public void removeItem(int index) {
		deleteListView.removeItem(index);
	}

	/**
	 * Listener callback registered on deleteListView; it drops the comment at index only when the
	 * index is in range, then clears checks because positions after it have shifted.
	 */
	@Override
	public void onItemDelete(int index, View dismissView) {
		if (comments != null && comments.size() > index) {
			comments.remove(index);
			adapter.clearChecked();
		}
	}

	/**
	 * Builds the per-row menu from the row's state: whether the author can be followed, current
	 * follow and favorite flags, and whether the topic is special. The selected mode picks the
	 * action.
	 */
	private void showCommentPopup(final int position) {
		final TopicCommentsDataReturn.TopicComments comment = comments
				.get(position);
		final HchCommonPopwin transparentPopwin = HchCommonPopwinFactory
				.createPostMorePopwin(getActivity(),
						canOperateComment(position), UserRelationUtils
								.isFlagSet(comment.getUser_follow()),
						isSpecial, Util.isOne(comment.getIs_fav()));

		transparentPopwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int mode) {
				// Favorite, block and report each go through PostActionCom with an action bean
				// that carries the row position and module type.
				switch (mode) {
				case 13:
					PostActionCom.toggleThreadFavorite(getActivity(),
							buildActionBean(position),
							GlobalVariable.getInstance().getUserId(),
							comment.getId(), comment.getIs_fav());
					break;
				case 11:
					toggleFollow(position);
					break;
				case 12:
					JmpUtils.openChat(getActivity(), comment.getAuthor_id(),
							comment.getAuthor(), comment.getAvatar(),
							UserRelationUtils.isFlagSet(comment
									.getUser_follow()));
					break;
				case 15:
					PostActionCom.blockThread(getContext(),
							buildActionBean(position), "th",
							GlobalVariable.getInstance().getUserId(),
							comment.getId());
					break;
				case 17:
					PostActionCom.reportThread(getContext(),
							buildActionBean(position), "th",
							GlobalVariable.getInstance().getUserId(),
							comment.getAuthor_id(), comment.getId());
					break;
				default:
					break;
				}
			}
		});
		// A share view for the same comment is attached to the menu, and its close callback
		// dismisses the menu if it is still showing.
		transparentPopwin.addShareView(HchShareView.createView(getActivity(),
				HchBundleUtil.createOldThreadBundle(position, comment),
				new HchCloseCallBack() {
					@Override
					public void onClose() {
						if (transparentPopwin != null
								&& transparentPopwin.isShowing()) {
							transparentPopwin.dismiss();
						}
					}
				}));
		transparentPopwin.show(listView);
	}

	/**
	 * Stops unless the user is signed in. The position and author id travel in extradata, and
	 * onFollowResult reads them back to update the rows.
	 */
	private void followUser(int position) {
		if (!JmpUtils.requireLoginWithReason(getActivity(),getString(R.string.login_tips_person))) {
			return;
		}
		if (canOperateComment(position)) {
			
			String userId = comments.get(position).getAuthor_id();
			
			HashMap<String, Object> extradata = new HashMap<String, Object>();
			extradata.put(UserRelationUtils.positionKey, position);
			extradata.put(UserRelationUtils.otherIdKey, userId);

			UserRelationUtils.followCurrentUser(this, userId, extradata, this);
		}

	}

	private void unfollowUser(int position) {
		if (!JmpUtils.requireLoginWithReason(getActivity(),getString(R.string.login_tips_person))) {
			return;
		}

		if (canOperateComment(position)) {
			
			String userId = comments.get(position).getAuthor_id();
			
			HashMap<String, Object> extradata = new HashMap<String, Object>();
			extradata.put(UserRelationUtils.positionKey, position);
			extradata.put(UserRelationUtils.otherIdKey, userId);

			UserRelationUtils.unfollowCurrentUser(this, userId, extradata, this);
		}

	}

	/**
	 * On success the tapped row and all rows by the same author are marked followed; a malformed
	 * extradata is ignored. The message is shown whether or not the request succeeded.
	 */
	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> extradata,String msg) {
		
		if (succeeded) {
			try{
				String userId = (String) extradata.get(UserRelationUtils.otherIdKey);
				
				setFollowStatus(true,(Integer) extradata.get(UserRelationUtils.positionKey),userId);
			}catch(Exception e){
				
			}
		}
		im.utils.Utils.showToastOnCurrent(msg);
	}

	/**
	 * A successful unfollow marks the author's rows as not followed; the message is shown in every case.
	 */
	@Override
	public void onUnfollowResult(boolean succeeded,
			HashMap<String, Object> extradata, String msg) {
		if (succeeded) {
			

			try{
				String userId = (String) extradata.get(UserRelationUtils.otherIdKey);
				
				setFollowStatus(false,(Integer) extradata.get(UserRelationUtils.positionKey),userId);
			}catch(Exception e){
				
			}
		}
		im.utils.Utils.showToastOnCurrent(msg);
	}

	/**
	 * Ties post actions to this list's position space and module type, so results come back
	 * through events as the matching TopicDetails event.
	 */
	@Override
	public PostActionBean buildActionBean(int position) {
		return new PostActionBean(position, getModuleType());
	}
	
	/**
	 * Module type is 60 for the "hot" sort and 50 for "new" and "ess"; isModuleEvent compares
	 * events against it.
	 */
	@Override
	public int getModuleType() {
		return "hot".equalsIgnoreCase(getSortType()) ? 60
				: 50;
	}

	/**
	 * Marks the fragment ready and sets the callback before flushing events queued while it was
	 * stopped, so the flushed events reach handlePostEvent.
	 */
	@Override
	public void onResume() {
		super.onResume();
		postRefreshUtil.setReady(true);
		postRefreshUtil.setCallBack(postUpdateCallBack);
		if(postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
		}
	}
	
	/**
	 * Unregisters from EventBus only if currently registered, since unregistering an unregistered
	 * subscriber is not allowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this))
			de.greenrobot.event.EventBus.getDefault().unregister(this);

	}
	
	/**
	 * From here until the next onResume, incoming post events are queued instead of touching the
	 * list.
	 */
	@Override
	public void onStop() {
		super.onStop();
		postRefreshUtil.setReady(false);
	}
	
	/// EventBus相关
	
	private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
	//适配普通版和热门版的。。。
	//两个都加，但是只要接收到了只有模块符合的才会处理。
	public void onEvent(final TopicDetailsPostEvent postEvent) {
		// Events for the other module are ignored; matching ones run now if the fragment is ready,
		// or wait in postRefreshUtil.
		if(isModuleEvent(postEvent)) {
			if(postRefreshUtil.getReady())
				handlePostEvent(postEvent);
			else
				postRefreshUtil.addPendingEvent(postEvent);
		}
	}
	
	public void onEvent(final TopicDetailsHotPostEvent postEvent) {
		if(isModuleEvent(postEvent)) {
			if(postRefreshUtil.getReady())
				handlePostEvent(postEvent);
			else
				postRefreshUtil.addPendingEvent(postEvent);
		}
	}
	
	/**
	 * Receives queued events from dispatchPendingEvents and handles them the same way as live
	 * ones.
	 */
	private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = new PostRefreshUtil.PostUpdateCallBack() {
		
		@Override
		public void onPostUpdated(PostEvent postEvent) {
			
			handlePostEvent(postEvent);
		}
	};
}
