/*
 * Shows the recommended users of one category in a pull-to-refresh list whose rows can be swiped
 * away. newInstance stores the category and a refresh-on-start flag as arguments. onCreate reads
 * the category and onCreateView reads the flag, which either starts a refresh or shows posts
 * handed in earlier through replacePosts. refresh requests the first page with an empty cursor and
 * replaces posts. loadMore sends the last post's id and appends the page it gets back. The posts
 * list, the adapter built over it, the row callbacks and onItemDelete all work on the same list
 * and address its items by position.
 */
package cc.raltanix.app.ui.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.RecommendUserBean;
import cc.raltanix.app.network.bean.RecommendUserBean.RecommendUserPost;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.CategoryCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.recommend.view.RecommendUserItemWithoutMore;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView.RecommendUserCallBack;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

public class RecommendUserFragment extends BaseFragment implements
        SwipeListViewDeleteListener {

    /**
     * Package-private so the generated injector can assign these fields; they are null before
     * onCreateView and after onDestroyView.
     */
    PullToRefreshDeleteListView refreshList;
    TextView emptyView;

    /**
     * Built on the first updateAdapter call; every later call only notifies it.
     */
    protected CommonAdapter<RecommendUserPost> adapter;

    private DeleteListView listView;

    /**
     * Sent with every request, both first page and later pages.
     */
    private String category;
    /**
     * The one list that paging, row callbacks and deletions all edit; it is only ever cleared and
     * refilled, never reassigned.
     */
    private ArrayList<RecommendUserPost> posts = new ArrayList<RecommendUserPost>();

    /**
     * The category is stored under "EXTRA_PARAM1" and the refresh-on-start flag under "EXTRA_PARAM2".
     * onCreate and onCreateView read them back by these keys, so a rename has to change both
     * sides.
     */
    public static RecommendUserFragment newInstance(String category,
            boolean refreshOnStart) {
        RecommendUserFragment fragment = new RecommendUserFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PARAM1", category);
        args.putBoolean("EXTRA_PARAM2", refreshOnStart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_user,
                container, false);
        ButterKnife.inject(this, view);
        // Only pull-down refresh and scroll loading are on, and both load-more callbacks below end
        // in loadMore.
        refreshList.setPullLoadEnabled(false);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setScrollLoadEnabled(true);

        listView = refreshList.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        // Routes swipe deletions back to onItemDelete.
        listView.setSwipeListViewDeleteListener(this);

        // The night-mode check runs once, at view creation, so a mode change needs a new view.
        emptyView.setTextColor(getResources().getColor(
                NightModeUtils.getInstance().isNightMode() ? R.color.color_898c8d
                        : R.color.color_b5b5b5));

        // A missing refresh-on-start flag counts as true in the call below, but as false in the
        // preload check that follows.
        refreshList.setRefreshListener(new IRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onAutoLoad() {
                loadMore();
            }
        }, null, getArguments().getBoolean("EXTRA_PARAM2",
                true), false);

        // posts were set before the view was created
        if (!getArguments().getBoolean("EXTRA_PARAM2")
                && posts.size() != 0) {
            // Gives preloaded posts the same has-more rule and adapter setup as a fetched first
            // page.
            refreshList.setHasMoreData(BaseCom.isFullPage(posts.size()));
            updateAdapter();
        }
        return view;
    }

    /**
     * onCreate runs before onCreateView, so category is already set when a start-up refresh sends
     * its request.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category = getArguments().getString("EXTRA_PARAM1");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Copies the items into the same posts instance without touching views or the adapter.
     * onCreateView shows them when the refresh-on-start flag is false.
     */
    public void replacePosts(List<RecommendUserPost> list) {
        posts.clear();
        for (RecommendUserPost post : list) {
            posts.add(post);
        }
    }

    /**
     * The empty string asks for the first page; getLastId also returns it when posts is empty.
     */
    public void refresh() {
        CategoryCom.getCategoryRecommendUsers(this, category, "",
                new Response.Listener<RecommendUserBean>() {

                    @Override
                    public void onResponse(RecommendUserBean response) {
                        handleRecommendResponse(response);
                    }

                    private void handleRecommendResponse(
                            RecommendUserBean response) {
                        // The refresh indicator stops before the result is checked, so it ends on
                        // success and on failure alike.
                        refreshList.onPullDownRefreshComplete();
                        if (response.isSuccess()) {
                            showFirstPage(response.getData()
                                    .getUser_list());
                        } else {
                            // A failed response keeps the current posts and only shows the
                            // returned message.
                            showToast(response.getError_msg());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only stops the indicator; the list is left as it was.
                        refreshList.onPullDownRefreshComplete();
                    }
                });
    }

    public void loadMore() {
        // The last post's id acts as the cursor; for example, with 20 posts the id comes from
        // index 19.
        CategoryCom.getCategoryRecommendUsers(this, category, getLastId(),
                new Response.Listener<RecommendUserBean>() {

                    @Override
                    public void onResponse(RecommendUserBean response) {
                        handleRecommendResponse(response);
                    }

                    private void handleRecommendResponse(
                            RecommendUserBean response) {
                        // The load-more indicator stops before the result is checked, and on
                        // failure the loaded posts stay as they are.
                        refreshList.onPullUpRefreshComplete();

                        if (response.isSuccess()) {
                            appendPosts(response.getData()
                                    .getUser_list());
                        } else {
                            showToast(response.getError_msg());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshList.onPullUpRefreshComplete();
                    }
                });

    }

    /**
     * An empty list gives the same empty cursor that refresh sends, so a load-more on an empty
     * list asks for the first page again.
     */
    private String getLastId() {
        if (posts == null || posts.size() == 0) {
            return "";
        } else {
            return posts.get(posts.size() - 1).getLastid();
        }
    }

    private void showFirstPage(List<RecommendUserPost> list) {
        // A null or empty first page only shows the empty view; posts and the adapter keep their
        // old contents.
        if (list == null || list.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            // Clearing first drops every earlier page, so a refresh never leaves older results
            // behind.
            posts.clear();

            for (RecommendUserPost post : list) {
                posts.add(post);
            }

            // Whether more pages exist is judged by BaseCom.isFullPage on the total number of
            // posts now held.
            refreshList.setHasMoreData(BaseCom.isFullPage(posts.size()));

            updateAdapter();
        }
    }

    private void appendPosts(List<RecommendUserPost> list) {
        // A null page changes nothing. An empty page still updates the has-more flag from the
        // unchanged total.
        if (list != null) {
            for (RecommendUserPost post : list) {
                posts.add(post);
            }

            refreshList.setHasMoreData(BaseCom.isFullPage(posts.size()));
            updateAdapter();

        }
    }

    private void updateAdapter() {

        // The empty view follows the size of posts on every update, including after appends and
        // preloads.
        if (posts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            // The row callbacks below read and change posts by the position the row reports.
            adapter = new CommonAdapter<RecommendUserPost>(posts, 1) {

                @Override
                public Object getItemType(RecommendUserPost object) {
                    return itemTypeOf(object);
                }

                @Override
                public AdapterItem<RecommendUserPost> createItem(Object type) {
                    return new RecommendUserItemWithoutMore(
                            getActivity(), getListType(),
                            new RecommendUserCallBack() {

                        @Override
                        public void onIgnoreChanged(
                                boolean checked, int position) {
                            // Any ignore event removes the row, whatever the checked value is.
                            removeItemAt(position);
                        }

                        @Override
                        public void onFollowChanged(
                                boolean checked, int position) {
                            // Sets the relation to "follow" when checked and to "nodo" when not;
                            // an out-of-range position changes nothing.
                            if (isValidPosition(position)) {
                                posts.get(position)
                                        .getUser_info()
                                        .setRelation(
                                                checked ? "follow"
                                                        : "nodo");
                            }
                        }

                        @Override
                        public void onUnfollowChanged(
                                boolean checked, int position) {
                            // The mapping is the reverse of onFollowChanged: checked gives "nodo"
                            // and unchecked gives "follow".
                            posts.get(position)
                                    .getUser_info()
                                    .setRelation(
                                            checked ? "nodo"
                                                    : "follow");
                        }

                    });
                }

                // Every post gets the same type value, so createItem always builds a
                // RecommendUserItemWithoutMore.
                public Object itemTypeOf(RecommendUserPost object) {
                    return 70;
                }

            };

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public int getListType() {
        // Passed to each row's constructor as its list type.
        return 90;
    }

    /**
     * Accepts positions from 0 to posts.size() - 1, inclusive.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < posts.size();
    }

    public void removeItemAt(int position) {
        if (isValidPosition(position)) {
            // The row is removed through the list view's own removeItem, not by editing posts
            // here.
            listView.removeItem(position);
        }
    }

    @Override
    public void onItemDelete(int position, View view) {
        // Positions at or past the end are ignored, so a stale index does not throw.
        if (posts == null || posts.size() <= position) {
            return;
        }
        // The item is removed from posts before the adapter is notified, so the redrawn list no
        // longer has the row.
        posts.remove(position);
        adapter.notifyDataSetChanged();
    }
}
