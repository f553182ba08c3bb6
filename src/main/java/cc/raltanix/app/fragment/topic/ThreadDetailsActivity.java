/*
 * Shows one thread: a header with the post summary and likes, a two-page pager of forwards and
 * comments under a tab bar, and a send bar for writing comments. Launchers pack a thread id or a
 * post bean into the intent. onCreate binds the views, reads that data (filling the header and
 * send bar at once when a bean came along), builds the pages, and shortly after fetches thread
 * info to refresh the header, send bar and tab counts. Fields shared by the send, menu and
 * tab-title methods hold the reply target, the deleted state and the comment count.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarResizeFragmentActivity;
import cc.raltanix.app.fragment.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.fragment.base.BaseStickHeaderFragment;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.ui.view.PostImageTextView;
import cc.raltanix.app.fragment.post.util.PostRefreshUtil;
import cc.raltanix.app.fragment.topic.bean.ThreadBaseBean;
import cc.raltanix.app.fragment.topic.view.ThreadDetailsItem;
import cc.raltanix.app.http.bean.ThreadCommentListBean;
import cc.raltanix.app.http.bean.ThreadInfoBean;
import cc.raltanix.app.http.com.CommentCom;
import cc.raltanix.app.http.com.ThreadCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.SendBar;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.scrollableLayout.ScrollableHelper;
import cc.raltanix.app.view.scrollableLayout.ScrollableLayout;
import cc.raltanix.app.view.sliding.SlidingTabLayout;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;
import com.keyboard.view.ResizeLayout;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pager listener swaps the active scroll container and tints the tabs. The send bar handle
 * lets the bar pass typed text to sendComment.
 */
