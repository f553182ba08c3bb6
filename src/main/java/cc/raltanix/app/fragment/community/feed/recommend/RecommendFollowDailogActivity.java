/*
 * Shows a dialog-themed, paged list of recommended users that the viewer can follow or unfollow in
 * place. Rows come either from a list handed over in the launch intent or from
 * UserCom.loadRecommendUsers, which is called with the last loaded user's id as a cursor and a
 * page size of 20. Every page goes into one shared list that the adapter reads. Each follow toggle
 * flips the row's flag locally before sending its request and sets a flag that makes onDestroy
 * post FeedRecommendEvent(1).
 */
package cc.raltanix.app.fragment.community.feed.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.OfficialListAdapter;
import cc.raltanix.app.fragment.adapter.OfficialListAdapter.OnClick;
import cc.raltanix.app.fragment.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.http.bean.OfficialListBean;
import cc.raltanix.app.http.bean.OfficialListBean.DataEntity.ListEntity;
import cc.raltanix.app.http.com.UserCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendFollowDailogActivity extends Activity implements
        OnItemClickListener, OnItemLongClickListener,
        SwipeListViewDeleteListener {

    /**
     * Key under which startWithData stores the user list and initView reads it back.
     */
    public static String EXTRA_DATA_KEY = "EXTAR_DATA";

    TextView tvTitle;
    TextView tvRight;
    RelativeLayout rlHeader;
    PullToRefreshDeleteListView prlRecommend;
    LinearLayout lyContent;

    private DeleteListView listView;

    private OfficialListAdapter adapter;
    /**
     * Paging cursor holding the user id of the last row loaded; an empty string asks for the first
     * page and is restored on every pull-down refresh.
     */
    private String userId = "";
    /**
     * Backing list shared by reference with the adapter, so it is only changed in place and
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<ListEntity> dataList = new ArrayList<ListEntity>();

    private boolean followChanged = false;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendFollowDailogActivity.class);
        context.startActivity(intent);
    }

    public static void startWithData(Context context, List<ListEntity> data) {
        Intent intent = new Intent(context, RecommendFollowDailogActivity.class);
        // The list must really be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        intent.putExtra(EXTRA_DATA_KEY, (Serializable) data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(NightModeUtils.getInstance().getDialogTheme());

        setContentView(R.layout.activity_dialog_recommend);
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        listView = (DeleteListView) prlRecommend.getRefreshableView();
        findViewById(R.id.tv_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(true);
        listView.setSwipeListViewDeleteListener(this);

        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Pull-up loading is off, so further pages arrive only through scroll loading, which
        // passes true to loadData to append.
        prlRecommend.setPullLoadEnabled(false);
        prlRecommend.setScrollLoadEnabled(true);
        prlRecommend.setRefreshListener(new IRefreshListener() {

            @Override
            public void onScrollLoad() {
                loadData(true);
            }

            @Override
            public void onPullUpLoad() {
                loadData(true);
            }

            @Override
            public void onRefresh() {
                // Clearing the cursor makes loadData(false) fetch from the start and then replace
                // the list.
                userId = "";
                loadData(false);
            }
        }, null, false);

        @SuppressWarnings("unchecked")
        List<ListEntity> data = (List<ListEntity>) getIntent().getSerializableExtra(EXTRA_DATA_KEY);
        // With no seed data a refresh is started to fetch the first page; otherwise the seed rows
        // show at once and the cursor points at the last one, so the next scroll load continues
        // after it.
        if (data == null || data.size() == 0) {
            prlRecommend.startRefresh();
        } else {
            dataList.addAll(data);
            initAdapter();
            int size = data.size();
            if (size > 0) {
                userId = data.get(size - 1).getUser_id();
            }

            // A short page means the end: 20 seeded rows keep scroll loading on, 7 rows turn it
            // off.
            if (size < 20) {
                prlRecommend.setHasMoreData(false);
            } else {
                prlRecommend.setHasMoreData(true);
            }
        }
    }

    /**
     * The flag means append: true for scroll and pull-up loads, which keep existing rows, false
     * for a refresh, which clears the list and re-enables more data before adding the page.
     */
    private void loadData(final boolean isRefresh) {
        UserCom.loadRecommendUsers(this, userId, 20, new Response.Listener<OfficialListBean>() {
            @Override
            public void onResponse(OfficialListBean activityListBean) {

                finishLoading(isRefresh);
                // A null body or missing list only stops the indicator, leaving rows and cursor
                // unchanged.
                if (activityListBean != null) {
                    try {
                        if (activityListBean.getData() != null && activityListBean.getData().getList() != null) {
                            if (!isRefresh) {
                                dataList.clear();
                                prlRecommend.setHasMoreData(true);
                            }
                            // Creates the adapter on the first successful load when no seed data
                            // built it.
                            initAdapter();
                            dataList.addAll(activityListBean.getData().getList());
                            adapter.notifyDataSetChanged();
                            int size = activityListBean.getData().getList().size();
                            if (size > 0) {
                                userId = activityListBean.getData().getList().get(activityListBean.getData().getList().size() - 1).getUser_id();
                            }

                            if (size < 20) {
                                prlRecommend.setHasMoreData(false);
                            } else {
                                prlRecommend.setHasMoreData(true);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishLoading(isRefresh);
                // A failed append marks the list finished so scroll loading stops asking, while a
                // failed refresh leaves more data enabled.
                prlRecommend.setHasMoreData(isRefresh ? false : true);
            }
        });
    }

    /**
     * Builds the header, adapter and follow handler once; later calls do nothing, so it can run
     * before every data update.
     */
    private void initAdapter() {
        if (adapter == null) {
            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.view_recommend_follow_headertitle, null));
            adapter = new OfficialListAdapter(RecommendFollowDailogActivity.this, dataList);
            listView.setAdapter(adapter);
            adapter.setOnClick(new OnClick() {
                @Override
                public void onItemClick(int position) {
                    if (dataList.size() > position && dataList.get(position) != null) {
                        // "1" marks a followed user; flipping it locally with null request
                        // listeners shows the new state at once, and a failed request does not
                        // revert it.
                        if ("1".equals(dataList.get(position).getIs_follow())) {
                            dataList.get(position).setIs_follow("0");
                            UserCom.unfollowUser(this, dataList.get(position).getUser_id(), null, null);
                        } else {
                            dataList.get(position).setIs_follow("1");
                            UserCom.followUser(this, dataList.get(position).getUser_id(), null, null);
                        }
                        adapter.notifyDataSetChanged();
                        followChanged = true;
                    }
                }
            });
        }
    }

    private void finishLoading(boolean isRefresh) {
        // true completes the pull-up indicator and false the pull-down one, matching the flag
        // given to loadData.
        if (isRefresh) {
            prlRecommend.onPullUpRefreshComplete();
        } else {
            prlRecommend.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onDelete(int position, View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (dataList.size() > position && dataList.get(position) != null) {
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted at most once per screen, and only if some follow state was toggled.
        if (followChanged) {
            EventBus.getDefault().post(new FeedRecommendEvent(1));
        }
    }
}
