/*
 * Lists the users linked to one thread for one of three list types chosen by the type extra, with
 * pull-down refresh and scroll-driven paging. A refresh goes through loadFirstPage to a
 * type-specific request with an empty cursor, and its response replaces the shared likers list.
 * Loading more sends the last row's id as the cursor and appends the returned rows. The likers
 * list is shared by reference with the adapter, so each change is followed by
 * notifyDataSetChanged. A page counter is compared with the response total to decide whether more
 * data may be loaded.
 */
package cc.raltanix.app.ui.topic.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicThreadLikerListDataReturn;
import cc.raltanix.app.models.TopicThreadLikerListDataReturn.TopicThreadLikerData;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.net.TopicBaseCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.UserUtils;

/**
 * Also acts as the row-click listener of its own ListView, so taps arrive in onItemClick.
 */
public class TopicCommentLikersActivity extends BaseTitleBarResizeAppCompatActivity implements OnItemClickListener {

    /**
     * Required; initLikersList finishes the activity when this extra is missing or empty.
     */
    private String threadId;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private ImageView reloadImageView;
    /**
     * Backing rows for the list, shared by reference with the adapter. They are cleared on a
     * non-empty first page and appended to on each non-empty next page.
     */
    private List<TopicThreadLikerData> likers = new ArrayList<TopicThreadLikerData>();
    private TopicCommentLikersAdapter adapter = null;
    // type:点赞,关注好友,推荐好友
    private String type = "like";
    // 已加载的页数
    private int page = 1;

    /**
     * The refresh and load-more indicators are closed after every successful response.
     */
    private Listener<TopicThreadLikerListDataReturn> firstPageListener = new Listener<TopicThreadLikerListDataReturn>() {

        @Override
        public void onResponse(TopicThreadLikerListDataReturn response) {
            if (response.getData() != null && response.getData().getList() != null) {
                // 设置顶部导航栏
                setTitleCount(response.getData().getCount());
                // 获取第一页喜欢的用户
                onFirstPageLoaded(response.getData().getList(), response.getData().getTotal());
            } else {
                showEmptyState(1);
            }

            pullRefreshListView.onPullDownRefreshComplete();
            pullRefreshListView.onPullUpRefreshComplete();
        }
    };

    /**
     * Unlike firstPageListener, a response with no data or no list leaves the rows and hasMoreData
     * unchanged. Only an empty list that reaches onNextPageLoaded turns load-more off.
     */
    private Listener<TopicThreadLikerListDataReturn> nextPageListener = new Listener<TopicThreadLikerListDataReturn>() {

        @Override
        public void onResponse(TopicThreadLikerListDataReturn response) {
            if (response.getData() != null && response.getData().getList() != null) {
                // 获取下一页喜欢的用户
                onNextPageLoaded(response.getData().getList(), response.getData().getTotal());
            }

            pullRefreshListView.onPullDownRefreshComplete();
            pullRefreshListView.onPullUpRefreshComplete();
        }
    };

    /**
     * Shared by both request kinds. On failure the rows and page counter stay as they were, so a
     * later refresh or load-more starts from the same cursor.
     */
    private ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            ToastUtil.show(R.string.http_error);

