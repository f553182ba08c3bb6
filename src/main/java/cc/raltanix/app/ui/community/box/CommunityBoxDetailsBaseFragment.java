/*
 * Shows the posts of one box type in a pull-to-refresh swipe list. A pull down calls
 * loadFirstPage, whose response replaces postList; a pull up or an auto-load calls loadNextPage,
 * which uses the last post's id as a cursor and appends the results. Both refresh the adapter,
 * which is created on the first successful response. Post events of two kinds are applied at once
 * while the fragment is resumed; after onStop they are queued in postRefreshUtil and replayed
 * through postUpdateCallBack on the next onResume. A swipe deletion removes the post from postList
 * in onItemDelete.
 */
package cc.raltanix.app.ui.community.box;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.community.feed.base.BaseListviewControlFragment;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.module.HuoChaiPostEvent;
import cc.raltanix.app.ui.thread.event.module.SmilePostEvent;
import cc.raltanix.app.ui.thread.item.PostImageTextItem;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

public class CommunityBoxDetailsBaseFragment extends BaseListviewControlFragment implements SwipeListViewDeleteListener {

    /**
     * Holds the ready flag and the queue of events received while not ready; onResume and onStop
     * switch the flag.
     */
    private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = new PostRefreshUtil.PostUpdateCallBack() {
        @Override
        public void onPostUpdated(PostEvent postEvent) {
            handlePostEvent(postEvent);
        }
    };
    private String boxType;
    protected CommonAdapter<PostFeedBean.PostDataBean> postAdapter;
    /**
     * Handles first-page responses; a response whose error code is not "0" leaves the list
     * unchanged.
     */
    private Response.Listener<PostFeedBean> refreshListener = new Response.Listener<PostFeedBean>() {
        @Override
        public void onResponse(PostFeedBean postFeedBean) {
            onRefreshSuccess(postFeedBean);
        }

        public void onRefreshSuccess(PostFeedBean postFeedBean) {
            // The pull-down indicator is completed first, so it stops even when the response is
            // rejected.
            pullRefreshListView.onPullDownRefreshComplete();
            if (postFeedBean != null && "0".equalsIgnoreCase(postFeedBean.getError_code())) {
                List<PostFeedBean.PostDataBean> feed = postFeedBean.getData();
                // The list is cleared only after a successful response, so a failed refresh keeps
                // the old posts on screen.
                postList.clear();
                for (PostFeedBean.PostDataBean data : feed) {
                    postList.add(data);
                }
                // Whether more pages exist is judged by whether this page was full, as
                // BaseCom.isFullPage decides from its size.
                pullRefreshListView
                        .setHasMoreData(BaseCom.isFullPage(postFeedBean.getData().size()));

                refreshAdapter();
            }
        }
    };

    private Response.Listener<PostFeedBean> loadMoreListener = new Response.Listener<PostFeedBean>() {
        @Override
        public void onResponse(PostFeedBean postFeedBean) {
            onLoadMoreSuccess(postFeedBean);
        }

        public void onLoadMoreSuccess(PostFeedBean postFeedBean) {
            // The checks match the first-page listener, but the posts are appended to the existing
            // list instead of replacing it.
            pullRefreshListView.onPullUpRefreshComplete();
            if (postFeedBean != null && "0".equalsIgnoreCase(postFeedBean.getError_code())) {
                List<PostFeedBean.PostDataBean> feedItems = postFeedBean.getData();
                for (PostFeedBean.PostDataBean data : feedItems) {
                    postList.add(data);
                }
                pullRefreshListView
                        .setHasMoreData(BaseCom.isFullPage(postFeedBean.getData().size()));
                refreshAdapter();
            }
        }
    };

