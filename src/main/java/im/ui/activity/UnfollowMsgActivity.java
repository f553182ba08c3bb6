/*
 * Shows the conversations returned by ConversationManager.getUnfollowedRooms in a pull-to-refresh
 * list, with a right-hand button that marks them all read. The list is reloaded through loadRooms
 * on every resume, every MsgEvent, each pull-down and each adapter data change, and each reload
 * also starts a background fetch of the other users' profiles. The read-all button is enabled only
 * while the unfollowed unread count is positive.
 */
package im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import im.event.MsgEvent;
import im.im.data.bean.RoomBean;
import im.im.data.cache.UserCache;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ConversationManager;
import im.ui.activity.base.EventBaseActivity;
import im.ui.adapter.RoomsAdapter;
import im.utils.NetAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 未关注的会话
 */

public class UnfollowMsgActivity extends EventBaseActivity implements RoomsAdapter.DataChangeListener
{

    PullToRefreshListView listView;

    RelativeLayout rootLayout;

    private RoomsAdapter adapter;
    /**
     * Replaced wholesale by each loadRooms call; onRightClick walks whatever list was loaded last.
     */
    private List<RoomBean> rooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme first, then the layout, then injection, so listView exists when initViews runs.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_list_pulltorefresh_withunlogin);
        ButterKnife.inject(this);

        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setRightText(getString(R.string.chatting_readall));
        setTitleText(getString(R.string.unfollowmsg_title));

        initViews();
    }

    private void initViews()
    {

        setupListView();
    }

    private void setupListView()
    {
        //设置listView 分割线为null
        listView.getRefreshableView().setDivider(null);

        adapter = new RoomsAdapter(UnfollowMsgActivity.this);
        adapter.setDataChangeListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        // Only pull-down reloads; the pull-up handler is left empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                UnfollowMsgActivity.this.loadRooms();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRightClick()
    {
        // Unread counts are cleared before reloading so the refreshed list shows them as read; the
        // system unread count is cleared as well, apart from any room.
        if (rooms != null) {
            for (RoomBean room : rooms) {
                TRoomsTable.clearRoomUnread(room.getConvId());
            }
        }
        TRoomsTable.clearSystemUnread();
        loadRooms();
        // Disabled directly rather than through updateReadAllButton, since every count was just
        // cleared.
        disableReadAllButton();
    }

    /**
     * Each call replaces rooms with the unfollowed list. The cast needs getUnfollowedRooms to return an
     * ArrayList.
     */
    private void loadRooms()
    {
        rooms = ConversationManager.getInstance().getUnfollowedRooms();
        listView.onPullDownRefreshComplete();
        adapter.updateRooms((ArrayList<RoomBean>) rooms);
        // 尝试批量加载用户信息
        loadUsers(rooms);
    }

    /**
     * A null list does nothing. Only rooms of conv type 0 are added to the lookup. The task
     * runs on the current foreground activity, which need not be this one. On error the adapter is
     * only refreshed.
     */
    public void loadUsers(List<RoomBean> rooms)
    {
        if (rooms != null) {
            final List<String> userList = new ArrayList<>();
            for (RoomBean room : rooms) {
                if (room.getConvType() == 0) {
                    userList.add(room.getOtherId());
                }
            }
            NetAsyncTask task = new NetAsyncTask(MatchBoxActivityManager.getCurrentActivity(), false) {

                @Override
                protected void doWork() throws Exception
                {
                    UserCache.loadUsers(userList);
                }

                @Override
                protected void onFinished(Exception e)
                {
                    adapter.notifyDataSetChanged();
                }
            };
            task.execute();
        }
    }

    private void updateReadAllButton()
    {
        // A count of zero or below disables the button; otherwise rightText, from the base title
        // bar, gets a night-mode color and is enabled again.
        if (TRoomsTable.getUnfollowedUnreadCount() <= 0)
            disableReadAllButton();
        else {
            rightText.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day, R.color.app_color_text_bluegrey)));
            rightText.setEnabled(true);
        }
    }

    private void disableReadAllButton()
    {
        rightText.setTextColor(getResources().getColor(R.color.base_gray_light));
        rightText.setEnabled(false);
    }

    /**
     * Handler for each MsgEvent delivered to this activity by EventBus; a new message can change
     * both the room list and the unread count.
     */
    public void onEvent(MsgEvent event)
    {
        loadRooms();
        updateReadAllButton();
    }

    @Override
    public void onResume()
    {
        // Reloading on every resume picks up changes made while this screen was hidden.
        super.onResume();
        loadRooms();
        updateReadAllButton();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After super.onDestroy, reset sets listView and rootLayout back to null.
        ButterKnife.reset(this);
    }

    @Override
    public void onDataChanged()
    {
        loadRooms();
    }
}
