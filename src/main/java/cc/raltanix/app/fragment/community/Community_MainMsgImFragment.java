/*
 * Shows the signed-in user's recent chat conversations in a pull-to-refresh list, or a
 * not-logged-in placeholder otherwise. setLoggedIn wires the views, managers and adapter. The
 * first time a user is seen, it also imports that user's older server-side conversation list into
 * local tables and then tells the server the import is done. Every reload goes through
 * requestRefresh, which keeps at most two RefreshTask objects in a queue and runs them one after
 * another. Each task reads recent rooms off the UI thread, hands them to the adapter, then starts
 * the next one. EventBus events and adapter change callbacks all feed that same queue; the bus is
 * registered in onResume and unregistered in onDestroy.
 */
package cc.raltanix.app.fragment.community;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.jumpbean.JumpingBeans;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import im.event.ConnectEvent;
import im.event.MsgEvent;
import im.event.RefreshEvent;
import im.event.SendMessageCallBackEvent;
import im.event.UserRelationEvent;
import im.im.AVIMOldVersionMessage;
import im.im.data.bean.OldVersionConvBean;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.cache.UserCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.im.utils.IMTimeUtils;
import im.net.http.GsonRequest;
import im.net.http.RequestParams;
import im.ui.adapter.RoomsAdapter;
import im.ui.view.NotNetBarView;
import im.utils.NetAsyncTask;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import login.utils.LoginUtils;

