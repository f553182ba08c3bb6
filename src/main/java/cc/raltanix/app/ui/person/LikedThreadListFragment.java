/*
 * Shows a paged list of liked posts fetched with PostCom.getUserLikePosts, with a VIP prompt shown
 * in place of the list for non-VIP viewers. onCreateView binds the views, builds or reattaches the
 * adapter and footer, and loads the first page. Scrolling near the end loads more, and
 * refreshPosts clears the cursor and reloads. Each response adds posts to the inherited postList,
 * moves lastId to the last post, and ends paging when a page is short. Post events that arrive
 * while the fragment is stopped are queued in refreshUtil and replayed on resume.
 */
package cc.raltanix.app.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.ThreadListBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.PostCom;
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
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseCommonRcvAdapater;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import im.utils.JmpUtils;
import im.utils.preference.Settings;

import kale.adapter.AdapterItem;

import login.utils.UserUtils;

public class LikedThreadListFragment extends BasePostFragment implements ScrollableHelper.ScrollableContainer {

    LinearLayout vipCheckLayout;
    RecyclerView recyclerView;

    /**
     * Used only to spot the last page; the request does not send it.
     */
    private static final int pageSize = 20;
    /**
     * loadPosts saves this value, and scroll loading and refreshCurrent reuse it; the request
     * order itself comes from Settings.
     */
    private String sortKey = "all";

