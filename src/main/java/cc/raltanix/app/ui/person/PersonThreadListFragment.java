/*
 * Shows one user's posts in a RecyclerView that loads further pages as the user scrolls. reload
 * and switchType call requestPosts with loadNew true, which resets the lastId cursor. The scroll
 * listener calls requestPosts with loadNew false and passes the current cursor. Each response
 * replaces or extends postList, which the adapter shares, and moves lastId to the last item's id.
 * The LoadingFooter state also acts as the request guard. EventBus post events are handled at once
 * while the fragment is resumed; otherwise they are queued in postRefreshUtil and replayed in
 * onResume.
 */
package cc.raltanix.app.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.ThreadListBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.adapter.PersonThreadListAdapater;
import cc.raltanix.app.ui.community.base.BasePostFragment;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.module.OthersPostEvent;
import cc.raltanix.app.ui.thread.event.module.PersonPostEvent;
import cc.raltanix.app.ui.thread.item.FowardDeleteItem;
import cc.raltanix.app.ui.thread.item.FowardImageTextItem;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.item.RecommendImageTextItem;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.interfaces.IPullToRefreshStateCallBack;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import kale.adapter.AdapterItem;

public class PersonThreadListFragment extends BasePostFragment implements ScrollableHelper.ScrollableContainer {

    private RecyclerView recyclerView;
    private LoadingFooter loadingFooter;
    private String lastId;
    /**
     * Not sent with the request. It is only compared with the size of each returned page: fewer
     * than 20 items marks the last page.
     */
    private final int pageSize = 20;
    /**
     * Passed back to the pull-to-refresh callback so the host knows which page finished.
     */
    private int pagePosition = 0;
    private PersonThreadListAdapater adapter;
    /**
     * The type the first reload uses. requestPosts overwrites it with the type of each request.
     */
    private String postType = "all";
    private ThreadListBean.DataEntity.CountEntity countEntity;
    private String userId;

    private IPullToRefreshStateCallBack pullToRefreshCallBack;

    public PersonThreadListFragment() {
        // An empty cursor means the next request asks for the first page.
        lastId = "";
    }

    /**
     * Values go into the arguments bundle, which Android keeps when it recreates the fragment.
     * onCreate reads them back.
     */
    public static PersonThreadListFragment newInstance(int pagePosition, String userId) {
        PersonThreadListFragment postThreadsFragment = new PersonThreadListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USERID", userId);
        args.putInt("EXTRA_PAGEPOSITION", pagePosition);
        postThreadsFragment.setArguments(args);
        return postThreadsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            userId = args.getString("EXTRA_USERID");
            pagePosition = args.getInt("EXTRA_PAGEPOSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_recycler, null);
        initRecyclerView(view);
        // First load, also after the view is recreated. It starts from the first page and its
        // result replaces the list.
        reload();
        return view;
    }

    public void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        setupAdapter();
    }

