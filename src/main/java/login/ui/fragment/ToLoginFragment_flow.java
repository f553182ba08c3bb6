package login.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment;
import cc.raltanix.app.utils.NightModeUtils;

import com.garletia.campaign.landingpage.LandingPageTypeUtils;

import java.util.ArrayList;
import java.util.List;

import login.ui.activity.LoginActivity;
import login.ui.activity.RegisterActivity;

public class ToLoginFragment_flow extends CommunityTopicFindFragment {
    /**
     * Each row is {name, value}: loadTopics passes index 0 to setTopic_name and index 1 to
     * setView, giving one topic per row.
     */
    final String[][] topics = { { "每次看到都会笑的笑话～", "2060614" },
            { "旧物", "164058" },
            { "我喜欢的电影台词", "1607713" },
            { "黑白摄影", "176743" },
            { "Today's look（今日搭配）", "212697" },
            { "大便的时候你会想什么？", "137043" },
            { "PO我写的字", "537119"},
            { "在大澡堂一起洗澡的奇妙感受", "44668" },
            { "PO我的笑", "239279" },
            { "长腿A杯", "128494" },
            { "忽然很心疼陌生人的瞬间", "120536" },
            { "我今天的样子", "812865" },
            { "A cup是一种怎样的人生体验", "74892" },
            { "冷知识", "323416" },
            { "PO我画的画", "320439" },
            { "Bikini", "216882" },
            { "纹身", "301093" },
            { "NBA", "48254" },
            { "你最最最最最想毁掉的照片！", "160687" },
            { "我总怀疑我不是亲生的～", "122083" },
            { "健身", "168713" },
            { "最美的逆光", "89025" },
            { "无主情话", "1147146" },
            { "灵异事件", "238310" },
            { "那些年听错的歌词", "108202" },
            { "反心灵鸡汤", "201160" },
            { "文艺人像", "117900" },
            { "轻性感", "146839" },
            { "呼哧呼哧的下雪天", "109457" },
            { "日式冷笑话", "71481" },
            { "那些萌萌的截屏", "400166" },
            { "送你一首诗", "627091" },
            { "我钟意的歌词", "511443" },
            { "旅行摄影", "132968" },
            { "薄荷绿", "132351" },
            { "被壁咚的经历", "138701" },
            { "关于搭讪这件小事", "119055" },
            { "PO我家的宠物", "89050" },
            { "电影海报", "24994" },
            { "和同性好友睡同一张床的经历", "55467" },
            { "PO合照，猜楼主", "100838" },
            { "框绿", "17143" },
            { "足球", "41299" },
            { "关于骑行", "27948" } };

    /**
     * Ten drawables, each turned into an android.resource URI and used as a banner thumbnail.
     */
    final int[] bannerIds = new int[] {
            R.drawable.tologin_banner1, R.drawable.tologin_banner2,
            R.drawable.tologin_banner3, R.drawable.tologin_banner4,
            R.drawable.tologin_banner5, R.drawable.tologin_banner6,
            R.drawable.tologin_banner7, R.drawable.tologin_banner8,
            R.drawable.tologin_banner9, R.drawable.tologin_banner10,
    };

    /**
     * Static factory that returns a new instance with no arguments.
     */
    public static ToLoginFragment_flow newInstance() {
        ToLoginFragment_flow fragment = new ToLoginFragment_flow();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating here sets rootView before the superclass onCreateView runs; the view returned
        // is the superclass's result.
        if (rootView == null) {
            inflater = NightModeUtils.getInstance().getThemedInflater(getContext());
            rootView = inflater.inflate(R.layout.fragment_tologin_flow, container, false);
        }
        ButterKnife.inject(this, rootView);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the superclass call, since loadTopics dereferences pullRefreshListView
        // without a null check.
        loadTopics();
        bindViews(rootView);
        setTitleBackgroundResource(R.drawable.title_logo);
        return view;
    }

    /**
     * Bound to the register button: resets the landing page, then opens registration.
     */
    void openRegister() {
        LandingPageTypeUtils.resetLandingPage(getActivity());
        RegisterActivity.launch(getActivity());
    }

    /**
     * Bound to the login button: clears the landing page, then opens login with the saved account.
     */
    void goToLogin() {
        LandingPageTypeUtils.clearLandingPage(getActivity());
        LoginActivity.launchWithSavedAccount(getActivity());
    }

    /**
     * Tapping any valid topic row opens registration instead of the topic.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isValidPosition(getDataPosition(position))) {
            RegisterActivity.launch(getActivity());
        }
    }

    /**
     * Left empty because loadTopics disables pull refresh and the data is fixed.
     */
    @Override
    public void onRefreshData() {
    }

    /**
     * Any banner index within topicFindAds opens registration; out-of-range positions are ignored.
     */
    @Override
    public void onTouchPage(int position) {
        if (position > -1 && position < topicFindAds.size()) {
            RegisterActivity.launch(getActivity());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    protected void refreshTopics() {
        if (pullRefreshListView != null) {
            pullRefreshListView.onPullDownRefreshComplete();
        }
    }

    /**
     * Disables all refresh and paging, then hands over 44 topics and 10 banners; the total passed
     * is the topic count, 44.
     */
    public void loadTopics() {
        pullRefreshListView.setPullRefreshEnabled(false);
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(false);

        List<TopicListDataReturn.TopicListData> topicList = new ArrayList<>();
        for (int i = 0; i < topics.length; i++) {
            TopicListDataReturn.TopicListData topic = new TopicListDataReturn.TopicListData();
            topic.setTopic_name(topics[i][0]);
            topic.setView(topics[i][1]);
            topicList.add(topic);
        }
        List<TopicListFindDataReturn.TopicListFindAd> topicAds = new ArrayList<>();
        for (int i = 0; i < bannerIds.length; i++) {
            TopicListFindDataReturn.TopicListFindAd topicAd = new TopicListFindDataReturn.TopicListFindAd();
            topicAd.setThumb(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + bannerIds[i]).toString());
            topicAds.add(topicAd);
        }
        onDataLoaded(topicList, topicAds, topicList.size(), false);
    }
}
