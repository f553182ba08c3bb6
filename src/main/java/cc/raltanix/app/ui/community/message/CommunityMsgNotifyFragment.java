package cc.raltanix.app.ui.community.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.models.PersonMessageListDataReturn;
import cc.raltanix.app.ui.adapter.PersonMessageListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.notification.MessageNotificationDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.MessageNotificationView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;

import de.greenrobot.event.EventBus;

import im.event.GetUnreadMsgEvent;
import im.utils.JmpUtils;

import java.util.LinkedList;

import login.utils.LoginUtils;

public class CommunityMsgNotifyFragment extends BaseFragment {
    private View contentView;
    PullToRefreshDeleteListView refreshLayout;
    private DeleteListView listView;


    ImageView reloadButton;

    RelativeLayout rootLayout;
    private LinkedList<PersonMessageListDataReturn.PersonMessageData> feedList = new LinkedList<>();


    private MessageNotificationView forwardView;
    private MessageNotificationView commentView;
    private MessageNotificationView likeView;
    private MessageNotificationView fansView;
    private MessageNotificationView officialView;
    private PersonMessageListAdapter adapter = null;

    private EventBus eventBus = EventBus.getDefault();

    /**
     * contentView is reused, but inject and initList run on every call. ButterKnife must bind
     * refreshLayout before initList uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.view_commonlist, container, false);
        }
        ButterKnife.inject(this, contentView);
        initList();
        return contentView;
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // Only pull-down is enabled. Pull-up and scroll loading stay off because this list does
        // not page.
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);
        listView = refreshLayout.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        initHeader();
        adapter = new PersonMessageListAdapter(getActivity(), feedList, null);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DeleteListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DeleteListView> listViewPullToRefreshBase) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DeleteListView> listViewPullToRefreshBase) {

            }
        });

        refreshData();
    }

    /**
     * 增加header
     */
    private void initHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.message_notification_activity_headview, null);
        forwardView = (MessageNotificationView) headerView.findViewById(R.id.message_notification_item_foward);
        commentView = (MessageNotificationView) headerView.findViewById(R.id.message_notification_item_comment);
        fansView = (MessageNotificationView) headerView.findViewById(R.id.message_notification_item_fans);
        likeView = (MessageNotificationView) headerView.findViewById(R.id.message_notification_item_like);
        officialView = (MessageNotificationView) headerView.findViewById(R.id.message_notification_item_official);

        forwardView.setMessageNotificationInfo("推荐与转发",
                NightModeUtils.getInstance().pickByMode(R.drawable.notification_foward,
                        R.drawable.notification_foward_night), false);
        commentView.setMessageNotificationInfo("评论",
                NightModeUtils.getInstance().pickByMode(R.drawable.notification_comment,
                        R.drawable.notification_comment_night), false);
        fansView.setMessageNotificationInfo("新粉丝",
                NightModeUtils.getInstance().pickByMode(R.drawable.notification_fans,
                        R.drawable.notification_fans_night), false);
        likeView.setMessageNotificationInfo("赞",
                NightModeUtils.getInstance().pickByMode(R.drawable.notification_like,
                        R.drawable.notification_like_night), false);
        officialView.setMessageNotificationInfo("蓝鲸小助手",
                NightModeUtils.getInstance().pickByMode(R.drawable.notification_raltanix,
                        R.drawable.notification_raltanix_night), true);
        // Initial badge counts come from the cached global refresh data. A null anywhere in that
        // chain is caught and leaves the badges unset until onEvent delivers counts.
        try {
            updateCounts(GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The codes 10 to 14 tell the details screen which category to show. Each of the first
        // four items opens only after the login check passes.
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLoginWithReason(getContext(), "")) {
                    MessageNotificationDetailsActivity.startDetails(getActivity(), 10, "转发与推荐");
                }
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLoginWithReason(getContext(), "")) {
                    MessageNotificationDetailsActivity.startDetails(getActivity(), 11, "评论");
                }
            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLoginWithReason(getContext(), "")) {
                    MessageNotificationDetailsActivity.startDetails(getActivity(), 12, "赞");
                }
            }
        });
        fansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLoginWithReason(getContext(), "")) {
                    MessageNotificationDetailsActivity.startDetails(getActivity(), 13, "粉丝");
                }
            }
        });
        // The assistant item opens without a login check.
        officialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageNotificationDetailsActivity.startDetails(getActivity(), 14, "蓝鲸小助手");
            }
        });
        refreshLayout.addHeader(headerView);

    }

    /**
     * 更新红点
     */
    private void updateCounts(MessageRefreshBean.DataEntity.MsgCountEntity countEntity) {
        // A null entity leaves all five badges unchanged.
        if (countEntity != null) {
            forwardView.setMessageNotificationInfo(countEntity.getForward());
            commentView.setMessageNotificationInfo(countEntity.getComment());
            fansView.setMessageNotificationInfo(countEntity.getFriends());
            likeView.setMessageNotificationInfo(countEntity.getLike());
            officialView.setMessageNotificationInfo(countEntity.getOfficial());
        }
    }

    /**
     * 请求刷新
     */
    public void refreshData() {
        // The pull-down spinner is closed right away instead of waiting for a response. New counts
        // arrive later through onEvent.
        if (refreshLayout != null)
            refreshLayout.onPullDownRefreshComplete();
        EventBus.getDefault().post(new GetUnreadMsgEvent());
    }

    /**
     * 监听消息变化
     */
    public void onEvent(MessageRefreshBean.DataEntity.MsgCountEntity countEntity) {
        updateCounts(countEntity);
    }


    /**
     * 注册eventbus中
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only when logged in, and the isRegistered guard prevents passing
        // the same fragment twice.
        if (LoginUtils.isLoggedIn() && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment is removed from the bus before the views are reset, so no event reaches
        // null fields.
        super.onDestroyView();
        eventBus.unregister(this);
        ButterKnife.reset(this);
    }
}