    public static CommunityBoxDetailsBaseFragment newInstance(String title, String type) {
        CommunityBoxDetailsBaseFragment fragment = new CommunityBoxDetailsBaseFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PARAM1", title);
        args.putString("EXTRA_PARAM2", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The box type chooses the feed for every page request this fragment makes.
        boxType = getArguments().getString("EXTRA_PARAM2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment receives swipe deletions through its onItemDelete method.
        listView.setSwipeListViewDeleteListener(this);
        // All three refresh callbacks lead to the two loaders; both auto-load and load-more fetch
        // the next page.
        pullRefreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onAutoLoad() {
                loadNextPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        }, null, false);

        // Starts a pull-down refresh with no delay as soon as the views exist.
        pullRefreshListView.doPullRefreshing(true, 0L);
    }

    @Override
    public void refreshFromTop(Bundle savedInstanceState) {
        // Nothing happens here when the list is empty; loadIfEmpty handles that case on resume.
        if (postList.size() > 0) {
            listView.setSelection(0);
            pullRefreshListView.doPullRefreshing(true, 0L);
        }
    }

    public void loadFirstPage() {
        // An empty last id asks for the first page; on an error only the pull-down indicator is
        // cleared.
        ThreadCom.getNewestFeed(this, "", boxType, refreshListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullRefreshListView.onPullDownRefreshComplete();
            }
        });
    }

    public void loadNextPage() {
        // No request is sent without a cursor, which happens when the list is empty or the last
        // post's lastid is empty.
        if (!TextUtils.isEmpty(getLastId())) {
            ThreadCom.getNewestFeed(this, getLastId(), boxType, loadMoreListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pullRefreshListView.onPullUpRefreshComplete();
                }
            });
        }
    }

    private void refreshAdapter() {
        if (postAdapter == null) {
            // The adapter is built on the first successful response; the item type from
            // PostItemUtil decides which AdapterItem createAdapterItem builds.
            postAdapter = new CommonAdapter<PostFeedBean.PostDataBean>(postList, 2) {
                @Override
                public Object getItemType(PostFeedBean.PostDataBean data) {
                    return PostItemUtil.getFeedItemType(data);
                }

                @Override
                public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {
                    return CommunityBoxDetailsBaseFragment.this.createAdapterItem(type);
                }
            };
            listView.setAdapter(postAdapter);
        } else {
            postAdapter.notifyDataSetChanged();
        }
    }

    private String getLastId() {
        // The cursor for the next page is the lastid of the last post in the list, or "" when the
        // list is empty.
        if (postList == null || postList.size() <= 0) {
            return "";
        }

        return postList.getLast().getLastid();
    }

    // Rebinds the visible row that shows the post at the given position.
    public void updateItemView(int position) {
        if (listView == null || getPost(position) == null) {
            return;
        }

        // Only visible rows are scanned, matched by post id. The child index is the adapter
        // position minus the first visible position: with first visible 5 and a match at 7, child
        // 2 is rebound in place by getView. Rows that are off screen are skipped.
        long id = getPost(position).getId();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (id == ((PostFeedBean.PostDataBean) listView.getItemAtPosition(i)).getId()) {
                View view = listView.getChildAt(i - firstVisiblePosition);
                postAdapter.getView(i, view, listView);
                return;
            }
        }
    }

    private void loadIfEmpty() {
        // Load the first page when resuming with an empty list.
        if (LoginUtils.isLoggedIn() && !pullRefreshListView.isPullRefreshing()
                && postList.size() == 0) {
            showListView();
            loadFirstPage();
        }
    }


    @Override
    public void removeItem(int position) {
        // Only valid positions are passed on to the list view; postList itself is changed in
        // onItemDelete, not here.
        if (isValidPosition(position)) {
            listView.removeItem(position);
        }
    }

    @Override
    public void onItemDelete(int position, View childView) {
        // Positions at or past the end of the list are ignored.
        if (postList != null && postList.size() > position) {
            postList.remove(position);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean handlePostEvent(PostEvent event) {
        return super.handlePostEvent(event);
    }

    @Override
    public SparseBooleanArray getSelectedStates() {
        return super.getSelectedStates();
    }

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> buildItem(Object type) {
        AdapterItem result;
        // The type comes from PostItemUtil.getFeedItemType; only type 10 gets an image-text row,
        // and every other type gets a PostNullItem.
        switch ((Integer) type) {
            case 10:
                result = PostImageTextItem.newInstance(getHostActivity(), getContentView(), getSelectedStates(), getModuleType());
                break;
            default:
                result = new PostNullItem();
                break;
        }
        return result;
    }

    @Override
    public View provideContentView() {
        return pullRefreshListView;
    }

    @Override
    public int getModuleId() {
        // This module id is returned through getModuleType, and buildItem passes it to each
        // PostImageTextItem.
        return 70;
    }

    public void onEvent(HuoChaiPostEvent event) {
        // While the fragment is ready, the event is applied now and only its row is rebound;
        // otherwise the event waits in the queue for onResume.
        if (postRefreshUtil.getReady()) {
            boolean handled = handlePostEvent(event);
            if (handled) {
                updateItemView(event.getActionBean().getPosition());
            }

        } else {
            postRefreshUtil.addPendingEvent(event);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From this point on, arriving events are queued instead of applied.
        postRefreshUtil.setReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ready flag and the callback are set before dispatching so that replayed events reach
        // postUpdateCallBack. A single notifyDataSetChanged then redraws every row instead of
        // rebinding each changed row.
        postRefreshUtil.setReady(true);
        postRefreshUtil.setCallBack(postUpdateCallBack);
        if (postRefreshUtil.hasPendingEvents()) {
            postRefreshUtil.dispatchPendingEvents();
            if (postAdapter != null) {
                postAdapter.notifyDataSetChanged();
            }
        }
        // This runs after the replay, so a list that is still empty triggers a first load.
        loadIfEmpty();
    }

    // 笑脸的事件
    public void onEvent(SmilePostEvent smilePostEvent) {
        // Follows the same ready-or-queue flow as the other event handler.
        if (postRefreshUtil.getReady()) {
            boolean handled = handlePostEvent(smilePostEvent);
            if (handled) {
                updateItemView(smilePostEvent.getActionBean().getPosition());
            }
        } else {
            postRefreshUtil.addPendingEvent(smilePostEvent);
        }
    }
}
