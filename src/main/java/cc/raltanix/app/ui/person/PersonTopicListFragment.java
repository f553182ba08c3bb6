/*
 * Lists a user's topics in a RecyclerView and pages through them by cursor, using the id of the
 * last topic received and 20 topics per page. onCreateView loads the first page in mode "all".
 * reload and reloadFirstPage start again from the first page, and the scroll listener fetches the
 * next page in the mode last requested. The footer's state controls requests: while it is Loading
 * no new request starts, and once it is TheEnd only a first-page request can start. Every reply or
 * error reports back through stateCallBack with this page's position.
 */
package cc.raltanix.app.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.adapter.recycleradpater.PersonTopicListAdapater;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.view.interfaces.IPullToRefreshStateCallBack;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.VolleyError;

public class PersonTopicListFragment extends BaseStickHeaderFragment {
    /**
     * Sent to the state callback so the host can tell which page finished refreshing.
     */
    private int pagePosition = 0;
    private View rootView;
    private RecyclerView recyclerView;
    private LoadingFooter loadingFooter;
    private PersonTopicListAdapater topicListAdapter;
    /**
     * Cursor for the next request; empty means the next reply starts a fresh list.
     */
    private String lastTopicId = "";
    /**
     * A reply with fewer topics than this is taken as the last page.
     */
    private int pageSize = 20;
    private String currentTopicMode;
    private String userId;
    private IPullToRefreshStateCallBack stateCallBack;
    private TopicListBean.DataEntity.CountEntity countEntity;

    public static PersonTopicListFragment newInstance(int pagePosition, String userId) {
        PersonTopicListFragment fragment = new PersonTopicListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USERID", userId);
        args.putInt("EXTRA_PAGEPOSITION", pagePosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("EXTRA_USERID");
            pagePosition = args.getInt("EXTRA_PAGEPOSITION");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_recycler, null);
        initRecycler(rootView);
        requestTopics("all", true);
        return rootView;
    }

    public void initRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        topicListAdapter = new PersonTopicListAdapater();
        recyclerView.setAdapter(topicListAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The footer is created only once, even if this method runs again.
        if (loadingFooter == null) {
            loadingFooter = new LoadingFooter(getContext());
            topicListAdapter.setFooterView(loadingFooter);
        }
        // Edit mode is on only when userId matches the signed-in user's id; a null or empty userId
        // turns it off.
        if (!TextUtils.isEmpty(userId) && userId.equals(GlobalVariable.getInstance().getUserId())) {
            topicListAdapter.setEditMode(true);
        } else {
            topicListAdapter.setEditMode(false);
        }
    }

    public void reload(String topic_mode) {
        // requestTopics resets the cursor once the request goes out, so the response replaces the
        // list instead of appending to it.
        requestTopics(topic_mode, true);
    }

    private void loadTopics(String topic_mode) {
        requestTopics(topic_mode, false);
    }

    private void requestTopics(String topic_mode, boolean first) {
        // A first-page request goes ahead even after TheEnd, which is how reloads restart paging;
        // a load-more at TheEnd, or any request while one is running, returns at once.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || (!first && loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        if (first) {
            lastTopicId = "";
        }

        // Remembered so scroll-triggered load-more and reloadFirstPage reuse the same mode.
        currentTopicMode = topic_mode;
        // The first flag is captured in the callback, so each reply knows whether it belongs to a
        // reload or a load-more.
        TopicCom.getUserTopics(this, userId, topic_mode, lastTopicId, pageSize, response -> onTopicsLoaded(first, response), error -> onLoadError(error));
    }

    private void onTopicsLoaded(boolean first, Object response) {
        notifyRefreshState();
        loadingFooter.setState(LoadingFooter.State.Normal);
        // On a reload, the old rows are dropped before the reply is read, even if the reply turns
        // out to be empty.
        if (first) {
            topicListAdapter.clearData();
            topicListAdapter.notifyDataSetChanged();
        }
        topicListAdapter.setFooterView(loadingFooter);
        try {
            if (response != null) {
                TopicListBean topicListBean = (TopicListBean) response;
                if (topicListBean != null && topicListBean.getData() != null) {
                    countEntity = topicListBean.getData().getCount();
                    if (topicListBean.getData().getList() != null) {
                        // For example, 20 topics keep the footer Normal for more paging, while 7,
                        // or 0, set TheEnd and hide the footer.
                        if (topicListBean.getData().getList().size() < pageSize) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, false);
                            topicListAdapter.hideFooter();
                        }
                        if (topicListBean.getData().getList().size() > 0) {

                            // An empty cursor marks a first-page reply, which replaces the data;
                            // later pages are appended.
                            if (TextUtils.isEmpty(lastTopicId)) {
                                topicListAdapter.replaceData(topicListBean.getData().getList());
                                topicListAdapter.notifyDataSetChanged();
                            } else {
                                // With 20 rows shown and 20 arriving, the new rows are reported at
                                // positions 20 to 39.
                                int insertStart = topicListAdapter.data.size();
                                topicListAdapter.addData(topicListBean.getData().getList());
                                topicListAdapter.notifyItemRangeInserted(insertStart, topicListBean.getData().getList().size());
                            }

                            // The cursor moves to the last received topic's id; an empty page
                            // leaves it as it was.
                            lastTopicId = topicListBean.getData().getList().get(topicListBean.getData().getList().size() - 1).getId() + "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the footer back to Normal lets a later scroll or reload try again; the cursor is
     * unchanged, so load-more repeats the same page.
     */
    private void onLoadError(VolleyError volleyError) {
        notifyRefreshState();
        loadingFooter.setState(LoadingFooter.State.Normal);
        Log.i("", "");
    }

    /**
     * Load-more always uses the mode last requested, which is "all" until reload changes it.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {

        @Override
        public void onLoadMore(View currentView) {
            super.onLoadMore(currentView);
            loadTopics(currentTopicMode);
        }

    };

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void reloadFirstPage() {
        requestTopics(currentTopicMode, true);
    }

    /**
     * 设置状态回调
     *
     * @param callBack
     */
    public void setStateCallBack(IPullToRefreshStateCallBack callBack) {
        this.stateCallBack = callBack;
    }

    /**
     * 通知结束
     */
    public void notifyRefreshState() {
        if (stateCallBack != null) {
            stateCallBack.onRefreshComplete(pagePosition);
        }
    }

    /**
     * Null until a reply with data arrives; each such reply replaces it, even with a null count.
     */
    public TopicListBean.DataEntity.CountEntity getCountEntity() {
        return countEntity;
    }
}
