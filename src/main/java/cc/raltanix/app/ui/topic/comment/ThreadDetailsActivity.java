/*
 * Shows one thread with its header card, a forward tab and a comment tab, and a send bar for
 * writing comments. The thread arrives either as a full post in the intent or as a bare id.
 * loadThreadInfo then fetches fresh data from the server, which refreshes the header, the send
 * bar, the tab counts and the visibility of the more button. Comment sending, replying, reporting
 * and deleting all go through CommentCom callbacks, which update the comment fragment and the
 * count kept in commentCount. Keyboard resize callbacks show or hide a touch mask and reset the
 * reply target. EventBus post events are handled only between onResume and onStop.
 */
package cc.raltanix.app.ui.topic.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.CommentCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.ui.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.ui.topic.bean.ThreadBaseBean;
import cc.raltanix.app.ui.topic.thread.ThreadForwardListFragment;
import cc.raltanix.app.ui.topic.view.ThreadDetailsItem;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.SendBar;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.sliding.SlidingTabLayout;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

/**
 * Acts as the ViewPager listener, so the tab colours and the scroll container follow the visible
 * page. As the send bar's handler it receives send, share and like actions.
 */
public class ThreadDetailsActivity extends  BaseTitleBarResizeAppCompatActivity
 implements ViewPager.OnPageChangeListener, SendBar.SendBarHandle {
	/**
	 * Holds the pages in tab order: index 0 is the forward list and index 1 is the comment list.
	 * The tab-title and scroll-container code depends on this order.
	 */
	private List<Fragment> fragments;
	private CommonFragementPagerAdapter pagerAdapter;

	private ThreadForwardListFragment forwardFragment;
	private ThreadCommentListFragment commentFragment;
	/**
	 * Created on the first bind and refreshed in place after that, so the header card is built
	 * only once.
	 */
	private ThreadDetailsItem detailsItem;
	ThreadInfoBean threadInfo;
	private ThreadBaseBean threadBase;
	/**
	 * Null until it comes from the intent or from getPostAction, which creates a default lazily.
	 */
	private PostActionBean postAction;

	/**
	 * Defaults to true, so an intent without the flag opens on the comment tab.
	 */
	private boolean scrollToCommentOnOpen = true;

	/**
	 * Set when the server answers with error code 20000. Once set, sendComment refuses every later
	 * send.
	 */
	private boolean threadDeleted = false;

	private boolean keyboardVisible = false;

	/**
	 * Reply target chosen through setReplyTarget. An empty string means the comment goes to the
	 * thread itself, and OnSoftClose resets it to that.
	 */
	private String replyCommentId = "";
	private String replyUserId = "";
	private String threadId = "";

	/**
	 * Last count shown on the comment tab. refreshCommentCount adds its delta to this value, and
	 * setTabTitle stores the result.
	 */
	int commentCount = 0;

	TextView leftText2;
	RelativeLayout leftLayout2;
	TextView titleText3;
	RelativeLayout centerLayout2;
	TextView rightText2;
	RelativeLayout rightLayout2;
	LinearLayout headerLayout;
	SlidingTabLayout tabLayout;
	ViewPager viewPager;
	ScrollableLayout scrollableLayout;
	PtrClassicFrameLayout refreshLayout;
	ImageView alphaMask;
	SendBar sendBar;
	SoftKeyboardSizeWatchLayout keyboardLayout;

	/**
	 * Its ready flag gates onEvent. onResume sets it true and onStop sets it false.
	 */
	private PostRefreshUtil refreshUtil = new PostRefreshUtil();

	/**
	 * Does nothing for a null or empty id. The id is the only data passed, so the screen fills in
	 * only after loadThreadInfo answers.
	 */
	public static void startById(Context context, String postId) {
		if (!TextUtils.isEmpty(postId)) {
			Intent intent = new Intent(context, ThreadDetailsActivity.class);
			intent.putExtra("threadid", postId);
			// NEW_TASK allows the call from a context that is not an activity. The other two start
			// methods leave it out.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Does nothing for a null post. The post's data shows right away in initFromPostData, before
	 * any network call.
	 */
	public static void startWithPost(Context context, PostBean postBean,
			PostActionBean actionBean, boolean isScrollToComment) {
		if (postBean != null) {
			Intent intent = new Intent(context, ThreadDetailsActivity.class);
			intent.putExtra("postBean", postBean);
			intent.putExtra("postAction", actionBean);
			intent.putExtra("isScrollToComment", isScrollToComment);
			context.startActivity(intent);
		}
	}

	public static void startWithPostData(Context context,
			PostFeedBean.PostDataBean dataBean, PostActionBean actionBean,
			boolean isScrollToComment) {
		if (dataBean != null) {
			Intent intent = new Intent(context, ThreadDetailsActivity.class);
			intent.putExtra("postDataBean", dataBean);
			intent.putExtra("postAction", actionBean);
			intent.putExtra("isScrollToComment", isScrollToComment);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, so the inflated views pick up the day or night
		// styles.
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.topic_comment_details_activity_layout);
		// Must follow setContentView, because the injector looks the views up in the inflated
		// layout. initSubviews then relies on those fields.
		ButterKnife.inject(this);

		setLeftBackground(NightModeUtils.getInstance().getTitleBarBackground());
		setRightIcon(NightModeUtils.getInstance().getResId(R.drawable.icon_more,
				R.drawable.icon_more_night));
		setRightVisible(false);

		initIntentData();
		initSubviews();

		// Starts the first fetch 100 ms after onCreate, through the decor view, rather than
		// inline.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadThreadInfo();
			}
		}, 100);

		// Registered last. onDestroy unregisters only when registration is present.
		EventBus.getDefault().register(this);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		scrollToCommentOnOpen = intent.getBooleanExtra("isScrollToComment",
				true);
		// Null when started without an id. It is overwritten below whenever the intent carries a
		// post with an id.
		threadId = intent.getStringExtra("threadid");

		// postDataBean wins when the intent carries both kinds of post. A bare PostBean is wrapped
		// below into a PostDataBean of type "th", so both cases share initFromPostData.
		if (intent.getSerializableExtra("postDataBean") != null) {
			PostFeedBean.PostDataBean dataBean = (PostFeedBean.PostDataBean) intent
					.getSerializableExtra("postDataBean");
			postAction = (PostActionBean) intent
					.getSerializableExtra("postAction");
			initFromPostData(dataBean);
		} else if (intent.getSerializableExtra("postBean") != null) {
			PostBean postBean = (PostBean) intent
					.getSerializableExtra("postBean");
			postAction = (PostActionBean) intent
					.getSerializableExtra("postAction");
			PostFeedBean.PostDataBean dataBean = new PostFeedBean.PostDataBean();
			dataBean.setInfo(postBean);
			dataBean.setType("th");

			initFromPostData(dataBean);
		}

		// Prefers the id carried by the post over the "threadid" extra. The pager fragments built
		// afterwards use this id.
		if (threadBase != null
				&& !TextUtils.isEmpty(threadBase.getId())) {
			threadId = threadBase.getId();
		}
	}

	/**
	 * Copies the post's identity fields into threadBase, which showCommentMenu reads for the
	 * author check. It then fills the header and send bar from the same data.
	 */
	private void initFromPostData(PostFeedBean.PostDataBean dataBean) {
		if (dataBean != null) {
			PostBean postBean = dataBean.getInfo();
			threadBase = new ThreadBaseBean();
			threadBase.setId(postBean.getId());
			threadBase.setTopic_id(postBean.getTopic_id());
			threadBase.setTopic_name(postBean.getTopic_name());
			threadBase.setAuthor(postBean.getAuthor());
			threadBase.setAuthor_id(postBean.getAuthor_id());
			threadBase.setAvatar(postBean.getAvatar());

			bindDetailsItem(dataBean, null);
			setSendBarData(dataBean);
		}
	}

	/**
	 * likeItems is null when binding from intent data. After a fetch it holds the server's like
	 * list.
	 */
	private void bindDetailsItem(PostFeedBean.PostDataBean dataBean,
			List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likeItems) {
		if (detailsItem == null) {
			detailsItem = new ThreadDetailsItem(this, headerLayout, dataBean,
					likeItems);
		} else {
			detailsItem.refreshData(dataBean, likeItems);
		}

		// The click listener is set again on every bind. Tapping the text scrolls the outer layout
		// back to its top.
		if (detailsItem.getExpandableText() != null) {
			detailsItem.getExpandableText().setOnClick(
					new ExpandableTextView.OnClick() {
						@Override
						public void onClick(View view) {
							scrollableLayout.scrollTo(0, 0);
						}
					});
		}
	}

	private void setSendBarData(PostFeedBean.PostDataBean dataBean) {
		if (sendBar != null) {
			sendBar.setData(dataBean, getPostAction());
		}
	}

	/**
	 * Creates PostActionBean(-1, 80) only on first need and keeps it, so the send bar and the post
	 * menu share one instance.
	 */
	private PostActionBean getPostAction() {
		if (postAction != null) {
			return postAction;
		} else {
			postAction = new PostActionBean(-1, 80);
			return postAction;
		}
	}

	private void initSubviews() {
		setTitleText("帖子详情");

		// Popping the keyboard shows a mask over the content. Closing it hides the mask and
		// returns the send bar to its normal hint and mode.
		keyboardLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
			@Override
			public void OnSoftPop(int height) {
				keyboardVisible = true;

				alphaMask.setVisibility(View.VISIBLE);
				// A clickable mask absorbs touches, so taps meant to dismiss the keyboard do not
				// reach the lists underneath.
				alphaMask.setClickable(true);
				sendBar.toggleSendingMode(false);
				alphaMask.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						EmoticonsKeyboardUtils
								.closeSoftKeyboard(ThreadDetailsActivity.this);
						alphaMask.setVisibility(View.GONE);
						// Returning false lets the mask's own click handling still run after the
						// keyboard is closed.
						return false;
					}
				});

			}

			@Override
			public void OnSoftClose() {
				keyboardVisible = false;

				alphaMask.setVisibility(View.GONE);
				alphaMask.setClickable(false);
				alphaMask.setOnTouchListener(null);
				sendBar.restoreHint();
				sendBar.toggleSendingMode(true);

				// Clearing the target here means a reply lasts only for one keyboard session.
				// Sends made afterwards go to the thread.
				replyCommentId = "";
				replyUserId = "";
			}
		});
		sendBar.setSendBarHandle(this);
		setupPager();
	}

	// Called when the list on the given page has finished loading
	public void onListLoaded(int position) {
		// Only the visible page's load ends the pull-to-refresh animation. A background page
		// finishing does not stop it.
		if (position == viewPager.getCurrentItem()) {
			refreshLayout.refreshComplete();
		}
	}

	private void setupPager() {
		// Each fragment must be a BaseStickHeaderFragment and a ScrollableContainer, because the
		// refresh handler and the scroll helper cast to both.
		refreshLayout.setEnabledNextPtrAtOnce(true);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Skips the refresh when the fragment list is not built yet or lacks an entry for
				// the current page index.
				if (fragments == null
						|| fragments.size() <= viewPager.getCurrentItem()) {
					return;
				}

				// A pull refreshes both the thread header data and the first page of the visible
				// list.
				loadThreadInfo();
				BaseStickHeaderFragment fragment = ((BaseStickHeaderFragment) fragments
						.get(ThreadDetailsActivity.this.viewPager
								.getCurrentItem()));

				fragment.reloadFirstPage();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pulling is allowed only when scrollableLayout.canPtr() is true and the content itself
				// can be pulled down.
				if (scrollableLayout.canPtr()) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
							header);
				}

				return false;
			}
		});

		// Both fragments receive threadId, so initIntentData must have settled the id before this
		// runs.
		fragments = new ArrayList<Fragment>();

		forwardFragment = ThreadForwardListFragment.newInstance(0, threadId);
		fragments.add(forwardFragment);

		commentFragment = ThreadCommentListFragment.newInstance(1, threadId);
		fragments.add(commentFragment);

		pagerAdapter = new CommonFragementPagerAdapter(
				getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setTitles(getString(R.string.common_forward),
				getString(R.string.common_comment));
		viewPager.addOnPageChangeListener(this);
		tabLayout.setViewPager(viewPager);

		// Starts with the forward list as the scroll source. onPageSelected switches it whenever
		// the page changes.
		scrollableLayout.getHelper().setCurrentScrollableContainer(
				(ScrollableHelper.ScrollableContainer) fragments.get(0));

		// Selecting page 1 also fires onPageSelected, which moves the scroll container to the
		// comment list.
		if (scrollToCommentOnOpen) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * The error listener is null, so a network failure is not reported here. Only a parsed
	 * response updates the screen.
	 */
	private void loadThreadInfo() {
		ThreadCom.getThreadInfo(this, threadId,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ThreadInfoBean responseData = (ThreadInfoBean) response;
						if (responseData != null) {
							try {
								// Every error code except 20000 is treated as thread data and
								// applied. Code 20000 marks the thread deleted and shows the
								// server's message.
								if (!responseData.getError_code().equals(
										"20000")) {
									fillThreadBase(responseData);
									applyThreadInfo(responseData);
									updateTabCounts(responseData);
								} else {
									threadDeleted = true;
									ToastUtil.show(
											getApplicationContext(),
											responseData.getError_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
	}

	/**
	 * Fills threadBase only when no post came with the intent, for example when started by id. An
	 * existing value is kept.
	 */
	private void fillThreadBase(ThreadInfoBean responseData) {
		if (threadBase == null) {
			threadBase = new ThreadBaseBean();
			PostBean postBean = responseData.getData().getInfo();
			threadBase.setId(postBean.getId());
			threadBase.setAuthor(postBean.getAuthor());
			threadBase.setAuthor_id(postBean.getAuthor_id());
			threadBase.setAvatar(postBean.getAvatar());
			threadBase.setTopic_id(postBean.getTopic_id());
			threadBase.setTopic_name(postBean.getTopic_name());
		}
	}

	/**
	 * Stores the response first, because updateMoreButtonVisibility and onRightClick read
	 * threadInfo.
	 */
	private void applyThreadInfo(ThreadInfoBean threadInfo) {
		this.threadInfo = threadInfo;
		setSendBarData(threadInfo.getData());
		bindDetailsItem(
				threadInfo.getData(),
				threadInfo.getData().getZan().getList());
		updateMoreButtonVisibility();
	}

	/**
	 * Hides the more button when the parent post's state counts as blocked. Otherwise the button
	 * is shown, so it appears only after a successful load.
	 */
	private void updateMoreButtonVisibility() {
		if (threadInfo != null
				&& PostItemUtil.isBlockedState(threadInfo.getData()
						.getParentinfo_state())) {
			setRightVisible(false);
		} else {
			setRightVisible(true);
		}
	}

	/**
	 * ViewPager reports the leftmost visible page here. While dragging from tab 0 toward 1,
	 * position stays 0 until page 1 fully settles.
	 */
	@Override
	public void onPageScrolled(int position,
			float positionOffset, int positionOffsetPixels) {
		try {
			// The current tab gets app_color_text_bluegrey at night or gray_day by day. The other
			// tab gets gray_day_light_light in both modes.
			if (position == 0) {
				tabLayout.tabTextViews.get(0)
						.setTextColor(
								NightModeUtils.getInstance().isNightMode() ? getResources()
										.getColor(R.color.app_color_text_bluegrey)
										: getResources().getColor(
												R.color.gray_day));
				tabLayout.tabTextViews.get(1)
						.setTextColor(
								NightModeUtils.getInstance().isNightMode() ? getResources()
										.getColor(
												R.color.gray_day_light_light)
										: getResources().getColor(
												R.color.gray_day_light_light));
			} else if (position == 1) {
				tabLayout.tabTextViews.get(0)
						.setTextColor(
								NightModeUtils.getInstance().isNightMode() ? getResources()
										.getColor(
												R.color.gray_day_light_light)
										: getResources().getColor(
												R.color.gray_day_light_light));
				tabLayout.tabTextViews.get(1)
						.setTextColor(
								NightModeUtils.getInstance().isNightMode() ? getResources()
										.getColor(R.color.app_color_text_bluegrey)
										: getResources().getColor(
												R.color.gray_day));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Points the outer scrollable layout at the newly shown list, so its sticky-header scrolling
	 * follows that list.
	 */
	@Override
	public void onPageSelected(int position) {
		scrollableLayout.getHelper().setCurrentScrollableContainer(
				(ScrollableHelper.ScrollableContainer) fragments
						.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onSend(String content) {
		sendComment(content, replyUserId);
	}

	/**
	 * Share and like reload the thread to pick up new counts. Like waits 500 ms before reloading.
	 */
	@Override
	public void onShare() {
		loadThreadInfo();
	}

	@Override
	public void onLike() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadThreadInfo();
			}
		}, 500);

	}

	/**
	 * Sends a comment to threadId, addressed to toUserId when a reply target is set. The send bar
	 * shows SENDING until a response or error resets it.
	 */
	private void sendComment(String content, String toUserId) {
		// The deleted check comes first, so a deleted thread shows that message even for empty
		// input. The thread id comes from threadId, so threadBase may still be null.
		if (threadDeleted) {
			ToastUtil.show(getString(R.string.thread_deleted_cannot_comment));
			return;
		}

		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(getString(R.string.thread_send_null));
			return;
		}

		sendBar.setSendState(SendBar.SENDSTATE.SENDING);
		CommentCom.createComment(this, toUserId,
				threadId, content, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// The keyboard closes on every response. That also triggers OnSoftClose,
						// which clears the reply target.
						EmoticonsKeyboardUtils.closeSoftKeyboard(ThreadDetailsActivity.this);
						ActionReturn ar = (ActionReturn) response;
						try {
							if (ar != null) {

								// On success the input is cleared and the comment tab is shown, so
								// the new comment is visible.
								if (ar.isSuccess()) {
									sendBar.getEtContent().setText("");
									viewPager.setCurrentItem(1);
								} else {
									ToastUtil.show(getActivityContext(),
											ar.getError_msg());
								}

								sendBar.setSendState(SendBar.SENDSTATE.RESET);
								sendBar.showSendResult(ar);

								// The fragment gets the comment object the server returned, and
								// the tab count goes up by one. For example, a count of 4 shows 5.
								if (ar.isSuccess()) {
									if (commentFragment != null) {
										commentFragment
												.addComment((ThreadCommentListBean.DataEntity.CommentsEntity) ar
														.getData()
														.getResult_data());
									}

									refreshCommentCount(1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendBar.setSendState(SendBar.SENDSTATE.RESET);
						EmoticonsKeyboardUtils.closeSoftKeyboard(ThreadDetailsActivity.this);
						ToastUtil.show(R.string.http_error);
					}
				});

	}

	/**
	 * Ignores an empty user id or the current user's own id, so nobody replies to themselves.
	 * Setting a target opens the keyboard, which starts a keyboard session.
	 */
	public void setReplyTarget(String commentId, String userId,
			String userName) {
		if (TextUtils.isEmpty(userId)
				|| userId.equals(GlobalVariable.getInstance().getUserId())) {
			return;
		}

		replyCommentId = commentId;
		replyUserId = userId;

		sendBar.getEtContent().setHint(
				String.format(
						getString(R.string.thread_detail_comment_someone_hint),
						userName));
		EmoticonsKeyboardUtils.openSoftKeyboard(sendBar.getEtContent());
	}

	/**
	 * Delete is offered only when the current user wrote the thread. Report is offered only when
	 * the comment is by someone else.
	 */
	public void showCommentMenu(final String commentId,
			final String userId, String userName) {
		boolean showDelete = threadBase != null
				&& !TextUtils.isEmpty(threadBase.getAuthor_id())
				&& threadBase.getAuthor_id().equals(
						GlobalVariable.getInstance().getUserId());

		boolean showReport = !GlobalVariable.getInstance().getUserId()
				.equals(userId);

		HchCommonPopwin popwin = HchCommonPopwinFactory.createCommentPopwin(
				this, showDelete, showReport);
		popwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int index) {
				// Index 1 reports and index 2 deletes. Any other index does nothing.
				switch (index) {
				case 1:
					reportComment(commentId, userId);
					break;
				case 2:
					deleteComment(commentId);
					break;
				default:
					break;
				}
			}
		});

		popwin.show(keyboardLayout);
	}

	/**
	 * Files a report of kind "comment" from the current user about reportUserId. Only success
	 * produces feedback.
	 */
	private void reportComment(String commentId, String reportUserId) {
		CommentCom.reportComment(this, GlobalVariable.getInstance().getUserId(), reportUserId, commentId,
				"comment", new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleReportResult((ActionReturn) response);
					}

					public void handleReportResult(ActionReturn responseData) {
						ActionReturn ar = responseData;
						if (ar.isSuccess()) {
							ToastUtil.show(R.string.action_report_success);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Nothing is sent until the dialog is confirmed. Success removes the comment locally and
	 * lowers the tab count by one.
	 */
	private void deleteComment(final String commentId) {
		DialogUtil.showDeleteCommentDialog(this, new DialogUtil.DialogClickListener() {
			@Override
			public void onConfirmClick() {
				CommentCom.deleteComment(ThreadDetailsActivity.this,
						commentId, new Response.Listener() {
							@Override
							public void onResponse(Object response) {
								handleDeleteResult((ActionReturn) response);
							}

							public void handleDeleteResult(
									ActionReturn ar) {
								if (ar.isSuccess()) {
									commentFragment
											.removeComment(commentId);
									refreshCommentCount(-1);
								} else {
									ToastUtil
											.show(getActivityContext(),
													ar.getError_msg());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.show(R.string.http_error);
							}
						});
			}

			@Override
			public void onCancelClick() {
			}
		});
	}

	/**
	 * Adjusts the shown count by a delta. For example, commentCount 4 with count -1 shows and
	 * stores 3.
	 */
	public void refreshCommentCount(int count) {
		setTabTitle(1, getString(R.string.thread_detail_comment_title),
				commentCount + count);
	}

	/**
	 * Both counts arrive as strings. A non-numeric value makes parseInt throw, which
	 * loadThreadInfo's catch absorbs.
	 */
	public void updateTabCounts(ThreadInfoBean responseData) {
		setTabTitle(0, getString(R.string.thread_detail_forward_title),
				Integer.parseInt(responseData.getData().getForwardCount()));
		setTabTitle(1, getString(R.string.thread_detail_comment_title),
				Integer.parseInt(responseData.getData().getCommentCount()));
	}

	/**
	 * Only index 1 updates commentCount, so forward counts never feed into comment deltas.
	 */
	public void setTabTitle(int index, String tabTitle,
			int count) {
		if (index == 1) {
			commentCount = count;
		}
		// A count of zero or less is formatted as an empty string, so the tab shows no number. A
		// count of 7 is formatted as 7.
		tabLayout.setTabTitle(index, String.format(tabTitle, count > 0 ? count
				: ""));
	}

	@Override
	public void onStop() {
		super.onStop();
		refreshUtil.setReady(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUtil.setReady(true);
	}

	/**
	 * EventBus calls this by method name. Events arriving while the activity is stopped are
	 * dropped rather than queued.
	 */
	public void onEvent(PostEvent event) {
		if (refreshUtil.getReady()) {
			handlePostEvent(event);
		}
	}

	private void handlePostEvent(PostEvent event) {
		// Action 11 goes through BeanUtil.handleFav and 12 through handleUnFav, each toasting on
		// success. Every other action updates the send bar's like state.
		if (event.getActionBean().getAction() == 11) {
			if (BeanUtil.handleFav(event.posted, threadInfo.getData().getInfo())) {
				if (BeanUtil.handleFav(event.posted, threadInfo.getData().getInfo())) {
					ToastUtil.showToastRes(getApplicationContext(),
							R.string.action_collect_success);
				}
			}
		} else if (event.getActionBean().getAction() == 12) {
			if (BeanUtil.handleUnFav(event.posted, threadInfo.getData().getInfo())) {
				ToastUtil.showToastRes(getApplicationContext(),
						R.string.action_collect_cancel);
			}
		} else {
			sendBar.updateLikeState(event.posted, event.getActionBean());
		}
	}

	@Override
	protected void onRightClick() {
		// threadInfo is non-null here, because the button becomes visible only in
		// updateMoreButtonVisibility after a load.
		PostFeedBean.PostDataBean dataBean = threadInfo.getData();
		boolean hasParent = PostItemUtil.hasParentInfo(
				dataBean.getParentinfo(), dataBean.getParentinfo_state());
		PopwinUtil.showPostMenu(this, keyboardLayout,
				getPostAction(), dataBean, hasParent, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		// Removes the audio progress listener registered under 80 when the activity is destroyed.
		MBAudioService.removeProgressListener(80);
	}
}
