/*
 * Shows a pull-to-refresh list of topics with a swipeable banner header, filled from the server
 * through postStringRequest and paged by scrolling. refreshTopicList and loadMore send the
 * requests. Their callbacks pass results to onDataLoaded, which rebuilds the banner through
 * showBanner and replaces the list, or to onMoreDataLoaded, which appends a page. The topic list,
 * banner ads, total and current page live in static fields, so they outlive the view; a new view
 * replays them as a cache instead of fetching again. Item clicks open a topic, long presses offer
 * follow or not-interested actions, and banner taps dispatch on the ad's type in handleAdClick.
 */
package cc.raltanix.app.ui.community.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.ui.adapter.TopicListFindAdapter;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.IPostNotInterestedCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.imageviewpager.ITouchPagerListener;
import cc.raltanix.app.view.widget.imageviewpager.PullRefreshImageViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.utils.LoginUtils;

/**
 * Serves as its own item click, long-click, swipe-delete and banner-touch listener, registered in
 * initView and showBanner.
 */
public class CommunityTopicFindFragment extends PersonBaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SwipeListViewDeleteListener, ITouchPagerListener {
    /**
     * Static, so it is shared by every instance and survives view recreation. The adapter is built
     * on this same list object, so it is changed in place rather than replaced.
     */
    protected static ArrayList<TopicListDataReturn.TopicListData> topicList = null;
    /**
     * Page total last reported by the server; zero makes initView fetch again instead of replaying
     * the cache.
     */
    private static int totalCount;

    private ImageView reloadButton;

    // ad
    private LinearLayout headerLayout;
    /**
     * Recreated on each showBanner call and placed inside the header container; null until banners
     * arrive.
     */
    private PullRefreshImageViewPager bannerViewPager;
    /**
     * Static banner ads in the same order as the banner pages, so a page index from onTouchPage
     * indexes this list directly.
     */
    protected static ArrayList<TopicListFindDataReturn.TopicListFindAd> topicFindAds = null;

    /**
     * Kept across onCreateView calls so the inflated layout is reused instead of inflated again.
     */
    protected View rootView;
    protected PullToRefreshDeleteListView pullRefreshListView;
    private DeleteListView listView;
    /**
     * Number of pages loaded so far; loadMore asks for currentPage + 1. It is static like
     * topicList, so it stays in step with the cached list.
     */
    private static int currentPage = 0;