    /**
     * The adapter is created once per fragment instance. When the view is recreated, the existing
     * adapter and its postList are attached to the new RecyclerView and refreshed. The footer is
     * only created and attached together with the first adapter.
     */
    private void setupAdapter() {
        if(adapter == null) {
            // The adapter wraps this.postList itself, so changing postList and then calling
            // refresh updates the screen. Item keys come from PostItemUtil.
            adapter = new PersonThreadListAdapater(this.postList) {
                @Override
                public Object getItemKey(PostFeedBean.PostDataBean dataBean) {
                    return feedItemType(dataBean);
                }

                @Override
                public AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object itemKey) {
                    return PersonThreadListFragment.this.createAdapterItem(itemKey);
                }
                public Object feedItemType(PostFeedBean.PostDataBean dataBean) {
                    return PostItemUtil.getFeedItemType(dataBean);
                }
            };
            recyclerView.setAdapter(adapter);
            //装载加载提示页面
            if (loadingFooter == null) {
                loadingFooter = new LoadingFooter(getContext());
                adapter.setFooterView(loadingFooter);
            }
        } else {
            recyclerView.setAdapter(adapter);
            adapter.refresh();
        }
    }

    /**
     * Load-more requests always use the current postType and continue from lastId.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View currentItemView) {
            super.onLoadMore(currentItemView);
            requestPosts(postType, false);
        }
    };

    /**
     * 查询数据
     *
     * @param loadNew 为true,清空列表后加载新数据;为false,加载更多,已到底时不再请求
     */
    private void requestPosts(String type, final boolean loadNew) {
        //正在加载或已到底时不再请求
        if(loadingFooter.getState() == LoadingFooter.State.Loading || !loadNew &&
                loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        //具体请求
        loadingFooter.setState(LoadingFooter.State.Loading);
        postType = type;
        if (loadNew) {
            lastId = "";
        }

        ThreadCom.getCurrentUserThreads(this, userId, type, lastId,
                response -> {
                    // The success and error callbacks both notify the host and reopen the guard.
                    notifyPullToRefreshState();
                    loadingFooter.setState(LoadingFooter.State.Normal);
                    // On a reload the list is cleared as soon as an answer arrives, before the
                    // body is checked. A failed or empty first page therefore leaves the list
                    // empty.
                    if(loadNew) {
                        postList.clear();
                        adapter.refresh();
                    }
                    adapter.setFooterView(loadingFooter);
                    if (null != response) {
                        ThreadListBean threadListBean = (ThreadListBean) response;
                        try {
                            // A failure result shows its error_msg and leaves the list and cursor
                            // unchanged.
                            if (threadListBean.isFail20000()) {
                                ToastUtil.show(getActivity(), threadListBean.error_msg);
                            } else if (null != threadListBean
                                    && threadListBean.getData() != null) {
                                countEntity = threadListBean.getData().getCount();
                                if (threadListBean.getData().getList() != null) {
                                    // Example: 20 items keep the footer Normal, so the next scroll
                                    // asks again. 7 items set TheEnd and hide the footer, so later
                                    // load-more calls return early.
                                    if (threadListBean.getData().getList().size() < pageSize) {
                                        loadingFooter.setState(LoadingFooter.State.TheEnd, false);
                                        adapter.hideFooter();
                                    }
                                    if (threadListBean.getData().getList().size() > 0) {
                                        // An empty lastId means this answer is the first page, so
                                        // the old items are dropped before adding the new ones.
                                        if (TextUtils.isEmpty(lastId)) {
                                            postList.clear();
                                        }
                                        postList.addAll(threadListBean.getData().getList());
                                        adapter.refresh();
                                        // The cursor becomes the last item's lastid, turned into a
                                        // String by the concatenation. The next load-more sends
                                        // it.
                                        lastId = "" + threadListBean.getData().getList().get(threadListBean.getData().getList().size() - 1).getLastid();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading the response is only printed. Anything set
                            // before it, such as a cleared list or the end state, stays as it is.
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    // On a network error the list and cursor stay unchanged. The footer goes back
                    // to Normal, so the next scroll retries the same page.
                    notifyPullToRefreshState();
                    loadingFooter.setState(LoadingFooter.State.Normal);
                });
    }

    private void loadPosts(String type) {
        requestPosts(type, false);
    }

    public void reload() {
        // Restarts the current type from the first page.
        switchType(postType);
    }

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> buildItem(Object itemKey) {
        // The key comes from getItemKey and must be an Integer for the switch cast. Keys 20, 10
        // and 30 build image-text items tagged with this user's id. Key 50 builds a forward-delete
        // item. Any other key builds a PostNullItem.
        AdapterItem retAdapterItem = null;
        switch ((Integer) itemKey) {
            case 20:
                FowardImageTextItem forwardImageTextItem = FowardImageTextItem.create(getHostActivity(), this.getContentView(),
                        getSelectedStates(), getModuleType());
                retAdapterItem = forwardImageTextItem;
                forwardImageTextItem.setSource(userId);
                break;
            case 10:
            case 30:
                RecommendImageTextItem recommendImageTextItem = RecommendImageTextItem.newInstance(getHostActivity(), this.getContentView(),
                        getSelectedStates(), getModuleType());
                retAdapterItem = recommendImageTextItem;
                recommendImageTextItem.setSourceTag(userId);
                break;
            case 50:
                retAdapterItem = FowardDeleteItem.create(getHostActivity(), this.getContentView(),
                        getModuleType());
                break;
            default:
                retAdapterItem = new PostNullItem();
        }
        return retAdapterItem;
    }

    @Override
    public View provideContentView() {
        return recyclerView;
    }

    /**
     * Returns 30 when the shown user is the logged-in user and 40 otherwise, including when userId
     * is null.
     */
    @Override
    public int getModuleId() {
        String currUserid = GlobalVariable.getInstance().getUserId();
        if (currUserid.equals(userId)) {
            return 30;
        } else {
            return 40;
        }
    }

    @Override
    public void removeItem(int itemPos) {
        // Only positions accepted by isValidPosition are removed, and then the whole list is
        // redrawn.
        if (isValidPosition(itemPos)) {
            try {
                postList.remove(itemPos);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * itemPos is not used; every change redraws the full list.
     */
    public void notifyListChanged(int itemPos) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ThreadListBean.DataEntity.CountEntity getCountEntity() {
        return countEntity;
    }

    /**
     * Holds a ready flag and a queue of events. The flag is false from onStop until the next
     * onResume.
     */
    private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks first, so a fragment that was never registered does not call unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Used when queued events are replayed. It only applies each event; onResume then refreshes
     * once after all of them.
     */
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = event -> onPostEvent(event);

    private void onPostEvent(PostEvent event) {
        handlePostEvent(event);
    }

    /**
     * Handled at once only while ready. When handlePostEvent returns false, nothing is redrawn.
     * While not ready, the event is queued for onResume.
     */
    public void onEvent(PersonPostEvent event) {
        if (postRefreshUtil.getReady()) {
            if (!handlePostEvent(event)) {
                return;
            }
            // Actions 92 and 91 redraw the whole list. Other actions go through notifyListChanged,
            // which also redraws everything.
            if (event.getActionBean().getAction() == 92) {
                adapter.refresh();
            } else if (event.getActionBean().getAction() == 91) {
                adapter.refresh();
            } else {
                notifyListChanged(event.getActionBean().getPosition());
            }
        } else {
            postRefreshUtil.addPendingEvent(event);
        }
    }

    /**
     * Events about other users' posts are applied and then redraw the whole list.
     */
    public void onEvent(OthersPostEvent event) {
        if (postRefreshUtil.getReady()) {
            if (!handlePostEvent(event)) {
                return;
            }
            notifyListChanged(event.getActionBean().getPosition());
        } else {
            postRefreshUtil.addPendingEvent(event);
        }
    }

    public void switchType(String type) {
        // Changes the type and loads its first page, even after an earlier type reached its last
        // page.
        requestPosts(type, true);
    }

    public void setPullToRefreshCallBack(IPullToRefreshStateCallBack callback) {
        this.pullToRefreshCallBack = callback;
    }

    public void notifyPullToRefreshState() {
        if (pullToRefreshCallBack != null) {
            pullToRefreshCallBack.onRefreshComplete(pagePosition);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events that arrive after this point are queued instead of being applied.
        postRefreshUtil.setReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ready is set and the callback installed before the replay, so replayed events go through
        // postUpdateCallback. A single refresh after the replay redraws the list for all of them.
        postRefreshUtil.setReady(true);
        postRefreshUtil.setCallBack(postUpdateCallBack);
        if (postRefreshUtil.hasPendingEvents()) {
            postRefreshUtil.dispatchPendingEvents();
            if(adapter != null) {
                adapter.refresh();
            }
        }
    }
}
