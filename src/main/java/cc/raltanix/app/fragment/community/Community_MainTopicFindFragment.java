/*
 * Shows a pull-to-refresh list of topics with a banner carousel as its list header, fed by POST
 * requests with "ac" set to "index". Static fields hold banners, topics and paging counters for
 * every instance, so a rebuilt view can draw cached data instead of fetching, and resetData
 * empties that cache. Pull-down refresh runs loadTopicList, which replaces the list through
 * applyRefreshResult; scroll loading runs loadMoreTopics, which appends through appendPage, using
 * the last topic id and the next page number. List positions go through toDataIndex because of the
 * header. Taps open a topic, long presses by a logged-in user offer follow or not-interested, and
 * banner taps are routed by ad type.
 */
package cc.raltanix.app.fragment.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn.TopicListData;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.models.TopicListFindDataReturn.TopicListFindAd;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.adapter.TopicListFindAdapter;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.IPostNotInterestedCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageAnimLoadingListener;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.DialogUtil.DialogClickListener;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.imageviewpager.ITouchPagerListener;
import cc.raltanix.app.view.widget.imageviewpager.PullRefreshImageViewPager;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.utils.LoginUtils;

public class Community_MainTopicFindFragment extends PersonBaseFragment implements
        OnItemClickListener, OnItemLongClickListener,
        SwipeListViewDeleteListener {

    /**
     * Inflated once and reused by later onCreateView calls, so the fragment keeps its views and
     * state when it is attached again.
     */
    private View rootView;
    /**
     * The one header view of the list; showBanner swaps its children, but the container itself
     * stays, so header positions stay fixed.
     */
    private LinearLayout headerContainer;
    /**
     * Null until the first non-empty banner list arrives; the old pager is released before a new
     * one replaces it.
     */
    private PullRefreshImageViewPager bannerViewPager;
    private PullToRefreshDeleteListView refreshListView;
    private DeleteListView listView;
    /**
     * Visible only after a first-page load fails while no topics are cached; tapping it starts
     * another pull-down refresh.
     */
    private ImageView reloadView;

    /**
     * Built over the static topicList, so any change to that list needs notifyDataSetChanged
     * before the rows match it.
     */
    private TopicListFindAdapter adapter;

    /**
     * Static, so it is shared by every instance and outlives the view; created in initListView,
     * refilled by showBanner on network results, emptied by resetData.
     */
    private static ArrayList<TopicListFindAd> bannerAds = null;
    /**
     * Static topic cache; its last element also supplies the "start" id for the next page request.
     */
    private static ArrayList<TopicListData> topicList = null;

    /**
     * Page total reported by the server; zero counts as having no cache in onCreateView.
     */
    private static int totalCount;

    /**
     * Pages loaded so far: a network refresh sets it to 1 and each appended page adds 1, and the
     * next request asks for pageIndex + 1. resetData leaves it as it is.
     */
    private static int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call builds the views; later calls skip straight to detaching and
        // returning the cached rootView.
        if (rootView == null) {
            rootView = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                    R.layout.topicfind_details_listview_layout, container,
                    false);

            reloadView = (ImageView) rootView
                    .findViewById(R.id.community_topic_reload);
            reloadView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retries by starting a pull-down refresh on the list view.
                    refreshListView.doPullRefreshing(true, 0);
                }
            });

            refreshListView = (PullToRefreshDeleteListView) rootView
                    .findViewById(R.id.community_topic_details_pulltorefreshlistview);
            // Pages are added by scroll loading rather than a pull-up gesture; onLoadMore and
            // onAutoLoad both end in loadMoreTopics.
            refreshListView.setPullLoadEnabled(false);
            refreshListView.setScrollLoadEnabled(true);

            // Must run before the refresh listener and before applyRefreshResult, since those
            // paths use listView, adapter and headerContainer.
            initListView();
            refreshListView.setRefreshListener(
                    new IRefreshListener() {

                        @Override
                        public void onRefresh() {
                            loadTopicList();
                        }

                        @Override
                        public void onLoadMore() {
                            loadMoreTopics();
                        }

                        @Override
                        public void onAutoLoad() {
                            loadMoreTopics();
                        }
                    }, null, false);

            // 用缓存数据刷新界面
            if (topicList == null || topicList.size() == 0 || totalCount == 0) {

                // With no usable cache (null or empty list, or a zero total) the list refreshes
                // from the network.
                refreshListView.refresh();
            } else {
                // Cache path: the static lists themselves are passed with fromCache true, so
                // nothing is cleared or copied into itself.
                applyRefreshResult(topicList, bannerAds, totalCount, true);
            }

        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Creates the static lists on first use, then wires the list view's listeners, the header
     * container and the adapter over topicList.
     */
    private void initListView() {
        if (bannerAds == null) {
            bannerAds = new ArrayList<TopicListFindAd>();
        }
        if (topicList == null) {
            topicList = new ArrayList<TopicListData>();
        }

        listView = refreshListView.getRefreshableView();
        Utils.applyDividerStyle(listView, getContext());
        listView.setSwipeListViewDeleteListener(this);
        // Dividers are cleared after the shared style call, so these two settings are the ones
        // that hold.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        headerContainer = new LinearLayout(getContext());

        adapter = new TopicListFindAdapter(getContext(), topicList);

        // Added before setAdapter, which older ListView versions require of header views; this
        // header shifts every adapter position by one, which toDataIndex undoes.
        listView.addHeaderView(headerContainer);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();

        // This runs on every data refresh, so the first page is fetched again
        // even while cached data is shown.
        loadTopicList();
    }

    /**
     * Rebuilds the banner header from ads. With null or empty ads, or when the fragment is
     * detached, it returns at once and any banner already shown stays as it was.
     */
    private void showBanner(List<TopicListFindAd> ads, boolean fromCache) {
        if (ads == null || ads.size() == 0 || getActivity() == null) {
            return;
        }

        // The old pager is released and its header removed before inflating a new one, so the
        // container never holds two banners.
        if (bannerViewPager != null) {
            bannerViewPager.release();
            headerContainer.removeAllViews();
            bannerViewPager = null;
        }

        View headerView = NightModeUtils.getInstance().getInflater(getContext()).inflate(
                R.layout.community_main_topic_find_headview_layout, null);
        bannerViewPager = (PullRefreshImageViewPager) headerView
                .findViewById(R.id.main_topic_find_headview_viewpager);
        bannerViewPager.setSwipeRefreshLayout(refreshListView);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Banner height is 7/15 of the screen width with integer division; a 1080 px wide screen
        // gives 1080 * 7 / 15 = 504 px.
        int imgHeight = dm.widthPixels * 7 / 15;
        int imgWidth = dm.widthPixels;
        LayoutParams lp = new LayoutParams(imgWidth, imgHeight);
        bannerViewPager.setLayoutParams(lp);
        List<View> views = new ArrayList<View>();

        int size = ads.size();
        // fromCache is true on the cache path, where ads is bannerAds; see applyRefreshResult.
        if (!fromCache) {
            // On network data bannerAds is refilled in the same loop that builds the views,
            // keeping ad i aligned with page i, which onTouchPage depends on.
            bannerAds.clear();
        }

        new HchImageAnimLoadingListener();
        for (int i = 0; i < size; i++) {

            if (!fromCache) {
                bannerAds.add(ads.get(i));
            }

            // Each page gets a gray background that shows until the thumbnail is drawn, scaled
            // with CENTER_CROP to fill the fixed banner size.
            ImageView img = new ImageView(getContext());
            img.setBackgroundColor(getResources().getColor(
                    R.color.gray_day_light_light));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(img);
            ImageLoaderUtils.displayImage(getContext(), img, ads.get(i)
                    .getThumb(), null);
        }

        bannerViewPager.setViewPagerViews(views);
        bannerViewPager.setPagerClickListener(new ITouchPagerListener() {

            @Override
            public void onTouchPage(int position) {
                // Positions are checked against bannerAds, so a tap outside its range (-1 or past
                // the end) does nothing.
                if (position <= -1 || position >= bannerAds.size()) {
                    return;
                }
                handleAdClick(bannerAds.get(position));
            }
        });

        // In saved night mode, an extra view of the same size filled with the img_alpha color is
        // laid over the banner container.
        if (NightModeUtils.getInstance().isNightModeSaved(getContext())) {
            LayoutParams lpImg = new LayoutParams(imgWidth, imgHeight);
            ImageView ivAlpha = new ImageView(getContext());
            ivAlpha.setBackgroundColor(getResources().getColor(
                    R.color.img_alpha));
            ivAlpha.setLayoutParams(lpImg);
            ((RelativeLayout) headerView.findViewById(R.id.main_topic_find_headview_container)).addView(ivAlpha);
        }

        headerContainer.addView(headerView);
    }

    /**
     * Fetches the first page; unlike loadMoreTopics it sends neither "start" nor "p". Success
     * replaces the cached lists; failure keeps them.
     */
    private void loadTopicList() {

        // The reload button is hidden at the start of every attempt and shown again only by the
        // error paths below.
        reloadView.setVisibility(View.GONE);

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id",
                GlobalVariable.getInstance().getUserId());
        map.put("ac", "index");

        postStringRequest(map, new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MJsonUtil.parse(response,
                                TopicListFindDataReturn.class,
                                new MJsonUtil.MJsonCallBack() {

                                    @Override
                                    public void onResponse(Object result) {

                                        TopicListFindDataReturn data = (TopicListFindDataReturn) result;

                                        List<TopicListData> topics = data
                                                .getData()
                                                .getList();

                                        List<TopicListFindAd> banners = data
                                                .getData().getList_banner();

                                        // fromCache false makes applyRefreshResult reset pageIndex
                                        // and replace topicList with this response.
                                        applyRefreshResult(topics, banners,
                                                data.getData()
                                                        .getTotal(), false);

                                        // The pull-down indicator is closed 150 ms later through a
                                        // new Handler, and only while the activity still exists
                                        // and is not finishing.
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    refreshListView.onPullDownRefreshComplete();
                                                }
                                            }
                                        }, 150);

                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // A parse or server error shows the reload button only
                                        // when there is nothing to display; cached topics stay on
                                        // screen.
                                        if (topicList == null
                                                || topicList.size() == 0) {
                                            reloadView.setVisibility(View.VISIBLE);
                                        }

                                        showToastWithCode(code, msg);

                                        refreshListView.onPullDownRefreshComplete();
                                    }
                                });
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure gets the same handling as a parse error, but without a
                        // toast.
                        if (topicList == null || topicList.size() == 0) {
                            reloadView.setVisibility(View.VISIBLE);
                        }
                        refreshListView.onPullDownRefreshComplete();

                    }
                });
    }

    /**
     * Requests the page after the last one loaded. It needs at least one cached topic, since
     * "start" is that topic's id; with pageIndex 1 it sends p=2.
     */
    private void loadMoreTopics() {

        if (topicList != null && topicList.size() != 0) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id",
                    GlobalVariable.getInstance().getUserId());
            map.put("ac", "index");
            map.put("start",
                    topicList.get(topicList.size() - 1).getTopic_id());
            map.put("p", (pageIndex + 1) + "");

            postStringRequest(map,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            MJsonUtil.parse(response,
                                    TopicListFindDataReturn.class,
                                    new MJsonUtil.MJsonCallBack() {

                                        @Override
                                        public void onResponse(Object result) {

                                            TopicListFindDataReturn data = (TopicListFindDataReturn) result;

                                            List<TopicListData> topics = data
                                                    .getData()
                                                    .getList();
                                            // appendPage moves pageIndex forward and decides
                                            // whether more pages remain.
                                            appendPage(topics,
                                                    data.getData()
                                                            .getTotal());

                                            refreshListView.onPullUpRefreshComplete();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            showToastWithCode(code, msg);

                                            refreshListView.onPullUpRefreshComplete();
                                        }
                                    });
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            refreshListView.onPullUpRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Empties the shared cache so the next fresh view fetches from the network. The lists are
     * cleared rather than set to null, so existing adapters keep the same instances.
     */
    public static void resetData() {
        if (bannerAds != null) {
            bannerAds.clear();
        }
        if (topicList != null) {
            topicList.clear();
        }
        totalCount = 0;
    }

    /**
     * Shows banners first, then, when topics is not empty, updates the counters and the list. With
     * empty or null topics it returns after the banner step, leaving the old list and totals in
     * place.
     */
    private void applyRefreshResult(List<TopicListData> topics,
                                    List<TopicListFindAd> banners, int total,
                                    boolean fromCache) {

        // When fromCache is true, the banners argument is bannerAds itself, so it is passed on
        // to keep showBanner from clearing it. Clearing the list being looped over would
        // leave size stale and make ads.get(i) throw.
        showBanner(banners, fromCache);

        if (topics == null || topics.size() == 0) {
            return;
        }

        if (!fromCache) {
            // Only a network load restarts paging at page 1; the cache path keeps the pageIndex
            // from earlier paging.
            pageIndex = 1;
        }

        totalCount = total;

        // total is compared with pageIndex as a page count: total 3 with pageIndex 1 leaves
        // loading on, and total 1 turns it off.
        refreshListView.setHasMoreData(totalCount != pageIndex);

        // 缓存数据不需要刷新缓存
        if (!fromCache) {
            // Only network data reaches here. On the cache path topics is topicList itself, and
            // clear() before copying would leave both empty.
            if (topicList == null) {
                // Refills the existing list instance instead of assigning topics, so the static
                // cache and the adapter keep the same object.
                topicList = new ArrayList<TopicListData>();
            }
            topicList.clear();
            for (TopicListData topic : topics) {
                topicList.add(topic);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds one page to the end of topicList. If the cache is empty, more-loading is turned off and
     * the page is dropped.
     */
    private void appendPage(List<TopicListData> topics, int total) {

        if (topicList == null || topicList.size() == 0) {
            refreshListView.setHasMoreData(false);
            return;
        }
        // For example, pageIndex 1 becomes 2; with total 5 loading stays on, and with total 2 it
        // stops.
        pageIndex += 1;
        refreshListView.setHasMoreData(total > pageIndex);

        for (TopicListData topic : topics) {
            topicList.add(topic);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a topic by id and title; an empty id does nothing.
     */
    private void openTopicDetail(String topicId, String topicTitle) {
        if (StringUtil.isEmpty(topicId)) {
            return;
        }

        Intent intent = new Intent(getActivity(),
                TopicDetailsActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicTitle);
        getActivity().startActivity(intent);
    }

    /**
     * Opens a topic group with its id, name and thumbnail; an empty id does nothing.
     */
    private void openTopicGroup(String groupId, String groupName,
                                String groupThumb) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        Intent intent = new Intent(getActivity(), TopicGroupActivity.class);
        intent.putExtra("topic_group_id", groupId);
        intent.putExtra("topic_group_name", groupName);
        intent.putExtra("topic_group_thumb", groupThumb);
        getActivity().startActivity(intent);
    }

    /**
     * Opens an outside URL only after the user confirms in a dialog; a launch failure, such as no
     * app handling the URI, is printed and swallowed.
     */
    private void confirmOpenUrl(final String url) {

        if (StringUtil.isEmpty(url)) {
            return;
        }

        DialogClickListener listener = new DialogClickListener() {

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        DialogUtil.showOpenUrlDialog(getActivity(),
                listener);

    }

    /**
     * Opens the URL straight away with ACTION_VIEW and no dialog; launch failures are printed and
     * swallowed, as in confirmOpenUrl.
     */
    private void openAppUrl(String url) {

        if (StringUtil.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does no empty check of its own; handleAdClick checks the URL before calling it.
     */
    private void openInsideWebView(String url, String title) {
        Intent intent = new Intent(getActivity(),
                CommonWebView.class);
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * Routes a banner tap by ad type, matched without regard to case: "topic" opens a topic, "ad"
     * opens its URL by the open_url_way value, "TopicGroup" opens a group. Any other type shows a
     * toast asking the user to update, and a null ad or empty type does nothing.
     */
    private void handleAdClick(TopicListFindAd ad) {
        if (ad == null) {
            return;
        }

        String adType = ad.getType();
        if (TextUtils.isEmpty(adType)) {
            return;
        }

        if ("topic".equalsIgnoreCase(adType)) {
            openTopicDetail(ad.getContent_id(), ad.getTitle());
        } else if ("ad".equalsIgnoreCase(adType)) {
            String openUrlType = ad.getOpen_url_way();
            // An ad needs both an open method and a URL; an unknown open method falls through all
            // branches and does nothing.
            if (TextUtils.isEmpty(openUrlType) || TextUtils.isEmpty(ad.getUrl())) {
                return;
            }

            if ("outsideUrl".equalsIgnoreCase(openUrlType)) {
                confirmOpenUrl(ad.getUrl());
            } else if ("appUrl".equalsIgnoreCase(openUrlType)) {
                openAppUrl(ad.getUrl());
            } else if ("insideUrl".equalsIgnoreCase(openUrlType)) {
                openInsideWebView(ad.getUrl(), ad.getTitle());
            }
        } else if ("TopicGroup".equalsIgnoreCase(adType)) {
            openTopicGroup(ad.getContent_id(), ad.getTitle(), ad.getThumb());
        } else {
            showToast("火柴君加了新技能，更新到最新版来体验吧><");
        }

    }


    /**
     * True only for an index inside topicList, so header positions and stale indexes are rejected.
     */
    private boolean isValidPosition(int index) {
        return topicList != null && index > -1 && index < topicList.size();
    }

    // list positions are shifted by one for the banner header
    private int toDataIndex(int position) {
        // headerContainer is always set once initListView has run, so list position 1 maps to
        // index 0, and the header at 0 maps to -1, which isValidPosition rejects.
        return headerContainer != null ? position - 1 : position;
    }

    /**
     * Takes a raw list position and writes "1" or "0" into the cached topic's follow flag.
     */
    private void setFollowState(boolean follow, final int position) {
        final int index = toDataIndex(position);
        if (isValidPosition(index)) {
            topicList.get(index).setIs_follow(follow ? "1" : "0");
        }
    }

    /**
     * Asks for confirmation before marking a topic not interested; positions that are not data
     * rows open no dialog.
     */
    private void showNotInterestedDialog(final int position, final String topicId) {

        if (!isValidPosition(toDataIndex(position))) {
            return;
        }

        DialogClickListener listener = new DialogClickListener() {

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                notInterested(position, topicId);
            }
        };
        DialogUtil.showRecommendTopicDialog(getActivity(), listener);
    }

    /**
     * Shows a two-choice dialog for one topic. The follow choice unfollows when isFollow is true
     * and follows otherwise; the not-interested choice goes through a confirmation dialog when the
     * recommend-topic preference is set, or acts at once when it is not. position stays the raw
     * list position and is converted in setFollowState.
     */
    private void showFollowDialog(final String topicId, String topicName,
                                  boolean isFollow, final int position) {

        final IPostFollowCallBack followCallBack = new IPostFollowCallBack() {

            @Override
            public void onUnfollowResult(boolean success, String topicId,
                                         String message) {
                if (success) {
                    setFollowState(false, position);
                }
                showToast(message);
            }

            @Override
            public void onFollowResult(boolean success, String topicId,
                                       String message) {
                if (success) {
                    setFollowState(true, position);
                }
                showToast(message);
            }
        };

        ISelectItemListener followListener = new ISelectItemListener() {

            @Override
            public void onSelected() {
                if (isFollow) {
                    PostRelationUtils.unfollow(Community_MainTopicFindFragment.this,
                            topicId, followCallBack);
                } else {
                    PostRelationUtils.follow(Community_MainTopicFindFragment.this,
                            topicId, followCallBack);
                }
            }
        };

        ISelectItemListener notInterestedListener = new ISelectItemListener() {

            @Override
            public void onSelected() {

                if (SharePreferenceUtil.getRecommendTopic(getContext())) {
                    showNotInterestedDialog(position, topicId);
                } else {
                    notInterested(position, topicId);
                }
            }
        };

        DialogUtil.showFollowOrNotInterestedDialog(getActivity(), topicName, isFollow, followListener,
                notInterestedListener);

    }

    /**
     * Marks the topic not interested and, on success, removes the row at the position the callback
     * returns; on failure it shows the message.
     */
    private void notInterested(final int position, final String topicId) {
        PostRelationUtils.markNotInterested(this,
                topicId, position, new IPostNotInterestedCallBack() {

                    @Override
                    public void onNotInterestedResult(boolean success, int position,
                                                      String message) {
                        if (success) {
                            removeListItem(position);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * Passes the raw list position to the list view; topicList itself changes only in
     * onItemDelete.
     */
    private void removeListItem(int position) {
        listView.removeItem(position);
    }

    /**
     * Converts the list view's position to a data index before removing from the shared topicList.
     */
    @Override
    public void onItemDelete(int position, View view) {
        int index = toDataIndex(position);
        if (isValidPosition(index)) {
            topicList.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the tapped topic; the header row and out-of-range positions are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int index = toDataIndex(position);
        if (isValidPosition(index)) {
            openTopicDetail(topicList.get(index).getTopic_id(),
                    topicList.get(index).getTopic_name());
        }
    }

    /**
     * Returns false, leaving the event unhandled, when no user is logged in or the row is not a
     * topic; otherwise opens the follow dialog and returns true.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        if (!LoginUtils.isLoggedIn()) {
            return false;
        }

        if (!isValidPosition(toDataIndex(position))) {
            return false;
        }

        // The follow flag is read with Util.isOne, so the dialog offers unfollow only when that
        // check passes for the cached value.
        TopicListData topic = topicList.get(toDataIndex(position));
        showFollowDialog(topic.getTopic_id(), topic.getTopic_name(),
                Util.isOne(topic.getIs_follow()), position);

        return true;
    }
}
