/*
 * Search screen that first shows recommended banner titles as tappable tags, then switches to a
 * list of matching topics once the user types. Each text change cancels this screen's pending
 * requests and searches page 1. The reply fills a user header and replaces the topic list, and
 * scrolling down fetches further pages through loadMore. The topics list and page counter are
 * shared by the first-page and load-more paths. bannerAds holds the ads behind the tags, and
 * tapping a tag or a row opens the matching content through JumpAdUtil.
 */
package cc.raltanix.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.SearchCommendListReturn;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.adapter.TopicListSearchAdapter;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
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

public class SearchActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, MultipleTextView.OnMultipleTVItemClickListener {
    TextView cancelView;
    ClearEditText topicEdit;
    MultipleTextView topicTagsView;
    PullToRefreshListView refreshListView;

    private ListView listView;
    private TopicListSearchAdapter adapter;
    private SearchUserHeadView headView;

    /**
     * Filled by showBanners in the same order as the tag titles, so a tag's position is used as an
     * index into this list.
     */
    private ArrayList<TopicListFindDataReturn.TopicListFindAd> bannerAds= new ArrayList<TopicListFindDataReturn.TopicListFindAd>();
    /**
     * Passed to the adapter when it is created. The search path clears and refills it, the
     * load-more path appends to it, and updateAdapter then notifies the adapter.
     */
    private List<TopicListSearchReturn.TopicListSearch> topics = new ArrayList<TopicListSearchReturn.TopicListSearch>();