            pullRefreshListView.onPullDownRefreshComplete();
            pullRefreshListView.onPullUpRefreshComplete();
        }
    };

    /**
     * These extra keys must match the ones read in initLikersList.
     */
    public static void start(Activity activity, String threadId, String type) {
        Intent intent = new Intent(activity, TopicCommentLikersActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("threadId", threadId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated layout uses it, and the
        // layout must exist before initLikersList looks up its views.
        super.onCreate(savedInstanceState);
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_topic_comment_like);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        initLikersList();
    }

    private void initLikersList() {
        threadId = getIntent().getStringExtra("threadId");
        // A missing type extra leaves type null; getTitle then falls back to the likes title, and
        // neither request method matches null, so no request is sent.
        type = getIntent().getStringExtra("type");

        if (TextUtils.isEmpty(threadId)) {
            // Return right after finish so no views or listeners are bound for a screen without a
            // thread.
            finish();
            return;
        }

        setTitleText(getTitle(type));
        reloadImageView = (ImageView) findViewById(R.id.person_fragment_layout_reload);
        // Tapping the reload image hides it and starts a programmatic pull refresh.
        reloadImageView.setOnClickListener(v -> TopicCommentLikersActivity.this.refreshOnReload(v));
        pullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        // 开启刷新
        pullRefreshListView.setPullLoadEnabled(false);
        // Pull-up loading is off, so further pages are requested through scroll loading rather
        // than a pull-up gesture.
        pullRefreshListView.setScrollLoadEnabled(true);
        // 获取listView
        listView = pullRefreshListView.getRefreshableView();
        // A transparent cache hint, no fading edge, no divider and a transparent selector leave
        // each row's look entirely to its own layout.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(this.getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(this);
        // 设置adapter
        adapter = new TopicCommentLikersAdapter(getAppContext(), likers);
        listView.setAdapter(adapter);
        // 设置上拉刷新下拉加载更多的监听器
        pullRefreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                TopicCommentLikersActivity.this.loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                TopicCommentLikersActivity.this.loadNextPage();
            }

            @Override
            public void onAutoLoad() {
                TopicCommentLikersActivity.this.loadNextPage();
            }
        }, false);
    }

    private void refreshOnReload(View v) {
        reloadImageView.setVisibility(View.GONE);
        pullRefreshListView.doPullRefreshing(true, 0);
    }

    /**
     * Any null, empty or unrecognised type gets the likes title. Matching ignores case, as it does
     * in the request methods.
     */
    private String getTitle(String type) {
        if (TextUtils.isEmpty(type)) {
            return "赞";
        } else if ("like".equalsIgnoreCase(type)) {
            return "赞";
        } else if ("followFriend".equalsIgnoreCase(type)) {
            return "关注这个话题的好友";
        } else if ("recommendFriend".equalsIgnoreCase(type)) {
            return "推荐这个帖子的好友";
        } else {
            return "赞";
        }
    }

    private void loadFirstPage() {
        requestFirstPage(type);
    }

    private void loadNextPage() {
        requestNextPage(type);
    }

    /**
     * The first page always sends an empty cursor. Only the three known types issue a request; any
     * other value sends nothing.
     */
    private void requestFirstPage(String type) {
        if ("followFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.getTopicRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), "",
                    getUserType(type), firstPageListener, errorListener);
        } else if ("recommendFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.getThreadRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), "",
                    getUserType(type), firstPageListener, errorListener);
        } else if ("like".equalsIgnoreCase(type)) {
            ThreadCom.getLikerList(this, threadId, "", firstPageListener, errorListener);
        }
    }

    /**
     * Same routing as requestFirstPage, but with the cursor from getLastId and the append-only
     * nextPageListener.
     */
    private void requestNextPage(String type) {
        if ("followFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.getTopicRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), getLastId(),
                    getUserType(type), nextPageListener, errorListener);
        } else if ("recommendFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.getThreadRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), getLastId(),
                    getUserType(type), nextPageListener, errorListener);
        } else if ("like".equalsIgnoreCase(type)) {
            ThreadCom.getLikerList(this, threadId, getLastId(), nextPageListener, errorListener);
        }
    }

    /**
     * An empty first page shows the empty image only when no rows are held (see showEmptyState),
     * so rows from an earlier load stay on screen after a refresh that returns nothing.
     */
    private void onFirstPageLoaded(List<TopicThreadLikerData> list, int total) {
        if (list == null || list.size() == 0) {
            // 没有数据,显示空状态
            showEmptyState(1);
        } else {
            // 重置page
            page = 1;
            // 加载更多
            pullRefreshListView.setHasMoreData(total == page ? false : true);
            // 获取第一页喜欢的用户
            likers.clear();
            // Old rows are dropped only after a non-empty response arrives, so the list is
            // replaced rather than merged.
            for (TopicThreadLikerData data : list) {
                likers.add(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * page is increased before it is compared with total. With total 3, the first page sets page
     * to 1 (more), the next page gives 2 (more), and the one after gives 3, which turns load-more
     * off.
     */
    private void onNextPageLoaded(List<TopicThreadLikerData> list, int total) {
        if (list == null || list.size() == 0) {
            // 数据没有,默认没有更多，不显示加载更多按钮
            pullRefreshListView.setHasMoreData(false);
        } else {
            // 页数加一
            page++;
            // 加载更多
            pullRefreshListView.setHasMoreData(total == page ? false : true);
            // 追加下一页喜欢的用户
            for (TopicThreadLikerData data : list) {
                likers.add(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the likes type shows a count in the title; the other types keep the title set by
     * getTitle.
     */
    private void setTitleCount(int count) {
        if (type.equalsIgnoreCase("like")) {
            setTitleText("赞(" + count + ")");
        }
    }

    /**
     * State 0 shows a reload image that restarts refreshing when tapped, and 1 shows the empty
     * image. Nothing shows while rows exist.
     */
    private void showEmptyState(int state) {
        // 没有用户返回
        if (likers.size() == 0) {
            // Any state other than 0 or 1 does nothing.
            switch (state) {
                case 0:
                    pullRefreshListView.setLoadFooterImageView(createReloadImage());
                    pullRefreshListView.setHasNoData();
                    break;
                case 1:
                    pullRefreshListView.setLoadFooterImageView(createEmptyImage());
                    pullRefreshListView.setHasNoData();
                    break;
            }
        }
    }

    /**
     * Both friend types send "friends"; the likes request takes no user type at all.
     */
    private String getUserType(String type) {
        if ("recommendFriend".equalsIgnoreCase(type)) {
            return "friends";
        } else if ("followFriend".equalsIgnoreCase(type)) {
            return "friends";
        } else {
            return "";
        }
    }

    /**
     * The cursor for the next page comes from the last held row: its id for the likes type, its
     * lastid field for the other types, and an empty string when no rows are held. For example,
     * with type "like" and a last row whose id is "57", the next request sends "57".
     */
    private String getLastId() {
        return likers != null && likers.size() > 0 ? "like".equalsIgnoreCase(type) ? likers.get(likers.size() - 1)
                .getId() : likers.get(likers.size() - 1).getLastid() : "";
    }

    private ImageView createEmptyImage() {
        ImageView image = new ImageView(getAppContext());
        image.setImageResource(R.drawable.default_bg_sofa_fans);
        return image;
    }

    private ImageView createReloadImage() {
        ImageView image = new ImageView(getAppContext());
        image.setImageResource(R.drawable.loading_reload);
        // Unlike the top reload image, this footer image is not hidden before it starts the
        // refresh.
        image.setOnClickListener(v -> TopicCommentLikersActivity.this.refreshFromFooter(v));
        return image;
    }

    private void refreshFromFooter(View v) {
        pullRefreshListView.doPullRefreshing(true, 0);
    }

    // 喜欢用户点击事件
    private void onLikerClick(int index) {
        // Positions outside the held rows are ignored instead of throwing.
        if (index > -1 && index < likers.size()) {
            TopicThreadLikerData data = likers.get(index);

            if (data != null) {
                // 打开个人中心
                openPersonMain(data.getUser_id(), data.getUsername(), data.getAvatar());
            }
        }
    }

    private void openPersonMain(String userId, String username, String avatarUrl) {
        // An empty or "0" user id cannot open a profile, so a toast is shown instead; the row
        // renderer likewise hides the ID line for "0".
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            ToastUtil.show(R.string.tips_user_null);
            return;
        }
        Intent intent = new Intent(this, PersonMainActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("userid", userId);
        intent.putExtra("avatar", avatarUrl);
        startActivity(intent);
    }

    /**
     * Reads the list instance the activity mutates rather than a copy, so notifyDataSetChanged is
     * enough to show changes.
     */
    private class TopicCommentLikersAdapter extends BaseAdapter {
        private List<TopicThreadLikerData> likers;

        public TopicCommentLikersAdapter(Context context, List<TopicThreadLikerData> likers) {
            this.likers = likers;
        }

        @Override
        public int getCount() {
            return likers.size();
        }

        @Override
        public Object getItem(int position) {
            return likers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not stay with the same user across a refresh.
            return position;
        }

        private class ViewHolder {
            public AvatarView avatarView;
            public TextView usernameView;
            public TextView userInfoView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated once and reused; the holder keeps the child views in the
            // row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = NightModeUtils.getInstance().getThemedInflater(getAppContext())
                        .inflate(R.layout.topic_thread_likers_list_item, null);
                holder.avatarView = (AvatarView) convertView.findViewById(R.id.topic_thread_liker_list_img_avatar);
                holder.usernameView = (TextView) convertView.findViewById(R.id.topic_thread_liker_list_tv_username);
                holder.userInfoView = (TextView) convertView.findViewById(R.id.topic_thread_liker_list_tv_userinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TopicThreadLikerData data = likers.get(position);

            if (data != null) {
                // Prefers getUsername and falls back to getUser_name when it is empty.
                holder.usernameView.setText(TextUtils.isEmpty(data.getUsername()) ? data.getUser_name()
                        : data.getUsername());

                // Visibility is set on every branch because recycled rows keep the previous row's
                // state. An empty id shows the unknown-ID text, "0" hides the line, and id "42"
                // with city "X" shows "ID:42  X".
                if (TextUtils.isEmpty(data.getUser_id())) {
                    holder.userInfoView.setText("ID未知");
                    holder.userInfoView.setVisibility(View.VISIBLE);
                } else {
                    if (data.getUser_id().equals("0")) {
                        holder.userInfoView.setVisibility(View.GONE);
                    } else {
                        holder.userInfoView.setVisibility(View.VISIBLE);
                        holder.userInfoView.setText("ID:"
                                + (TextUtils.isEmpty(data.getCity()) ? data.getUser_id() : data.getUser_id() + "  "
                                        + data.getCity()));
                    }
                }

                ImageLoaderUtils.displayDefaultAvatar(getAppContext(), holder.avatarView, data.getAvatar());
                // The badge is applied again on each bind from the row's vip type, so a reused
                // view does not keep another user's badge.
                UserUtils.updateAvatarBadge(holder.avatarView, null, data.getVip_type());
            }

            return convertView;
        }

    }

    /**
     * Forwards the raw ListView position; onLikerClick checks it against the held rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 喜欢的用户点击事件
        onLikerClick(position);
    }

}