public class ThreadDetailsActivity extends BaseTitleBarResizeFragmentActivity
        implements ViewPager.OnPageChangeListener, SendBar.SendBarHandle {

    /**
     * Fields without modifiers are filled by the view injector and cleared by its reset. They are
     * null until ButterKnife.inject runs in onCreate.
     */
    SlidingTabLayout tabLayout;

    ViewPager viewPager;

    ScrollableLayout scrollableLayout;

    PtrClassicFrameLayout refreshLayout;

    ImageView alphaMask;

    SendBar sendBar;

    ResizeLayout rootLayout;

    /**
     * Pages in pager order: index 0 is forwards, index 1 is comments. Every entry must also be a
     * BaseStickHeaderFragment and a ScrollableContainer, because of the casts in initPagers,
     * onRefreshBegin and onPageSelected.
     */
    private List<Fragment> fragments;
    private CommonFragementPagerAdapter pagerAdapter;
    private ThreadForwardListFragment forwardFragment;
    private ThreadCommentListFragment commentFragment;
    private ThreadDetailsItem detailsItem;
    /**
     * Holds the author id that showCommentMenu compares with the current user. It stays null when
     * the activity was started with only a thread id.
     */
    private ThreadBaseBean threadBean;
    /**
     * May still be null after readIntentData. getPostAction then creates a default and caches it.
     */
    private PostActionBean postAction;

    LinearLayout headerLayout;

    /**
     * 通过帖子Id,显示帖子详情
     * @param context
     * @param threadId
     */
    public static void startWithThreadId(Context context, String threadId) {

        // A null or empty id starts nothing and gives no feedback.
        if (!TextUtils.isEmpty(threadId)) {
            Intent intent = new Intent(context, ThreadDetailsActivity.class);
            intent.putExtra("threadid", threadId);
            context.startActivity(intent);
        }
    }

    /**
     * 通过PostBean启动
     * @param context
     * @param postBean
     * @param isScrollToComment 是否自动滑动到评论页
     */
    public static void startWithPost(Context context, PostBean postBean,
                                     PostActionBean postActionBean,
                                     boolean isScrollToComment) {
        // isScrollToComment decides in initPagers whether the pager opens on the comments page. A
        // null postBean starts nothing.
        if (postBean != null) {
            Intent intent = new Intent(context, ThreadDetailsActivity.class);
            intent.putExtra("postBean", postBean);
            intent.putExtra("postAction", postActionBean);
            intent.putExtra("isScrollToComment", isScrollToComment);

            context.startActivity(intent);
        }
    }

    public static void startWithPostData(Context context, PostFeedBean.PostDataBean postBean,
                                     PostActionBean postActionBean, boolean isScrollToComment) {
        if (postBean != null) {
            Intent intent = new Intent(context, ThreadDetailsActivity.class);
            intent.putExtra("postDataBean", postBean);
            intent.putExtra("postAction", postActionBean);
            intent.putExtra("isScrollToComment", isScrollToComment);

            context.startActivity(intent);
        }
    }

    /**
     * Defaults to true, and readIntentData uses true when the extra is missing, so
     * startWithThreadId opens on the comments page.
     */
    private boolean scrollToComment = true;
    /**
     * Set when loadThreadInfo receives error code "20000". From then on doSendComment refuses to
     * send.
     */
    private boolean threadDeleted = false;


    /**
     * True between the a and b callbacks of the root layout's resize listener.
     */
    private boolean resizeShown = false;


    /**
     * The comment and user being replied to. Empty strings mean a plain comment. Both are cleared
     * in the resize listener's b callback.
     */
    private String replyCommentId = "";
    private String replyUserId = "";
    /**
     * Ends up as the bean's id when a bean with a non-empty id was passed; otherwise it is the
     * threadid extra.
     */
    private String threadId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set theme
        setTheme(NightModeUtils.getInstance().getThemeResId());
        // setTheme comes before setContentView so that the inflated views take the night or day
        // theme.
        setContentView(R.layout.topic_comment_details_activity_layout);

        // 绑定到该组件注解
        ButterKnife.inject(this);
        // Everything below touches injected fields, so it must run after inject.
        setLeftBackground(NightModeUtils.getInstance().getLeftBackgroundRes());
        // 读取启动参数
        readIntentData();

        // By now readIntentData has run, and it may already have called showDetailsItem and
        // setupSendBar, which need headerLayout and sendBar.
        initViews();
        // The thread info request is posted to the decor view with a 100 ms delay after the views
        // are set up. Its response writes into the header, send bar and tabs built just above.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                //查询帖子详情
                loadThreadInfo();
            }
        }, 100);

        // Paired with the guarded unregister in onDestroy. onEvent is the handler that receives
        // the events.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads extras in priority order: threadInfoData, then postDataBean, then postBean; only the
     * first one present is used. A PostBean is wrapped in a new PostDataBean with type "th" so
     * that fillThreadFromPost handles both. The method throws NullPointerException when there is
     * neither a bean nor a non-empty id, so the activity cannot open with nothing to show.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        scrollToComment = intent.getBooleanExtra("isScrollToComment", true);
        threadId = intent.getStringExtra("threadid");
        if((intent.getSerializableExtra("threadInfoData")) != null) {
            threadBean = (ThreadBaseBean) intent.getSerializableExtra("threadInfoData");
            if ((intent.getSerializableExtra("postAction")) != null) {
                postAction = (PostActionBean) intent.getSerializableExtra("postAction");
            }
        } else if((intent.getSerializableExtra("postDataBean")) != null) {
            PostFeedBean.PostDataBean postDataBean = (PostFeedBean.PostDataBean) intent
                    .getSerializableExtra("postDataBean");

            postAction = (PostActionBean) intent.getSerializableExtra("postAction");

            fillThreadFromPost(postDataBean);
        } else if((intent.getSerializableExtra("postBean")) != null) {
            PostBean postBean = (PostBean) intent.getSerializableExtra("postBean");
            postAction = (PostActionBean) intent.getSerializableExtra("postAction");

            PostFeedBean.PostDataBean postDataBean = new PostFeedBean.PostDataBean();
            postDataBean.setInfo(postBean);
            postDataBean.setType("th");

            fillThreadFromPost(postDataBean);
        }

        if (threadBean == null && TextUtils.isEmpty(threadId)) {
            throw new NullPointerException("threadBaseBean is null");
        }

        // The bean's id wins over the threadid extra. An empty bean id keeps the extra's value.
        if (threadBean != null && !TextUtils.isEmpty(threadBean.getId())) {
            threadId = threadBean.getId();
        }

    }


    /**
     * Copies the post's id, topic and author fields into a new ThreadBaseBean. It then fills the
     * header and send bar from this local data before the network fetch. A null postDataBean
     * leaves threadBean untouched.
     */
    private void fillThreadFromPost(PostFeedBean.PostDataBean postDataBean) {
        if(postDataBean != null){
            final PostBean postBean = postDataBean.getInfo();

            threadBean = new ThreadBaseBean();
            threadBean.setId(postBean.getId());
            threadBean.setTopic_id(postBean.getTopic_id());
            threadBean.setTopic_name(postBean.getTopic_name());
            threadBean.setAuthor(postBean.getAuthor());
            threadBean.setAuthor_id(postBean.getAuthor_id());
            threadBean.setAvatar(postBean.getAvatar());

            showDetailsItem(postDataBean, null);
            setupSendBar(postDataBean);
        }
    }

    /**
     * 显示帖子摘要部分
     * @param postDataBean postData
     * @param zanUserList 点赞用户列表
     */
    private void showDetailsItem(PostFeedBean.PostDataBean postDataBean,
                                 List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> zanUserList) {
        // The first call, from the intent data or the first response, builds the header view
        // inside headerLayout. Later calls only update it with new data and the like list.
        if(detailsItem == null) {
            //创建摘要部分对象
            detailsItem = new ThreadDetailsItem(this, headerLayout, postDataBean, zanUserList);
        }else {
            //更新显示
            detailsItem.updateData(postDataBean, zanUserList);
        }

        // This runs again on each call, so the click handler is attached to whatever body view the
        // item holds now. A click returns the scrollable layout to its top at (0, 0).
        if(detailsItem.getBodyView() != null && detailsItem.getBodyView() instanceof PostImageTextView) {
            //添加点击事件的回调
            if(((PostImageTextView) detailsItem.getBodyView()).expandableTextView != null) {
                ((PostImageTextView) detailsItem.getBodyView()).expandableTextView.setOnClick(new ExpandableTextView.OnClick() {
                    @Override
                    public void onClick(View infoText) {
                        //滚动
                        scrollableLayout.scrollTo(0, 0);
                    }
                });
            }
        }
    }

    /**
     * Does nothing while sendBar is null. Otherwise the bar gets the post data together with the
     * cached or default post action.
     */
    private void setupSendBar(PostFeedBean.PostDataBean postDataBean) {
        if(sendBar != null) {
            sendBar.setData(postDataBean, getPostAction());
        }
    }

    /**
     * Creates PostActionBean(-1, 80) once and reuses it, so every later setData call receives the
     * same object.
     */
    private PostActionBean getPostAction() {
        if(postAction != null) {
            return postAction;
        } else  {
            postAction = new PostActionBean(-1, 80);
            return postAction;
        }
    }

    private void initViews() {
        setTitle("帖子详情");

        rootLayout.setIsResize(false);
        // In callback a, the mask is shown over the page and the send bar actions are hidden. A
        // touch on the mask then calls Utils.d and hides the mask. Callback b undoes all of this,
        // resets the panel and drops the reply target.
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void a(int i) {
                resizeShown = true;
                alphaMask.setVisibility(View.VISIBLE);
                alphaMask.setClickable(true);
                sendBar.setActionsVisible(false);
                alphaMask.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Utils.d(ThreadDetailsActivity.this);
                        alphaMask.setVisibility(View.GONE);
                        // Returning false leaves the touch unconsumed by this listener.
                        return false;
                    }
                });
            }

            @Override
            public void b(int i) {
                resizeShown = false;
                alphaMask.setVisibility(View.GONE);
                alphaMask.setClickable(false);
                alphaMask.setOnTouchListener(null);
                sendBar.resetPanel();
                sendBar.setActionsVisible(true);
                // After this reset, the next send is a plain comment unless setReplyTarget runs
                // again.
                replyCommentId = "";
                replyUserId = "";
            }
        });

        // The send bar calls back into sendComment through this handle.
        sendBar.setSendBarHandle(this);

        initPagers();
    }

    /**
     * Page numbers match positions in fragments: 0 is forwards and 1 is comments. A call for a
     * page that is not showing does nothing.
     */
    public void refreshPageIfCurrent(int page) {
        if (page == viewPager.getCurrentItem()) {
            refreshLayout.c();
        }
    }

    private void initPagers() {
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(ThreadDetailsActivity.this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passes the pull on to the page that is showing. The size check skips the refresh
                // if the pager position lies past the end of the list.
                if(fragments != null && fragments.size() > viewPager.getCurrentItem()) {
                    BaseStickHeaderFragment topicCommentListFragment = (BaseStickHeaderFragment) fragments
                            .get(viewPager.getCurrentItem());
                    topicCommentListFragment.refreshData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the scrollable layout allows it and the content view
                // itself can be pulled down. If either check is false, the pull is blocked.
                return scrollableLayout.canPullToRefresh() ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
            }
        });

        fragments = new ArrayList<Fragment>();
        // The index passed to newInstance equals the page's position in fragments, which
        // refreshPageIfCurrent relies on.
        forwardFragment= ThreadForwardListFragment.newInstance(0, threadId);
        fragments.add(forwardFragment);
        commentFragment = ThreadCommentListFragment.newInstance(1, threadId);
        fragments.add(commentFragment);
        pagerAdapter = new CommonFragementPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        // Titles follow page order. setTabTitle later rewrites them with counts.
        pagerAdapter.setPageTitles(getString(R.string.common_forward), getString(R.string.common_comment));

        viewPager.a(this);

        tabLayout.setViewPager(viewPager);

        // Page 0 starts as the scroll container. onPageSelected replaces it when the page changes.
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));

        if (scrollToComment) {
            viewPager.setCurrentItem(1);
        }
    }

    private void loadThreadInfo() {
        // Error code "20000" marks the thread as deleted and shows the server message. Any other
        // reply refreshes the header, send bar and tab counts. Exceptions on that path, such as a
        // null nested field or a non-numeric count, are caught and logged. The page then stays as
        // it was built from the intent.
        ThreadCom.getThreadInfo(this, threadId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ThreadInfoBean infoBean = (ThreadInfoBean) response;
                if (infoBean != null) {
                    try {
                        if (infoBean.getError_code().equals("20000")) {
                            threadDeleted = true;
                            ToastUtil.show(getApplicationContext(), infoBean.getError_msg());
                        } else {
                            updateFromThreadInfo(infoBean);
                            updateCounts(infoBean);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * 用ThreadInfo的数据更新发送信息栏及帖子部分信息
     * @param infoBean
     */
    private void updateFromThreadInfo(ThreadInfoBean infoBean) {
        // Updates the send bar first, then the header with the like list from data.zan.list. A
        // null anywhere along that chain throws, and the caller catches it.
        setupSendBar(infoBean.getData());
        showDetailsItem(infoBean.getData(), infoBean.getData().getZan().getList());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Recolours both tab titles by position. The page at the left edge of the scroll gets the
        // highlight colour (bluegrey at night, gray_day by day); the other gets
        // gray_day_light_light in either mode. For example, while dragging from page 0 toward page
        // 1, position stays 0 until page 1 has fully arrived. Errors, such as having fewer than
        // two title views, are caught and logged.
        try {
            if (position == 0) {
                tabLayout.titleViews.get(0).setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources().getColor(R.color.gray_day));
                tabLayout.titleViews.get(1).setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources().getColor(R.color.gray_day_light_light));
            } else if(position == 1) {
                tabLayout.titleViews.get(0).setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.gray_day_light_light) : getResources().getColor(R.color.gray_day_light_light));
                tabLayout.titleViews.get(1).setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.app_color_text_bluegrey) : getResources().getColor(R.color.gray_day));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the scroll container in step with the visible page, so ScrollableLayout checks the
        // content of the page actually on screen.
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void sendComment(String content) {
        // Uses the user set by setReplyTarget, or an empty string for a plain comment.
        doSendComment(content, replyUserId);
    }

    /**
     * Checks run in order. A deleted thread stops the send first; then empty text shows a toast.
     * Only after both does the bar switch to SENDING and the request go out.
     */
    private void doSendComment(final String comment, final String replyUserId) {

        if (threadDeleted) {
            showToast(getString(R.string.thread_deleted_cannot_comment));
            return;
        }

        if(!TextUtils.isEmpty(comment)){
            sendBar.setSendState(SendBar.SENDSTATE.SENDING);
            CommentCom.createComment(this, replyUserId, threadId, comment, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Utils.d(ThreadDetailsActivity.this);
                    ActionReturn actionReturn =(ActionReturn) response;

                    if(actionReturn != null) {
                        try {
                            // On success, the bar is reset, the text cleared and the pager moved
                            // to comments. onSendResult then receives the result whether it
                            // succeeded or failed. A failure returns right after that call.
                            if (actionReturn.isActionSuccess()) {
                                sendBar.setSendState(SendBar.SENDSTATE.RESET);
                                sendBar.getEtContent().setText("");
                                // 跳转到评论那一页
                                viewPager.setCurrentItem(1);
                            }

                            sendBar.onSendResult(actionReturn);

                            if (!actionReturn.isActionSuccess()) {
                                return;
                            }

                            if (commentFragment != null) {

                                // The comment created by the server is taken from the response and
                                // added to the comments page. The tab count then goes up by one,
                                // for example from 5 to 6.
                                ThreadCommentListBean.DataEntity.CommentsEntity commentBean =
                                        (ThreadCommentListBean.DataEntity.CommentsEntity) actionReturn.getData().getResult_data();
                                commentFragment.addComment(commentBean);
                            }

                            updateCommentCount(1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error resets the bar so that the user can send again.
                    sendBar.setSendState(SendBar.SENDSTATE.RESET);
                    Utils.d(ThreadDetailsActivity.this);
                    showToastRes(R.string.http_error);
                }
            });
        } else {
            showToast(getString(R.string.thread_send_null));
        }
    }

    public void setReplyTarget(String replyCommentId, String replyUserId, String name) {
        // Refuses an empty user id or the current user's own id without changing anything.
        // Otherwise it stores the target, puts the name into the hint format and passes the input
        // field to Utils.a.
        if(TextUtils.isEmpty(replyUserId) || replyUserId.equals(GlobalVariable.getInstance().getUserId())) {
            // 非法，无法对该用户回复
            return;
        }

        this.replyCommentId = replyCommentId;
        this.replyUserId = replyUserId;

        sendBar.getEtContent().setHint(String.format(getString(R.string.thread_detail_comment_someone_hint), name));

        Utils.a(sendBar.getEtContent());
    }

    public void showCommentMenu(final String commentId, final String userId, final String name) {
        // The first flag is true only when the current user wrote the thread. The second is true
        // when the comment belongs to someone else.
        HchCommonPopwin commonPopwin = HchCommonPopwinFactory
                .createCommentPopwin(this, threadBean != null && !TextUtils.isEmpty(threadBean.getAuthor_id())
                                && threadBean.getAuthor_id().equals(GlobalVariable.getInstance().getUserId()),
                        !GlobalVariable.getInstance().getUserId().equals(userId));
        commonPopwin.setPopwinListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int which) {
                // Item 1 reports the comment, item 2 asks to delete it, and any other value does
                // nothing.
                switch (which) {
                    case 1:
                        // do report
                        reportComment(commentId, userId);
                        break;
                    case 2:
                        // delete the comment
                        deleteComment(commentId);
                        break;
                    default:
                        break;
                }
            }
        });

        commonPopwin.show(rootLayout);
    }

    /**
     * Sends the current user's id, the reported user and the comment id, with ac=report and
     * type=comment. The reply is parsed as ActionReturn and shows either a success toast or the
     * action error.
     */
    private void reportComment(String commentId, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalVariable.getInstance().getUserId());
        map.put("report_user_id", user_id);
        map.put("report_content_id", commentId);
        map.put("ac", "report");
        map.put("type", "comment");

        postRequest(map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String retString) {
                MJsonUtil.parse(retString, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        showToastRes(R.string.action_report_success);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showActionError(code, msg);
                    }
                });
            }
        });
    }

    private void deleteComment(final String commentId) {
        // The delete request goes out only after the dialog is confirmed; cancelling does nothing.
        DialogUtil.showDeleteDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirm() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", commentId);
                map.put("ac", "delComment");

                postRequest(map, new Response.Listener() {
                    @Override
                    public void onResponse(Object retStr) {
                        handleResponse((String)retStr);
                    }

                    public void handleResponse(String retString) {
                        MJsonUtil.parse(retString, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                // On success the comment is removed from the list and the tab
                                // count drops by one.
                                commentFragment.removeComment(commentId);
                                updateCommentCount(-1);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                showActionError(code, msg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The last count shown on the comments tab. Only setTabTitle for position 1 writes it, so
     * updateCommentCount adds to whatever count was last displayed.
     */
    private int commentCount = 0;

    public void updateCommentCount(int commentNum) {
        // For example, with commentCount 3 and commentNum -1, the tab is rewritten with 2 and 2 is
        // stored.
        setTabTitle(1, getString(R.string.thread_detail_comment_title), commentCount + commentNum);
    }

    /**
     * Counts arrive as strings and are parsed. A non-numeric value throws NumberFormatException,
     * which the response handler in loadThreadInfo catches. The comments count also resets
     * commentCount.
     */
    public void updateCounts(ThreadInfoBean infoBean) {
        // 转发总数
        setTabTitle(0, getString(R.string.thread_detail_forward_title),
                Integer.parseInt(infoBean.getData().getForwardCount()));
        // 评论总数
        setTabTitle(1, getString(R.string.thread_detail_comment_title),
                Integer.parseInt(infoBean.getData().getCommentCount()));
    }

    public void setTabTitle(int position, String titleString, int count) {

        if (position == 1) {
            commentCount = count;
        }

        // A count of zero or below fills the placeholder with an empty string instead of the
        // number. For example, 0 comments shows no number, while 4 fills in 4.
        tabLayout.setTitleList(position, String.format(titleString, count > 0 ? count : ""));
    }

    /**
     * Bound by the view injector, like the fields above.
     */
    TextView leftText2;

    RelativeLayout leftLayout2;

    TextView titleText3;

    RelativeLayout centerLayout2;

    TextView rightText2;

    RelativeLayout rightLayout2;
    /**
     * Its suspended flag is set to true in onResume and to false in onStop. onEvent forwards posts
     * only while the flag is true.
     */
    private PostRefreshUtil refreshUtil = new PostRefreshUtil();

    @Override
    public void onStop() {
        super.onStop();
        refreshUtil.setSuspended(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUtil.setSuspended(true);
    }


    /**接收发帖消息*/
    public void onEvent(PostEvent event){
        // The send bar receives the added flag and bean of a post event only between onResume and
        // onStop.
        if(refreshUtil.getSuspended()) {
            sendBar.updatePost(event.added, event.getBean());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check skips unregistering when the bus does not hold this object.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