    /**
     * Null until the first non-empty input, and loadMore does nothing while it is empty.
     */
    private String keyword = null;
    /**
     * Number of the last result page loaded. It is set to 1 by a fresh search and raised by
     * appendTopics only when a later page brings results.
     */
    private int page = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.community_topic_find_search_layout);
        // Must follow setContentView because the injector looks the views up in the inflated
        // layout, and initViews uses those fields.
        ButterKnife.inject(this);
        initViews();
        loadInitialData();
    }
    
    public void initViews() {
        topicTagsView.setOnMultipleTVItemClickListener(this);
        cancelView.setOnClickListener(cancelClickListener);
        // Every change in text length triggers a new search, or a return to the tag view when the
        // box becomes empty.
        topicEdit.setTextLengthChangeListener(new ClearEditText.ITextLengthChangeListener() {
            
            @Override
            public void onTextLengthChanged(int length) {
                search(length);
            }
        });
        
        // Only scroll-triggered loading is enabled. Pull-down and pull-up gestures are switched
        // off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(this);
        
        refreshListView.setRefreshListener(new IRefreshListener() {
            
            @Override
            public void onRefresh() {
                // Pull-down refresh is disabled, so a refresh callback only ends the refresh
                // state.
                refreshListView.onPullDownRefreshComplete();
            }
            
            @Override
            public void onLoadMore() {
                loadMore();
            }
            
            @Override
            public void onAutoLoad() {
                loadMore();
            }
        }, new AutoLoadingConfig(0.6f), false);
    }
    
    private void search(int length) {
        // Empty input brings the tags back and cancels requests tied to this activity, so a late
        // search reply does not switch to the list again.
        if (length == 0) {
            showTagView();
            RequestManager.getInstance().cancelAll(this);
        } else {
            keyword = StringUtil.normalize(topicEdit.getText().toString());
            // Pending requests are cancelled first, so only the reply for the newest keyword
            // updates the list.
            RequestManager.getInstance().cancelAll(this);
            searchTopics(keyword);
        }
    }

    public void loadInitialData() {
        loadBanners();
    }

    private void updateAdapter(boolean refreshHeader) {
        // On the first call the header is created and added before setAdapter, the order older
        // ListView versions require. Later calls only notify the adapter, and refresh the header
        // when asked.
        if (adapter == null) {
            initHeadView();
            listView.addHeaderView(headView);
            adapter = new TopicListSearchAdapter(getAppContext(), topics);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (refreshHeader) {
                headView.refresh();
            }
        }
    }

    private void showTagView() {
        topicTagsView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    public void showListView() {
        topicTagsView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    // ******************* handler methods *******************
    private void loadBanners() {
        // Sent to the server as the string "1".
        int random = 1;
        SearchCom.recommendUsers(this, GlobalVariable.getInstance().getUserId(), random + "", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCommend((SearchCommendListReturn) response);
            }

            public void handleCommend(SearchCommendListReturn commendList) {
                if (commendList.isSuccess()) {
                    if (commendList.getData() != null) {
                        showBanners(commendList.getData().getList_banner());
                    }
                }

                // Runs whether or not the reply succeeded, so the refresh state always ends.
                refreshListView.onPullDownRefreshComplete();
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
        refreshListView.onPullDownRefreshComplete();
    }

    private void showBanners(List<TopicListFindDataReturn.TopicListFindAd> ads) {
        // A null or empty banner list leaves the tag view unchanged.
        if (ads == null || ads.size() == 0) {
            return;
        }

        List<String> bannerTitles = new ArrayList<String>();
        int adCount = ads.size();

        for (int i = 0; i < adCount; i++) {
            // Null entries and ads without a title or type are skipped, so for example 3 ads with
            // one untitled give 2 tags.
            if (ads.get(i) != null && this.isValidAd(ads.get(i))) {
                bannerAds.add(ads.get(i));
                bannerTitles.add(ads.get(i).getTitle());
            }
        }

        topicTagsView.setTextViews(bannerTitles);
        this.showTagView();
    }

    private void onBannerClick(TopicListFindDataReturn.TopicListFindAd ad) {
        if (ad == null) {
            return;
        }

        String type = ad.getType();

        // Types are compared ignoring case. An "ad" is further routed by its open_url_way, and an
        // empty or unrecognised way does nothing.
        if ("topic".equalsIgnoreCase(type)) {//专辑
            openTopic(ad.getContent_id(), ad.getTitle(), ad.getTopic_type());
        } else if ("ad".equalsIgnoreCase(type)) {
            String openWay = ad.getOpen_url_way();
            if (TextUtils.isEmpty(openWay)) {
                return;
            } else if ("outsideUrl".equalsIgnoreCase(openWay)) {
                openOutsideUrl(ad.getUrl());
            } else if ("appUrl".equalsIgnoreCase(openWay)) {// 内部（指令格式）
                openAppUrl(ad.getUrl());
            }else if("insideUrl".equalsIgnoreCase(openWay)){
            	openInsideUrl(ad.getUrl(),ad.getTitle(),ad.getThumb());
            }

        }else if ("TopicGroup".equalsIgnoreCase(type)) {//专辑组

        	openTopicGroup(ad.getContent_id(),ad.getTitle(),ad.getThumb());

        }else {
            // Any type not handled above only shows a toast.
            ToastUtil.show(getAppContext(), "火柴君加了新技能，更新到最新版来体验吧><");
        }
    }

    private boolean isValidAd(TopicListFindDataReturn.TopicListFindAd ad) {
        return ad != null && !TextUtils.isEmpty(ad.getTitle()) && !TextUtils.isEmpty(ad.getType());
    }

    private void initHeadView() {
        if (headView == null) {
            // Inflated once and reused, since both showUsers and updateAdapter call this.
            headView = (SearchUserHeadView) NightModeUtils.getInstance().getThemedInflater(getAppContext()).inflate(R.layout.search_headview, null);
        }
    }

    private void searchTopics(final String keyword) {
        this.keyword = keyword;
        // Jumps back to the top and ends any pending load-more before asking for page "1".
        listView.setSelection(0);
        refreshListView.onPullUpRefreshComplete();

        SearchCom.searchContent(this, this.keyword, "1", GlobalVariable.getInstance().getUserId(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleSearch((SearchBean) response);
            }

            public void handleSearch(SearchBean searchBean) {
                // A reply without a data object is shown as a network error.
                if (searchBean == null || searchBean.getData() == null) {
                    ToastUtil.showMessage(getString(R.string.http_error));
                    return;
                }
                // Resets paging so the next loadMore asks for page 2.
                page = 1;
                // Users go into the header first. showSearchResults then replaces the topics, and
                // updateAdapter(true) redraws both.
                showUsers(searchBean.getData().getUser());
                showSearchResults(searchBean.getData().getTopic());
                updateAdapter(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onNetworkError(error);
            }
        });
    }

    /**
     * Only shows a toast. The current list is left as it was.
     */
    private void onNetworkError(VolleyError error) {
        ToastUtil.showMessage(getString(R.string.http_error));
    }

    private void loadMore() {
        // Requests page + 1 only when a keyword exists and the last page left more to load. For
        // example, after page 1 it asks for "2".
        if (!TextUtils.isEmpty(keyword) && refreshListView.getHasMoreData()) {
            SearchCom.searchContent(this, keyword, (page + 1) + "", GlobalVariable.getInstance().getUserId(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleMore((SearchBean) response);
                }

                public void handleMore(SearchBean searchBean) {
                    if (searchBean == null || searchBean.getData() == null) {
                        // An empty reply only ends the load-more state and keeps page and hasMore
                        // unchanged.
                        refreshListView.onPullUpRefreshComplete();
                    } else {
                        // the page counter is advanced in appendTopics
                        refreshListView.onPullUpRefreshComplete();
                        appendTopics(searchBean.getData().getTopic());
                        updateAdapter(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onSearchError(error);
                }
            });
        }
    }

    private void onSearchError(VolleyError error) {
       
        // A failed page only ends the load-more state, so the same page can be requested again.
        refreshListView.onPullUpRefreshComplete();
    }

    // *******************topic ui stuffs&network stuffs
    // ***************
    private void showSearchResults(List<SearchTopicBean> results) {
        showListView();

        // Replaces rather than appends, because this path handles a fresh search.
        topics.clear();
        page = 1;
        if (results == null || results.size() == 0) {
            headView.setTopicCount(0);
            // No results sets the list to its no-data state and shows a count of 0.
            refreshListView.setHasNoData();
            return;
        } else {
            headView.setTopicCount(results.size());
            // Only a page of 20 or more results allows more loading. For example, 20 results keep
            // load-more on, and 19 turn it off.
            refreshListView.setHasMoreData(results.size() < 20 ? false : true);
        }
        for (SearchTopicBean result : results) {
            topics.add(result);
        }
    }

    private void showUsers(List<SearchUserBean> results) {
        initHeadView();
        if (headView != null) {
            // The keyword is passed along with the users so the header gets the current search
            // term.
            headView.setUserList(results, keyword);
        }
    }

    private void appendTopics(List<SearchTopicBean> topicResults) {
        if (topicResults == null || topicResults.size() == 0) {
            // An empty page ends paging and leaves page unchanged.
            refreshListView.setHasMoreData(false);
            return;
        } else {
            page++;
            // Whether more pages remain is decided by BaseCom.isFullPage from this page's size.
            refreshListView.setHasMoreData(BaseCom.isFullPage(topicResults.size()));
        }

        for (SearchTopicBean result : topicResults) {
            topics.add(result);
        }
    }

    //********************* jump stuffs **********************
    
    private void openTopic(String topicId, String topicTitle, String topicType) {
        JumpAdUtil.jumpToTopic(this, topicId, topicTitle, topicType);
    }
    
    private void openTopicGroup(String  topicId, String topicTitle, String thumb) {
        JumpAdUtil.jumpToTopicGroup(this, topicId, topicTitle, thumb);
    }

    private void openOutsideUrl(String url) {
        JumpAdUtil.openOutsideUrl(this, url);
    }

    private void openAppUrl(String url) {
        JumpAdUtil.openAppUrl(this, url);
    }
    
    private void openInsideUrl(String url,String title,String img_url){
    	JumpAdUtil.openInsideUrl(this, url,title,img_url);
    }

    private boolean isTopicIndex(int position) {
        // Position 0 is the header view, so topic rows occupy positions 1 to topics.size(). For
        // example, with 3 topics, positions 1 to 3 are valid.
        return position > 0 && position <= topics.size();
    }

    private boolean isBannerIndex(int position) {
        // Valid banner positions run from 0 to bannerAds.size() minus 1.
        return position > -1 && position < bannerAds.size();
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onCancelClick(v);
        }
    };

    private void onCancelClick(View v) {
        finish();
    }

    // *******************UI listeners****************
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isTopicIndex(position)) {
           
            CommonUtils.hideKeyboard(getAppContext(), topicEdit);
          
            // Matches the single header that updateAdapter adds. For example, position 2 maps to
            // topics.get(1).
            int headerViewCount = 1;
            position = position - headerViewCount;
            openTopic(topics.get(position).getTopic_id(), topics.get(position).getTopic_name(),topics.get(position).getTopic_type());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The keyboard is hidden only when the tag position falls inside bannerAds.
        if (isBannerIndex(position)) {
            CommonUtils.hideKeyboard(getAppContext(), topicEdit);
        }
        onBannerClick(bannerAds.get(position));
    }
}
