/*
 * Shows recommended topics in a title-bar dialog where each topic can be followed, unfollowed or
 * opened. adjustCenterWidth, called from onCreate after injection, wires the list, adapter and
 * refresh listener and starts the first load. Each refresh replaces the whole list from
 * TopicCom.loadRecommendTopics, with no paging. Follow toggles update the shared list locally,
 * send a request and set a flag that makes onDestroy post FeedRecommendEvent(2).
 */
package cc.raltanix.app.fragment.community.feed.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListDataReturn;
import cc.raltanix.app.entitys.TopicListDataReturn.TopicListData;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarResizeActivity;
import cc.raltanix.app.fragment.adapter.TopicListFindAdapter;
import cc.raltanix.app.fragment.adapter.TopicListFindAdapter.OnClick;
import cc.raltanix.app.fragment.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.http.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicActivity extends BaseTitleBarResizeActivity
        implements OnItemClickListener, OnItemLongClickListener,
        SwipeListViewDeleteListener {

    PullToRefreshDeleteListView pullToRefreshListView;
    ImageView reloadView;
    RelativeLayout rootLayout;

    private DeleteListView listView;
    private TopicListFindAdapter adapter;

    /**
     * Given to the adapter at creation, so loads replace its contents in place rather than
     * assigning a new list.
     */
    private final ArrayList<TopicListData> topicList = new ArrayList<TopicListData>();

    /**
     * Set by any follow toggle and read in onDestroy.
     */
    private boolean topicChanged = false;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(NightModeUtils.getInstance().getTitleDialogTheme());

        setContentView(R.layout.activity_recommendtopic);
        // Full width, but only as tall as the content, so the window does not fill the screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ButterKnife.inject(this);
        setTitle(getString(R.string.recommend_topic_title));
        setRightText(getResources().getString(R.string.common_finish));
        setLeftBackground(NightModeUtils.getInstance().getLeftBackgroundRes());
        adjustCenterWidth();
    }

    @Override
    protected void onRightClick() {
        // The right title-bar text, set in onCreate, closes the screen.
        finish();
    }

    /**
     * initView
     */
    private void adjustCenterWidth() {
        // Sets up the whole screen and needs the injected views, so it must run after
        // ButterKnife.inject; the reload image re-runs a pull refresh.
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshListView.doPullRefreshing(true,
                        0L);
            }
        });

        listView = (DeleteListView) pullToRefreshListView.getRefreshableView();

        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSwipeListViewDeleteListener(this);

        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Unlike the user screen, the adapter exists before any data, so loadTopics only has to
        // notify it.
        adapter = new TopicListFindAdapter(getContext(), topicList, true);
        listView.setAdapter(adapter);

        // Only pull-down refresh loads data; the scroll and pull-up callbacks are left empty.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setRefreshListener(new IRefreshListener() {

            @Override
            public void onScrollLoad() {
            }

            @Override
            public void onPullUpLoad() {
            }

            @Override
            public void onRefresh() {
                loadTopics();
            }
        }, null,
                false);

        adapter.setOnClick(new OnClick() {

            @Override
            public void onItemClick(int position) {
                if (topicList.size() > position
                        && topicList.get(position) != null) {
                    // "1" marks a followed topic; flipping it locally with null request listeners
                    // changes the row at once, and a failed request is not undone.
                    if ("1".equals(topicList.get(position).getIs_follow())) {
                        // 取消关注
                        topicList.get(position).setIs_follow("0");
                        TopicCom.unfollowTopic(this, topicList
                                .get(position).getTopic_id(), null, null);
                    } else {
                        topicList.get(position).setIs_follow("1");
                        TopicCom.followTopic(this, topicList
                                .get(position).getTopic_id(), null, null);
                    }
                    adapter.notifyDataSetChanged();
                    topicChanged = true;
                }
            }
        });

        // Starts the first load once the listener is in place.
        pullToRefreshListView.startRefresh();
    }

    private void loadTopics() {
        TopicCom.loadRecommendTopics(RecommendTopicActivity.this,
                new Response.Listener<TopicListDataReturn>() {
                    @Override
                    public void onResponse(TopicListDataReturn response) {
                        // The indicator stops before the body is checked, so a null or empty
                        // response still ends the refresh but keeps the old rows.
                        pullToRefreshListView.onPullDownRefreshComplete();
                        if (response != null && response.getTopicData() != null
                                && response.getTopicData().getList() != null) {
                            List<TopicListData> dataReturn = response.getTopicData()
                                    .getList();


                            try {
                                // Every row is replaced, so local follow flags are taken again
                                // from the server's answer.
                                topicList.clear();
                                topicList.addAll(dataReturn);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request keeps the current rows.
                        pullToRefreshListView.onPullDownRefreshComplete();
                    }

                });
    }

    @Override
    public void onDelete(int position, View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The bounds check skips positions past the list; a valid tap opens the topic's detail
        // screen with its id and name.
        if (topicList.size() > position && topicList.get(position) != null) {
            TopicDetailsActivity.start(this, topicList.get(position)
                    .getTopic_id(), topicList.get(position).getTopic_name());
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
        // Posted at most once, only after a toggle, with 2 where the user screen posts 1.
        if (topicChanged) {
            EventBus.getDefault().post(new FeedRecommendEvent(2));
        }
    }
}