    private TopicListFindAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = NightModeUtils.getInstance().getThemedInflater(getContext())
                    .inflate(R.layout.topicfind_details_listview_layout, container, false);
        }
        // initView runs on every call, even with a reused rootView; its null checks keep it from
        // adding a second header or adapter.
        initView();
        // A reused rootView can still be attached to the previous container, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        reloadButton = (ImageView) rootView.findViewById(R.id.community_topic_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made visible only when a load fails with an empty list; tapping it
                // starts a pull-down refresh with zero delay.
                pullRefreshListView.doPullRefreshing(true, 0L);
            }
        });
        pullRefreshListView = (PullToRefreshDeleteListView) rootView.findViewById(R.id.community_topic_details_pulltorefreshlistview);
        // Pull-up loading is off; further pages load on scroll, which the listener routes to
        // loadMore.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);

        if (topicFindAds == null) {
            topicFindAds = new ArrayList<>();
        }

        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        listView = pullRefreshListView.getRefreshableView();
        Utils.applyDividerStyle(listView, getContext());

        listView.setSwipeListViewDeleteListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The header is added only once. Its presence shifts every list position by one, which
        // getDataPosition undoes.
        if (headerLayout == null) {
            headerLayout = new LinearLayout(getContext());
            listView.addHeaderView(headerLayout);
        }

        // Adapter and list binding are set up once and survive later initView calls.
        if (adapter == null) {
            adapter = new TopicListFindAdapter(getContext(), topicList);
            listView.setAdapter(adapter);
        }

        // onLoadMore and onAutoLoad both page forward through loadMore.
        pullRefreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTopicList();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onAutoLoad() {
                loadMore();
            }
        }, null, false);

        // With no cached topics or a zero total, fetch from the server; otherwise replay the
        // static data as a cache, which redraws the banner and paging state without copying into
        // topicList.
        if (topicList == null || topicList.size() == 0 || totalCount == 0) {
            pullRefreshListView.refresh();
        } else {
            onDataLoaded(topicList, topicFindAds, totalCount, true);
        }
    }

    @Override
    public void onRefreshData() {
        // Calls refreshTopicList directly rather than through the pull-to-refresh view.
        super.onRefreshData();
        refreshTopicList();
    }

    private void showBanner(List<TopicListFindDataReturn.TopicListFindAd> banners, boolean isCache) {
        // With no banners or a detached fragment nothing changes, so an empty banner list keeps
        // the old header.
        if (banners != null && banners.size() != 0 && getActivity() != null) {
            // The previous pager is released and the header emptied first, so only one banner sits
            // in the header.
            if (bannerViewPager != null) {
                bannerViewPager.release();
                headerLayout.removeAllViews();
                bannerViewPager = null;
            }
            View header = NightModeUtils.getInstance().getThemedInflater(getContext())
                    .inflate(R.layout.community_main_topic_find_headview_layout, null);
            bannerViewPager = (PullRefreshImageViewPager) header
                    .findViewById(R.id.main_topic_find_headview_viewpager);
            bannerViewPager.setSwipeRefreshLayout(pullRefreshListView);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height is 7/15 of the screen width with integer division, e.g. a 1080 px wide screen
            // gives 1080 * 7 / 15 = 504 px.
            int height = dm.widthPixels * 7 / 15;
            int width = dm.widthPixels;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            bannerViewPager.setLayoutParams(params);

            List<View> views = new ArrayList<>();
            int len = banners.size();

            // A server load replaces the stored ads. A cache replay passes topicFindAds itself as
            // banners, so clearing it here would empty the list being read in the loop.
            if (!isCache) {
                topicFindAds.clear();
            }

            for (int i = 0; i < len; i++) {
                if(!isCache){
                    // Appended in page order, so index i of topicFindAds matches page i.
                    topicFindAds.add(banners.get(i));
                }

                ImageView view = new ImageView(getContext());
                view.setBackgroundColor(getResources().getColor(R.color.gray_day_light_light));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views.add(view);
                // Each page shows a gray background until its thumb image is displayed.
                ImageLoaderUtils.displayImage(getContext(), view, banners.get(i).getThumb());
            }
            bannerViewPager.setViewPagerViews(views);
            bannerViewPager.setPagerClickListener(this);
            // In night mode an overlay of the same size in the img_alpha color is added to the
            // header container over the pager.
            if (NightModeUtils.getInstance().isNightModeSaved(getContext())) {
                RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(width, height);
                ImageView alpha = new ImageView(getContext());
                alpha.setBackgroundColor(getResources().getColor(R.color.img_alpha));
                alpha.setLayoutParams(overlayParams);
                ((RelativeLayout) header.findViewById(R.id.main_topic_find_headview_container)).addView(alpha);
            }
            headerLayout.addView(header);
        }
    }

    /**
     * 刷新列表框内容
     */
    protected void refreshTopicList() {
        // Hides the retry button at the start of each refresh; the failure paths show it again
        // only if there is still nothing listed.
        reloadButton.setVisibility(View.GONE);
        Map<String, String> parms = new HashMap<>();
        String userId = GlobalVariable.getInstance().getUserId();
        parms.put("user_id", userId);
        parms.put("ac", "index");
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // MJsonUtil reports a parsed result to onResponse and an error code with message
                // to onError; failed requests go to the Volley error listener instead. Every path
                // ends the pull-down state.
                MJsonUtil.parse(response, TopicListFindDataReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onResponse(Object object) {
                        TopicListFindDataReturn returnData = (TopicListFindDataReturn) object;
                        // Not a cache load, so the banner ads and list are replaced and paging
                        // restarts at page 1.
                        onDataLoaded(returnData.getData().getList(), returnData.getData().getList_banner(),
                                returnData.getData().getTotal(), false);

                        // Ends the pull-down state after 150 ms, and only while the activity is
                        // still present and not finishing.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    pullRefreshListView.onPullDownRefreshComplete();
                                }
                            }
                        }, 150L);

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (topicList == null || topicList.size() == 0) {
                            /** 加载失败,显示重新加载 */
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                        showToastWithCode(errCode, errMsg);
                        pullRefreshListView.onPullDownRefreshComplete();
                    }
                });
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (topicList == null || topicList.size() == 0) {
                    /** 加载失败,显示重新加载 */
                    reloadButton.setVisibility(View.VISIBLE);
                }
                pullRefreshListView.onPullDownRefreshComplete();
            }
        };
        postStringRequest(parms, responseListener, errorListener);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Paging needs the last topic's id as its start marker, so an empty list sends no request.
        if (topicList == null || topicList.size() == 0) {
            return;
        }
        Map<String, String> parms = new HashMap<>();
        String userId = GlobalVariable.getInstance().getUserId();
        parms.put("user_id", userId);
        parms.put("ac", "index");
        // start is the id of the last loaded topic and p the next page number, e.g. after one
        // loaded page p is 2.
        parms.put("start", topicList.get(topicList.size() - 1).getTopic_id());
        parms.put("p", (currentPage + 1) + "");
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, TopicListFindDataReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onResponse(Object object) {
                        // Completes the pull-up state before the new items are appended.
                        pullRefreshListView.onPullUpRefreshComplete();
                        TopicListFindDataReturn returnData = (TopicListFindDataReturn) object;
                        onMoreDataLoaded(returnData.getData().getList(), returnData.getData().getTotal());
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        showToastWithCode(errCode, errMsg);
                        pullRefreshListView.onPullUpRefreshComplete();
                    }
                });
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullRefreshListView.onPullUpRefreshComplete();
            }
        };
        postStringRequest(parms, responseListener, errorListener);
    }

    /**
     * 成功加载
     *
     * @param list
     * @param banners
     * @param total
     * @param isCache
     */
    protected void onDataLoaded(List<TopicListDataReturn.TopicListData> list, List<TopicListFindDataReturn.TopicListFindAd> banners,
                                int total, boolean isCache) {
        // The banner is redrawn before the list check, so a response with banners but no topics
        // still updates the header, while topicList and paging stay as they were.
        showBanner(banners, isCache);
        if (list == null || list.size() == 0) {
            return;
        }
        // A refresh resets paging to page 1; a cache replay keeps the pages already loaded.
        // total is compared with currentPage: total 3 means more pages; total 1 means none.
        if (!isCache || currentPage == 0) {
            currentPage = 1;
        }
        totalCount = total;
        pullRefreshListView.setHasMoreData(totalCount != currentPage);
        // A cache replay passes topicList itself as list, so the copy happens only for server
        // data; clearing in place keeps the adapter bound to the same list.
        if (!isCache) {
            if (topicList == null) {
                topicList = new ArrayList<>();
            }
            topicList.clear();
            for (TopicListDataReturn.TopicListData data : list) {
                topicList.add(data);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one further page. If topicList has been emptied meanwhile, e.g. by deleting every
     * row, paging stops and nothing is appended.
     */
    private void onMoreDataLoaded(List<TopicListDataReturn.TopicListData> list, int total) {
        if (topicList == null || topicList.size() == 0) {
            pullRefreshListView.setHasMoreData(false);
            return;
        }
        currentPage++;
        // Uses total > currentPage: with total 3, after page 3 loads currentPage is 3 and no more
        // loading is offered.
        pullRefreshListView.setHasMoreData(total > currentPage);
        for (TopicListDataReturn.TopicListData data : list) {
            topicList.add(data);
        }
        adapter.notifyDataSetChanged();
    }

    private void openTopic(String topic_id, String topic_name) {
        // An empty topic id opens nothing.
        if (!StringUtil.isEmpty(topic_id)) {
            Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("topic_name", topic_name);
            getActivity().startActivity(intent);
        }
    }

    private void openTopicGroup(String tgid, String tgname, String tgthumb) {
        if (!TextUtils.isEmpty(tgid)) {
            Intent intent = new Intent(getActivity(), TopicGroupActivity.class);
            intent.putExtra("topic_group_id", tgid);
            intent.putExtra("topic_group_name", tgname);
            intent.putExtra("topic_group_thumb", tgthumb);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Hands the URL to the system as an ACTION_VIEW intent; if starting it throws, for example
     * when no app handles the URL, the exception is only printed.
     */
    private void openOutsideUrl(String url){
        if (!StringUtil.isEmpty(url)) {
            try {
                Intent outSideIntent = new Intent("android.intent.action.VIEW");
                outSideIntent.setData(Uri.parse(url));
                startActivity(outSideIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for ads whose open_url_way is appUrl; dispatches the URL through the same ACTION_VIEW
     * intent.
     */
    private void openAppUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            try {
                Intent outSideIntent = new Intent("android.intent.action.VIEW");
                outSideIntent.setData(Uri.parse(url));
                startActivity(outSideIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用内url
     * @param url
     */
    private void openInsideUrl(String url, String title) {
        // Opens the URL in the app's CommonWebView page, titled with the ad title.
        CommonWebView.startPage(getActivity(), url, title, "");
    }

    /**
     * 处理各种广告内容跳转
     *
     * @param ad 广告数据
     */
    private void handleAdClick(TopicListFindDataReturn.TopicListFindAd ad) {
        // Type matching ignores case. topic and TopicGroup open in-app screens by content id; ad
        // opens its url the way open_url_way names. A null ad or empty type does nothing.
        if (ad != null) {
            String outType = ad.getType();
            if (!TextUtils.isEmpty(outType)) {
                if ("topic".equalsIgnoreCase(outType)) {
                    openTopic(ad.getContent_id(), ad.getTitle());
                } else if ("ad".equalsIgnoreCase(outType)) {
                    String openUrlWay = ad.getOpen_url_way();
                    // An ad without an open way or url, or with an unrecognized way, does nothing.
                    if (!TextUtils.isEmpty(openUrlWay) && !TextUtils.isEmpty(ad.getUrl())) {
                        if ("outsideUrl".equalsIgnoreCase(openUrlWay)) {
                            openOutsideUrl(ad.getUrl());
                        } else if ("appUrl".equalsIgnoreCase(openUrlWay)) {
                            openAppUrl(ad.getUrl());
                        } else if ("insideUrl".equalsIgnoreCase(openUrlWay)) {
                            openInsideUrl(ad.getUrl(), ad.getTitle());
                        }
                    }
                } else if ("TopicGroup".equalsIgnoreCase(outType)) {
                    openTopicGroup(ad.getContent_id(), ad.getTitle(), ad.getThumb());
                } else {
                    // Any other type shows a toast asking the user to update the app.
                    showToast("小助手加了新技能，更新到最新版来体验吧><");
                }
            }
        }
    }

    protected boolean isValidPosition(int position) {
        // Bounds check on a data index; the -1 that the header row maps to fails here.
        return topicList != null && position > -1 && position < topicList.size();
    }

    /**
     * listview有头布局时，获取实际所需数据
     *
     * @param position
     * @return
     */
    protected int getDataPosition(int position) {
        // Converts a list-view position to a data index by skipping the header, e.g. position 3
        // gives index 2. Position 0 is the header and gives -1, which isValidPosition rejects.
        return headerLayout != null ? position - 1 : position;
    }

    private void setFollowState(boolean isFollow, int position) {
        // position is a list-view position and is converted to a data index first.
        int tempPosition = getDataPosition(position);
        if (isValidPosition(tempPosition)) {
            // Follow state is stored as the string 1 or 0, the form Util.isOne reads in
            // onItemLongClick.
            topicList.get(tempPosition).setIs_follow(isFollow ? "1" : "0");
        }
    }

    private void showNotInterestedDialog(final int position, final String topic_id) {
        // The dialog is shown only for a row that still maps to a topic.
        if (isValidPosition(getDataPosition(position))) {
            DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    notInterested(position, topic_id);
                }

                @Override
                public void onCancelClick() {

                }
            };
            // Confirming runs notInterested; cancelling does nothing.
            DialogUtil.showRecommendTopicDialog(getActivity(), listener);
        }
    }

    /**
     * position stays a list-view position. setFollowState converts it when the result arrives, so
     * it updates whichever row sits at that position then.
     */
    private void showFollowDialog(final String topic_id, final String topic_name, final boolean isFollow, final int position) {
        final IPostFollowCallBack callBack = new IPostFollowCallBack() {
            @Override
            public void onFollowResult(boolean success, String topicId, String msg) {
                if (success) {
                    // Local state changes only on success; the message is shown either way.
                    setFollowState(true, position);
                }
                showToast(msg);
            }

            @Override
            public void onUnfollowResult(boolean success, String topicId, String msg) {
                if (success) {
                    setFollowState(false, position);
                }
                showToast(msg);
            }
        };

        final ISelectItemListener followListener = new ISelectItemListener() {
            @Override
            public void onSelected() {
                // isFollow is the state at long-press time, so the chosen action toggles it.
                if (isFollow) {
                    PostRelationUtils.unfollow(CommunityTopicFindFragment.this, topic_id, callBack);
                } else {
                    PostRelationUtils.follow(CommunityTopicFindFragment.this, topic_id, callBack);
                }
            }
        };

        final ISelectItemListener notInterestedListener = new ISelectItemListener() {
            @Override
            public void onSelected() {
                // When the recommend-topic preference is set, a confirmation dialog comes first;
                // otherwise the topic is marked at once.
                if (SharePreferenceUtil.getRecommendTopic(getContext())) {
                    showNotInterestedDialog(position, topic_id);
                } else {
                    notInterested(position, topic_id);
                }
            }
        };
        DialogUtil.showFollowOrNotInterestedDialog(getActivity(), topic_name, isFollow, followListener, notInterestedListener);
    }

    private void notInterested(final int position, final String topic_id) {
        // The position passed in comes back in the callback and is used to remove that row.
        PostRelationUtils.markNotInterested(CommunityTopicFindFragment.this, topic_id, position, new IPostNotInterestedCallBack() {
            @Override
            public void onNotInterestedResult(boolean success, int position, String msg) {
                if (success) {
                    // A failure shows the message and leaves the row in place; success shows no
                    // message.
                    removeItem(position);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void removeItem(int position) {
        // Passes the list-view position, not a data index, to the list view.
        listView.removeItem(position);
    }

    /**
     * Converts the list-view position to a data index, drops that topic from the shared list and
     * refreshes the adapter; out-of-range positions are ignored.
     */
    @Override
    public void onItemDelete(int position, View swipeView) {
        int thisPosition = getDataPosition(position);
        if (isValidPosition(thisPosition)) {
            topicList.remove(thisPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = getDataPosition(position);
        if (isValidPosition(pos)) {
            openTopic(topicList.get(pos).getTopic_id(), topicList.get(pos).getTopic_name());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = false;
        // Long-press actions need a logged-in user. Returning true only when the dialog opens
        // consumes the press; otherwise normal click handling can follow.
        if (LoginUtils.isLoggedIn()
                && isValidPosition(getDataPosition(position))) {
            TopicListDataReturn.TopicListData data = topicList.get(getDataPosition(position));
            // The raw list-view position is passed on; the later steps convert it themselves.
            showFollowDialog(data.getTopic_id(), data.getTopic_name(),
                    Util.isOne(data.getIs_follow()), position);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onTouchPage(int position) {
        // A page index maps straight to topicFindAds because showBanner built the pages in that
        // order; out-of-range touches are ignored.
        if (position > -1 && position < topicFindAds.size()) {
            handleAdClick(topicFindAds.get(position));
        }
    }
}
