/*
 * Lets the user search topics by keyword and hands one back to the calling activity. Each change
 * in the edit text's length calls performSearch, which calls RequestManager.cancelAll for this
 * activity and then either clears the list or fetches page "1". Both the load-more and auto-load
 * callbacks of the list view call loadMoreTopics, which asks for page pageIndex + 1. The first
 * page replaces topicList and later pages append to it, and both paths share keyword, pageIndex
 * and the list view's hasMoreData flag. Tapping a row finishes with that topic as the result.
 */
package cc.raltanix.app.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.ui.search.bean.SearchBean;
import cc.raltanix.app.ui.search.bean.SearchTopicBean;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.pullrefresh.AutoLoadingConfig;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import post.ui.adapter.TopicPickListAdapter;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 搜索话题
 *
 */
public class SearchTopicOnlyActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set by the generated view injector during onCreate, so it is null before ButterKnife.inject
     * runs.
     */
    TextView cancelButton;

    ClearEditText topicEditText;

    PullToRefreshListView topicListView;

    TextView noResultView;

    private ListView listView;
    private TopicPickListAdapter adapter;
    /**
     * Backing list of the adapter, which is created once over this same instance. It is therefore
     * cleared and filled in place and never replaced.
     */
    private List<TopicListSearchReturn.TopicListSearch> topicList=new ArrayList<>();

    /**
     * Cleaned text of the last search. loadMoreTopics pages with it and sends nothing while it is
     * null or empty.
     */
    private String keyword = null;

    /**
     * Count of pages shown so far: 1 after a first page, raised once for each non-empty appended
     * page, and 0 after a failed search.
     */
    private int pageIndex = 0; // last page index

    /**
     *
     * @param activity
     * @param topicType 默认值imagetext
     */
    public static void start(Activity activity,String topicType) {
        // The caller gets the result through onActivityResult with request code 11, and
        // getTopicType reads topicType back from the extra.
        Intent intent = new Intent(activity, SearchTopicOnlyActivity.class);
        intent.putExtra("topic_type",topicType);
        activity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses the current
        // night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_search);
        // Must follow setContentView, because the injector looks up views in the inflated layout.
        ButterKnife.inject(this);
        initViews();
    }

    private void onCancelClick(View v) {
        finish();
    }

    public void initViews() {
        cancelButton.setOnClickListener(this::onCancelClick);
        // Searching is driven by changes in text length, not by a submit action, so each edit
        // sends a new request.
        topicEditText.setTextLengthChangeListener(this::performSearch);

        topicListView.setPullLoadEnabled(false);// disable load more
        topicListView.setScrollLoadEnabled(true);// enable auto load
        topicListView.setPullRefreshEnabled(false);// disable pull refresh

        // Row appearance and the click listener are set on the inner ListView, not on the
        // pull-to-refresh wrapper.
        listView = topicListView.getRefreshableView();

        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);

        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(this);

        topicListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull refresh is disabled, so a refresh only closes the refresh state and fetches
                // nothing.
                topicListView.onPullDownRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                loadMoreTopics();
            }

            @Override
            public void onAutoLoad() {
                loadMoreTopics();
            }
        }, new AutoLoadingConfig(0.6f), false);
    }

    private void performSearch(int length) {

        // Length 0 means the field was cleared, so pending requests are cancelled and the list is
        // emptied instead of searching.
        if (length == 0) {
            // empty keyword, no search, reset list
            RequestManager.getInstance().cancelAll(this);
            resetList();
        } else {
            keyword = topicEditText.getText().toString();
            keyword = StringUtil.clean(keyword);
            RequestManager.getInstance().cancelAll(this);
            searchTopic(keyword);
        }
    }

    private void refreshAdapter() {

        // The adapter is built on the first result and bound to topicList. Later calls only notify
        // it, since it already holds that same list.
        if (this.adapter == null) {
            adapter = new TopicPickListAdapter(getAppContext(), topicList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private String getTopicType() {
        // A missing or empty extra falls back to imagetext, so start may be passed null.
        return TextUtils.isEmpty(getIntent().getStringExtra("topic_type")) ?
                "imagetext" :
                getIntent().getStringExtra("topic_type");
    }

    /**
     * search keyword on server
     */
    private void searchTopic(String keyword) {

        // Scrolls to the top and ends any load-more state before the new first page arrives.
        this.keyword = keyword;
        listView.setSelection(0);
        topicListView.onPullUpRefreshComplete();

        noResultView.setVisibility(View.GONE);

        // A new search always asks for page "1", and the response is cast to SearchBean.
        SearchCom.chooseTopicsByKeyword(this, getTopicType(), "1", this.keyword, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleFirstPage((SearchBean) response);
                    }

                    public void handleFirstPage(SearchBean searchReturn) {
                        // pageIndex is also set in setTopicList, and either way a first page
                        // leaves it at 1.
                        SearchTopicOnlyActivity.this.pageIndex = 1;
                        setTopicList(searchReturn.getData().getTopic());
                        refreshAdapter();
                    }

                },
                this::onSearchError
        );
    }

    /**
     * A failed first page clears the list, shows the no-result text and resets paging to 0.
     */
    private void onSearchError(VolleyError error) {
        ToastUtil.show(R.string.http_error);
        resetList();
        pageIndex = 0;
        noResultView.setVisibility(View.VISIBLE);
    }

    /**
     * load more topic.
     */
    private void loadMoreTopics() {

        // With no keyword, or once the list reports no more data, no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            return;// do not load more when no keyword input
        }

        if (!topicListView.getHasMoreData()) {
            return;// do nothing if there is no more data.
        }

        // Asks for the page after the last one shown: for example, pageIndex 1 sends "2".
        // pageIndex only advances in appendTopicList once that page returns items.
        SearchCom.chooseTopicsByKeyword(this, getTopicType(), "" + (pageIndex + 1), keyword, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleNextPage((SearchBean) response);
                    }

                    public void handleNextPage(SearchBean searchReturn) {
                        if (searchReturn != null) {
                            topicListView.onPullUpRefreshComplete();
                            appendTopicList(searchReturn.getData().getTopic());
                            refreshAdapter();
                        }
                    }

                },
                this::onLoadMoreError
        );
    }

    private void onLoadMoreError(VolleyError error) {
        // A failed page only ends the loading state. pageIndex and the list stay as they were, so
        // the next load asks for the same page again.
        topicListView.onPullUpRefreshComplete();
    }

    /**
     * set new topicItems.
     */
    private void setTopicList(List<SearchTopicBean> newTopicList) {

        // Cleared in place so that the adapter, which holds this list, sees the new contents.
        topicList.clear();

        pageIndex = 1;
        if (newTopicList == null || newTopicList.size() == 0) {
            // An empty first page marks the list as having no data and shows the no-result text,
            // leaving topicList empty.
            topicListView.setHasNoData();
            noResultView.setVisibility(View.VISIBLE);
        } else {
            // if result less than 20, means no more data to load.
            topicListView.setHasMoreData(!(newTopicList.size() < 20));
            // For example, 20 items set hasMoreData to true and allow page 2, while 19 or fewer
            // stop any further loading.
            for (SearchTopicBean searchTopic : newTopicList) {
                topicList.add(searchTopic);
            }

        }
    }

    /**
     * append more topicItems.
     */
    private void appendTopicList(List<SearchTopicBean> newTopicList) {

        // An empty page stops further loading without changing pageIndex.
        if (newTopicList == null || newTopicList.size() == 0) {
            topicListView.setHasMoreData(false);
        } else {
            pageIndex++;
            // BaseCom.isFullPage, given this page's size, decides whether another page may follow.
            topicListView.setHasMoreData(BaseCom.isFullPage(newTopicList.size()));
            for (SearchTopicBean searchTopic : newTopicList) {
                topicList.add(searchTopic);
            }
        }
    }

    /**
     * reset list when search is cancelled.
     */
    private void resetList() {

        // Ends both loading states and hides the no-result text before emptying the data. The
        // adapter is notified only if it already exists.
        if (topicList != null) {
            topicListView.onPullDownRefreshComplete();
            topicListView.onPullUpRefreshComplete();
            noResultView.setVisibility(View.GONE);

            topicList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 返回搜索到的参数
     *
     * @param topicListSearch
     */
    private void finishWithResult(TopicListSearchReturn.TopicListSearch topicListSearch) {
        // Both branches return RESULT_OK, and only a non-null topic is attached under the
        // topicListSearch extra.
        if (topicListSearch != null) {
            Intent data = new Intent();
            data.putExtra("topicListSearch", topicListSearch);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position is used directly as an index into topicList.
        finishWithResult(topicList.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard when the screen is destroyed, after super.onDestroy.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
    }

}
