/*
 * Shows one thread, passed in as a serialized intent extra, as a header with author, HTML content,
 * thumbnail and likers, above a paged comment list with swipe-to-delete, and lets the user post a
 * comment or a reply. initViews wires the input bar and the pull-to-refresh list, then calls
 * initHeader, which reads the extras and builds the header and adapter; its refresh() call then
 * starts refreshComments for the first page, and scrolling to the end calls loadMoreComments for
 * later pages. Both loaders fill commentList, the same list the adapter renders. replyPosition
 * (the comment being replied to, or -1 for the thread) is shared by the draft, send and clear
 * steps, and drafts keeps unsent text per target across keyboard show and hide. topicDeleted, set
 * when the server reports the thread missing, stops further loading and sending.
 */
package cc.raltanix.app.ui.topic.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicThreadCommentListDataReturn;
import cc.raltanix.app.models.UserInfoSimple;
import cc.raltanix.app.ui.adapter.TopicThreadCommentListAdapter;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.LoadingTextView;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.interfaces.ITopicThreadCommentsCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.AutoFrameLayout;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import im.utils.JmpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Receives row events from the adapter (avatar, comment and menu taps) and swipe-delete events
 * from the list.
 */
public class TopicCommentDetailsActivity__  extends BaseTitleBarFragmentActivity implements ITopicThreadCommentsCallBack,SwipeListViewDeleteListener{

	

	private PullToRefreshDeleteListView refreshListView;
	private DeleteListView deleteListView;
	private View headerView;

	private String logTag = "TopicCommentDetailsActivity";
	/**
	 * The adapter is built on this exact instance in initHeader, so it is changed in place (clear,
	 * add, remove) and followed by notifyDataSetChanged rather than reassigned.
	 */
	private LinkedList<TopicThreadCommentListDataReturn.TopicThreadComment> commentList = new LinkedList<TopicThreadCommentListDataReturn.TopicThreadComment>();

	private TopicCommentsDataReturn.TopicComments topicComment;
	private String topicName;

	private TopicThreadCommentListAdapter commentAdapter = null;

	/**
	 * When true, the next refresh that finds the header already visible jumps toward the end of
	 * the list and clears the flag.
	 */
	private boolean needScrollToBottom = false;
	/**
	 * Count of pages loaded so far: 0 before the first load, reset to 1 by showCommentPage, raised
	 * by appendComments; loadMoreComments asks for pageNumber + 1.
	 */
	private int pageNumber = 0;
	/**
	 * Comes from the isScrollToComment extra (default true); on the first load it decides whether
	 * the list jumps past the header to the first comment.
	 */
	private boolean scrollToComment = true;