    private RecyclerFootBaseCommonRcvAdapater<PostFeedBean.PostDataBean> adapter;
    private LoadingFooter loadingFooter;
    private String userId;
    /**
     * Paging cursor, where empty means the first page. It is set from the last post of each
     * non-empty page and emptied by refreshPosts.
     */
    private String lastId = "";
    /**
     * Position of this page in the host, reported through refreshStateCallBack when a load
     * finishes.
     */
    private int pagePosition=0;
    private ThreadListBean.DataEntity.CountEntity countEntity;
    private IPullToRefreshStateCallBack refreshStateCallBack;

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View currentView) {
            super.onLoadMore(currentView);
            // Never clears the list; loadPosts drops this call while a load is running or after
            // the end is reached.
            loadPosts(sortKey, false);
        }
    };

    private PostRefreshUtil refreshUtil = new PostRefreshUtil();
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = new PostRefreshUtil.PostUpdateCallBack() {
        @Override
        public void onPostUpdated(PostEvent event) {
            // Applies a queued event during dispatch on resume, without redrawing each one.
            replayPendingPostEvent(event);
        }
    };

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> buildItem(Object type) {

        AdapterItem item;
        // The key comes from PostItemUtil.getFeedItemType through the adapter. 10 and 30 share one
        // item class, 20 and 50 each get their own, and any other key gets a PostNullItem. A null
        // key fails on unboxing, and a key that is not an Integer fails on the cast.
        switch ((int) type) {
            case 10:
            case 30:
                RecommendImageTextItem recommendImageTextItem = RecommendImageTextItem.newInstance(getHostActivity(), getContentView(), getSelectedStates(), getModuleType());
                // Only the 10/30 and 20 items get userId as their source; the 50 item gets none.
                recommendImageTextItem.setSourceTag(userId);
                item = recommendImageTextItem;
                break;
            case 20:
                FowardImageTextItem fowardImageTextItem = FowardImageTextItem.create(getHostActivity(), getContentView(), getSelectedStates(), getModuleType());
                fowardImageTextItem.setSource(userId);
                item = fowardImageTextItem;
                break;
            case 50:
                item = FowardDeleteItem.create(getHostActivity(), getContentView(), getModuleType());
                break;
            default:
                item = new PostNullItem();
                break;
        }

        return item;
    }

    /**
     * The arguments bundle carries the user id and page position, so onCreate can read them back
     * after the system recreates the fragment.
     */
    public static LikedThreadListFragment newInstance(int pagePosition, String userId) {
        LikedThreadListFragment fragment = new LikedThreadListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USERID", userId);
        args.putInt("EXTRA_PAGEPOSITION", pagePosition);
        fragment.setArguments(args);
        return fragment;
    }

    public LikedThreadListFragment() {
    }

    @Override
    public View provideContentView() {
        return recyclerView;
    }

    @Override
    public int getModuleId() {
        // Gives 30 when userId equals the global user id and 40 otherwise. A null userId gives 40,
        // but a null global id throws, because equals is called on it.
        return GlobalVariable.getInstance().getUserId().equals(userId) ? 30 : 40;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.userId = args.getString("EXTRA_USERID");
            this.pagePosition = args.getInt("EXTRA_PAGEPOSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout params are not resolved against container.
        View v = inflater.inflate(R.layout.fragment_thread_like, null);
        ButterKnife.inject(this, v);
        initRecyclerView();
        // Called on every view creation with clear false and the kept lastId, so a rebuilt view
        // continues from the cursor, and nothing is sent if the footer already reached the end.
        loadFirstPage(sortKey);
        return v;
    }

    public void initRecyclerView() {
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        recyclerView.addOnScrollListener(scrollListener);

        initAdapter();
    }

    /**
     * The adapter and footer are created once and reused when the view is rebuilt. Later calls
     * attach the adapter to the new view and re-bind the data.
     */
    private void initAdapter(){
        if(adapter ==null){
            adapter = new RecyclerFootBaseCommonRcvAdapater<PostFeedBean.PostDataBean>(postList) {
                @Override
                public Object getItemKey(PostFeedBean.PostDataBean data) {
                    return feedItemType(data);
                }

                @Override
                public AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object itemKey) {
                    return buildItem(itemKey);
                }

                public Object feedItemType(PostFeedBean.PostDataBean bean) {
                    return PostItemUtil.getFeedItemType(bean);
                }
            };
            recyclerView.setAdapter(adapter);

            // The footer is created only together with the adapter, so it survives view rebuilds.
            // loadPosts dereferences it, so initAdapter must run before any load.
            if(loadingFooter ==null){
                loadingFooter = new LoadingFooter(getContext());
                adapter.setFooterView(loadingFooter);
            }
        }else{
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFirstPage(String sort) {
        loadPosts(sort, false);
    }

    private void loadPosts(final String sort, final boolean clear) {
        PostCom.LikeSort likeSort = PostCom.LikeSort.DESC;
        // The order comes from the stored preference of the global user, not from the sort
        // argument.
        if(Settings.isLikeSortDesc(GlobalVariable.getInstance().getUserId())){
            likeSort = PostCom.LikeSort.DESC;
        }else {
            likeSort = PostCom.LikeSort.ASC;
        }
        // This visibility toggle runs before the load guard and does not stop the request below.
        if(!UserUtils.isVip(GlobalVariable.getInstance().getPrivateCode())){
            vipCheckLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            vipCheckLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Skips the call while a load is running, and after the end lets only a clearing load
        // through. For example, TheEnd with clear false returns at once, while TheEnd with clear
        // true continues.
        if(loadingFooter.getState() == LoadingFooter.State.Loading || (!clear && loadingFooter.getState()==LoadingFooter.State.TheEnd)) return;
        // Loading stays set until the response or error handler puts the footer back to Normal,
        // which blocks duplicate scroll loads.
        loadingFooter.setState(LoadingFooter.State.Loading);
        this.sortKey = sort;
        PostCom.getUserLikePosts(this,lastId,likeSort,0, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onPostsLoaded(clear, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadError(error);
            }
        });
    }

    private void onPostsLoaded(boolean isClear, Object object) {
        finishRefresh();
        // The footer goes back to Normal before parsing so the next scroll can load; a short page
        // sets it to TheEnd below.
        loadingFooter.setState(LoadingFooter.State.Normal);
        // A clearing load empties the list only once its response arrives, so the old posts stay
        // visible during the request.
        if (isClear) {
            postList.clear();
            adapter.notifyDataSetChanged();
        }
        // The footer is attached again on each response, since a short page hides it below.
        adapter.setFooterView(loadingFooter);
        if (object != null) {
            // This cast sits outside the try, so a response of another type throws out of this
            // method.
            ThreadListBean data = (ThreadListBean) object;
            try {
                // When isFail20000 is true, the server message is shown and the list and cursor
                // stay unchanged.
                if (data.isFail20000()) {
                    ToastUtil.show(getActivity(), data.error_msg);
                    return;
                }
                if (data != null && data.getData() != null) {
                    countEntity = data.getData().getCount();
                    if(data.getData().getList()!=null){
                        int newPostCount = data.getData().getList().size();
                        // Example: 12 posts arrive, and since 12 < 20 the footer becomes TheEnd
                        // and is hidden, so scroll loads are ignored until a refresh. A page of
                        // exactly 20 keeps paging.
                        if (newPostCount < pageSize) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd,false);
                            adapter.hideFooter();
                        }

                        if (newPostCount > 0) {

                            // An empty cursor means a first-page load, so earlier posts are
                            // replaced rather than appended.
                            if (TextUtils.isEmpty(lastId)) {
                                postList.clear();
                            }

                            postList.addAll(data.getData().getList());
                            adapter.notifyDataSetChanged();
                            // The cursor is taken from the last post of this page and turned into
                            // a String; an empty page leaves lastId as it was.
                            lastId = data.getData().getList().get(data.getData().getList().size() - 1).getLastid()+"";

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onLoadError(VolleyError error) {
        // The list and cursor stay unchanged, and setting the footer to Normal lets a later scroll
        // retry the same page.
        finishRefresh();
        loadingFooter.setState(LoadingFooter.State.Normal);
    }

    public void refreshCurrent() {
        refreshPosts(sortKey);
    }

    public void openVipPage(){
        JmpUtils.openMemberReact(getActivity());
    }

    @Override
    public void removeItem(int position){
        // Removes only when the inherited position check passes; any exception from the list or
        // adapter is printed and swallowed.
        if (isValidPosition(position)){
            try {
                postList.remove(position);
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is not used; the whole list is redrawn.
     */
    public void notifyListChanged(int position){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public ThreadListBean.DataEntity.CountEntity getCountEntity() {
        return countEntity;
    }
    
    private void replayPendingPostEvent(PostEvent event) {
        // The adapter is redrawn once in onResume, after all pending events have been dispatched.
        handlePostEvent(event);
    }

    /**
     * While ready, the event is applied at once and the list redrawn only if handlePostEvent
     * reports a change; otherwise the event is queued for onResume.
     */
    public void onEvent(final PersonPostEvent event) {
        if (refreshUtil.getReady()) {
            if (handlePostEvent(event)){
                notifyListChanged(event.getActionBean().getPosition());
            }
        } else {
            refreshUtil.addPendingEvent(event);
        }
    }
    
    /**
     * Same ready-or-queue handling as the PersonPostEvent overload.
     */
    public void onEvent(final OthersPostEvent event) {
        if (refreshUtil.getReady()) {
            if (handlePostEvent(event)){
                notifyListChanged(event.getActionBean().getPosition());
            }
        } else {
            refreshUtil.addPendingEvent(event);
        }
    }
    
    public void refreshPosts(String sort) {
        // Emptying the cursor makes the request start at the first page, and clear true lets it
        // run even after the end was reached.
        lastId = "";
        loadPosts(sort, true);
    }

    public void setRefreshStateCallBack(IPullToRefreshStateCallBack refreshStateCallBack) {
        this.refreshStateCallBack = refreshStateCallBack;
    }

    public void finishRefresh() {
        // Runs on both success and error, so the host always learns that this page's load
        // finished.
        if (refreshStateCallBack != null)
            refreshStateCallBack.onRefreshComplete(pagePosition);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, incoming events are queued instead of applied.
        refreshUtil.setReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ready and the callback are set before dispatch, so queued events replay through
        // replayPendingPostEvent.
        refreshUtil.setReady(true);
        refreshUtil.setCallBack(postUpdateCallBack);

        if (refreshUtil.hasPendingEvents()) {
            refreshUtil.dispatchPendingEvents();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus only when this fragment is registered with it.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields, while the adapter and footer are kept for the next
        // onCreateView.
        ButterKnife.reset(this);
    }
}
