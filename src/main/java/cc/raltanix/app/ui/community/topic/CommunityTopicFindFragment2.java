/*
 * Shows a pull-to-refresh list of topic groups with a banner pager as the list header and a
 * divider footer. A pull or onRefreshData runs loadTopics, whose response goes to updateData.
 * updateData rebuilds the banner through addHeaderBanner, redraws the footer, refills the static
 * topicGroups list that the adapter reads and asks the superclass for an ad. A loaded ad is
 * spliced into the static topicFindAds and the banner is rebuilt. Both lists are static, so a new
 * instance redraws from them without a request until clearData empties them; banner taps map to
 * topicFindAds by index.
 */
package cc.raltanix.app.ui.community.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicFindWithBannerBean;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.receiver.mipush.PushJumpUtil;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.community.topic.ui.TopicAreaLayout;
import cc.raltanix.app.ui.community.topic.ui.TopicAreaNameView;
import cc.raltanix.app.ui.community.topic.ui.TopicFindAdapter;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.ui.search.SearchActivity;
import cc.raltanix.app.ui.topic.TopicCategoryActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.widget.imageviewpager.ITouchPagerListener;
import cc.raltanix.app.view.widget.imageviewpager.PullRefreshImageViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.inmobi.ads.InMobiNative;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicFindFragment2 extends CommunityTopicAdFragment
        implements ITouchPagerListener
{
    /**
     * Static, so the groups outlive any fragment instance and view. The adapter holds this same
     * list object, so it is changed in place (clear, then add) and never reassigned.
     */
    protected static ArrayList<TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean> topicGroups;

    /**
     * Static banner entries in pager order. onTouchPage indexes into it, so it must stay aligned
     * with the pages that addHeaderBanner builds from it.
     */
    protected static ArrayList<TopicListFindDataReturn.TopicListFindAd> topicFindAds;

    protected TopicFindAdapter adapter;
    /**
     * Kept across onCreateView calls so the layout is inflated only once.
     */
    protected View rootView;

    PullToRefreshDeleteListView pulllistV;

    TextView tvLeft;

    TextView tvRight;
    /**
     * Current banner pager; released and replaced each time the banner is rebuilt.
     */
    private PullRefreshImageViewPager bannerPager;
    private DeleteListView listView;
    /**
     * The footer and header containers are added to the list once; later updates swap their
     * children instead of adding more list headers or footers.
     */
    private LinearLayout footerLayout;
    private LinearLayout headerLayout;
    /**
     * The adapter calls this when an area row has loaded its topics, so only that row is redrawn
     * instead of the whole list.
     */
    private TopicAreaNameView.ChangeListener areaChangeListener = new TopicAreaNameView.ChangeListener()
    {
        @Override
        public void onTopicsLoaded(int position, List<TopicListDataReturn.TopicListData> data)
        {
            refreshAreaView(position, data);
        }
    };

    @Override
    public boolean isAdEnabled()
    {
        // Banner ads need at least three entries already present. For example, with two banners
        // this returns false whatever the InMobi settings are.
        return topicFindAds != null && topicFindAds.size() >= 3 && InmobiUtil.isTopicBannerAdEnabled()
                && InmobiUtil.isAdAllowed(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = NightModeUtils.getInstance().getThemedInflater(getContext())
                    .inflate(R.layout.fragmnet_community_topic, container, false);
        }
        // Injection runs on every call because onDestroyView's reset nulls the bound fields even
        // though rootView is reused.
        ButterKnife.inject(this, rootView);
        setupListView();

        // the cached root view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Sets up refresh-only pulling and creates the static lists on first use. It attaches the
     * header, footer and adapter, then either starts a refresh or redraws from the cached lists.
     */
    private void setupListView()
    {
        pulllistV.setPullLoadEnabled(false);
        pulllistV.setScrollLoadEnabled(false);
        pulllistV.setPullRefreshEnabled(true);
        if (topicFindAds == null)
        {
            topicFindAds = new ArrayList<>();
        }

        if (topicGroups == null)
        {
            topicGroups = new ArrayList<>();
        }

        listView = pulllistV.getRefreshableView();
        Utils.applyDividerStyle(listView, getContext());
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // These null checks keep a reused list from getting a second header, footer or adapter
        // when the view is recreated.
        if (headerLayout == null)
        {
            headerLayout = new LinearLayout(getContext());
            listView.addHeaderView(headerLayout);
        }
        if (footerLayout == null)
        {
            footerLayout = new LinearLayout(getContext());
            listView.addFooterView(footerLayout);
        }

        if (adapter == null)
        {
            adapter = new TopicFindAdapter(getActivity(), topicGroups, areaChangeListener);
            listView.setAdapter(adapter);
        }

        // Only pull-down refresh is enabled, so the load-more and auto-load callbacks stay empty.
        pulllistV.setRefreshListener(new IRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadTopics();
            }

            @Override
            public void onLoadMore()
            {
            }

            @Override
            public void onAutoLoad()
            {
            }

        }, null, false);

        // An empty cache starts a refresh, which reaches loadTopics through the listener above.
        // Otherwise the view is redrawn from cache with reloadAdIndex true, so addHeaderBanner
        // does not clear topicFindAds, the very list passed in.
        if (topicGroups == null || topicGroups.size() == 0)
        {
            pulllistV.refresh();
        }
        else
        {
            updateData(topicGroups, topicFindAds, true);
        }
    }

    @Override
    public void onRefreshData()
    {
        // The superclass handler runs first, then the topic list is fetched again.
        super.onRefreshData();
        loadTopics();
    }

    protected void headerLeftBtnHandle()
    {
        // The creation screen opens only when requireLoginWithReason returns true.
        if (JmpUtils.requireLoginWithReason(getActivity(), getResources().getString(R.string.login_tips_topic_create)))
        {
            Intent intent = new Intent(getActivity(), CreateMainActivity.class);
            startActivity(intent);
        }
    }

    protected void headerRightBtnHandle()
    {
        Intent intent = new Intent(getActivity(), TopicCategoryActivity.class);
        startActivity(intent);
    }

    void goSearch()
    {
        SearchActivity.start(getActivity());
    }

    /**
     * Rebuilds the banner from bannerList. A null or empty list, or a detached fragment, leaves
     * the current banner untouched. With reloadAds false the entries are copied into topicFindAds;
     * with true topicFindAds is left as is. A non-null nativeAd fills the third-party entries.
     */
    private void addHeaderBanner(List<TopicListFindDataReturn.TopicListFindAd> bannerList, boolean reloadAds, InMobiNative nativeAd)
    {
        if (bannerList != null && bannerList.size() != 0 && getActivity() != null)
        {
            // The old pager is released and the header emptied before a new one is built, so the
            // header holds one banner view at a time.
            if (bannerPager != null)
            {
                bannerPager.release();
                headerLayout.removeAllViews();
                bannerPager = null;
            }
            LayoutInflater inflater = NightModeUtils.getInstance().getThemedInflater(getContext());
            final View bannerView = inflater.inflate(
                    R.layout.community_main_topic_find_headview_layout, null);
            bannerPager = (PullRefreshImageViewPager) bannerView
                    .findViewById(R.id.main_topic_find_headview_viewpager);
            bannerPager.setSwipeRefreshLayout(pulllistV);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // The banner height is 7/15 of the screen width, truncated by integer division. For
            // example, 1080 px wide gives 7*1080/15 = 504 px.
            int height = (7 * metrics.widthPixels) / 15;
            int screenWidth = metrics.widthPixels;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    screenWidth, height);
            bannerPager.setLayoutParams(layoutParams);
            List<View> list = new ArrayList<View>();
            int bannerCount = bannerList.size();
            // Clearing happens only when reloadAds is false. Callers pass true when bannerList is
            // topicFindAds itself, and clearing it would empty the list being iterated.
            if (!reloadAds)
            {
                topicFindAds.clear();
            }

            for (int i = 0; i < bannerCount; i++)
            {
                if (!reloadAds)
                {
                    topicFindAds.add(bannerList.get(i));
                }
                RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout adLayout = new RelativeLayout(getContext());
                adLayout.setLayoutParams(picParams);

                ImageView ivPic = new ImageView(getContext());
                ivPic.setBackgroundColor(getResources().getColor(
                        R.color.gray_day_light_light));
                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                adLayout.addView(ivPic, imageParams);
                // For a third-party entry with a native ad, the thumbnail URL is taken from the
                // ad, the image view is bound to the ad and an ad tag icon is pinned to the
                // top-right corner.
                if (nativeAd != null && bannerList.get(i).isThridAd())
                {
                    bannerList.get(i).setThumb(InmobiUtil.getThumbUrl(nativeAd));
                    InMobiNative.bind(ivPic, nativeAd);
                    final ImageView tagImg = new ImageView(getContext());
                    tagImg.setImageResource(R.drawable.icon_ad_banner);
                    RelativeLayout.LayoutParams tagRaytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tagRaytParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dimens_6);
                    int paddingRight = getResources().getDimensionPixelOffset(R.dimen.dimens_8);
                    tagRaytParams.setMargins(0, paddingTop, paddingRight, 0);
                    adLayout.addView(tagImg, tagRaytParams);
                }
                else
                {
                    // Plain entries unbind their image view from any native ad.
                    InMobiNative.unbind(ivPic);
                }
                // Every entry's thumbnail loads here, so a third-party entry uses the URL set just
                // above.
                ImageLoaderUtils.displayCroppedImageWithThumbnail(getContext(), ivPic, bannerList
                        .get(i).getThumb(), null);
                list.add(adLayout);
            }
            bannerPager.setViewPagerViews(list);
            // / 设置PagerClickListener
            bannerPager.setPagerClickListener(this);

            // 夜间模式下，添加一层阴影图片
            if (NightModeUtils.getInstance().isNightModeSaved(getContext()))
            {
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(screenWidth,
                        height);
                final ImageView imgView = new ImageView(getContext());
                imgView.setBackgroundColor(getResources()
                        .getColor(R.color.img_alpha));
                imgView.setLayoutParams(imgParams);
                RelativeLayout container = (RelativeLayout) bannerView.findViewById(R.id.main_topic_find_headview_container);
                container.addView(imgView);
            }
            headerLayout.addView(bannerView);
        }
    }

    /**
     * add a tail line to tell users the listview will end.
     */
    private void setupFooter()
    {
        // The footer is rebuilt from scratch on each update, so its colors follow the current
        // night-mode state.
        if (footerLayout != null)
        {
            footerLayout.removeAllViews();
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            final ImageView lineImg = new ImageView(getContext());
            lineImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.line_height)));
            lineImg.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_line_night : R.color.gray_line_day));

            final TextView blankView = new TextView(getContext());
            blankView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimens_16)));
            blankView.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.intop_night : R.color.intop));

            footerLayout.addView(lineImg);
            footerLayout.addView(blankView);
        }
    }

    /**
     * Fetches groups and banners in one request. On a successful response with a list, the data is
     * replaced and the refresh indicator ends after 150 ms, but only if the activity is still
     * alive. A failed or list-less response ends the indicator at once.
     */
    protected void loadTopics()
    {
        TopicCom.getTopicIndex(this, new Response.Listener<TopicFindWithBannerBean>()
                {
                    @Override
                    public void onResponse(TopicFindWithBannerBean dataReturn)
                    {
                        if (dataReturn.isSuccess() && dataReturn.getData() != null && dataReturn.getData().getList() != null)
                        {
                            updateData(dataReturn.getData().getList().getTopic_group_list(), dataReturn.getData().getList().getBanner(), false);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (getActivity() != null && !getActivity().isFinishing())
                                    {
                                        pulllistV.onPullDownRefreshComplete();
                                    }
                                }
                            }, 150);
                        }
                        else
                        {
                            pulllistV.onPullDownRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pulllistV.onPullDownRefreshComplete();
                    }
                }
        );
    }

    /**
     * Empties both static caches in place, so the adapter keeps its list reference and the next
     * setupListView finds no groups and starts a refresh.
     */
    public static void clearData()
    {
        if (topicFindAds != null)
        {
            topicFindAds.clear();
        }

        if (topicGroups != null)
        {
            topicGroups.clear();
        }
    }

    /**
     * The banner and footer are redrawn even when dataList is empty. The groups change and an ad
     * is requested only for a non-empty list.
     */
    protected void updateData(List<TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean> dataList, List<TopicListFindDataReturn.TopicListFindAd> adList,
            boolean reloadAdIndex)
    {
        addHeaderBanner(adList, reloadAdIndex, null);
        setupFooter();
        if (dataList != null && dataList.size() != 0)
        {
            // The list is copied first because dataList may be topicGroups itself, as
            // setupListView passes it. Clearing topicGroups would otherwise empty the source
            // before the loop.
            dataList = new ArrayList<>(dataList);
            topicGroups.clear();
            for (TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean data : dataList)
            {
                topicGroups.add(data);
            }
            adapter.notifyDataSetChanged();
            loadAd();
        }
    }

    /**
     * Does nothing when there are no banners. With fewer than three the ad is appended; otherwise
     * it is inserted at targetIndex, so [A,B,C] with index 1 becomes [A,ad,B,C]. After 500 ms the
     * banner is rebuilt with reloadAds true, keeping the list, and the native ad fills the
     * third-party entry.
     */
    @Override
    protected void onTopicAdLoaded(final TopicListFindDataReturn.TopicListFindAd ad, final int targetIndex, final InMobiNative nativeAd)
    {
        if (topicFindAds != null && topicFindAds.size() > 0)
        {
            if (topicFindAds.size() < 3)
            {
                topicFindAds.add(ad);
            }
            else
            {
                topicFindAds.add(targetIndex, ad);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    addHeaderBanner(topicFindAds, true, nativeAd);
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void onAdReloaded(InmobiHolder oldHolder)
    {
        super.onAdReloaded(oldHolder);
        // Rebuilds the banner from the kept list, passing the old holder as the native ad for
        // third-party entries.
        addHeaderBanner(topicFindAds, true, oldHolder);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadAd(int targetIndex)
    {
        // Requests a new ad through requestAd(true) regardless of targetIndex.
        requestAd(true);
    }

    private void openTopicDetail(String tid, String topicTitle)
    {
        // An empty or null topic id opens nothing.
        if (!StringUtil.isEmpty(tid))
        {
            Intent intent = new Intent(getActivity(),
                    TopicDetailsActivity.class);
            intent.putExtra("topic_id", tid);
            intent.putExtra("topic_name", topicTitle);
            getActivity().startActivity(intent);
        }
    }

    private void openTopicGroup(String groupId, String name, String cover)
    {
        if (!TextUtils.isEmpty(groupId))
        {
            TopicGroupActivity.start(getActivity(), groupId, name, cover);
        }
    }

    /**
     * Third-party entries open through the inherited inmobiHolder. Others dispatch on their type,
     * compared case-insensitively: topic opens the detail screen, TopicGroup the group page and ad
     * a URL chosen by its open way. Any other type shows a toast.
     */
    private void handleAdClick(TopicListFindDataReturn.TopicListFindAd ad)
    {
        if (ad != null)
        {
            if (ad.isThridAd())
            {
                inmobiHolder.openAdLanding(getActivity());
            }
            else
            {
                String adType = ad.getType();
                if (!TextUtils.isEmpty(adType))
                {
                    if ("topic".equalsIgnoreCase(adType))
                    {
                        openTopicDetail(ad.getContent_id(), ad.getTitle());
                    }
                    else if ("ad".equalsIgnoreCase(adType))
                    {
                        final String openWay = ad.getOpen_url_way();
                        // Returning here also skips the click report below, so an ad without an
                        // open way or URL is not reported.
                        if (TextUtils.isEmpty(openWay) || TextUtils.isEmpty(ad.getUrl()))
                        {
                            return;
                        }
                        // outsideUrl and appUrl both open through PushJumpUtil.openUrl, and
                        // insideUrl opens the in-app web view. An unrecognized way opens nothing
                        // but is still reported.
                        if ("outsideUrl".equalsIgnoreCase(openWay))
                        {
                            PushJumpUtil.openUrl(getActivity(), ad.getUrl());
                        }
                        else if ("appUrl".equalsIgnoreCase(openWay))
                        {
                            PushJumpUtil.openUrl(getActivity(), ad.getUrl());
                        }
                        else if ("insideUrl".equalsIgnoreCase(openWay))
                        {
                            CommonWebView.startShareable(getActivity(), ad.getUrl(), ad.getTitle(), "");
                        }
                    }
                    else if ("TopicGroup".equalsIgnoreCase(adType))
                    {
                        openTopicGroup(ad.getContent_id(), ad.getTitle(), ad.getThumb());
                    }
                    else
                    {
                        showToast("\u706b\u67f4\u541b\u52a0\u4e86\u65b0\u6280\u80fd\uff0c\u66f4\u65b0\u5230\u6700\u65b0\u7248\u6765\u4f53\u9a8c\u5427><");
                    }
                    AppCom.reportAdClick(this, adType, ad.getContent_id());
                }
            }
        }
    }

    /**
     * Maps an adapter position to a list child position. Every position moves down one for the
     * header, so 3 becomes 4.
     */
    protected int headerOffset(int position)
    {
        int offset = position;
        // A negative position or a missing header leaves the position unchanged.
        if (headerLayout != null && position >= 0)
        {
            //compute header layout as well.
            offset = position + 1;
        }

        return offset;
    }

    private void setAreaTopics(int pos, List<TopicListDataReturn.TopicListData> data)
    {
        // A position outside the group list is ignored.
        if (topicGroups != null && topicGroups.size() > pos)
        {
            topicGroups.get(pos).setTopic_list(data);
        }
    }

    // redraw only the row of the changed area
    private void refreshAreaView(int position, List<TopicListDataReturn.TopicListData> data)
    {
        // Example: area 3 maps to list position 4 because of the header; with first visible
        // position 2 the child index is 2. An off-screen row yields a null child, so nothing is
        // redrawn and the loaded topics are not stored in topicGroups.
        int visiblePos = listView.getFirstVisiblePosition();
        int getViewPos = headerOffset(position) - visiblePos;
        final View convertView = listView.getChildAt(getViewPos);
        if (convertView != null)
        {
            final TopicAreaLayout topicLy = (TopicAreaLayout) convertView.findViewById(R.id.ly_topic);
            if (topicLy != null)
            {
                topicLy.reload(data);
                setAreaTopics(position, data);
                adapter.notifyDataSetChanged();
                // The visible child is passed as convertView, so the adapter rebinds that row in
                // place.
                adapter.getView(position, convertView, listView);
            }
        }
    }

    @Override
    public void onTouchPage(int index)
    {
        // Indices outside topicFindAds are ignored, for example after clearData has emptied it.
        if (index > -1 && index < topicFindAds.size())
        {
            TopicListFindDataReturn.TopicListFindAd ad = topicFindAds.get(index);
            handleAdClick(ad);
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls the bound fields; rootView is kept and bound again in the next onCreateView.
        ButterKnife.reset(this);
    }

}
