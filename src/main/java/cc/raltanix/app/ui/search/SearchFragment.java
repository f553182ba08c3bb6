/*
 * Runs a search page that shows tappable recommendation tags while the query is empty and topic
 * results under a user header once the user types. onCreateView builds the view tree once, and
 * autoLoadOnce fetches the recommendations into bannerAds and the tag view. Each change in the
 * query's length cancels this fragment's pending requests and either shows the tags again or
 * starts a first-page search. Search responses fill the header, topicList and pageIndex, which
 * loadMoreTopics then extends page by page as the list scrolls. Taps on a tag or a topic hide the
 * keyboard and hand off to JumpAdUtil.
 */
package cc.raltanix.app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.SearchCommendListReturn;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.adapter.TopicListSearchAdapter;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.search.bean.SearchBean;
import cc.raltanix.app.ui.search.bean.SearchTopicBean;
import cc.raltanix.app.ui.search.bean.SearchUserBean;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.ui.search.ui.SearchUserHeadView;
import cc.raltanix.app.ui.thread.util.JumpAdUtil;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.multipletextview.MultipleTextView;
import cc.raltanix.app.view.pullrefresh.AutoLoadingConfig;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends PersonBaseFragment implements
        AdapterView.OnItemClickListener, MultipleTextView.OnMultipleTVItemClickListener {

    /**
     * Built only on the first onCreateView and returned again on later calls, so the views,
     * adapter and loaded results outlive a recreated fragment view.
     */
    private View rootView;

    private ClearEditText searchEditText;

    private TextView searchButton;

    private PullToRefreshListView topicListView;

    private ListView listView;

    private TopicListSearchAdapter topicAdapter;

    private SearchUserHeadView headView;

    private MultipleTextView tagsView;

    /**
     * Kept in the same order as the titles given to tagsView, so a tag's position indexes this
     * list directly.
     */
    private ArrayList<TopicListFindDataReturn.TopicListFindAd> bannerAds = new ArrayList<TopicListFindDataReturn.TopicListFindAd>();

    /**
     * Backing list of topicAdapter: a new search clears and refills it, load-more appends to it,
     * and the adapter is then notified.
     */
    private List<TopicListSearchReturn.TopicListSearch> topicList = new ArrayList<TopicListSearchReturn.TopicListSearch>();

    /**
     * Trimmed query of the latest search; loadMoreTopics does nothing while it is null or empty.
     */
    private String keyword = null;

    // 翻页
    private int pageIndex = 0;

    // 初始化，不点击搜索的情况下，先显示推荐tag
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views and listeners are wired only when no tree exists yet; later calls skip straight to
        // reusing it.
        if (rootView == null) {
            rootView = NightModeUtils.getInstance().getInflater(getContext())
                    .inflate(R.layout.community_topic_find_search_layout,
                            container, false);

            searchEditText = (ClearEditText) rootView
                    .findViewById(R.id.community_topic_search_edittext);
            searchButton = (TextView) rootView
                    .findViewById(R.id.community_topic_search_btn);

            tagsView = (MultipleTextView) rootView
                    .findViewById(R.id.community_topic_search_multipletextview);
            tagsView.setOnMultipleTVItemClickListener(this);
            searchButton.setOnClickListener(searchClickListener);
            searchEditText
                    .setTextLengthChangeListener(new ClearEditText.ITextLengthChangeListener() {
                        @Override
                        public void onTextLengthChanged(int length) {
                            onSearchLengthChanged(length);
                        }
                    });

            topicListView = (PullToRefreshListView) rootView
                    .findViewById(R.id.community_topic_search_pulltorefreshlistview);
            // Only scroll-driven loading is on and pull gestures are off, so onRefresh below only
            // closes the header indicator.
            topicListView.setPullLoadEnabled(false);
            topicListView.setScrollLoadEnabled(true);
            topicListView.setPullRefreshEnabled(false);
            listView = topicListView.getRefreshableView();
            listView.setCacheColorHint(0);
            listView.setFadingEdgeLength(0);
            listView.setDividerHeight(0);
            listView.setSelector(getResources().getDrawable(
                    R.drawable.transparent));
            listView.setOnItemClickListener(this);
            // Manual load-more and auto-load both go through loadMoreTopics, which checks for a
            // keyword and for more data itself.
            topicListView.setRefreshListener(new IRefreshListener() {

                @Override
                public void onRefresh() {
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
        // A reused rootView can still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        autoLoadOnce();
        return rootView;
    }

    /**
     * The button finishes the activity instead of searching; searches start from text-length
     * changes in onSearchLengthChanged.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View btn) {
            onBackClicked(btn);
        }
    };

    /**
     * Both branches cancel the requests registered under this fragment before switching views, so
     * a slow reply to an earlier keyword does not run its callbacks over the current state.
     */
    private void onSearchLengthChanged(int length) {
        if (length == 0) {
            // 显示推荐
            showBanners();
            RequestManager.getInstance().cancelAll(this);

        } else {
            // 显示搜索结果
            keyword = StringUtil.trim(searchEditText.getText().toString());
            RequestManager.getInstance().cancelAll(this);
            searchTopics(keyword);
        }
    }

    /**
     * The flag is cleared before loading, so rebuilding the view later does not fetch the
     * recommendations a second time.
     */
    @Override
    public void autoLoadOnce() {
        super.autoLoadOnce();
        if (getAutoLoad()) {
            setAutoLoad(false);
            loadBanners();
        }
    }

    // 刷新话题列表，首次调用时添加headview并创建adapter
    private void updateTopicList(boolean refreshHeader) {
        // On the first call the header is added before setAdapter, which older ListView versions
        // require; it takes position 0, so topic rows start at position 1. Later calls refresh the
        // header only when refreshHeader is true, i.e. after a new search and not after load-more.
        if (topicAdapter == null) {
            ensureHeadView();
            listView.addHeaderView(headView);
            topicAdapter = new TopicListSearchAdapter(getContext(), topicList);
            listView.setAdapter(topicAdapter);
        } else {
            topicAdapter.notifyDataSetChanged();
            if (refreshHeader) {
                headView.refresh();
            }
        }
    }

    // 显示推荐tag界面
    private void showBanners() {
        tagsView.setVisibility(View.VISIBLE);
        topicListView.setVisibility(View.GONE);
    }

    // 显示搜索结果
    public void showSearchResults() {
        tagsView.setVisibility(View.GONE);
        topicListView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for page "1" of recommendations for the current user; success and failure both end with
     * onPullDownRefreshComplete.
     */
    private void loadBanners() {
        SearchCom.recommendUsers(this, GlobalVariable.getInstance().getUserId(), "1",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onCommendResponse((SearchCommendListReturn) response);
                    }

                    public void onCommendResponse(SearchCommendListReturn data) {
                        if (data.isSuccess()) {
                            if (data.getData() != null) {
                                setBannerData(data.getData().getList_banner());
                            }
                        }
                        topicListView.onPullDownRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onBannerError(error);
                    }
                });
    }

    private void onBannerError(VolleyError error) {
        error.printStackTrace();
        topicListView.onPullDownRefreshComplete();
    }

    /**
     * Null or empty input leaves the tags unchanged. Entries that are null or lack a title or type
     * are skipped, and each kept entry is appended to bannerAds and tagList in the same step: data
     * [A, null, B] gives bannerAds [A, B] and tags [A's title, B's title], so tag 1 maps to B.
     */
    private void setBannerData(List<TopicListFindDataReturn.TopicListFindAd> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        List<String> tagList = new ArrayList<String>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i) != null && isValidBanner(data.get(i))) {
                bannerAds.add(data.get(i));
                tagList.add(data.get(i).getTitle());
            }
        }
        tagsView.setTextViews(tagList);
        showBanners();
    }

    private boolean isValidBanner(TopicListFindDataReturn.TopicListFindAd ad) {
        return ad != null && !TextUtils.isEmpty(ad.getTitle())
                && !TextUtils.isEmpty(ad.getType());
    }

    /**
     * Types are compared case-insensitively: "topic" and "TopicGroup" open their pages, "ad" is
     * routed by its open mode (outside, app or inside URL) and does nothing if that mode is empty
     * or unknown, and any other type shows a toast.
     */
    private void handleBannerClick(TopicListFindDataReturn.TopicListFindAd ad) {
        if (ad != null) {
            String type = ad.getType();
            if ("topic".equalsIgnoreCase(type)) {
                jumpToTopic(ad.getContent_id(), ad.getTitle(),ad.getTopic_type());
            } else if ("ad".equalsIgnoreCase(type)) {
                String way = ad.getOpen_url_way();
                if (!TextUtils.isEmpty(way)) {
                    if ("outsideUrl".equalsIgnoreCase(way)) {
                        openOutsideUrl(ad.getUrl());
                    } else if ("appUrl"
                            .equalsIgnoreCase(way)) {
                        openAppUrl(ad.getUrl());
                    } else if ("insideUrl"
                            .equalsIgnoreCase(way)) {
                        openInsideUrl(ad.getUrl(), ad.getTitle(), ad.getThumb());
                    }
                }
            } else if ("TopicGroup".equalsIgnoreCase(type)) {
                jumpToTopicGroup(ad.getContent_id(), ad.getTitle(), ad.getThumb());
            } else {
                showToast("\u706b\u67f4\u541b\u52a0\u4e86\u65b0\u6280\u80fd\uff0c\u66f4\u65b0\u5230\u6700\u65b0\u7248\u6765\u4f53\u9a8c\u5427><");
            }
        }
    }

    /**
     * Inflated lazily, once and without a parent; both setUserResults and updateTopicList call
     * this, so whichever runs first creates it.
     */
    private void ensureHeadView() {
        if (headView == null) {
            headView = (SearchUserHeadView) NightModeUtils.getInstance().getInflater(getContext())
                    .inflate(R.layout.search_headview, null);
        }
    }

    /**
     * Shared by first-page searches; it only shows a toast and leaves the current list and page
     * state as they are.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            onSearchError(error);
        }
    };

    // 搜索话题，第一次搜索加载
    private void searchTopics(String keyword) {
        // User results are applied before topic results because setTopicResults writes the topic
        // count into headView, which setUserResults has just ensured. A response without data
        // leaves the screen unchanged.
        this.keyword = keyword;
        SearchCom.searchContent(this, this.keyword, "1", GlobalVariable
                .getInstance().getUserId(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onSearchResponse((SearchBean) response);
            }

            public void onSearchResponse(SearchBean data) {
                if (data == null || data.getData() == null) {
                    return;
                }
                pageIndex = 1;
                setUserResults(data.getData().getUser());
                setTopicResults(data.getData().getTopic());
                updateTopicList(true);
            }
        }, errorListener);

    }

    private void onSearchError(VolleyError error) {
        ToastUtil.showToast(getString(R.string.http_error));
    }

    // 加载更多话题
    private void loadMoreTopics() {
        // Requests page pageIndex + 1: after a first search pageIndex is 1, so page "2" is asked.
        // pageIndex grows only when a non-empty page arrives in appendTopicResults.
        if (TextUtils.isEmpty(keyword) || !topicListView.getHasMoreData()) {
            return;
        }

        SearchCom.searchContent(this, this.keyword, String
                .valueOf(pageIndex + 1), GlobalVariable
                .getInstance().getUserId(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                onLoadMoreResponse((SearchBean) response);
            }

            public void onLoadMoreResponse(SearchBean data) {
                // The footer indicator is closed before checking the data, so it stops even when
                // the reply is empty.
                topicListView.onPullUpRefreshComplete();
                if (data != null && data.getData() != null) {
                    appendTopicResults(data.getData().getTopic());
                    updateTopicList(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadMoreError(error);
            }
        });

    }

    /**
     * pageIndex and the has-more flag are left alone, so the next scroll asks for the same page
     * again.
     */
    private void onLoadMoreError(VolleyError error) {
        topicListView.onPullUpRefreshComplete();
    }

    // 设置话题搜索结果
    private void setTopicResults(List<SearchTopicBean> topicInfo) {
        // Replaces the previous results. An empty result shows a count of 0 and the no-data state.
        // Fewer than 20 topics turns paging off and 20 or more turns it on: 7 topics stop loading,
        // 20 allow page 2. The count shown is the size of this first page.
        showSearchResults();
        topicList.clear();
        pageIndex = 1;
        if (topicInfo == null || topicInfo.size() == 0) {
            // 没有搜索到话题
            headView.setTopicCount(0);
            topicListView.setHasNoData();
            return;
        }
        // 显示话题的总数目
        headView.setTopicCount(topicInfo.size());

        if (topicInfo.size() < 20) {
            topicListView.setHasMoreData(false);
        } else {
            topicListView.setHasMoreData(true);
        }
        for (SearchTopicBean ti : topicInfo) {
            topicList.add(ti);
        }
    }

    // 设置用户信息结果
    private void setUserResults(List<SearchUserBean> searchUserInfo) {
        // The header gets the current keyword together with the users.
        ensureHeadView();
        if (headView != null) {
            headView.setUserList(searchUserInfo,keyword);
        }
    }

    // 附加话题
    private void appendTopicResults(List<SearchTopicBean> topicInfo) {
        // An empty page ends paging without moving pageIndex; otherwise pageIndex advances and
        // BaseCom.isFullPage decides whether another page may follow.
        if (topicInfo == null || topicInfo.size() == 0) {
            topicListView.setHasMoreData(false);
            return;
        }
        pageIndex++;
        if (BaseCom.isFullPage(topicInfo.size())) {
            topicListView.setHasMoreData(true);
        } else {
            topicListView.setHasMoreData(false);
        }
        for (SearchTopicBean ti : topicInfo) {
            topicList.add(ti);
        }
    }

    private void jumpToTopic(String content_id, String title, String topicType) {
        JumpAdUtil.jumpToTopic(getActivity(),content_id,title,topicType);
    }

    private void jumpToTopicGroup(String content_id, String title, String thumb) {
        JumpAdUtil.jumpToTopicGroup(getActivity(),content_id,title,thumb);
    }

    private void openOutsideUrl(String url) {
        JumpAdUtil.openOutsideUrl(getActivity(),url);
    }

    private void openAppUrl(String url) {
        JumpAdUtil.openAppUrl(getActivity(), url);
    }

    private void openInsideUrl(String url, String title, String thumb) {
        JumpAdUtil.openInsideUrl(getActivity(), url, title, thumb);
    }

    /**
     * Position 0 is the header, so with 3 topics positions 1 to 3 are valid and map to indices 0
     * to 2.
     */
    private boolean isValidTopicPosition(int position) {
        return position > 0 && position <= topicList.size();
    }

    /**
     * Tag positions start at 0 and match bannerAds indices because setBannerData fills both in
     * lockstep.
     */
    private boolean isValidBannerPosition(int position) {
        return position > -1 && position < bannerAds.size();
    }

    // 点击按钮关闭页面
    private void onBackClicked(View v) {
        // Finishing the hosting activity closes the whole search page.
        getActivity().finish();
    }

    // 点击搜索出的话题跳转
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        // The keyboard is hidden before leaving the page, and one is subtracted from the position
        // to step past the header row.
        if (isValidTopicPosition(position)) {

            CommonUtils.hideSoftInput(getContext(),searchEditText);
            position = position - 1;
            jumpToTopic(topicList.get(position).getTopic_id(),
                    topicList.get(position).getTopic_name(),topicList.get(position).getTopic_type());
        }
    }

    // 点击未搜索时推荐的tag
    @Override
    public void onItemClick(View view, int position) {
        // The position is the index of the tapped tag, used directly against bannerAds.
        if (isValidBannerPosition(position)) {
            CommonUtils.hideSoftInput(getContext(),searchEditText);
        }

        handleBannerClick(bannerAds.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests registered under this fragment are cancelled on destroy, as before each new
        // search.
        RequestManager.getInstance().cancelAll(this);
    }
}
