/*
 * Lists topics for one sort mode, optionally within a group, in a pull-to-refresh list that loads
 * further pages as the user scrolls. onCreate reads the sort, group id and group thumbnail from
 * the arguments, and onCreateView builds the view tree once, wires the refresh listener and starts
 * the first load through autoLoadOnce. A refresh posts a form request and parses the JSON into
 * TopicListDataReturn, replacing topicList, while loading more calls TopicCom.getGroupTopics with
 * the last topic id and appends. A reload button appears when a request fails while the list is
 * empty, and tapping a row opens TopicDetailsActivity for that topic.
 */
package cc.raltanix.app.ui.topic.thread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 话题列表
 */

public class TopicListBaseFragment extends PersonBaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Backs topicAdapter directly, so changes here show once the adapter is set or notified.
     */
    private LinkedList<TopicListDataReturn.TopicListData> topicList = new LinkedList<TopicListDataReturn.TopicListData>();
    private PullToRefreshDeleteListView refreshListView;
    private DeleteListView listView;
    private TopicListAdapter topicAdapter = null;
    private ImageView reloadButton;
    private View rootView;
    /**
     * Chooses the server action, whether the day-mode divider and group header are shown, and
     * whether a page number is sent on load-more.
     */
    private String sort = "new";
    private String groupId = null;
    private String groupThumb = null;
    /**
     * Pages held: 1 after a refresh, plus one for each non-empty load-more page.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.sort = args.getString("sort");
            this.groupId = args.getString("group_id");
            this.groupThumb = args.getString("group_thumb");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built only on the first call and kept in rootView, so the list and its
        // data survive the fragment's view being recreated.
        if (null == rootView) {
            rootView = NightModeUtils.getInstance()
                    .getThemedInflater(getContext())
                    .inflate(R.layout.topic_listview_layout, container, false);
            reloadButton = (ImageView) rootView
                    .findViewById(R.id.community_topic_reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the refresh listener, so it ends in loadTopics.
                    refreshListView.doPullRefreshing(true, 0L);
                }
            });

            // 日间模式下显示分割线
            if ((sort.equalsIgnoreCase("new_recommend")
                    || sort.equalsIgnoreCase("updated"))
                    && !NightModeUtils.getInstance()
                    .isNightModeSaved(getContext())) {
                ImageView mImageViewLine = (ImageView) rootView
                        .findViewById(R.id.community_topic_line);
                mImageViewLine.setVisibility(View.VISIBLE);
            }
            refreshListView = (PullToRefreshDeleteListView) rootView
                    .findViewById(R.id.community_topic_pulltorefreshlistview);
            // Pulling up is off; further pages load when the list is scrolled to its end.
            refreshListView.setPullLoadEnabled(false);
            refreshListView.setScrollLoadEnabled(true);
            listView = refreshListView.getRefreshableView();
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setSelector(getResources().getDrawable(
                    R.drawable.transparent));
            listView.setOnItemClickListener(this);

            // The header exists only for the "group" sort with a thumbnail, which is why
            // onItemClick shifts positions by one under the same condition.
            if (sort.equalsIgnoreCase("group")
                    && !TextUtils.isEmpty(groupThumb)) {
                FrameLayout header = new FrameLayout(getContext());
                header.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ImageView thumbView = new ImageView(getContext());
                final DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                // Height is 7/15 of the screen width, so a screen 1080 px wide gets a 1080 x 504
                // header.
                int thumbHeight = metrics.widthPixels * 7 / 15;
                int thumbWidth = metrics.widthPixels;
                thumbView.setLayoutParams(new FrameLayout.LayoutParams(
                        thumbWidth, thumbHeight));
                header.addView(thumbView);
                // In night mode a second ImageView of the same size is stacked over the thumbnail,
                // since later FrameLayout children draw on top.
                if (NightModeUtils.getInstance().isNightModeSaved(getContext())) {
                    ImageView nightModeView = new ImageView(getContext());
                    nightModeView.setLayoutParams(new FrameLayout.LayoutParams(
                            thumbWidth, thumbHeight));
                    header.addView(nightModeView);
                }
                listView.addHeaderView(header);

                ImageLoaderUtils.displayCroppedImageWithThumbnail(getContext(),
                        thumbView, groupThumb, null);
            }

            // The adapter is created here but attached in updateTopicList, after the first
            // non-empty result.
            topicAdapter = new TopicListAdapter(getContext(), topicList);

            refreshListView.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTopics();
                }

                @Override
                public void onLoadMore() {
                    loadMoreTopics();

                }

                @Override
                public void onAutoLoad() {
                    loadMoreTopics();
                }
            });
            // Runs after the refresh listener is set, so the triggered refresh reaches loadTopics.
            autoLoadOnce();
        }
        // A view cached from an earlier call may still sit in its old container; it must be
        // detached before being returned, since a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void autoLoadOnce() {
        super.autoLoadOnce();
        // The flag is cleared before refreshing, so the load runs once however often this is
        // called.
        if (getAutoLoad()) {
            setAutoLoad(false);
            refreshListView.refresh();
        }
    }

    private void loadTopics() {
        reloadButton.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sort", sort);
        params.put("ac", getAcForSort(sort));
        // The group id is sent only when it is non-empty.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("group_id", groupId);
        }
        postStringRequest(params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleTopicsResponse(response);
            }

            public void handleTopicsResponse(String response) {
                reloadButton.setVisibility(View.GONE);
                MJsonUtil.parse(response, TopicListDataReturn.class,
                        new MJsonUtil.MJsonCallBack() {

                            @Override
                            public void onResponse(Object parsed) {
                                final TopicListDataReturn topicListDataReturn = (TopicListDataReturn) parsed;
                                // updateTopicList ignores an empty list, so a refresh returning no
                                // topics keeps the old ones on screen.
                                updateTopicList(topicListDataReturn
                                                .getTopicData().getList(),
                                        topicListDataReturn.getTopicData()
                                                .getTotal(), topicListDataReturn
                                                .getTopicData().getTopicCount());
                                // Completes the pull-down 150 ms later, and skips it if the
                                // activity is gone or finishing by then.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getActivity() != null
                                                && !getActivity().isFinishing()) {
                                            refreshListView.onPullDownRefreshComplete();
                                        }
                                    }
                                }, 150);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // The reload button shows only when nothing is listed; with topics
                                // on screen a failure just shows the toast and ends the spinner.
                                if (topicList.size() == 0) {
                                    reloadButton.setVisibility(View.VISIBLE);
                                }
                                showToastWithCode(code, msg);
                                refreshListView.onPullDownRefreshComplete();
                            }
                        });
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (topicList.size() == 0) {
                    reloadButton.setVisibility(View.VISIBLE);
                }
                refreshListView.onPullDownRefreshComplete();
            }
        });
    }

    private void loadMoreTopics() {
        reloadButton.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sort", sort);
        params.put("ac", getAcForSort(sort));
        params.put("start", getLastTopicId());
        String page = null;
        // Only the "updated" sort sends a page number, e.g. "2" right after a refresh; other sorts
        // page only by the last topic id.
        if (sort.equalsIgnoreCase("updated")) {
            page = "" + (currentPage + 1);
        }
        TopicCom.getGroupTopics(this, sort, getLastTopicId(), page, groupId,
                new Response.Listener<TopicListDataReturn>() {

                    @Override
                    public void onResponse(TopicListDataReturn response) {
                        handleMoreResponse(response);
                    }

                    public void handleMoreResponse(TopicListDataReturn response) {
                        if (response.isSuccess() && response != null) {
                            refreshListView.onPullUpRefreshComplete();
                            appendTopics(response.getTopicData().getList(),
                                    response.getTopicData().getTotal());
                        } else {
                            if (topicList.size() == 0) {
                                reloadButton.setVisibility(View.VISIBLE);
                            }
                            refreshListView.onPullUpRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (topicList.size() == 0) {
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                        refreshListView.onPullUpRefreshComplete();
                    }
                });

    }

    /**
     * Returns null on an empty list, otherwise the id of the last topic, which marks where the
     * next page starts.
     */
    private String getLastTopicId() {
        if (topicList.size() > 0) {
            TopicListDataReturn.TopicListData topicData = topicList.get(topicList.size() - 1);
            return topicData.getTopic_id();
        }
        return null;
    }

    /**
     * Matches case-insensitively: "group" maps to getGroupTopicList, "new_recommend" to
     * getRecTopicList, and any other sort to getTopicList2.
     */
    private String getAcForSort(final String sort) {
        final String ac;
        if (sort.equalsIgnoreCase("group")) {
            ac = "getGroupTopicList";
        } else if (sort.equalsIgnoreCase("new_recommend")) {
            ac = "getRecTopicList";
        } else {
            ac = "getTopicList2";
        }
        return ac;
    }

    private void updateTopicList(List<TopicListDataReturn.TopicListData> newList, int total,
                                 String topicCount) {
        // A null or empty page returns before clearing, so the current list and hasMoreData stay
        // as they were.
        if (newList == null || newList.size() == 0) {
            return;
        }
        topicList.clear();
        currentPage = 1;
        // currentPage is now 1, so a total of 1 turns load-more off and any other total, such as
        // 3, leaves it on.
        if (total == currentPage) {
            refreshListView.setHasMoreData(false);
        } else {
            refreshListView.setHasMoreData(true);
        }

        for (TopicListDataReturn.TopicListData topic : newList) {
            topicList.add(topic);
        }

        // The adapter is set again on every refresh rather than notified, which also attaches it
        // the first time.
        listView.setAdapter(topicAdapter);
    }

    private void appendTopics(List<TopicListDataReturn.TopicListData> newList, int total) {
        // An empty page is treated as the end of the list and stops further load-more.
        if (newList == null || newList.size() == 0) {
            refreshListView.setHasMoreData(false);
            return;
        }

        currentPage++;
        // Here total is compared with 1 rather than with currentPage: a total of 1 or less stops
        // load-more, anything larger keeps it on.
        if (total <= 1) {
            refreshListView.setHasMoreData(false);
        } else {
            refreshListView.setHasMoreData(true);
        }

        for (TopicListDataReturn.TopicListData topic : newList) {
            topicList.add(topic);
        }
        topicAdapter.notifyDataSetChanged();
    }

    private boolean isGroupSort() {
        return sort.equalsIgnoreCase("group");
    }

    private void openTopicDetails(String topicId, String topicName) {
        // Rows without a topic id open nothing.
        if (!StringUtil.isEmpty(topicId)) {
            Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("topic_name", topicName);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With the group header at position 0 the first topic sits at 1, so clicking it gives 1 -
        // 1 = 0; a click on the header itself becomes -1 and is rejected below.
        if (isGroupSort() && !TextUtils.isEmpty(groupThumb)) {
            position--;
        }
        if (position > -1 && position < topicList.size()) {
            openTopicDetails(topicList.get(position).getTopic_id() ,
                    topicList.get(position).getTopic_name());
        }
    }
}
