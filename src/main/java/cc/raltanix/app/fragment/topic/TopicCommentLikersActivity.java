/*
 * Lists the users tied to a thread in a pull-to-refresh list, with the mode chosen by the "type"
 * extra. In the default like mode, getHeartList requests are sent with page numbers and parsed
 * with MJsonUtil. In the "followFriend" and "recommendFriend" modes, TopicBaseCom is called with a
 * cursor taken from the last row, and the results go to shared listeners. Both modes write into
 * one list, likers, which the adapter reads directly. showFirstPage and appendPage update it and
 * set whether more can load. Tapping a row opens that user's profile.
 */
package cc.raltanix.app.fragment.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicThreadLikerListDataReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.topic.net.TopicBaseCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicCommentLikersActivity extends BaseTitleBarFragmentActivity implements
        AdapterView.OnItemClickListener {


    /**
     * Replaced by the intent extra in initViews and may become null there. Every check is written
     * as literal.equalsIgnoreCase(type), so null falls into like mode.
     */
    private String type = "like";
    private PullToRefreshListView pullListView;
    private ListView listView;
    private String threadId;
    /**
     * The adapter holds this same list object. Clearing or adding here, followed by
     * notifyDataSetChanged, is how rows change.
     */
    private List<TopicThreadLikerListDataReturn.TopicThreadLikerData> likers = new ArrayList<TopicThreadLikerListDataReturn.TopicThreadLikerData>();
    private TopicCommentLikersAdapter adapter = null;
    private ImageView reloadView;
    /**
     * Last page number loaded in like mode. Set to 1 by each first page and raised by each
     * non-empty appended page.
     */
    private int page = 1;

    /**
     * The extra keys set here are the ones initViews reads back.
     */
    public static void start(Activity activity, String threadId, String type) {
        Intent intent = new Intent(activity, TopicCommentLikersActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("threadId", threadId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.person_fragment_listview_layout);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        initData();
        initViews();
    }

    private void initViews() {
        threadId = getIntent().getStringExtra("threadId");
        type = getIntent().getStringExtra("type");
        // Without a thread id the activity finishes, and none of the views or listeners are set
        // up.
        if (TextUtils.isEmpty(threadId)) {
            finish();
        } else {

            setTitle(getTitle(type));
            reloadView = (ImageView) findViewById(R.id.person_fragment_layout_reload);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Hides itself and starts the refresh indicator, then always sends the
                    // like-mode request, whatever the type.
                    reloadView.setVisibility(View.GONE);
                    pullListView.startRefresh(true, 0L);
                    requestLikers();
                }
            });
            pullListView = (PullToRefreshListView) findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
            // Loading more is driven by scrolling to the end, which calls onLoadMore, not by
            // pulling up.
            pullListView.setPullLoadEnabled(false);
            pullListView.setScrollLoadEnabled(true);
            listView = pullListView.getRefreshableView();
            listView.setCacheColorHint(0);
            listView.setFadingEdgeLength(0);
            listView.setDividerHeight(0);
            listView.setSelector(getResources().getDrawable(
                    R.drawable.transparent));
            listView.setOnItemClickListener(this);
            adapter = new TopicCommentLikersAdapter(getCurrentContext(), likers);
            listView.setAdapter(adapter);
            // Refresh, load-more and retry all pass through refresh or loadMore, which pick the
            // request for the current type.
            pullListView.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
                @Override
                public void onLoadMore() {
                    loadMore();
                }
                @Override
                public void onLoadMoreRetry() {
                    loadMore();
                }
            },false);
        }

    }

    /**
     * Matching is case-insensitive. Null, empty or unknown types all get the default title.
     */
    private String getTitle(String type) {
        if (TextUtils.isEmpty(type)) {
            return "赞";
        }
        if ("like".equalsIgnoreCase(type)) {
            return "赞";
        }
        if ("followFriend".equalsIgnoreCase(type)) {
            return "关注这个话题的好友";
        }
        if ("recommendFriend".equalsIgnoreCase(type)) {
            return "推荐这个帖子的好友";
        }
        return "赞";
    }

    /**
     * Any type other than the two friend types, null included, takes the like-mode request.
     */
    private void refresh() {
        if (!"followFriend".equalsIgnoreCase(type) && !"recommendFriend".equalsIgnoreCase(type)) {
            requestLikers();
        } else {
            requestFriends(type);
        }
    }

    private void loadMore() {
        if (!"followFriend".equalsIgnoreCase(type) && !"recommendFriend".equalsIgnoreCase(type)) {
            requestNextLikers();
        } else {
            requestMoreFriends(type);
        }
    }


    /**
     * The first like page is requested without a "p" parameter.
     */
    private void requestLikers() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("thread_id", threadId);
        params.put("ac", "getHeartList");

        sendStringRequest(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseLikers(response);
            }

            private void parseLikers(String response) {

                MJsonUtil.parse(response, TopicThreadLikerListDataReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        TopicThreadLikerListDataReturn result = (TopicThreadLikerListDataReturn) obj;
                        showFirstPage(result.getData().getList(), result.getData().getTotal());
                        pullListView.completeRefresh();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        showError(errorCode, errorMessage);
                        // The reload button appears only when no rows are shown, so a failed
                        // refresh keeps the rows already on screen.
                        if (likers.size() == 0) {
                            reloadView.setVisibility(View.VISIBLE);
                        }
                        pullListView.completeRefresh();
                    }
                });

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError(R.string.http_error);
                if (likers.size() == 0) {
                    reloadView.setVisibility(View.VISIBLE);
                }
                pullListView.completeRefresh();

            }
        });

    }

    private void requestNextLikers() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("thread_id", threadId);
        // Asks for the page after the last one loaded. page changes only in appendPage on a
        // non-empty result, so a failed or empty response leaves the next request asking for the
        // same number. Example: after the first page page is 1, so p=2 is sent; on success page
        // becomes 2 and the next request sends p=3.
        params.put("p", (page + 1) + "");
        params.put("ac", "getHeartList");

        sendStringRequest(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseLikers(response);
            }

            private void parseLikers(String response) {

                MJsonUtil.parse(response, TopicThreadLikerListDataReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        TopicThreadLikerListDataReturn result = (TopicThreadLikerListDataReturn) obj;
                        appendPage(result.getData().getList(), result.getData().getTotal());
                        pullListView.completeLoadMore();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        showError(errorCode, errorMessage);
                        pullListView.completeLoadMore();
                    }
                });

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError(R.string.http_error);
                pullListView.completeLoadMore();
            }
        });


    }

    /**
     * Friend modes start from an empty cursor. getFriendListType gives "friends" for both.
     */
    private void requestFriends(String type) {
        if ("followFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.loadTopicRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), "", getFriendListType(type), firstPageListener,
                    errorListener);
        } else if ("recommendFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.loadThreadRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), "", getFriendListType(type), firstPageListener,
                    errorListener);
        }
    }

    private void requestMoreFriends(String type) {
        if ("followFriend".equalsIgnoreCase(type)) {
            // The cursor is the last row's getLastid, so the server continues after what is shown.
            TopicBaseCom.loadTopicRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), getLastId(), getFriendListType(type), nextPageListener, errorListener);
        } else if ("recommendFriend".equalsIgnoreCase(type)) {
            TopicBaseCom.loadThreadRecommends(this, threadId, GlobalVariable.getInstance().getUserId(), getLastId(), getFriendListType(type), nextPageListener,
                    errorListener);
        }
    }

    private String getFriendListType(String type) {
        if ("recommendFriend".equalsIgnoreCase(type)) {
            return "friends";
        } else if ("followFriend".equalsIgnoreCase(type)) {
            return "friends";
        }
        return "";
    }

    /**
     * An empty list gives an empty cursor, the same value the first-page request sends.
     */
    private String getLastId() {
        if (likers != null && likers.size() > 0) {
            return likers.get(likers.size() - 1).getLastid();
        }
        return "";
    }

    /**
     * An empty page calls showEmptyView(1), which acts only when likers is already empty, so an
     * empty refresh over shown rows leaves them. A non-empty page replaces the rows and compares
     * total to 1. Example: total 1 means no more; total 4 means more can load.
     */
    private void showFirstPage(List<TopicThreadLikerListDataReturn.TopicThreadLikerData> list, int total) {
        if (list == null || list.size() == 0) {
            showEmptyView(1);
        } else {
            page = 1;
            pullListView.setHasMoreData(total == page ? false : true);
            likers.clear();
            for (TopicThreadLikerListDataReturn.TopicThreadLikerData model : list) {
                likers.add(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void appendPage(List<TopicThreadLikerListDataReturn.TopicThreadLikerData> list, int total) {
        if (list == null || list.size() == 0) {
            pullListView.setHasMoreData(false);
        } else {
            // Raises page first, then compares it with total. Example with total 3: after the
            // second page, page is 2, so more can load; after the third, page is 3, so loading
            // stops. An empty page also stops further loading.
            page++;
            pullListView.setHasMoreData(total != page ? true : false);
            for (TopicThreadLikerListDataReturn.TopicThreadLikerData model : list) {
                likers.add(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while rows are shown. 0 puts a clickable reload image in the footer; 1 puts a
     * static no-data image; other values change nothing.
     */
    private void showEmptyView(int type) {
        if (likers.size() == 0) {
            switch (type) {
                case 0:
                    pullListView.setLoadFooterImageView(createReloadView());
                    pullListView.setHasNoData();
                    break;

                case 1:
                    pullListView.setLoadFooterImageView(createNoDataView());
                    pullListView.setHasNoData();
                default:
                    break;
            }
        }

    }

    private ImageView createNoDataView() {
        ImageView reloadView = new ImageView(getCurrentContext());
        reloadView.setImageResource(R.drawable.default_bg_sofa_fans);
        return reloadView;
    }

    private ImageView createReloadView() {
        ImageView reloadView = new ImageView(getCurrentContext());
        reloadView.setImageResource(R.drawable.loading_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the list's refresh with no delay.
                pullListView.startRefresh(true, 0L);
            }
        });
        return reloadView;
    }

    // ---------------------------------------------adapter
    private class TopicCommentLikersAdapter extends BaseAdapter {

        private Context context;
        private List<TopicThreadLikerListDataReturn.TopicThreadLikerData> likers;

        public TopicCommentLikersAdapter(Context context,
                                         List<TopicThreadLikerListDataReturn.TopicThreadLikerData> likers) {
            super();
            this.context = context;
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
            return position;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in the tag, so findViewById runs
         * only when a row view is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = NightModeUtils.getInstance().getInflater(getCurrentContext()).inflate(
                        R.layout.topic_thread_likers_list_item, null);
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.topic_thread_liker_list_img_avatar);
                holder.username = (TextView) convertView
                        .findViewById(R.id.topic_thread_liker_list_tv_username);
                holder.userInfo = (TextView) convertView
                        .findViewById(R.id.topic_thread_liker_list_tv_userinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopicThreadLikerListDataReturn.TopicThreadLikerData model = likers.get(position);
            if (model != null) {
                // Falls back to getUser_name when getUsername is empty.
                holder.username.setText(TextUtils.isEmpty(model.getUsername()) ? model.getUser_name() : model.getUsername());
                // An empty user id shows a fixed label. "0" hides the line. Any other id shows
                // "ID:" plus the id, and the city after two spaces when present; for example, id
                // 42 with city X shows "ID:42  X".
                if (TextUtils.isEmpty(model.getUser_id())) {
                    holder.userInfo.setText("ID未知");
                    holder.userInfo.setVisibility(View.VISIBLE);
                } else if (model.getUser_id().equals("0")) {
                    holder.userInfo.setVisibility(View.GONE);
                } else {
                    holder.userInfo.setVisibility(View.VISIBLE);
                    holder.userInfo.setText("ID:" + (TextUtils.isEmpty(model.getCity()) ? model.getUser_id() : model.getUser_id() + "  " + model.getCity()));
                }
                ImageLoaderUtils.display(getCurrentContext(), holder.avatar, model.getAvatar());
            }
            return convertView;
        }

        private class ViewHolder {

            public ImageView avatar;
            public TextView username;
            public TextView userInfo;
        }
    }

    private void openLikerProfile(int position) {
        // Positions outside the list are ignored, and so are null entries.
        if (position > -1 && position < likers.size()) {
            TopicThreadLikerListDataReturn.TopicThreadLikerData liker = likers.get(position);
            if (liker != null) {
                openPersonPage(liker.getUser_id(), liker.getUsername(), liker.getAvatar());
            }
        }
    }

    private void openPersonPage(String userId, String userName, String avatar) {
        // An empty id or "0" counts as no user: an error is shown and no profile opens.
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            showError(R.string.tips_user_null);
        } else {
            Intent intent = new Intent(this, Person_MainActivity.class);
            intent.putExtra("username", userName);
            intent.putExtra("userid", userId);
            intent.putExtra("avatar", avatar);
            startActivity(intent);
        }
    }

    // ---------------------------------------------listner
    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position,
                            long id) {
        openLikerProfile(position);
    }

    /**
     * Used by both friend modes for their first page. It ends both the load-more and refresh
     * indicators, whichever is running. Null data or a null list skips display but still ends
     * them.
     */
    private Response.Listener<TopicThreadLikerListDataReturn> firstPageListener = new Response.Listener<TopicThreadLikerListDataReturn>() {
        @Override
        public void onResponse(TopicThreadLikerListDataReturn rtn) {
            handleFirstPage(rtn);
        }

        private void handleFirstPage(TopicThreadLikerListDataReturn rtn) {
            if (rtn.getData() != null && rtn.getData().getList() != null) {
                showFirstPage(rtn.getData().getList(), rtn.getData().getTotal());
            }
            pullListView.completeLoadMore();
            pullListView.completeRefresh();
        }
    };

    /**
     * Handles the next friend page the same way as the first, except that the rows are appended
     * through appendPage.
     */
    private Response.Listener<TopicThreadLikerListDataReturn> nextPageListener = new Response.Listener<TopicThreadLikerListDataReturn>() {
        @Override
        public void onResponse(TopicThreadLikerListDataReturn rtn) {
            handleNextPage(rtn);
        }

        private void handleNextPage(TopicThreadLikerListDataReturn rtn) {
            if (rtn.getData() != null && rtn.getData().getList() != null) {
                appendPage(rtn.getData().getList(), rtn.getData().getTotal());
            }
            pullListView.completeLoadMore();
            pullListView.completeRefresh();
        }
    };

    /**
     * Shared by every friend-mode request. Unlike like mode, it never shows the reload button.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showError(R.string.http_error);
            pullListView.completeLoadMore();
            pullListView.completeRefresh();
        }
    };

    @Override
    protected void onLeftButtonClick() {
        // Runs the base class handling first, then closes the activity.
        super.onLeftButtonClick();
        finish();
    }
}