	//message layout
	private EditText messageEditText;
	private LoadingTextView sendButton;
	private AutoFrameLayout messageLayout;
	private ImageView alphaView;
	private boolean sending = false;
	/**
	 * Set once the server says the thread no longer exists; the refresh callbacks and sendComment
	 * check it before doing any work.
	 */
	private boolean topicDeleted = false;
	/**
	 * Index into commentList of the comment being replied to; -1 means the reply targets the
	 * thread itself.
	 */
	private int replyPosition = -1;
	/**
	 * Unsent text keyed by comment id, or by the literal key "thread" for a thread-level comment.
	 */
	private HashMap<String, String> drafts = new HashMap<String, String>();
	private View likersView;
	/**
	 * Stays -1 until the likers container has been measured once; after that the computed value is
	 * reused on later refreshes.
	 */
	private int avatarsPerRow = -1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because every findViewById call there depends
		// on it.
		setContent(R.layout.topic_comment_details_activity_layout);
		setLeftImage(NightModeUtils.getInstance().getBackIconRes());
		showTitleBarLine();
		initViews();
	}



	@Override
	protected void onRightImageClick() {
		super.onRightImageClick();
		Utils.closeSoftKeyboard(this);
		// Uses topicComment, which initHeader has already filled from the intent during onCreate.
		Intent intent = new Intent(TopicCommentDetailsActivity__.this,TopicDetailsInfoActivity.class);
		intent.putExtra("topic_id", topicComment.getTopic_id());
		intent.putExtra("topic_name", topicName);
		startActivity(intent);
	}

	@Override
	protected void onRightLeftImageClick() {
		super.onRightLeftImageClick();
	}


	private void initViews() {
		messageEditText = (EditText) findViewById(R.id.topic_comment_details_message_edittext);
		messageLayout = (AutoFrameLayout) findViewById(R.id.topic_comment_details_message_layout);
		// The layout needs the EditText to track soft keyboard state, which isSoftInputShown later
		// reports.
		messageLayout.setEditText(messageEditText);
		// When the keyboard opens, the dim overlay appears and the draft for the current
		// replyPosition is loaded. When it closes, the text is saved and replyPosition goes back
		// to -1. alphaView is assigned a few lines below, before these callbacks can run.
		messageLayout.setSoftInputStateListener(new AutoFrameLayout.SoftInputStateListener() {
			@Override
			public void onSoftInputShow() {
				alphaView.setVisibility(View.VISIBLE);
				showContainerAlpha();
				restoreDraft();
			}

			@Override
			public void onSoftInputHide() {
				alphaView.setVisibility(View.GONE);
				hideContainerAlpha();
				saveDraft();
			}
		});

		alphaView = (ImageView) findViewById(R.id.container_alpha);
		alphaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		sendButton = (LoadingTextView) findViewById(R.id.topic_comment_details_message_tv_upload);

		// Frames for the send button's loading animation, shown while a post is in flight.
		String [] sendingAnim = getResources().getStringArray(R.array.sending_anim);
		sendButton.setText(sendingAnim);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sending)
					showToast("正在发送呢!-!");
				sendComment();
			}
		});


		refreshListView = (PullToRefreshDeleteListView) findViewById(R.id.topic_comment_details_pulltorefreshlistview);
		// Pull-up loading is off; later pages load only when the list is scrolled to its end.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		deleteListView = refreshListView.getRefreshableView();

		deleteListView.setFadingEdgeLength(0);
		deleteListView.setDividerHeight(0);
		deleteListView.setSwipeListViewDeleteListener(this);
		deleteListView.setSelector(getResources().getDrawable(R.drawable.transparent));
		// Touching the list while the keyboard is up dismisses it; returning false lets the list
		// still scroll and swipe.
		deleteListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(messageLayout.isSoftInputShown()) {
					hideKeyboard();
				}
				return false;
			}
		});
		// When the thread is deleted, each callback just ends the refresh indicator at once, so
		// the spinner does not stay up with no request behind it.
		refreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
				if(!topicDeleted){
					refreshComments();
				}else{
					refreshListView.onPullDownRefreshComplete();
				}

			}

			@Override
			public void onLoadMore() {
				if(!topicDeleted){
					loadMoreComments();
				}else{
					refreshListView.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onAutoLoad() {
				if(!topicDeleted) {
					loadMoreComments();
				} else{
					refreshListView.onPullUpRefreshComplete();
				}
			}
		}, null, false);

		// initHeader must run before refresh: refreshComments reads topicComment.getId(), and the
		// adapter has to exist before rows arrive.
		initHeader();
		refreshListView.refresh();
	}

	private void initHeader(){

		Intent intent = getIntent();
		// Every other method dereferences topicComment, so callers must always pass this extra.
		topicComment = (TopicCommentsDataReturn.TopicComments) intent.getSerializableExtra("topicComment");
		topicName = intent.getStringExtra("topic_name");
		scrollToComment = intent.getBooleanExtra("isScrollToComment", true);
		if(intent.getBooleanExtra("isShowDetailBtn", false)) {
		}

		// Inflated through NightModeUtils' inflater so the header follows the current day or night
		// theme.
		headerView = NightModeUtils.getInstance().getLayoutInflater(getAppContext()).inflate(R.layout.topic_thread_comment_list_headview_ios, null);
		setMiddleText(topicName);
		TextView author = (TextView) headerView.findViewById(R.id.topic_thread_comments_list_headview_tv_author);
		author.setText(topicComment.getAuthor());

		// Content is parsed as HTML and shown only when non-empty.
		if(!StringUtil.isEmpty(topicComment.getContent())){
			ExpandableTextView content = (ExpandableTextView) headerView.findViewById(R.id.topic_thread_comments_list_headview_tv_content);
			content.setText(Html.fromHtml(topicComment.getContent()));
			content.setListViewSelectionCallBack(new ExpandableTextView.IListViewSelectionCallBack() {
				@Override
				public void onSelectionChanged(int position) {
					hideKeyboard();
				}
			});
			content.setVisibility(View.VISIBLE);

		}


		if(!StringUtil.isEmpty(topicComment.getThumb())){
			ImageView thumbImg = (ImageView) headerView.findViewById(R.id.topic_thread_comments_list_headview_img_thumb);
			ImageView thumbImgAlpha = null;
			// In night mode a tinted overlay view is shown over the thumbnail and is sized along
			// with it in loadThumb.
			if(NightModeUtils.getInstance().isNightMode(getAppContext())) {
				thumbImgAlpha = (ImageView) headerView.findViewById(R.id.topic_thread_comments_list_headview_img_thumb_alpha);
				thumbImgAlpha.setVisibility(View.VISIBLE);
				thumbImgAlpha.setBackgroundColor(getResources().getColor(R.color.img_alpha));
			}
			loadThumb(thumbImg, thumbImgAlpha, topicComment.getThumb(), topicComment.getThumb_org(), R.drawable.default_topic_comment_photo);
		}else{
			headerView.findViewById(R.id.topic_thread_comments_list_headview_img_thumb).setVisibility(View.GONE);
		}

		if(!StringUtil.isEmpty(topicComment.getAvatar())){
			ImageView authorAvatar = (ImageView) headerView.findViewById(R.id.topic_thread_comments_list_headview_img_avatar);
		}else{
			headerView.findViewById(R.id.topic_thread_comments_list_headview_img_avatar).setVisibility(View.GONE);
		}

		// If the keyboard was open, the tap only closes it (hideKeyboard returns true); the next
		// tap opens the profile. The same dismiss-first pattern is used for likers and comment
		// avatars.
		headerView.findViewById(R.id.topic_thread_comments_list_headview_img_avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!hideKeyboard())
					openUserProfile(topicComment.getAuthor_id(), topicComment.getAuthor(), topicComment.getAvatar());
			}
		});


		// The header stays invisible until the first page arrives, so the jump to the first
		// comment in showCommentPage happens before the header is revealed.
		refreshListView.addHeader(headerView);
		headerView.setVisibility(View.INVISIBLE);

		// The adapter shares commentList, reports row events back through this activity, and
		// receives the thread author's id.
		commentAdapter = new TopicThreadCommentListAdapter(getApplicationContext(), commentList, this, topicComment.getAuthor_id());
		deleteListView.setAdapter(commentAdapter);
	}

	/**
	 * Looks up the likers row only once and attaches a click that opens the likers screen for this
	 * thread; an empty list hides the row.
	 */
	private void showLikers(List<UserInfoSimple> likers) {
		if(likersView == null) {
			likersView = headerView.findViewById(R.id.topic_thread_comments_list_headview_likers);
			likersView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!hideKeyboard()) {
						Intent intent = new Intent(TopicCommentDetailsActivity__.this, TopicCommentLikersActivity.class);
						intent.putExtra("threadId", topicComment.getId());
						TopicCommentLikersActivity.start(TopicCommentDetailsActivity__.this, topicComment.getId(), "like");
					}
				}
			});
		}

		if(likers.size() == 0){
			likersView.setVisibility(View.GONE);
		}else{
			likersView.setVisibility(View.VISIBLE);
			setupLikers(likers);
		}
	}

	/**
	 * Shows at most one row of avatars: min(avatarsPerRow, likers.size()). The row width is
	 * unknown until layout, so the first call waits for a global layout pass and computes
	 * avatarsPerRow = container width / (avatar width + 2 * margin). For example, 720 / (60 + 2 *
	 * 10) = 9. Later calls use the cached value and post straight to the handler.
	 */
	private void setupLikers(final List<UserInfoSimple> likers) {
		final LinearLayout container = (LinearLayout) likersView.findViewById(R.id.headview_likes_container);
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// With 9 slots and 4 likers, 4 are drawn; with 20 likers, only the first 9 are
				// drawn.
				int count = avatarsPerRow > likers.size() ? likers.size() : avatarsPerRow;
				fillLikerAvatars(likers.subList(0, count), container);
			}
		};
		if(avatarsPerRow == -1) {
			container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener is never removed, so this check turns every layout pass after
					// the first into a no-op.
					if(avatarsPerRow == -1) {
						int itemWidth = getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny) +
								getResources().getDimensionPixelSize(R.dimen.topic_thread_liker_avatar_marginH) * 2;
						avatarsPerRow = container.getWidth() / itemWidth;
						handler.sendEmptyMessage(0);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Rebuilds the row from scratch. When the row is exactly full, a spacer of half the leftover
	 * width is added first to center it; for example, a 740 px container holding 9 items of 80 px
	 * gets a 10 px spacer. Each avatar is a default image with a theme-dependent overlay stacked
	 * on top.
	 */
	private void fillLikerAvatars(List<UserInfoSimple> likers, LinearLayout container) {
		container.removeAllViews();
		int count = likers.size();
		int avatarSize = getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny);
		int marginH = getResources().getDimensionPixelSize(R.dimen.topic_thread_liker_avatar_marginH);
		if(count == avatarsPerRow){
			ImageView spacer = new ImageView(getAppContext());
			int itemWidth = (avatarSize + marginH * 2) * count;
			int empty = (container.getWidth() - itemWidth) / 2;
			container.addView(spacer, new LinearLayout.LayoutParams(
					empty, 10));
		}
		for(int i =  0 ; i < count ; i++){
			RelativeLayout layoutAvatar = new RelativeLayout(getAppContext());
			LinearLayout.LayoutParams layoutParamsAvatar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsAvatar.leftMargin = marginH;
			layoutParamsAvatar.rightMargin = marginH;


			ImageView avatarImg = new ImageView(getAppContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					avatarSize, avatarSize);// 定义显示图片的位置和大小
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);



			avatarImg.setImageResource(R.drawable.person_avatar_default);

			ImageView alphaImg = new ImageView(getAppContext());
			RelativeLayout.LayoutParams paramsAlpha = new RelativeLayout.LayoutParams(
					avatarSize, avatarSize);// 定义显示图片的位置和大小
			paramsAlpha.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			alphaImg.setImageResource(NightModeUtils.getInstance().getResId(
					R.drawable.person_avatar_alpha,
					R.drawable.person_avatar_alpha_night));

			layoutAvatar.addView(avatarImg, params);
			layoutAvatar.addView(alphaImg, paramsAlpha);
			container.addView(layoutAvatar, layoutParamsAvatar);
		}

	}

	/**
	 * The thumbnail is given the full screen width and a height scaled by the thread's stored
	 * size. For example, a 1080 px screen with a 600×400 image gives 720 px. If either dimension
	 * is missing, height stays -1, which as a layout size equals MATCH_PARENT.
	 */
	private void loadThumb(ImageView topicThumb, ImageView thumbAlphaImg, String thumb, String thumbOrg, int defaultThumb) {
		if(!StringUtil.isEmpty(thumb)){
			float width = MatchBoxInfos.DeviceInfomation.getScreenWidth(getAppContext());
			float height = -1;
			if(!StringUtil.isEmpty(topicComment.getWidth()) && !StringUtil.isEmpty(topicComment.getHeight())){
				height = width *(StringUtil.parseInteger(topicComment.getHeight())) /(StringUtil.parseInteger(topicComment.getWidth()));
			}

			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) width,(int) height);
			lParams.setMargins(0, (int)StringUtil.dpToPx(getAppContext(),6f), 0, 0);//4个参数按顺序分别是左上右下

			// thumbAlphaImg is non-null only in night mode, and it gets the same size and top
			// margin so it covers the thumbnail exactly.
			if(thumbAlphaImg != null) {
				FrameLayout.LayoutParams lParamsAlpha = new FrameLayout.LayoutParams((int) width, (int) height);
				lParamsAlpha.setMargins(0, (int) StringUtil.dpToPx(getAppContext(), 6f), 0, 0);//4个参数按顺序分别是左上右下
				thumbAlphaImg.setLayoutParams(lParamsAlpha);
			}
			topicThumb.setLayoutParams(lParams);
			topicThumb.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Tap and long press both open the preview from the current topicComment
					// fields, so they pick up the thumb_org value refreshed by refreshComments.
					if (topicComment != null) {
						openPhotoPreview(topicComment.getThumb(), topicComment.getThumb_org());
					}
					return true;
				}
			});
			topicThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(topicComment != null){
						openPhotoPreview(topicComment.getThumb(), topicComment.getThumb_org());
					}
				}
			});
			topicThumb.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touch-down dismisses the keyboard; returning false lets the click and
					// long-click handlers still fire.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
						hideKeyboard();
					return false;
				}
			});
		}else{
			topicThumb.setImageResource(defaultThumb);
		}
	}

	private void openPhotoPreview(String aImgUrl, String aImgBigUrl) {
		// JmpUtils receives the full-size URL first and the thumbnail URL second.
		JmpUtils.openPhotoPreview(this, aImgBigUrl, aImgUrl);
	}


	/**
	 * Requests the first page (no "p" parameter) of the getComments2 action for this thread and
	 * replaces the list with it. Server error code 20000 with the missing-thread message marks the
	 * thread deleted and turns off every kind of loading. Other failures show a toast and reveal
	 * the header. A network failure also shows the reload footer when no comments are loaded.
	 */
	private void refreshComments(){
		Map<String,String> params = new HashMap<String, String>();

		params.put("thread_id", topicComment.getId());
		params.put("ac", "getComments2");

		sendRequest(params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MJsonUtil.parse(result, TopicThreadCommentListDataReturn.class, new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {

								TopicThreadCommentListDataReturn parsed = (TopicThreadCommentListDataReturn) object;
								showCommentPage(parsed.getData().getComments(),parsed.getData().getList(),parsed.getData().getTotal());
								// Stores the full-size image URL from the response, which the
								// thumbnail preview then uses.
								topicComment.setThumb_org(parsed.getData().getThumb_org());
								refreshListView.onPullDownRefreshComplete();

							}

							@Override
							public void onError(int code, String message) {
								if (code == 20000 && message != null
										&& message.contains("不存在的帖子")) {
									headerView.setVisibility(View.VISIBLE);
									topicDeleted = true;
									refreshListView.onPullDownRefreshComplete();
									refreshListView.setPullLoadEnabled(false);
									refreshListView.setPullRefreshEnabled(false);
									refreshListView.setScrollLoadEnabled(false);
									showToast("该帖子已被删除");
								} else {
									showErrorToast(code, message);
									refreshListView.onPullDownRefreshComplete();
									headerView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToastRes(R.string.http_error);
						refreshListView.onPullDownRefreshComplete();
						showEmptyState(0);
						headerView.setVisibility(View.VISIBLE);
					}
				});
	}
	/**
	 * 获取帖子评论列表数据（分页加载）
	 */
	private void loadMoreComments(){
		Map<String,String> params = new HashMap<String, String>();

		// Pages are 1-based: after the first refresh pageNumber is 1, so this requests page 2.
		params.put("p", "" + (pageNumber + 1));
		params.put("thread_id", topicComment.getId());
		params.put("ac", "getComments2");
		sendRequest(params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MJsonUtil.parse(result, TopicThreadCommentListDataReturn.class, new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {

								TopicThreadCommentListDataReturn parsed = (TopicThreadCommentListDataReturn) object;

								appendComments(parsed.getData().getComments(),parsed.getData().getTotal());
								refreshListView.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int code, String message) {
								showErrorToast(code, message);
								refreshListView.onPullUpRefreshComplete();
							}
						});
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshListView.onPullUpRefreshComplete();
						showToastRes(R.string.http_error);
					}
				});
	}
	/**
	 * 显示帖子评论列表(刷新)
	 */
	private void showCommentPage(List<TopicThreadCommentListDataReturn.TopicThreadComment> list,List<UserInfoSimple> likers,int total) {
		// Likers are updated only when the response includes them; a null list leaves the current
		// row as it is.
		if(likers != null) {
			showLikers(likers);
		}

		if (list == null) {
			showEmptyState(1);
			headerView.setVisibility(View.VISIBLE);
		} else {
			pageNumber = 1;
			// total is compared with the number of loaded pages: with total 3 after page 1, more
			// data remains; with total 1, paging stops.
			refreshListView.setHasMoreData(total != pageNumber);

			commentList.clear();
			for (TopicThreadCommentListDataReturn.TopicThreadComment ttc : list) {
				commentList.add(ttc);
			}
			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			}
			if(list.size() == 0) {
				showEmptyState(1);
				headerView.setVisibility(View.VISIBLE);
			}
			// On the first load the header is still invisible. If there are comments and scrolling
			// is wanted, the list jumps to position 1 (the first row after the header) after 100
			// ms, giving it time to lay out the new rows, and then reveals the header.
			if(headerView.getVisibility() == View.INVISIBLE) {
				if(scrollToComment && commentList.size() > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							deleteListView.setSelection(1);
							headerView.setVisibility(View.VISIBLE);
						}
					}, 100);
				}else{
					headerView.setVisibility(View.VISIBLE);
				}
			}else if(needScrollToBottom){
				needScrollToBottom = false;
				deleteListView.setSelection(deleteListView.getBottom());
			}

		}
	}



	/**
	 * 显示帖子评论列表(加载更多)
	 */
	private void appendComments(List<TopicThreadCommentListDataReturn.TopicThreadComment> list,int total) {
		// An empty or null page ends paging without changing pageNumber. Otherwise, for example,
		// pageNumber 2 becomes 3, and with total 3 no more pages are requested.
		if (list == null || list.size() == 0) {
			refreshListView.setHasMoreData(false);
		} else {
			pageNumber++;
			refreshListView.setHasMoreData(total != pageNumber);

			for (TopicThreadCommentListDataReturn.TopicThreadComment ttc : list) {
				commentList.add(ttc);
			}
			commentAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 没有评论时/或网络状态，或网络错误时，显示 沙发 或 刷新
	 *
	 * @param kind
	 */
	private void showEmptyState(int kind) {
		// Acts only when no comments are loaded. Kind 0 (request failed) shows a reload image that
		// restarts the pull refresh; kind 1 (no comments) shows a placeholder that opens the
		// keyboard for a first comment. Other kinds do nothing.
		if (commentList.size() == 0) {
			switch (kind) {
				case 0:
					refreshListView.setLoadFooterImageView(createReloadView());
					refreshListView.setHasNoData();
					break;
				case 1:
					refreshListView.setLoadFooterImageView(createSofaView());
					refreshListView.setHasNoData();
					break;
				default:
					break;
			}
		}
	}

	private ImageView createSofaView() {
		ImageView noTopicView = new ImageView(getAppContext());
		noTopicView.setImageResource(R.drawable.default_bg_sofa_thread_comment);
		noTopicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
		return noTopicView;
	}

	private ImageView createReloadView() {
		ImageView reloadView = new ImageView(getAppContext());
		reloadView.setImageResource(R.drawable.loading_reload);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshListView.doPullRefreshing(true, 0);
			}
		});
		return reloadView;
	}
	/**
	 * replyPosition must be set before the keyboard opens, because onSoftInputShow calls
	 * restoreDraft, which reads it.
	 */
	private void setReplyTarget(int position){
		replyPosition = position;
		showKeyboard();
	}
	/**
	 * Loads the saved text for the current target into the box, with the caret at the end, or
	 * clears the box. The hint shows one text to the thread's author and another to everyone else,
	 * or names the user being replied to. A non-negative position must be a valid index, or
	 * commentList.get throws.
	 */
	private void restoreDraft(){
		int position = replyPosition;
		String tag = null;
		TopicThreadCommentListDataReturn.TopicThreadComment comment = null;
		if(position == -1){
			tag = "thread";
		}else{
			comment = commentList.get(position);
			tag = comment.getId();
		}
		if (tag == null){
			throw new NullPointerException(logTag + " cache tag cant be null");
		}
		String draft = drafts.get(tag);
		if(!TextUtils.isEmpty(draft)){
			messageEditText.setText(draft);
			messageEditText.setSelection(draft != null ? draft.length() : 0);
		}else{
			messageEditText.setText(null);
		}

		if(position == -1) {
			messageEditText.setHint(topicComment.getAuthor_id().equalsIgnoreCase(GlobalVariable.getInstance().getUserId())
					? "回复所有人:" : "评论:");
		}else if(position > -1 && position < commentList.size()) {
			if(comment != null)
				messageEditText.setHint("回复 " + comment.getUsername() + ": ");
			else
				messageEditText.setHint("回复: \t");
		}
	}
	/**
	 * Saves non-empty text under the target's key and removes the key when the text is empty. A
	 * reply draft is always cleared from the box, while thread text stays in the box. Resetting
	 * replyPosition to -1 means the next keyboard opening targets the thread unless setReplyTarget
	 * runs first.
	 */
	private void saveDraft(){
		int position = replyPosition;
		if(position > -1 && position < commentList.size()){
			//1 取出现在再编辑框的内容
			//2 根据位置判断 插入的位置
			//3 把上面两步的tag和内容记录到map中
			TopicThreadCommentListDataReturn.TopicThreadComment comment = commentList.get(position);
			if(comment == null) throw new NullPointerException(logTag + "---comment cant be null");
			if(!TextUtils.isEmpty(messageEditText.getText().toString()))
				drafts.put(comment.getId(), messageEditText.getText().toString());
			else drafts.remove(comment.getId());
			messageEditText.setText(null);
		}else if(position == -1){
			if(!TextUtils.isEmpty(messageEditText.getText().toString()))
				drafts.put("thread", messageEditText.getText().toString());
			else{
				drafts.remove("thread");
				messageEditText.setText(null);
			}
		}
		messageEditText.setHint("评论：");
		replyPosition = -1;

	}




	/**
	 * Refuses to send on a deleted thread or empty text, then posts the comment action. The button
	 * shows its loading state and stays unclickable until sendListener or sendErrorListener
	 * restores it.
	 */
	private void sendComment() {
		if(topicDeleted){
			showToast("帖子已删除，不能再评论了哦!");
			return;
		}
		String content = messageEditText.getText().toString();
		if(StringUtil.isEmpty(content)) {
			showToast("没有东西发送呢!");
			return;
		}

		sendButton.setTextBold("");
		sendButton.startLoading();
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("user_id", GlobalVariable.getInstance().getUserId());
		reqParams.put("thread_id", topicComment.getId());
		reqParams.put("content",content);
		reqParams.put("host_id", topicComment.getAuthor_id());
		// A position out of range, or pointing at a null entry, falls back to to_user_id "0", the
		// same value used for a plain thread comment.
		if(replyPosition < 0 || replyPosition >= commentList.size() || commentList.get(replyPosition) == null){
			reqParams.put("to_user_id","0");
		}else{
			reqParams.put("to_user_id", commentList.get(replyPosition).getUser_id());
		}
		reqParams.put("ac", "comment");

		sendPostRequest(reqParams, sendListener, sendErrorListener);
		//请求后先让发送按钮失效
		sendButton.setClickable(false);
	}

	/**
	 * Both parse outcomes stop the loading animation and restore the button label and
	 * clickability. Only success clears the input and calls clearReplyDraft, which also reloads
	 * the first page.
	 */
	private Response.Listener<String> sendListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			sendButton.setClickable(true);
			hideKeyboard();
			MJsonUtil.parse(result, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
				@Override
				public void onResponse(Object object) {
					messageEditText.setText("");
					hideKeyboard();
					sendButton.stopLoading();
					sendButton.setTextNoBold("发布");
					sendButton.setClickable(true);
					clearReplyDraft();
					showToast("发送成功");
				}

				@Override
				public void onError(int code, String message) {
					showErrorToast(code, message);
					sendButton.stopLoading();
					sendButton.setTextNoBold("发布");
					sendButton.setClickable(true);
				}
			});
		}
	};

	/**
	 * Network failure restores the button just as a server error does; the typed text is kept in
	 * the box.
	 */
	private Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideKeyboard();
			sendButton.stopLoading();
			sendButton.setTextNoBold("发布");
			sendButton.setClickable(true);
			showToastRes(R.string.http_error);
		}
	};

	/**
	 * Drops no draft when replyPosition is at or past the end of the list, because no key can be found.
	 * After the draft is dropped, the first page is reloaded to show the new comment.
	 */
	private void clearReplyDraft(){
		String tag = null;
		if(replyPosition == -1){
			tag = "thread";
		}else if(replyPosition < commentList.size()){
			tag = commentList.get(replyPosition).getId();
		}
		if(tag != null) drafts.remove(tag);
		replyPosition = -1;
		refreshComments();
	}
	/**
	 * messageEditText
	 * 显示键盘（获取焦点）
	 */
	private void showKeyboard() {
		messageEditText.setFocusable(true);
		messageEditText.setFocusableInTouchMode(true);
		messageEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT
					, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * messageEditText
	 * 隐藏键盘，返回隐藏前键盘是否处于显示状态
	 */
	private boolean hideKeyboard() {
		// The state is read before hiding, since hiding changes it; callers use a true result to
		// treat a tap as dismiss-only.
		boolean result = messageLayout.isSoftInputShown();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
		return result;
	}

	/**
	 * Opens the profile screen with the user's name, id and avatar as extras.
	 */
	private void openUserProfile(String userId, String username, String avatar) {
		Intent intent = new Intent(this, PersonMainActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("userid", userId);
		intent.putExtra("avatar", avatar);
		startActivity(intent);
	}



	@Override
	protected void onLeftImageClick() {
		super.onLeftImageClick();
		//退出界面逻辑
		hideKeyboard();
		finish();
	}

	@Override
	public void onMiddleClick() {
		super.onMiddleClick();
		hideKeyboard();
	}
	/**
	 * When the current user wrote the thread, they may delete any comment and report others'
	 * comments. Any other user may delete only their own comments and report the rest. For
	 * example, a non-author opening the menu on someone else's comment sees only the report item.
	 */
	private void showCommentMenu(int position) {
		TopicThreadCommentListDataReturn.TopicThreadComment comment = commentList.get(position);
		if (comment == null) return;
		boolean canReport = false;
		boolean canDelete = true;
		if(topicComment.getAuthor_id().equals(GlobalVariable.getInstance().getUserId())){
			if(!comment.getUser_id().equals(GlobalVariable.getInstance().getUserId())){
				canReport = true;
			}
		}else{
			if(!comment.getUser_id().equals(GlobalVariable.getInstance().getUserId())){
				canReport = true;
				canDelete = false;
			}
		}

		showCommentPopup(position, comment, canReport, canDelete);
	}

	private void showCommentPopup(final int position, final TopicThreadCommentListDataReturn.TopicThreadComment comment, boolean canReport,
	                      boolean canDelete) {
		HchCommonPopwin popwin = new HchCommonPopwin(getAppContext());
		// Item ids 1 (report) and 2 (delete) must match the cases in the listener's switch below.
		if(canReport) {
			HchCommonPopwinItem itemReport =
					new HchCommonPopwinItem(1, "举报", 1);
			popwin.addItem(itemReport);
		}
		if(canDelete) {
			HchCommonPopwinItem itemDelete =
					new HchCommonPopwinItem(2, "删除", 1);
			popwin.addItem(itemDelete);
		}
		popwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int which) {
				switch (which) {
					case 1:
						reportComment(comment.getId(), comment.getUser_id());
						break;
					case 2:
						deleteComment(position, comment.getId());
						break;
				}
			}
		});
		popwin.show(refreshListView);
	}
	/**
	 * Sends a report for the comment and its writer and shows a toast with the server's result.
	 */
	private void reportComment(String commentId, String reportUserId){

		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("report_user_id", reportUserId);
		params.put("report_content_id", commentId);
		params.put("ac", "report");
		params.put("type", "comment");
		sendRequest(params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MJsonUtil.parse(result, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								showToastRes(R.string.action_report_success);
							}

							@Override
							public void onError(int code, String message) {
								showErrorToast(code, message);
							}
						});
					}
				});
	}

	/**
	 * Deletion runs only after the user confirms the dialog. On server success, the row at the
	 * position captured when the menu opened is removed.
	 */
	private void deleteComment(final int position, final String commentId){

		DialogUtil.showDeleteCommentDialog(this, new DialogUtil.DialogClickListener() {
			@Override
			public void onConfirmClick() {
				Map<String,String> params = new HashMap<String, String>();
				params.put("id", commentId);
				params.put("ac", "delComment");
				sendRequest(params, new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								MJsonUtil.parse(result, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
									@Override
									public void onResponse(Object object) {
										removeCommentAt(position);
									}

									@Override
									public void onError(int code, String message) {
										showErrorToast(code, message);
									}
								});
							}
						});
			}

			@Override
			public void onCancelClick() {}
		});
	}



	@Override
	public void onAvatarClick(String userid, String username, String avatar) {
		// Opens the profile only if the keyboard was not showing; otherwise the tap just dismisses
		// it.
		if (!hideKeyboard())
			openUserProfile(userid, username, avatar);
	}

	@Override
	public void onCommentClick(int position) {
		// While the keyboard is up, a tap on a comment only dismisses it; otherwise it starts a
		// reply to that comment.
		if(messageLayout.isSoftInputShown()){
			hideKeyboard();
		}else {
			setReplyTarget(position);
		}
	}

	@Override
	public void onCommentMenuClick(int position) {
		showCommentMenu(position);
	}

	@Override
	public void onItemDelete(int position, View origin) {
		// Positions past the end of the list are ignored; otherwise the entry is removed and the
		// adapter redrawn.
		if (commentList != null && commentList.size() > position) {
			commentList.remove(position);
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void removeCommentAt(int position){
		// Removal goes through the list view's removeItem rather than editing commentList
		// directly.
		deleteListView.removeItem(position);
	}

}
