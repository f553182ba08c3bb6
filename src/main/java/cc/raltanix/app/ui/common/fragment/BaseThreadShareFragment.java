package cc.raltanix.app.ui.common.fragment;

import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import java.util.ArrayList;

public class BaseThreadShareFragment extends BaseTitleBarFragment {
    /**
     * Static, so one list is shared by all instances and outlives each of them.
     */
    public static ArrayList<TopicAndThreadFindListReturn.TopicAndThreadFindListData> threadList = new ArrayList<TopicAndThreadFindListReturn.TopicAndThreadFindListData>();
    /** The total the server gave for threadList; static like it. */
    public static int totalCount;
    protected PullToRefreshDeleteListView pullListView;
    private int pendingShareType = -1;

    /** Runs before a row action (a hook; nothing to do here). */
    protected void beforeItemAction() {
    }

    /** Runs when the data of one row changed (a hook; nothing to do here). */
    protected void refreshItem(int position) {
    }

    protected void onShareComplete(int position, String threadId, int shareType) {

    }


    /**
     * 分享事件回调
     */
    public void onEvent(ShareEvent event) {
        // The event carries the thread id, and events with an empty id are dropped.
        if (event != null) {
            int type = event.getType();
            int position = event.getPosition();
            String threadId = event.getItemId();
            if (!StringUtil.isEmpty(threadId)) {
                onShareComplete(position, threadId, type);
            }
        }
    }
}
