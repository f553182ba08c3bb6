/*
 * Shows the friend feed. It loads a first page of posts, appends later pages by cursor, renders
 * each post with a row item chosen by its type, and keeps the rows in sync with action events. A
 * pull refresh calls inflateRecommend, which calls getOfficialMoments when no user id is set and
 * getUserMoments otherwise. Load-more passes the last post's lastid as its cursor. Both responses
 * fill the shared posts list and then call inflateUnlogin, which creates the adapter once and
 * afterwards only notifies it. FriendPostEvents are applied at once while postRefreshUtil is
 * active; otherwise they are queued and replayed when s() marks it active again.
 */
package cc.raltanix.app.fragment.community.feed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.fragment.community.feed.base.BaseListviewControlFragment;
import cc.raltanix.app.fragment.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.fragment.community.feed.net.FeedCom;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.module.FriendPostEvent;
import cc.raltanix.app.fragment.post.item.FowardDeleteItem;
import cc.raltanix.app.fragment.post.item.FowardImageTextItem;
import cc.raltanix.app.fragment.post.item.PostNullItem;
import cc.raltanix.app.fragment.post.item.RecommendImageTextItem;
import cc.raltanix.app.fragment.post.item.TopicFriendsItem;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.PostRefreshUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

/**
 * 好友动态模块列表
 */
public class CommunityFriendFragment extends BaseListviewControlFragment implements SwipeListViewDeleteListener {

    // 刷新item位置
    protected CommonAdapter<PostFeedBean.PostDataBean> feedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void d(Bundle bundle) {
        super.d(bundle);
        // Swipe deletes come back through onItemDelete.
        listView.setSwipeListViewDeleteListener(this);
        // Refresh and both load-more paths read the user id at call time, so logging in or out
        // changes which request the next load sends.
        refreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                inflateRecommend(GlobalVariable.getInstance().getUserId());
            }

            @Override
            public void onLoadMore() {
                loadMore(GlobalVariable.getInstance().getUserId());
            }

