/*
 * Shows the discover feed in a pull-to-refresh list. Posts are loaded in pages with an
 * "ac"="discover" request and kept in the static threadList, so a recreated view can show them
 * without a new request. Pull-down calls loadFirstPage, which replaces the list; scroll loading
 * calls loadNextPage, which appends rows using the last item's id and the next page number. Row
 * taps go through the adapter callbacks to login checks, menus, follow, like, favorite and delete
 * actions. Results of those actions arrive later as HuoChaiPostEvent through EventBus. onPostEvent
 * applies them to the matching row; events that arrive while the fragment is paused are queued and
 * replayed in onResume.
 */
package cc.raltanix.app.fragment.community.huochai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicAndThreadFindListData;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicFindDataInfo;
import cc.raltanix.app.ui.adapter.TopicFindListAdapterIOS;
import cc.raltanix.app.ui.adapter.TopicFindListAdapterIOS.ViewHolderThread;
import cc.raltanix.app.ui.common.fragment.BaseThreadShareFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.photo.SavePhotoActivity;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.module.HuoChaiPostEvent;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil.PostUpdateCallBack;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.IPostNotInterestedCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.DialogUtil.DialogClickListener;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.sharepopwin.SharePopwinUtil;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.utils.LoginUtils;

/**
 * 发现页帖子列表
 */