public class Community_MainMsgImFragment extends BaseTitleBarFragment implements
        RoomsAdapter.DataChangeListener {
    private static String TAG = "Community_MainMsgFragment";

    private View contentView;

    private UnLoginViewStub unLoginView;
    private PullToRefreshListView msgListView;
    private NotNetBarView notNetBar;
    private LinearLayout headerLayout;

    private RoomsAdapter roomsAdapter;

    private ConversationManager conversationManager;
    private ChatManager chatManager;

    private boolean isLoaded = false;
    private boolean loggedIn = false;
    /**
     * Overwritten by each RefreshTask.doWork with the result of getRecentRooms and read back in
     * that task's onFinished, which casts it to ArrayList before handing it to the adapter.
     */
    private List<RoomBean> rooms = new ArrayList<RoomBean>();

    /**
     * 跳动点
     */
    private JumpingBeans jumpingBeans;

    private EventBus eventBus = EventBus.getDefault();

    private int unreadCount = 0;

    /**
     * 是否同步了旧的会话
     */
    boolean oldConvSynced = false;

    private RelativeLayout rootLayout;

    // 异步刷新会话列表
    private Queue<RefreshTask> refreshTasks;

    /**
     * The content view is inflated once and reused when the fragment's view is recreated, but the
     * login state is applied again on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.fragment_main_msg_im, container, false);
        }
        setLoggedIn(LoginUtils.isLoggedIn());
        return contentView;
    }

    /**
     * The logged-in path must run initViews first, because msgListView and notNetBar are looked up
     * or created there before refreshStatus and setupListView use them; each call also builds a
     * fresh adapter. The logged-out path inflates the placeholder on demand and shows it.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
        if (isLoggedIn) {
            initViews();

            conversationManager = ConversationManager.getInstance();
            chatManager = ChatManager.getInstance();

            // 初始化NotNetBar
            notNetBar.refreshStatus();

            // 初始化消息列表
            setupListView();

            // 拉取老的聊天数据
            if (!oldConvSynced) {
                // oldConvSynced only guards this fragment instance; syncOldConversations also
                // checks the per-user set kept in Settings, so the import runs once per user.
                syncOldConversations();
            }
            // The placeholder exists only if it was shown earlier in this view, for example before
            // onLoginSuccess.
            if (unLoginView != null)
                unLoginView.setVisibility(View.GONE);

        } else {
            // 显示未登陆View
            showUnLoginView();
            unLoginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text, icon and login button are set again on every call, not only when the stub is first
     * inflated.
     */
    private void showUnLoginView() {

        // The stub is inflated on the first call and replaced by the returned UnLoginViewStub, which
        // setLoggedIn(false) then makes visible.
        if (unLoginView == null) {
            unLoginView = (UnLoginViewStub) ((ViewStub)contentView.findViewById(R.id.viewstub_unlogin)).inflate();
        }

        /** 设置UnLoginView内容 */
        unLoginView.getTvContent().setText(getString(R.string.unlogin_tips_message));
        unLoginView.getIvIcon().setImageResource(R.drawable.unlogin_icon_msg);
        unLoginView.setCommonRegisterOrLoginBtn();
    }

    /**
     * Runs on every logged-in setLoggedIn; the lookups repeat, but addNotNetBar adds the header
     * only once.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.spv_root);
        msgListView = (PullToRefreshListView) contentView.findViewById(R.id.plv_msg);
        msgListView.setVisibility(View.VISIBLE);
        addNotNetBar();
    }

    /**
     * headerLayout doubles as the once-only flag: the NotNetBarView sits inside a LinearLayout
     * added as the list header and starts out GONE.
     */
    private void addNotNetBar() {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(getActivity());
            msgListView.addHeader(headerLayout);
            notNetBar = new NotNetBarView(getActivity());
            headerLayout.addView(notNetBar);
            notNetBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only pull-down triggers a reload, and pull-up does nothing. The adapter reports its own
     * changes back through onDataChanged, which also ends in requestRefresh.
     */
    private void setupListView() {
        msgListView.getRefreshableView().setDivider(null);
        roomsAdapter = new RoomsAdapter(getActivity());
        roomsAdapter.setDataChangeListener(this);
        msgListView.getRefreshableView().setAdapter(roomsAdapter);

        msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                requestRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * 同步老的服务器中的聊天列表数据
     */
    private void syncOldConversations() {
        // Captured at call time, so the response marks the same user as synced that the request
        // was made for.
        final String currentUserId = GlobalVariable.getInstance().getUserId();

        // 如果该用户没有同步过的话，则开始重新聊天列表数据到此页面上
        Set<String> userIds = Settings.getOldSyncMessageSet();
        // A null set means no user has been synced yet. Only users missing from the set trigger
        // the request.
        if (userIds == null || !userIds.contains(currentUserId)) {
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("user_id", currentUserId);
            postParams.put("ac", "getIMConversation");

            Response.Listener<String> responseListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    parseOldConversations(response);
                }

                /**
                 * 解析旧的会话列表
                 */
                void parseOldConversations(String response) {
                    Gson gson = new Gson();
                    try {
                        OldVersionConvBean entity = gson.fromJson(
                                response.toString(), OldVersionConvBean.class);

                        // 先同步会话到本地数据库表中去
                        List<OldVersionConvBean.DataEntity.OldVersionConvEntity> rooms = entity.getData()
                                .getConversations();
                        List<AVIMTypedMessage> msgs = new ArrayList<>();
                        for (OldVersionConvBean.DataEntity.OldVersionConvEntity room : rooms) {
                            TRoomsTable.importOldConversation(room);

                            AVIMOldVersionMessage msg = new AVIMOldVersionMessage();
                            msg.setFrom(room.getLastMessage().getFrom());
                            msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                            msg.setMessageId(room.getLastMessage().getMessageId());
                            msg.setTimestamp(IMTimeUtils.normalizeMillis(room
                                    .getLastMessage().getTimestamp()));
                            msg.setConversationId(room.getConversationId());
                            msg.setText(room.getLastMessage().getText());

                            msgs.add(msg);
                        }

                        TMsgsTable.insertMessages(msgs);

                        // Queued only after rooms and messages are written, so the task reads the
                        // imported rows.
                        requestRefresh();

                        // 将同步过的用户ID放入缓存中
                        Settings.addOldSyncMessage(currentUserId);

                        // The server is told only after a successful parse; oldConvSynced then
                        // stops further attempts in this instance.
                        markConversationsDone();
                        oldConvSynced = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            postStringRequest(postParams, responseListener, null);
        }
    }

    /**
     * 老的云端会话数据同步完毕后，通知服务端（doneIMTag）
     */
    private void markConversationsDone() {
        // The reply is not examined here; the request only goes onto the shared RequestManager
        // queue.
        RequestParams postParams = new RequestParams();
        postParams.put("ac", "doneIMTag");
        postParams.put("type", "conve");

        GsonRequest<BaseReturn> ajaxRequest = new GsonRequest<BaseReturn>(
                Method.POST, HostUtils.getHost(), postParams,
                BaseReturn.class, null, null);

        RequestManager.getInstance().addToRequestQueue(ajaxRequest, this);
    }

    /**
     * 开启刷新列表
     */
    private void runNextRefresh() {
        // Only the head task may run, and only if it has not started yet. An AsyncTask executes
        // once, so a running or finished head is left alone and the next task is started from the
        // head's onFinished. Example: with queue [A running, B pending], this call does nothing;
        // when A finishes it is polled and B executes.
        if (!refreshTasks.isEmpty()) {
            RefreshTask head = refreshTasks.peek();
            if (head.getStatus() == AsyncTask.Status.PENDING) {
                head.execute();
            }
        }
    }

    /**
     * 加载会话列表到适配器上
     */
    private void requestRefresh() {
        if (refreshTasks == null) {
            refreshTasks = new LinkedList<RefreshTask>();
        }
        // This allows at most one running task and one waiting task. A burst of events while A
        // runs adds only B, and B still reads the latest rooms. Example: with size 2, five more
        // events add nothing and only call runNextRefresh.
        if (refreshTasks.size() < 2) {
            RefreshTask refreshTask = new RefreshTask(getActivity());
            refreshTasks.offer(refreshTask);
        }
        runNextRefresh();
    }

    /**
     * 缓存聊天列表中单聊对象的用户信息
     */
    public void cacheRoomUsers(List<RoomBean> rooms) {
        // Only one-to-one rooms (convType 0) contribute a user id. The adapter is notified after
        // the load whether or not it failed, since onFinished ignores the exception.
        if (rooms != null) {
            final List<String> userIds = new ArrayList<String>();
            for (RoomBean room : rooms) {
                if (room.getConvType() == 0) {
                    userIds.add(room.getOtherId());
                }
            }
            new NetAsyncTask(MatchBoxActivityManager.getTopActivity(), false) {
                @Override
                protected void doWork() throws Exception {
                    UserCache.loadUsers(userIds);
                }

                @Override
                protected void onFinished(Exception e) {
                    roomsAdapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    /**
     * Only assigned in this class, from the chat connection state in updateConnectionTitle and the
     * ConnectEvent handler.
     */
    public String connectionTitle = "";

    /**
     * 更改标题
     */
    public void updateConnectionTitle() {
        // getString throws when the fragment is not attached to an activity; the catch then leaves
        // the previous title in place.
        try {
            // A null chatManager means the logged-in setup has not run, so the title shows
            // unconnected.
            if (chatManager == null) {
                connectionTitle = getString(R.string.msg_title_unconnet);
            } else {
                if (chatManager.isConnected()) {
                    connectionTitle = getString(R.string.msg_title);
                } else {
                    connectionTitle = getString(R.string.msg_title_unconnet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(RefreshEvent event) {
        // Only refresh events of type 100 reload the list; other types are ignored.
        if (event.getType() == 100) {
            requestRefresh();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(UserRelationEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getUserId())) {
            // Types 0 and 1 set the follow flag (true for 1). Types 10 and 11 set the black flag
            // (true for 11) and also set follow to false in ConvCache. Any other type does
            // nothing. Example: type 10 calls setRoomBlack(id, false) and setFollowAttribute(id,
            // false), then reloads.
            switch (event.getType()) {
                case 0:
                case 1:
                    TRoomsTable.setRoomFollow(event.getUserId(),
                            event.getType() == 1);
                    ConvCache.setFollowAttribute(event.getUserId(),
                            event.getType() == 1);
                    requestRefresh();
                    break;
                case 10:
                case 11:
                    TRoomsTable.setRoomBlack(event.getUserId(),
                            event.getType() == 11);
                    ConvCache.setFollowAttribute(event.getUserId(), false);
                    requestRefresh();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MsgEvent event) {
        requestRefresh();
    }


    @SuppressWarnings("unused")
    public void onEvent(ConnectEvent event) {
        if (event != null) {
            // Status 0 refreshes the no-network bar and, when the network status is 1 or 2, picks
            // the connected or connecting title. Status 1 recomputes the title from the connection
            // alone. Other statuses are ignored.
            switch (event.getStatus()) {
                case 0:
                    if (notNetBar != null)
                        notNetBar.refreshStatus();
                    if (GlobalVariable.getInstance().getNetworkStatus() == 2 ||GlobalVariable.getInstance().getNetworkStatus() == 1) {
                        try {
                            if (chatManager != null && chatManager.isConnected()) {

                                connectionTitle = getString(R.string.msg_title);
                            } else {

                                connectionTitle = getString(R.string.msg_title_connetting);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    updateConnectionTitle();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(SendMessageCallBackEvent event) {
        requestRefresh();
    }

    /**
     * Reruns the logged-in setup on the existing view; the event bus is only registered at the
     * next onResume, now that loggedIn is true.
     */
    @Override
    public void onLoginSuccess() {
        setLoggedIn(true);
    }

    @Override
    public void onDataChanged() {
        requestRefresh();
    }

    /**
     * Nothing happens while logged out, so no events arrive until a resume after login.
     * chatManager being set shows that setLoggedIn(true) has run, which also created notNetBar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            requestRefresh();
            // The isRegistered guard keeps the fragment from being registered more than
            // once.
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
            if (chatManager != null) {
                notNetBar.refreshStatus();

                updateConnectionTitle();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        if (refreshTasks != null) {
            // Every queued task, whether running or pending, is cancelled; cancel(true) also asks
            // a running task's thread to interrupt.
            synchronized (refreshTasks) {
                for (RefreshTask task : refreshTasks) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            }
        }
        if (jumpingBeans != null) {
            jumpingBeans.stopJumping();
            jumpingBeans = null;
        }
    }

    /**
     * 更新会话列表异步处理类
     */
    private class RefreshTask extends NetAsyncTask {
        RefreshTask(Context context) {
            super(context, false);
        }

        /**
         * Runs off the UI thread and writes straight into the fragment's rooms field.
         */
        @Override
        protected void doWork() throws Exception {
            // 业务数据查询
            rooms = conversationManager.getRecentRooms();
        }

        @Override
        protected void onFinished(Exception e) {
            // On failure the pull-down indicator is not completed and the adapter keeps its
            // previous rooms.
            if (e == null) {
                try {
                    msgListView.onPullDownRefreshComplete();
                    // The cast needs getRecentRooms to return an ArrayList; anything else throws
                    // and is caught below after the indicator has already been completed.
                    roomsAdapter.updateRooms((ArrayList<RoomBean>) rooms);
                    cacheRoomUsers(rooms);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // After every run, successful or not, the finished head is removed and the next
            // queued task started.
            if (refreshTasks != null && !refreshTasks.isEmpty()) {
                // The finished task must be removed before runNextRefresh, otherwise it would stay
                // at the head and nothing behind it would ever start.
                refreshTasks.poll();
                runNextRefresh();
            }
        }
    }
}
