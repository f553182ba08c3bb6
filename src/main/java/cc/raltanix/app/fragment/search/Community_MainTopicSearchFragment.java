/*
 * Runs a topic search screen that switches between three states: a row of recommended tags, a
 * paged result list, and a no-result image. Recommendations are fetched through autoLoadOnce when
 * its auto-load flag is set, then fill topicAds and the tag view. Tapping a tag dispatches on the
 * entry's type to a topic, a topic group, or one of three URL openers. A search stores the
 * keyword, requests the first page and replaces topicResults; scrolling near the end asks for
 * pageIndex+1 and appends. Editing the query after a search clears the results and keyword, and
 * emptying the field brings the tags back.
 */
package cc.raltanix.app.fragment.search;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.SearchCommendListReturn;
import cc.raltanix.app.models.TopicListFindDataReturn.TopicListFindAd;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.models.TopicListSearchReturn.TopicListSearch;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.adapter.TopicListSearchAdapter;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.multipletextview.MultipleTextView;
import cc.raltanix.app.view.pullrefresh.AutoLoadingConfig;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题发现搜索界面
 *
 */
public class Community_MainTopicSearchFragment extends PersonBaseFragment
            implements AdapterView.OnItemClickListener, MultipleTextView.OnMultipleTVItemClickListener {
    /**
     * Built on the first onCreateView and kept afterwards, so views, listeners and loaded data
     * survive when the fragment's view is recreated.
     */
    private View rootView;

    private ClearEditText searchEditText;
    private TextView searchButton;
    private MultipleTextView tagsView;

    private PullToRefreshListView refreshListView;
    private ListView resultListView;
    private ImageView noResultView;
    private ImageView reloadView;

    private TopicListSearchAdapter searchAdapter; //搜索结果数据源
    /**
     * Only entries that passed isValidAd are added here. Tag clicks use the tag's position to look
     * up an entry in this list.
     */
    private ArrayList<TopicListFindAd> topicAds = new ArrayList<>(); //获取到的广告列表
    /**
     * The adapter is given this same list, so it is changed in place and followed by a notify or
     * setAdapter; it is never replaced.
     */
    private List<TopicListSearch> topicResults = new ArrayList<>(); //获取到的搜索结果列表
    /**
     * Null until a search runs, and set back to null when the query is edited after results were
     * shown. loadMoreTopics and the create-topic shortcut both read it.
     */
    private String keyword = null; //搜索关键字
    /**
     * After a search it is 1. Each non-empty page appended raises it by one, and the next request
     * asks for pageIndex+1.
     */
    private int pageIndex = 0; //点击加载更多时当前页的页面号，默认是0

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only once. Later calls reuse rootView and go straight to the
        // parent check below.
        if(rootView == null){
            rootView = NightModeUtils.getInstance().getLayoutInflater(getContext()).inflate(R.layout.community_topic_find_search_layout, container, false);
            searchEditText = (ClearEditText)rootView.findViewById(R.id.community_topic_search_edittext);
            searchButton = (TextView)rootView.findViewById(R.id.community_topic_search_btn);
            tagsView = (MultipleTextView)rootView.findViewById(R.id.community_topic_search_multipletextview);
            tagsView.setOnMultipleTVItemClickListener(this);
            searchButton.setOnClickListener(searchClickListener);
            searchEditText.setTextLengthChangeListener(new ClearEditText.ITextLengthChangeListener() {
                @Override
                public void onTextLengthChanged(int length) {
                    // An empty field shows the tags. Typing while results or the list are showing
                    // drops the old results and keyword, so a stale list never sits under a
                    // changed query. Typing while the tags are showing changes nothing.
                    if (length == 0) {
                        showSuggestions();
                    } else if (topicResults.size() != 0 || refreshListView.getVisibility() == View.VISIBLE) { //加一个用户正常搜索的判断条件
                        topicResults.clear();
                        searchAdapter.notifyDataSetChanged();
                        keyword = null;
                        hideResults();
                    }
                }
            });

            //获取无结果UI
            noResultView = (ImageView)rootView.findViewById(R.id.community_topic_search_noresult);
            noResultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create-topic screen opens only once login succeeds. openCreateTopic also
                    // returns early when keyword is empty.
                    if(JmpUtils.requireLoginWithReason(getActivity(), getString(R.string.login_tips_topic_create))){
                        openCreateTopic(keyword);
                    }
                }
            });

            //获取重新加载UI
            reloadView = (ImageView)rootView.findViewById(R.id.community_topic_search_reload);

            //获取刷新ListView
            refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.community_topic_search_pulltorefreshlistview);
            // Only automatic loading on scroll is left on; pull-down refresh and pull-up loading
            // are off, so more pages come from onAutoLoad.
            refreshListView.setPullLoadEnabled(false);
            refreshListView.setScrollLoadEnabled(true);
            refreshListView.setPullRefreshEnabled(false); //默认为不刷新

            //获取内部的可刷新ListView
            resultListView = refreshListView.getRefreshableView();
            resultListView.setCacheColorHint(Color.TRANSPARENT);
            resultListView.setFadingEdgeLength(0);
            resultListView.setDividerHeight(0);
            resultListView.setSelector(getResources().getDrawable(R.drawable.transparent));
            resultListView.setOnItemClickListener(this);
            // Created here but attached to the list only in showSearchResult, once the first
            // results arrive.
            searchAdapter = new TopicListSearchAdapter(getContext(), topicResults);

            //设置数据刷新回调接口
            refreshListView.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-down refresh is disabled, so this just ends any pull-down state without
                    // loading anything.
                    refreshListView.onPullDownRefreshComplete();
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
        // A view can have only one parent. The cached rootView is detached from the container it
        // had before, so the framework can add it again without throwing.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void autoLoadOnce() {
        super.autoLoadOnce();
        // The flag is cleared before the request, so repeated calls load recommendations only once
        // until the base class sets it again.
        if(getAutoLoad()) {
            setAutoLoad(false);
            loadRecommendations();
        }
    }

    /**
     * 显示搜索推荐界面
     */
    private void showSuggestions() {
        tagsView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * 显示搜索列表界面
     */
    public void showSearchResults() {
        tagsView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * 隐藏搜索列表界面
     */
    public void hideResults(){
        tagsView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * 显示无搜索结果界面
     */
    public void showNoResult(){
        tagsView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
    }



    /**
     * Only the search button uses this listener, which the id check confirms.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.community_topic_search_btn){
                // An empty field shakes instead of searching. Whitespace is not treated as empty,
                // so a query of spaces is still sent.
                if (TextUtils.isEmpty(searchEditText.getText().toString())){
                    searchEditText.setShakeAnimation();
                } else {
                    search(searchEditText.getText().toString());
                }
            }
        }
    };


    /**
     * 加载搜索界面推荐广告
     */
    private void loadRecommendations() {
        // The reload image is hidden at the start of each recommendation request.
        reloadView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "getRegionRecommand");
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        // Request type for the recommendation call, sent as given; its meaning is set by the
        // server.
        params.put("rtype", "1");

        postStringRequest(params,
          new Response.Listener<String>() {
    
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, SearchCommendListReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onResponse(Object returnObj) {
                        SearchCommendListReturn recommendations = (SearchCommendListReturn) returnObj;
                        // Missing data leaves the tags as they were. onPullDownRefreshComplete runs
                        // on every path: success, parse failure and network error.
                        if (recommendations.getData() != null) {
                            showAdTags(recommendations.getData().getList_banner());
                        }
                        refreshListView.onPullDownRefreshComplete();
    
                    }
    
                    @Override
                    public void onError(int errCode, String errMsg) {
                        showToastWithCode(errCode, errMsg);
                        refreshListView.onPullDownRefreshComplete();
                    }
                    
                });
            }
          },
          new Response.ErrorListener() {
    
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshListView.onPullDownRefreshComplete();
            }
          }
        );
    }


    /**
     * 展示推荐类型广告
     * @param ads 广告列表
     */
    private void showAdTags(List<TopicListFindAd> ads) {
        // A null or empty list leaves the current tags and topicAds as they were.
        if (ads == null || ads.size() == 0) return;
        List<String> titles = new ArrayList<String>();

        // Null entries and entries without a title or type are skipped. Each kept entry is added
        // to topicAds and gives its title to the tag view, which is rebuilt from this call's
        // titles.
        for (int i = 0, size = ads.size(); i < size; i++) {
            if (ads.get(i) == null) continue;
            if (isValidAd(ads.get(i))) {
                topicAds.add(ads.get(i));
                titles.add(ads.get(i).getTitle());
            }
        }
        tagsView.setTextViews(titles);
        // Once tags are set, the screen switches back to the suggestion state.
        showSuggestions();
    }

    private void onAdClick(TopicListFindAd ad) {
        if (ad != null) {
            String type = ad.getType();
            // Type and open_url_way are compared case-insensitively. An "ad" entry with an empty
            // or unrecognised open_url_way does nothing; an unrecognised type shows a toast asking
            // the user to update the app.
            if ("topic".equalsIgnoreCase(type)) {
                openTopicDetail(ad.getContent_id(), ad.getTitle());
            } else if ("ad".equalsIgnoreCase(type)) {
                String way = ad.getOpen_url_way();
                if (!TextUtils.isEmpty(way)) {
                if ("outsideUrl".equalsIgnoreCase(way)) {
                    openOutsideUrl(ad.getUrl());
                } else if ("appUrl".equalsIgnoreCase(way)) {
                    openAppUrl(ad.getUrl());
                } else if ("insideUrl".equalsIgnoreCase(way)) {
                    openInsideUrl(ad.getUrl(), ad.getTitle());
                }
                }
            } else if ("TopicGroup".equalsIgnoreCase(type)) {
                openTopicGroup(ad.getContent_id(), ad.getTitle(), ad.getThumb());
            } else {
                showToast("火柴君加了新技能，更新到最新版来体验吧><");
            }
        }
    }


    /**
     * 检查广告是否能正常显示
     * @param ad TopicListFindAd 广告数据
     * @return true 有效广告 false 无效广告
     */
    private boolean isValidAd(TopicListFindAd ad) {
        // Needs a non-null entry with a non-empty title and type. An entry without a title would
        // leave an empty tag, and one without a type would reach only the update toast.
        return (ad != null && !TextUtils.isEmpty(ad.getTitle()) && !TextUtils.isEmpty(ad.getType()));
    }

    /**
     * 向服务器发送搜索关键字，并在开始搜索时显示等待对话框，收到服务器回应后隐藏等待对话框
     */
    private void search(String keyword) {
        // The keyword is stored before the request, so even a failed search leaves it set for the
        // no-result click and for loading more.
        this.keyword = keyword;
        // Cancelling the loading dialog cancels every Volley request tagged with this fragment,
        // which can include a pending load-more or recommendation request.
        final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(getActivity(), new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(Community_MainTopicSearchFragment.this); //取消Volley网络请求
            }
        });
        CommonUtils.hideSoftInput(getContext(), searchEditText); //隐藏软键盘

        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "searchTopicList");
        params.put("keyword", keyword);
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        // Always asks for the first page; paging beyond it is left to loadMoreTopics.
        params.put("page", "1");

        postStringRequestSecondary(params,
          new Response.Listener<String>() {
    
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onResponse(Object returnObj) {
                        // The dialog is dismissed on every path: parse success, parse error and
                        // network error.
                        dismissListener.dismiss();
                        TopicListSearchReturn searchReturn = (TopicListSearchReturn) returnObj;
                        // showSearchResult decides between the list and the no-result image based
                        // on the returned type and list.
                        showSearchResult(searchReturn.getData().getType(), searchReturn.getData().getList(), searchReturn.getData().getTotal());
                    }
    
                    @Override
                    public void onError(int errCode, String errMsg) {
                        dismissListener.dismiss();
                        showToast(errMsg);
                    }
                    
                });
            }
          },
          new Response.ErrorListener() {
    
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissListener.dismiss();
                showToastByResId(R.string.http_error);
            }
          }
        );
    }

    /**
     * 点击加载更多数据时向服务器发送关键字和当前搜索关键词的下一页
     */
    private void loadMoreTopics() {
        // With no active search there is nothing to page, so auto-load does nothing here.
        if (TextUtils.isEmpty(keyword)) return; //首先验证当前关键词是否为空
        Map<String, String> params =  new HashMap<String, String>();
        params.put("ac", "searchTopicList");
        params.put("keyword", keyword);
        // pageIndex moves only in appendResults once a page with data arrives, so a failed request
        // asks for the same page next time.
        params.put("p", "" + (pageIndex+1));

        postStringRequestSecondary(params,
          new Response.Listener<String>() {
    
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {
                    
                    @Override
                    public void onResponse(Object returnObj) {
                        TopicListSearchReturn searchReturn = (TopicListSearchReturn) returnObj;
                        // appendResults updates pageIndex and the has-more flag before the footer
                        // is told that loading has finished.
                        appendResults(searchReturn.getData().getList(), searchReturn.getData().getTotal());
                        refreshListView.onPullUpRefreshComplete();
                    }
                    
                    @Override
                    public void onError(int errCode, String errMsg) {
                        showToast(errMsg);
                        // The load-more footer is finished on every path so that auto-load can
                        // fire again.
                        refreshListView.onPullUpRefreshComplete();
                    }
                    
                });
            }
        },
        new Response.ErrorListener() {
    
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastByResId(R.string.http_error);
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     *
     * @param total 当前搜索结果的总页数
     */
    private void showSearchResult(String type, List<TopicListSearch> list, int total) {
        // A null list, or a "none" type with an empty list, shows the no-result image.
        if (list == null || ("none".equalsIgnoreCase(type) && list.size() == 0)) { //搜索为空的情况
           showNoResult();
        } else { //搜索可以完成，并且搜索结果有数据
            // A new search replaces the old list instead of adding to it. Paging starts again at
            // page 1.
            topicResults.clear();
            pageIndex = 1;
            // Loading stops when total equals the page just loaded. With total 3, this search sets
            // the flag to true; pages 2 and 3 come through appendResults, and after page 3 the
            // flag becomes false.
            refreshListView.setHasMoreData(total != pageIndex);
            for (TopicListSearch topicSearch : list) {
                topicResults.add(topicSearch);
            }
            showSearchResults();
            // The adapter is attached again after the list is filled, so the ListView rebuilds its
            // rows from the new contents.
            resultListView.setAdapter(searchAdapter);
        }
    }

    /**
     * 向搜索结果底部添加数据
     */
    private void appendResults(List<TopicListSearch> list, int total) {
        // An empty page turns off loading more without changing pageIndex or the list.
        if (list == null || list.size() == 0) {
            refreshListView.setHasMoreData(false);
        } else { //当前有数据的情况
            // Incrementing first makes pageIndex match the page just received before it is
            // compared with total.
            pageIndex++;
            refreshListView.setHasMoreData(total != pageIndex);
            for (TopicListSearch topicSearch : list) {
                topicResults.add(topicSearch);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 根据话题id和话题名跳转到话题详情页
     */
    private void openTopicDetail(String id,String name){
        // Does nothing when StringUtil.isEmpty reports the id as empty; the name is passed through
        // unchecked.
        if(!StringUtil.isEmpty(id)){
            Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
            intent.putExtra("topic_id", id);
            intent.putExtra("topic_name", name);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 跳转到话题聚合页
     * @param id 话题聚合ID
     * @param name 话题聚合名称
     * @param thumb 话题聚合缩略图
     */
    private void openTopicGroup(String id, String name, String thumb) {
        // A group without an id opens nothing; name and thumb are passed as given.
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(getActivity(), TopicGroupActivity.class);
            intent.putExtra("topic_group_id", id);
            intent.putExtra("topic_group_name", name);
            intent.putExtra("topic_group_thumb", thumb);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 打开外链跳转网页界面
     * @param url 外链地址
     */
    private void openOutsideUrl(String url) {
        if (StringUtil.isEmpty(url)) return;
        // External links open only after the user confirms in a dialog. Cancelling does nothing.
        DialogUtil.DialogClickListener clickListener = new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() { //打开外部浏览器的确定按钮
                // startActivity throws when no app can handle the URI. Catching that keeps the
                // fragment running, so the tap simply has no effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
            }
        };
        DialogUtil.showOpenUrlDialog(getActivity(), clickListener);
    }

    /**
     * 打开APP链接地址。
     * @param url APP链接地址
     */
    private void openAppUrl(String url) {
        // Unlike outside URLs, app URLs open straight away with no confirmation dialog.
        if (StringUtil.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 打开内嵌网页界面
     * @param url 网页地址
     */
    private void openInsideUrl(String url, String title) {
        // No check is made for an empty url; CommonWebView receives it under the "Url" and "Title"
        // keys.
        Intent intent = new Intent(getActivity(), CommonWebView.class);
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * 打开话题创建界面
     *
     * @param title 话题名称
     */
    public void openCreateTopic(String title) {
        if(TextUtils.isEmpty(title)){
            return;
        }
        Intent intent = new Intent(getActivity(), CreateMainActivity.class);
        // Tells CreateMainActivity to start topic creation directly, with the searched keyword as
        // the topic name.
        intent.putExtra("topic_create_direct", true);
        intent.putExtra("topic_name", title);
        getActivity().startActivity(intent);
    }

    /**
     * 检查搜索结果下标是否越界
     * @param index int 要检查的下标
     * @return True(有效) False (无效无此下标)
     */
    private boolean isValidResultIndex(int index) {
        // Keeps a click position within topicResults before it is used as an index.
        return index > -1 && index < topicResults.size();
    }

    private boolean isValidAdIndex(int index) {
        return index > -1 && index < topicAds.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions outside topicResults are ignored. A valid one hides the keyboard and opens
        // that topic.
        if(isValidResultIndex(position)){
            CommonUtils.hideSoftInput(getContext(), searchEditText); //隐藏软键盘
            openTopicDetail(topicResults.get(position).getTopic_id(), topicResults.get(position).getTopic_name());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The keyboard is hidden only for a position inside topicAds.
        if (isValidAdIndex(position)) {
            CommonUtils.hideSoftInput(getContext(), searchEditText); //隐藏软键盘
        }
        onAdClick(topicAds.get(position));
    }
}