public class Community_MainFindFragment extends BaseThreadShareFragment 
										implements OnItemClickListener, OnItemLongClickListener,
										SwipeListViewDeleteListener,IRelationCallBack {

	/**
	 * Inflated once and reused across onCreateView calls, so the list, adapter and listeners are
	 * only set up the first time.
	 */
	private View rootView;
	/**
	 * Button shown after a failed or empty first load; showReloadState sets its tag to "reload" or
	 * "nocomment".
	 */
	private ImageView reloadImage;
	private DeleteListView listView;
	private TopicFindListAdapterIOS adapter = null;
	/**
	 * Number of pages loaded so far. A first page sets it to 1 and each non-empty next page raises
	 * it by one; it starts at 0, and the next request asks for pageIndex + 1.
	 */
	private int pageIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// threadList is static (resetData reaches it from a static method), so it may still hold
		// rows from an earlier instance and is only created when absent.
		if (threadList == null) {
			threadList = new ArrayList<TopicAndThreadFindListData>();
		}
		// The check keeps this instance from registering twice; onDestroy unregisters it.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the cached rootView is returned as is, keeping loaded rows and listeners.
		if (rootView == null) {
			rootView = NightModeUtils.getInstance().getThemedInflater(getContext()).inflate(R.layout.view_commonlist_withhead,
					container, false);
			bindViews(rootView);
			setTitleText(getString(R.string.ac_main_funcbtn_name_find));
			reloadImage = (ImageView) rootView.findViewById(R.id.community_topic_reload);
			reloadImage.setOnClickListener(reloadClickListener);
			pullListView = (PullToRefreshDeleteListView) rootView.findViewById(
					R.id.community_topic_details_pulltorefreshlistview);
			// Pull-up loading is off; further pages come from scroll loading, which reaches
			// onLoadMore and onAutoLoad below.
			pullListView.setPullLoadEnabled(false);
			pullListView.setScrollLoadEnabled(true);
			listView = pullListView.getRefreshableView();
			Utils.applyDividerStyle(listView, getContext());
			listView.setSwipeListViewDeleteListener(this);
			listView.setSelector(getResources().getDrawable(R.drawable.transparent));
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);

			// The adapter reads threadList directly, so every change to the list must be followed
			// by notifyDataSetChanged or refreshItem.
			adapter = new TopicFindListAdapterIOS(getActivity(),threadList,
					itemClickListener, topicThreadCallBack,selectionCallBack);
			adapter.setCurrentUserId(GlobalVariable.getInstance().getUserId());
			listView.setAdapter(adapter);
			// When the static list already holds rows and a non-zero total, onFirstPageLoaded
			// shows them at once with isAlreadyInCache true, which leaves the list untouched and
			// skips updateFindCount. false is then passed to setRefreshListener as its third
			// argument.
			boolean isNeedLoadData = true;
			if (threadList.size() != 0&&totalCount!=0) {
				onFirstPageLoaded(threadList,totalCount,true);
				isNeedLoadData = false;
			}
			pullListView.setRefreshListener(new IRefreshListener() {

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

			}, null, isNeedLoadData);
		}
		// An Android view can have only one parent, so the reused rootView is detached from its
		// earlier container; attaching it again without this would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Scrolls to the first row only when rows exist, then starts a pull-down refresh; the bundle
	 * is not read.
	 */
	public void refreshFromTop(Bundle bundle) {
		// 回到列表顶部并刷新
		if (threadList != null) {
			if (listView != null) {
				if (threadList.size() > 0) {
					listView.setSelection(0);
				}
			}
			if (pullListView != null) pullListView.doPullRefreshing(true,0);
		}
	}

	private OnClickListener reloadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both tags hide the button and start a fresh pull-down refresh; a click on an
			// untagged button does nothing.
			String tag = (String) v.getTag();
			if (tag != null) {
				if (tag.equals("nocomment")) {
					reloadImage.setVisibility(View.GONE);
					pullListView.doPullRefreshing(true,0);
				} else if (tag.equals("reload")) {
					reloadImage.setVisibility(View.GONE);
					pullListView.doPullRefreshing(true,0);
				}
			}
		}
	};

	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack = new ExpandableTextView.IListViewSelectionCallBack() {
		@Override
		public void onSelectionChanged(int position) {
			// Called by expandable text rows with a row position, where -1 means none. If that row
			// is the first visible one, selecting it again pins its top to the top of the list.
			beforeItemAction();
			if (position > -1
					&& listView.getFirstVisiblePosition() == position) {
				listView.setSelection(position);
			}
		}
	};

	
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every clickable child of a row carries its row position as its tag; each case below
			// needs the row's info, so rows without it are ignored.
			Integer position = (Integer) v.getTag();
			TopicAndThreadFindListData listData = threadList.get(position);
			TopicFindDataInfo info = listData.getInfos();
			if (info == null) return;
			switch (v.getId()) {
			case R.id.person_friend_comments_list_img_avatar:{
				// 查看别人
				if (JmpUtils.requireLoginWithReason(getActivity(),getContext().getResources().getString(R.string.login_tips_others))) {
					PersonMainActivity.start(getActivity(),info.getAuthor(),info.getAuthor_id(),info.getAvatar());
				}
				break;
			}
			case R.id.person_friend_comments_list_img_essence:{
				//帖子，去精华
				if (threadList.get(position).getType().equalsIgnoreCase("Creamthread"))
					openEssenceTopic(info.getTopic_id(), info.getTopic_name());
				break;
			}
			case R.id.person_friend_comments_list_tv_topicname:
			case R.id.person_friend_comments_list_layout_topicname:{
				TopicDetailsActivity.launch((Context) getActivity(), info.getTopic_id(), info.getTopic_name(), info.getTopic_type());
				break;
			}
			case R.id.person_friend_comments_list_img_arrow:{
				// 显示item菜单
				if (JmpUtils.requireLoginWithReason(getActivity(),getContext().getResources().getString(R.string.login_tips_person))) {
					showItemMenu(position,info);
				}
				break;
			}
			case R.id.person_friend_comments_list_img_follow:{
				followUser(position);
				break;
			}
			case R.id.person_friend_comments_list_tv_content:{
				// 点击正文，展开或收起全文
				boolean isShowMore = (Boolean) v.getTag(R.id.tag_first);
				if (position < threadList.size()) {
					threadList.get(position).getInfos()
							.setContentShowMore(!isShowMore);
					refreshItem(position);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	protected ITopicThreadCallBack topicThreadCallBack = new ITopicThreadCallBack() {
		@Override
		public void onOpenThreadDetails(int position) {
			if (JmpUtils.requireLoginWithReason(getActivity(),getString(R.string.login_tips_comment))) {
				beforeItemAction();
				openThreadDetails(position);
			}
		}

		@Override
		public void onShowActionMenu(int position) {
			beforeItemAction();
			showMoreMenu(position);
		}

		@Override
		public void onToggleLike(int position) {
			beforeItemAction();
			likeItem(position);
		}
		
		@Override
		public void onThumbClick(int position) {
			beforeItemAction();
			
			TopicFindDataInfo info = threadList.get(position).getInfos();
			// Opens a preview with the post's original-size and thumbnail image addresses.
			if (info != null)
			JmpUtils.openPhotoPreview(getActivity(),info.getThumb_org(),info.getThumb());
			
		}

		@Override
		public void onDeleteClick(int position,String threadId) {
			// The delete request is only sent after the user confirms in confirmDelete.
			confirmDelete(position,threadId);
		}

		@Override
		public void showSavePhotoPopwin(String url, String title) {
			Intent intent = new Intent(getActivity(), SavePhotoActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("from", "community_topic");
			getActivity().startActivity(intent);
		}
	};

	/**
	 * Returns quietly when not logged in or out of range. Otherwise it opens the detail screen
	 * with the post converted by BeanUtil.formatBean, plus an action bean carrying this position
	 * and module id.
	 */
	protected void openThreadDetails(int position) {
		if (!JmpUtils.requireLogin(getContext()))
			return;
		if (position > -1 && threadList.size() > position) {
			TopicAndThreadFindListData listData = threadList.get(position);			
			ThreadDetailsActivity.startWithPost(getActivity(), BeanUtil.formatBean(listData.getInfos().getTopicComments()),getPostActionBean(position), true);
		}
	}
	
	
	/**
	 * Redraws one row in place by rebinding its view holder. The child index is the list position
	 * minus the first visible position; for example, position 12 with first visible 10 uses child
	 * 2. Callers must make sure the row is on screen.
	 */
	private void refreshItemView(ListView listView,int position){
		if (position > -1 && position < threadList.size()) {
			ViewHolderThread holder = (ViewHolderThread) listView.getChildAt(
					position - listView.getFirstVisiblePosition()).getTag();
			if (holder != null)
				holder.bindData(threadList.get(position));
		}
	}
	
	@Override
	protected void refreshItem(int position) {
		super.refreshItem(position);
		// Off-screen rows are not touched; they show the changed model when the adapter binds them
		// on scroll.
		if (position >= listView.getFirstVisiblePosition()
				&& position <= listView.getLastVisiblePosition()) {
			refreshItemView(listView, position);
		}
	}
	
	public void onDataCleared(){
		
	}
	
	private void updateFindCount(){
		// Does nothing for an empty list or a first row without info.
		if (threadList == null || threadList.size() <= 0 || threadList.get(0) == null || threadList.get(0).getInfos() == null) return;
		
		// Stores the newest row's id for MessageRefreshService and sends a "thread_find_count"
		// broadcast with count_find set to 0.
		MessageRefreshService.latestFindId = threadList.get(0).getInfos().getId();
		
		Intent intent = new Intent("thread_find_count");
		intent.putExtra("count_find", 0);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Empties the static list and total, so the next onCreateView does not take the cached path
	 * and asks for a fresh load.
	 */
	public static void resetData() {
		if (threadList != null) {
			threadList.clear();
		}
		totalCount = 0;
	}
	
	private void loadFirstPage() {
		// 从网络获取数据
		reloadImage.setVisibility(View.GONE);
		// The first page is requested with user_id and ac only, without a start id or page number.
		Map<String, String> requestParamMap = new HashMap<String, String>();
		requestParamMap.put("user_id", GlobalVariable.getInstance().getUserId());
		requestParamMap.put("ac", "discover");
		postStringRequest(requestParamMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parseJson(response,
						TopicAndThreadFindListReturn.class,
						new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								TopicAndThreadFindListReturn list = (TopicAndThreadFindListReturn) object;
								onFirstPageLoaded(list.getData().getList(),list.getData().getTotal(), false);
								// Completion of the pull-down indicator waits 150 ms and is
								// skipped if the activity is gone or finishing by then.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (getActivity() != null && !getActivity().isFinishing()) {
											pullListView.onPullDownRefreshComplete();
										}
									}
								}, 150);
							}

							@Override
							public void onError(int errorType,
									String errorMsg) {
								// The reload button only appears when the list is empty; rows
								// already shown stay after a failure. "nocomment" marks an error
								// from the JSON callback and "reload" a network error.
								if (threadList.size() == 0) {
									showReloadState("nocomment");
								}
								showToastWithCode(errorType, errorMsg);
								pullListView.onPullDownRefreshComplete();
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (threadList.size() == 0) {
					showReloadState("reload");
				}
				pullListView.onPullDownRefreshComplete();
			}
		});

	}

	private void loadNextPage() {
		// With no rows there is no last id to continue from, so the load-more indicator is stopped
		// without a request.
		if (threadList.size() == 0) {
			pullListView.onPullUpRefreshComplete();
		} else {
			Map<String, String> requestParamMap = new HashMap<String, String>();
			requestParamMap.put("ac", "discover");
			// Paging continues from the id of the last row and the next page number; right after
			// the first page, p is 2.
			requestParamMap.put("start", threadList.get(threadList.size() - 1).getInfos().getId());
			requestParamMap.put("p", (pageIndex + 1) + "");
			postStringRequest(requestParamMap, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					MJsonUtil.parseJson(response,
							TopicAndThreadFindListReturn.class,
							new MJsonCallBack() {

								@Override
								public void onResponse(Object object) {
									TopicAndThreadFindListReturn list = (TopicAndThreadFindListReturn) object;
									onNextPageLoaded(list.getData().getList(),list.getData().getTotal());
									pullListView.onPullUpRefreshComplete();
								}

								@Override
								public void onError(int errorType,
										String errorMsg) {
									if (threadList.size() == 0) {
										showReloadState("nocomment");
									}
									showToastWithCode(errorType, errorMsg);
									pullListView.onPullUpRefreshComplete();
								}
							});
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (threadList.size() == 0) {
						showReloadState("reload");
					}
					pullListView.onPullUpRefreshComplete();
				}
			});
		}
	}

	
	private void onFirstPageLoaded(List<TopicAndThreadFindListData> list,int total, boolean isAlreadyInCache) {
		// An empty first page shows the no-data footer and returns early, leaving pageIndex,
		// totalCount and existing rows unchanged.
		if (list == null || list.size() == 0) {
			showEmptyState(1);
			return;
		}

		pageIndex = 1;
		totalCount = total;
		// total is compared with the page index, so it acts as a page count. A total of 3 leaves
		// more data after page 1, while a total of 1 stops paging at once.
		pullListView.setHasMoreData(totalCount != pageIndex);

		// With cached data the rows are already in threadList, so only the adapter is notified.
		if (threadList != null && !isAlreadyInCache) {
			threadList.clear();
			for (TopicAndThreadFindListData data : list) {
				threadList.add(data);
			}
			updateFindCount();
		}
		adapter.notifyDataSetChanged();
	}

	private void onNextPageLoaded(List<TopicAndThreadFindListData> list,int total) {
		// An empty page ends paging without changing pageIndex.
		if (list == null || list.size() == 0) {
			pullListView.setHasMoreData(false);
			return;
		}

		pageIndex++;
		// For example, with a total of 3, pageIndex going from 1 to 2 leaves more data; the next
		// page makes it 3 and stops further loads.
		pullListView.setHasMoreData(total > pageIndex);
		for (TopicAndThreadFindListData data : list) {
			threadList.add(data);
		}
		adapter.notifyDataSetChanged();
	}

	private void showReloadState(String loadingType) {
		// reloadClickListener reads this tag. Only "reload" swaps in the reload drawable; other
		// tags keep the image already set.
		reloadImage.setTag(loadingType);
		reloadImage.setVisibility(View.VISIBLE);
		if (!loadingType.equals("nocomment") && loadingType.equals("reload")) {
			reloadImage.setImageResource(R.drawable.loading_reload);
		}
	}

	// 0：加载失败，显示重新加载；1：无数据
	private void showEmptyState(int errorType) {
		// Footer images are only set while the list is empty, and any other errorType leaves the
		// footer alone; this code only passes 1.
		if (threadList.size() == 0) {
			switch (errorType) {
			case 0:
				pullListView.setLoadFooterImageView(createReloadImage());
				pullListView.setHasNoData();
				break;
			case 1:
				pullListView.setLoadFooterImageView(createNoDataImage());
				pullListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	private ImageView createNoDataImage() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_friend_nothread);
		return imageView;
	}

	private ImageView createReloadImage() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer image restarts a pull-down refresh.
				pullListView.doPullRefreshing(true,0);
			}
		});
		return imageView;
	}

	
	private void showItemMenu(final int position, final TopicFindDataInfo infos) {
		if (infos == null) return;
		// The follow entry is offered only for post rows by other users; see canFollow.
		boolean isFollowable = canFollow(position);
		boolean isUserFollow = UserRelationUtils.isFollowed(infos
				.getUser_follow());
		boolean isFav = Util.isOne(infos.getIs_fav());

		HchCommonPopwin popwin = HchCommonPopwinFactory.createPostMorePopwin(getActivity(),
				isFollowable, isUserFollow, isFav, false);
		popwin.setListener(new HchCommonPopwinListener(){
			@Override
			public void onItemClick(int action) {
				// Menu action codes: 11 toggles following the author, 12 opens a chat, 13 toggles
				// favorite, 14 shares, 15 blocks and 17 reports the thread. Actions 13, 15 and 17
				// carry an action bean for this row.
				switch (action) {
				case 11:
					toggleFollow(position);
					break;
				case 12: {
					JmpUtils.openChat(getActivity(),infos.getAuthor_id(),
							infos.getAuthor(),infos.getAvatar(), UserRelationUtils.isFollowed(infos.getUser_follow()));
				}
					break;
				case 13: {								
					PostActionCom.toggleThreadFavorite(getActivity(),getPostActionBean(position), GlobalVariable.getInstance().getUserId(),
							infos.getId(),infos.getIs_fav());
				}
					break;
				case 14: {
					SharePopwinUtil.show(getActivity(), position,infos.getTopicComments(), pullListView);
				}
					break;
				case 15: {								
					PostActionCom.blockThread(getContext(), getPostActionBean(position), "th", GlobalVariable.getInstance().getUserId(),infos.getId());
					
				}
					break;
				case 17: {
					PostActionCom.reportThread(getContext(), getPostActionBean(position), "th", GlobalVariable.getInstance().getUserId(), infos.getAuthor_id(),infos.getId());
				}
					break;
				default:
					break;
				}
			
			}
		});
		
		popwin.show(pullListView);
	}
	
	/**
	 * The dialog's follow entry follows or unfollows the topic according to isFollowed. On success
	 * the new state is stored on the row, and the message is shown either way.
	 */
	private void showTopicOptions(final String topicId,String title,final boolean isFollowed,final int position) {
		final IPostFollowCallBack followCallBack = new IPostFollowCallBack(){

			@Override
			public void onFollowResult(boolean success, String topicId,
					String msg) {
				if (success) updateFollowState(true, position);
				showToast(msg);
			}

			@Override
			public void onUnfollowResult(boolean success, String topicId,
					String msg) {
				if (success) updateFollowState(false, position);
				showToast(msg);
			}
			
		};
		
		ISelectItemListener followListener = new ISelectItemListener(){

			@Override
			public void onSelected() {
				if (isFollowed) {
					PostRelationUtils.unfollow(Community_MainFindFragment.this, topicId,followCallBack);
				}else{
					PostRelationUtils.follow(Community_MainFindFragment.this, topicId,followCallBack);
				}
			}};
		ISelectItemListener notInterestedListener = new ISelectItemListener(){

			@Override
			public void onSelected() {
				// When the recommend-topic preference is set, the user confirms first; otherwise
				// the topic is marked not interested directly.
				if (SharePreferenceUtil.getRecommendTopic(getContext())) {
					confirmNotInterested(position,topicId);
				}else{					
					notInterested(position,topicId);
				}
			}};
		
		DialogUtil.showFollowOrNotInterestedDialog(getActivity(), title, isFollowed, followListener, notInterestedListener);
	}

	private void notInterested(final int position,String id) {
		IPostNotInterestedCallBack callBack = new IPostNotInterestedCallBack(){

			@Override
			public void onNotInterestedResult(boolean success,int position,
					String msg) {
				// On success the row at the position reported back by the callback is handed to
				// the list for removal; on failure only the message is shown.
				if (success) {
					removeItem(position);
				}else{
					showToast(msg);
				}
			}
			
		};
		
		PostRelationUtils.markNotInterested(this, id, position,callBack);
	}
	
	private void confirmNotInterested(final int position,final String id) {
		DialogClickListener listener = new DialogClickListener() {
			
			@Override
			public void onConfirmClick() {
				notInterested(position,id);
			}
			
			@Override
			public void onCancelClick() {
				
			}
		};
		
		DialogUtil.showRecommendTopicDialog(getActivity(), listener);
	}
	
	private void updateFollowState(boolean isFollowed,int position) {
		if (isValidPosition(position)) {
			// Stored as "1" or "0", the form the row data uses for flags.
			threadList.get(position).getInfos().setIs_follow(isFollowed?"1":"0");
		}
	}
	
	protected void likeItem(int position) {
		// Passes the current is_zan value so the call can choose between liking and unliking; the
		// displayed count changes later in onLikeResult.
		if (!JmpUtils.requireLogin(getContext()))
			return;
		if (position > -1 && threadList.size() > position) {
			TopicAndThreadFindListData data = threadList.get(position);
			if (data != null) {
				PostActionCom.likeOrDislikeThread(getContext(), getPostActionBean(position), GlobalVariable.getInstance().getUserId(),data.getInfos().getId(),"author",data.getInfos().getAuthor_id(),data.getInfos().getIs_zan());
			}
		}
	}
	
	private void showMoreMenu(int position) {
		// Shows no menu when not logged in or the position is out of range.
		if (!JmpUtils.requireLogin(getContext())|| !isValidPosition(position)) return;
		
		PostActionBean bean = getPostActionBean(position);
		PopwinUtil.showRecommendMenu(getActivity(),pullListView, bean,BeanUtil.formatBean(threadList.get(position).getInfos().getTopicComments()),GlobalVariable.getInstance().getUserId());
	}

	protected void onFavResult(boolean success,int position,int action,String id) {
		// The event's id must match the row's id, because the list may have changed between
		// request and result. Action 11 marks the post as favorited and 12 clears it.
		if (success && isValidPosition(position)
				&& id.equalsIgnoreCase(threadList.get(position).getInfos().getId())) {
			if (action == 11) {
				showToast(getResources().getString(R.string.action_collect_success));
				threadList.get(position).getInfos().setIs_fav("1");
			} else if (action == 12) {
				showToast(getResources().getString(R.string.action_collect_cancel));
				threadList.get(position).getInfos().setIs_fav("0");
			}
		}
	}
	
	private void onLikeResult(boolean success,int position,int action,String id) {
		if (success && isValidPosition(position) && isSameThread(position,id)) {
			// The count only changes when the flag actually flips, so a repeated like event does
			// not count twice. For example, heart "5" with is_zan "0" and action 41 becomes "6"
			// with is_zan "1".
			if (action == 41
					&& !Util.isOne(threadList.get(position).getInfos().getIs_zan())) {
				threadList.get(position).getInfos().setIs_zan("1");
				threadList.get(position)
						.getInfos()
						.setHeart(
								(StringUtil
										.toInteger(threadList.get(position).getInfos()
												.getHeart()) + 1)
										+ "");
			} else if (action == 42
					&& Util.isOne(threadList.get(position).getInfos().getIs_zan())) {
				threadList.get(position).getInfos().setIs_zan("0");
				threadList.get(position)
						.getInfos()
						.setHeart(
								(StringUtil
										.toInteger(threadList.get(position).getInfos()
												.getHeart()) - 1)
										+ "");
			}
			refreshItem(position);
		}
	}
	
	private void onRepostStateResult(boolean success,int position,int action,String id) {
		if (success && isValidPosition(position) && isSameThread(position,id)) {
			// Repost state follows the same flip rule: 44 sets isself to "1" and increments
			// repost, 45 clears it and decrements.
			if (action == 44
					&& !Util.isOne(threadList.get(position)
							.getInfos().getIsself())) {
				threadList.get(position).getInfos()
						.setIsself("1");
				threadList.get(position)
						.getInfos()
						.setRepost(
								Util.increment(threadList.get(position).getInfos()
										.getRepost()));
			} else if (action == 45
					&& Util.isOne(threadList.get(position)
							.getInfos().getIsself())) {
				threadList.get(position).getInfos()
						.setIsself("0");
				threadList.get(position)
						.getInfos()
						.setRepost(
								Util.decrement(threadList.get(position).getInfos()
										.getRepost()));
			}
			refreshItem(position);
		}
	}
	
	private void onRepostResult(boolean success,int position,int action,String id) {
		if (success && isValidPosition(position) && isSameThread(position,id)) {
			// Only action 43 applies here; it adds one repost without touching isself.
			if (action == 43) {
				threadList.get(position).getInfos()
						.setRepost(
								Util.increment(threadList.get(position).getInfos()
										.getRepost()));
				refreshItem(position);
			}
		}
	}
	
	private void confirmDelete(final int position, final String threadId) {
		DialogUtil.showDeleteTopicDialog(getActivity(), new DialogClickListener() {

			@Override
			public void onConfirmClick() {

				// Sends ac deletethread with the thread id. The row is removed only after the
				// response parses as an ActionReturn; a JSON callback error shows a toast instead.
				Map<String, String> requestParamMap = new HashMap<String, String>();
				requestParamMap.put("thread_id", threadId);
				requestParamMap.put("ac", "deletethread");
				postStringRequest(requestParamMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						MJsonUtil.parseJson(response,
								ActionReturn.class, new MJsonCallBack() {

									@Override
									public void onResponse(Object object) {
										removeItem(position);
									}

									@Override
									public void onError(int errorType,
											String errorMsg) {
										showToastWithCode(errorType, errorMsg);
									}
								});
					}
				});

			}

			@Override
			public void onCancelClick() {
				
			}
		});
	}
	
	private void removeItem(int position) {
		// Passes the row to the DeleteListView. The entry leaves threadList in onItemDelete, which
		// this fragment registered as the list's delete listener.
		listView.removeItem(position);
	}

	@Override
	public void onItemDelete(int position,View v) {
		// Drops the data entry and redraws; a stale position is ignored.
		if (isValidPosition(position)) {
				threadList.remove(position);
				adapter.notifyDataSetChanged();
		}
	}
	
	private void openTopic(String id, String name) {
		if (!StringUtil.isEmpty(id)) {
			Intent intent = new Intent(getActivity(),
					TopicDetailsActivity.class);
			intent.putExtra("topic_id", id);
			intent.putExtra("topic_name", name);
			getActivity().startActivity(intent);
		}
	}
	
	private void openEssenceTopic(String id, String name) {
		if (!StringUtil.isEmpty(id)) {
			Intent intent = new Intent(getActivity(),
					TopicDetailsActivity.class);
			intent.putExtra("topic_id", id);
			// Essence listings open with a fixed title and sort "ess" instead of the topic name;
			// an empty id opens nothing.
			intent.putExtra("topic_name", "往日的火柴");
			intent.putExtra("sort", "ess");
			getActivity().startActivity(intent);
		}
	}
	
	private boolean canFollow(int position) {
		// True only for an in-range row that is not a "topic" row, while a user id is known and
		// differs from the post's author.
		return threadList.size() > 0
				&& position >= 0
				&& position < threadList.size()
				&& !"topic".equalsIgnoreCase(threadList.get(position).getType())
				&& GlobalVariable.getInstance().getUserId() != null
				&& !GlobalVariable.getInstance().getUserId().equalsIgnoreCase(
						threadList.get(position).getInfos().getAuthor_id());
	}
	
	private void followUser(int position) {
		if (!JmpUtils.requireLoginWithReason(getActivity(), getString(R.string.login_tips_person)))
			return;
		if(canFollow(position)){
			String userId = threadList.get(position).getInfos().getAuthor_id();
			HashMap<String,Object> extra = new HashMap<String, Object>();
			// The position and author id travel in extra and come back to onFollowResult and
			// onUnfollowResult, which use them to update rows.
			extra.put(UserRelationUtils.positionKey, position);
			extra.put(UserRelationUtils.otherIdKey, userId);
			UserRelationUtils.followCurrentUser(this, userId, extra, this);
		}
	}
	
	private boolean isValidPosition(int position) {
		return threadList != null && position > -1 && position < threadList.size();
	}
	
	private boolean isTopicItem(int position) {
		return "topic".equalsIgnoreCase(threadList.get(
				position).getType());
	}
	
	private boolean isSameThread(int position,String id) {
		return threadList.get(position).getInfos().getId().equalsIgnoreCase(id);
	}
	
	private void unfollowUser(int position) {
		if (!JmpUtils.requireLoginWithReason(getActivity(), getString(R.string.login_tips_person)))
			return;
		if (canFollow(position)) {
			String userId = threadList.get(position).getInfos().getAuthor_id();
			HashMap<String, Object> extra = new HashMap<String, Object>();
			extra.put(UserRelationUtils.positionKey, position);
			extra.put(UserRelationUtils.otherIdKey, userId);
			UserRelationUtils.unfollowCurrentUser(this, userId, extra, this);
		}
	}
	
	private void toggleFollow(int position) {
		// user_follow "1" means the author is followed, so the toggle unfollows; any other value
		// follows.
		TopicAndThreadFindListData data = threadList.get(position);
		if (data != null) {
			if (data.getInfos().getUser_follow().equals("1")) {
				unfollowUser(position);
			} else {
				followUser(position);
			}
		}
	}
	
	private synchronized void updateFollowForAuthor(boolean isFollow,int position,String userId) {
		// Sets the flag on the given row, then on every row by the same author whose flag differs,
		// redrawing each. For example, following the author of row 2 also updates rows 7 and 9 if
		// that author wrote them.
		if (!TextUtils.isEmpty(userId)) {
			threadList.get(position).getInfos()
					.setUser_follow(isFollow ? "1" : "0");
			refreshItem(position);
		
			int size = threadList.size();
			for (int i = 0; i < size; i++) {
				if (userId
						.equalsIgnoreCase((threadList.get(i)
								.getInfos().getAuthor_id()))

						&& !threadList
								.get(i)
								.getInfos()
								.getUser_follow()
								.equalsIgnoreCase(isFollow ? "1" : "0")) {

					threadList.get(i).getInfos()
							.setUser_follow(isFollow ? "1" : "0");
					refreshItem(i);
				}
			}
		}
	}

	@Override
	public void onFollowResult(boolean isSuccess, HashMap<String, Object> extra,
			String msg) {
		try {
			// Missing or wrongly typed entries in extra throw and are swallowed, so the list is
			// left unchanged but the message is still shown. A failed follow sets the rows to "0".
			String userId = (String) extra.get(UserRelationUtils.otherIdKey);
			updateFollowForAuthor(isSuccess, (Integer) extra.get(UserRelationUtils.positionKey), userId);
		} catch (Exception e) {
			// 附加信息缺失时不更新列表
		}
		im.utils.Utils.showToast(getContext(), msg);
	}

	@Override
	public void onUnfollowResult(boolean isSuccess,
			HashMap<String, Object> extra, String msg) {
		try {
			String userId = (String) extra.get(UserRelationUtils.otherIdKey);
			// The flag is inverted: a successful unfollow stores "0", and a failed one keeps "1".
			updateFollowForAuthor(!isSuccess, (Integer) extra.get(UserRelationUtils.positionKey), userId);
		} catch (Exception e) {
			// 附加信息缺失时不更新列表
		}
		im.utils.Utils.showToast(getContext(), msg);
	}
	
	public PostActionBean getPostActionBean(int position) {
		// Tags an action with this row and module 70, so its event can be routed back here.
		return new PostActionBean(position, getModuleId());
	}
	
	public int getModuleId() {
		return 70;
	}
	
	
	public void onPostEvent(PostEvent event) {
		if (event != null && event.actionBean != null) {
			PostActionBean bean = event.getActionBean();
			// Accepts events for modules 70 and 71 only; events from other modules are dropped.
			if ((bean.getModule() != getModuleId() && bean.getModule() != getModuleId() +1)){
				return;
			}
			int position = bean.getPosition();
			if (!isValidPosition(position)) return;	
			TopicAndThreadFindListData topicListData = threadList.get(position);
			if (topicListData == null) return;
			// Action codes: 11/12 favorite, 41/42 like, 44/45 repost state, 43 repost; 71/72
			// remove the row when it still holds the same thread.
			switch (bean.getAction()) {
			case 11:
			case 12:
				onFavResult(event.posted, position, bean.getAction(),bean.getId());
				break;
			case 41:
			case 42:
				onLikeResult(event.posted, position, bean.getAction(),bean.getId());
				break;
			case 44:
			case 45:
				onRepostStateResult(event.posted, position, bean.getAction(),bean.getId());
				break;
			case 43:
				onRepostResult(event.posted, position, bean.getAction(),bean.getId());
				break;
			case 71:
			case 72:{
				if (event.posted && isValidPosition(position)&& isSameThread(position,bean.getId())) {
					removeItem(position);
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While paused, incoming events are queued instead of applied.
		postRefreshUtil.setReady(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		postRefreshUtil.setReady(true);
		postRefreshUtil.setCallBack(postUpdateCallBack);
		// Queued events are replayed through postUpdateCallBack, and the whole list is redrawn
		// once afterwards.
		if (postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Holds the ready flag and the events queued between onPause and onResume.
	 */
	private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
	private PostUpdateCallBack postUpdateCallBack = new PostUpdateCallBack(){

		@Override
		public void onPostUpdated(PostEvent event) {
			onPostEvent(event);
		}	
	};
	
	public void onEvent(HuoChaiPostEvent event) {
		// EventBus delivers HuoChaiPostEvent here. It is applied now if the fragment is resumed,
		// otherwise kept for onResume.
		if (postRefreshUtil.getReady()) {
			onPostEvent(event);
		}else{
			postRefreshUtil.addPendingEvent(event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only "topic" rows react to a plain tap, by opening their topic; post rows act through
		// their own child views.
		if (isValidPosition(position)) {
			if (isTopicItem(position)) {
				openTopic(threadList.get(position).getInfos().getTopic_id(), threadList.get(position).getInfos().getTopic_name());
			}
		}		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean result = false;
		// A long press is consumed only on topic rows while logged in. It shows follow and
		// not-interested options based on the row's is_follow flag.
		if (LoginUtils.isLoggedIn() && isValidPosition(position)) {
			if (isTopicItem(position)) {
				showTopicOptions(threadList.get(position).getInfos().getTopic_id(),threadList.get(position).getInfos().getTopic_name(),Util.isOne(threadList.get(position).getInfos().getIs_follow()),position);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the newest id stored by updateFindCount and stops event delivery.
		MessageRefreshService.latestFindId = null;
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
}