            @Override
            public void onAutoLoadMore() {
                loadMore(GlobalVariable.getInstance().getUserId());
            }
        }, null, false);
        // Starts the first load as soon as the list exists.
        refreshListView.startRefresh(true,0);
    }

    @Override
    public void scrollToTopAndRefresh(Bundle bundle) {
        // Does nothing on an empty list, where loadIfEmpty and onUserLoggedIn handle the first
        // load instead.
        if (posts.size() > 0) {
            listView.setSelection(0);
            refreshListView.startRefresh(true,0);
        }
    }

    /************************ 数据加载 ************************/

    private Response.Listener<PostFeedBean> friendListener = new Response.Listener<PostFeedBean>() {

            @Override
            public void onResponse(PostFeedBean response) {
                // The spinner closes for every response. A null response or a non-"0" error code
                // leaves the list and the status views unchanged.
                refreshListView.finishRefresh();
                if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
                    List<PostFeedBean.PostDataBean> datas = response.getData();
                    // A refresh replaces the whole list rather than merging into it, and turns
                    // load-more back on for the new first page.
                    posts.clear();
                    for (PostFeedBean.PostDataBean data : datas) {
                        posts.add(data);
                    }
                    refreshListView.setHasMoreData(true);
                    inflateUnlogin();
                }
            }
        };


    private Response.ErrorListener refreshErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            refreshListView.finishRefresh();
            // A failed refresh can still show the login or recommend placeholder when the list is
            // empty.
            updateEmptyState();
        }
    };

	/********************** 功能处理 ************************/
    /** 加载动态数据列表 */
    public void inflateRecommend(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            // The empty cursor asks for the first page.
            FeedCom.getOfficialMoments(this, "", friendListener, refreshErrorListener);
        } else {
            FeedCom.getUserMoments(this, GlobalVariable.getInstance().getUserId(), "", friendListener, refreshErrorListener);
        }
    }

    /****************** 加载更多数据 ***************************/
    private Response.Listener<PostFeedBean> loadMoreListener = new Response.Listener<PostFeedBean>() {

        @Override
        public void onResponse(PostFeedBean response) {
            refreshListView.finishLoadMore();
            if (response != null && "0".equalsIgnoreCase(response.getError_code())) {
                List<PostFeedBean.PostDataBean> datas = response.getData();
                for (PostFeedBean.PostDataBean data : datas) {
                    posts.add(data);
                }
                // An empty page turns off load-more, while a non-empty page leaves the flag as it
                // was.
                if (datas.size() == 0) {
                    refreshListView.setHasMoreData(false);
                }
                inflateUnlogin();
            }
        }

    };


    private Response.ErrorListener loadMoreErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            refreshListView.finishLoadMore();
        }
    };

    /** 加载更多数据 */
    public void loadMore(String loginId) {
        // The cursor is the last loaded post's lastid. With no posts it is null, and the load-more
        // spinner is just closed.
        String id = getLastId();
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(loginId)) {
                FeedCom.getOfficialMoments(this, id, loadMoreListener, loadMoreErrorListener);
            } else {
                FeedCom.getUserMoments(this, GlobalVariable.getInstance().getUserId(), id, loadMoreListener, loadMoreErrorListener);
            }
        } else {
            refreshListView.finishLoadMore();
        }
	}

    private void inflateUnlogin() {
        if (feedAdapter == null) {
            // The adapter holds the posts list itself, so later additions and removals only need
            // notifyDataSetChanged.
            feedAdapter = new CommonAdapter<PostFeedBean.PostDataBean>(posts, 5) {

                @Override
                public Object b(PostFeedBean.PostDataBean postDataBean) {
                    // The row type comes from PostItemUtil and goes back through createAdapterItem
                    // into createItem below.
                    return postType(postDataBean);
                }

                @Override
                public AdapterItem<PostFeedBean.PostDataBean> a(Object type) {
                    return createAdapterItem(type);
                }
                public Object postType(PostFeedBean.PostDataBean rec) {
                    return PostItemUtil.getPostType(rec);
                }
            };
            listView.setAdapter(feedAdapter);
        } else {
            feedAdapter.notifyDataSetChanged();
        }
        // Runs after every successful load, so an empty result shows a placeholder.
        updateEmptyState();
    }

    /****************************** HELPER *********************************/

    private String getLastId() {
        if (posts != null && posts.size() > 0) {
            return posts.getLast().getLastid();
        }
        return null;
    }

    private void loadIfEmpty() {
        // Reloads only for a logged-in user with no posts and no refresh under way, so a running
        // load is not restarted.
        if (LoginUtils.isLoggedIn() && !refreshListView.isRefreshing() && posts.size() == 0) {
            hideStatusViews();
            refreshListView.startRefresh(true, 0);
        }
    }

    private void updateEmptyState() {
        if (posts.size() == 0) {
            // An empty user id shows the login prompt; otherwise an empty feed shows
            // recommendations tagged "friend". A non-empty list leaves the status views as they
            // are.
            if (TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
                showUnlogin();
            } else {
                showRecommend("friend");
            }
        }
    }

    /**
     * Redraws only the visible row that holds the post at the given position, matched by post id
     * rather than by index.
     */
    public void refreshItemView(int position) {
        if (listView == null || getPost(position) == null) {
            return;
        }
        final long postId = getPost(position).getId();
        int start = listView.getFirstVisiblePosition();
        // Example: with rows 3 to 7 visible and the post found at row 5, child 2 is rebound in
        // place by getView. A post that is off-screen is not redrawn.
        for (int i= start, j=listView.getLastVisiblePosition(); i <= j; i++) {
            if (postId == ((PostFeedBean.PostDataBean) listView.getItemAtPosition(i)).getId()) {
                View view = listView.getChildAt(i - start);
                feedAdapter.getView(i, view, listView);
                break;
            }
        }
    }

    /******************************** 事件 *********************************/

    @Override
    public void onUserLoggedIn() {
        // Status views are hidden so the list shows while the refresh starts.
        hideStatusViews();
        refreshListView.startRefresh(true, 300);
    }

    @Override
    public void scrollToPosition(int position) {
        if (isValidPosition(position)) {
            listView.scrollToItem(position);
        }
    }

    @Override
    public void onItemDelete(int position, View view) {
        if (posts != null && posts.size() > position) {
            posts.remove(position);
            feedAdapter.notifyDataSetChanged();
        }
    }

    /************************** 同步区 ****************************/

    @Override
    public Activity getHostActivity() {
        return k();
    }

    @Override
    public boolean handlePostEvent(PostEvent event) {
        return super.handlePostEvent(event);
    }

    @Override
    public SparseBooleanArray getSelectionArray() {
        return super.getSelectionArray();
    }

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {
        AdapterItem item;
        // Types 10 and 30 share one row item, and any unlisted type gets PostNullItem. The cast
        // throws if the type is not an Integer.
        switch ((Integer)type) {
            case 10:
            case 30:
                item = RecommendImageTextItem.create(getHostActivity(), getContentView(), getSelectionArray());
                break;
            case 50:
                item = FowardDeleteItem.create(getHostActivity(), getContentView());
                break;
            case 20:
                item = FowardImageTextItem.create(getHostActivity(), getContentView(), getSelectionArray());
                break;
            case 40:
                item = TopicFriendsItem.create(getHostActivity());
                break;
            default:
                item = new PostNullItem();
                break;
        }
        return item;
    }

    @Override
    public View getRefreshView() {
        return refreshListView;
    }

    @Override
    public int getModuleId() {
        // Because the module is 10, events tagged 11 count as second-level in handlePostEvent.
        return 10;
    }

    /*******************************
     * 定位刷新
     ********************************************/
    private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
    /**
     * Used when postRefreshUtil replays queued events.
     */
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallback = new PostRefreshUtil.PostUpdateCallBack() {
        @Override
        public void onUpdate(PostEvent event) {
            handlePostEvent(event);
        }
    };

    @Override
    public void onEvent(FeedRecommendEvent event) {
        // Only type 1 goes on to the parent handler; other types are ignored here.
        if (event.type == 1) {
            super.onEvent(event);
        }
    }

    @Override
    public void e() {
        super.e();
        // From here on, FriendPostEvents are queued instead of applied.
        postRefreshUtil.setActive(false);
    }

    @Override
    public void s() {
        super.s();
        postRefreshUtil.setActive(true);
        // The callback is set before dispatch so queued events reach handlePostEvent. One
        // notifyDataSetChanged afterwards redraws all their rows at once.
        postRefreshUtil.setCallBack(postUpdateCallback);
        if (postRefreshUtil.hasPendingEvents()) {
            postRefreshUtil.dispatchPendingEvents();
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        }
        loadIfEmpty();
    }


   // 好友动态模块需要同时响应该事件, 更新数据源
    public void onEvent(FriendPostEvent event) {
        if (postRefreshUtil.isActive()) {
            // Only a change reported by handlePostEvent redraws a row, and only that single row.
            if (handlePostEvent(event))
                refreshItemView(event.getBean().getPosition());
        } else {
            // Queued events are applied on the next s() call.
            postRefreshUtil.enqueueEvent(event);
        }
    }

}
