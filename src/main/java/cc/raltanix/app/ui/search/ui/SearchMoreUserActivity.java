/*
 * Shows a paged list of users matching the keyword from the start intent, each with a follow
 * toggle. onCreate injects the views, then setupListView attaches an adapter over the shared users
 * list, registers with EventBus and sets up loading. Refresh calls loadFirstPage and reaching the
 * end calls loadNextPage. Both query SearchCom.searchUsers, fill users and advance page. Follow
 * state changes arrive two ways: UserRelationUtils callbacks that carry the row position, and
 * UserRelationEvent broadcasts that are matched by user id.
 */
package cc.raltanix.app.ui.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.search.bean.SearchUserMoreBean;
import cc.raltanix.app.ui.search.bean.SearchUserReturn;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;
import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchMoreUserActivity extends BaseTitleBarResizeAppCompatActivity
        implements SearchMoreUserAdapter.OnFollowListener, IRelationCallBack {

    /**
     * Set during ButterKnife.inject in onCreate, so it is null before that call.
     */
    PullToRefreshListView pullRefreshView;

    private ListView listView;
    private String keyword;

    /**
     * The adapter holds this same list object, so changes made here show once notifyDataSetChanged
     * is called.
     */
    private List<SearchUserMoreBean> users = new ArrayList<SearchUserMoreBean>();
    private SearchMoreUserAdapter adapter = null;

    /**
     * Counts the pages loaded: 0 before the first page arrives, set to 1 by handleFirstPage, and
     * raised by one for each further page.
     */
    private int page = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchMoreUserActivity.class);
        intent.putExtra("keyword", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks up the
        // current day or night theme.
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_list_pulltorefresh);
        ButterKnife.inject(this);
        setTitleText("用户");
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

        // If the extra is missing the keyword is null, and both load methods then skip the request
        // because of their TextUtils.isEmpty checks.
        this.keyword = getIntent().getStringExtra("keyword");

        setupListView();
    }

    private void setupListView() {
        // Pull-down and pull-up gestures are turned off, so further pages come only from scroll
        // loading through onAutoLoad.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setPullRefreshEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);

        listView = pullRefreshView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        adapter = new SearchMoreUserAdapter(getAppContext(), users, this);
        listView.setAdapter(adapter);

        pullRefreshView.setRefreshListener(new IRefreshListener() {

            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onAutoLoad() {
                loadNextPage();
            }
        });
        // The activity registers for UserRelationEvent here, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        pullRefreshView.doPullRefreshing(false, 0L);
    }

    /**
     * Turns the page count into the server parameter: 0 gives "" (the first page, sent without a
     * number), 1 gives "2", and 2 gives "3". After n pages are loaded, the next request asks for
     * page n+1.
     */
    private String getPageParam() {
        return page == 0 ? "" : "" + (page + 1);
    }

    private void loadFirstPage() {
        if (!TextUtils.isEmpty(keyword)) {
            SearchCom.searchUsers(this, keyword, getPageParam(), GlobalVariable.getInstance().getUserId(),
                    new Response.Listener<SearchUserReturn>() {
                        @Override
                        public void onResponse(SearchUserReturn response) {
                            handleFirstPage(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onFirstPageError(error);
                        }
                    }
            );
        }
    }


    /**
     * On success the list is replaced and page resets to 1. More data is assumed when at least 20
     * users come back, for example 20 means more and 19 means none. A null result or null data
     * leaves the list as it was, but the refresh indicator is still closed. getUser must be
     * non-null whenever getData is.
     */
    private void handleFirstPage(SearchUserReturn result) {
        pullRefreshView.onPullDownRefreshComplete();
        if (result != null && result.getData() != null) {
            users.clear();
            page = 1;
            for (SearchUserMoreBean user : result.getData().getUser()) {
                users.add(user);
            }
            pullRefreshView.setHasMoreData(result.getData().getUser().size() >= 20);
            adapter.notifyDataSetChanged();
        }
    }

    private void onFirstPageError(VolleyError volleyError) {
        pullRefreshView.onPullDownRefreshComplete();
    }

    private void loadNextPage() {
        // The getHasMoreData check stops requests once a short page has been received.
        if (!TextUtils.isEmpty(keyword) && pullRefreshView.getHasMoreData()) {
            SearchCom.searchUsers(this, keyword, getPageParam(), GlobalVariable.getInstance().getUserId(),
                    new Response.Listener<SearchUserReturn>() {
                        @Override
                        public void onResponse(SearchUserReturn response) {
                            handleNextPage(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onNextPageError(error);
                        }
                    }
            );
        }
    }

    /**
     * Appends to the list rather than replacing it. page rises only when data arrives, so after an
     * error or a null result the next call asks for the same page again. Whether more data remains
     * is decided by BaseCom.isFullPage applied to this page's size.
     */
    private void handleNextPage(SearchUserReturn result) {
        pullRefreshView.onPullUpRefreshComplete();
        if (result != null && result.getData() != null) {
            page++;
            for (SearchUserMoreBean user : result.getData().getUser()) {
                users.add(user);
            }
            pullRefreshView.setHasMoreData(BaseCom.isFullPage(result.getData().getUser().size()));
            adapter.notifyDataSetChanged();
        }
    }

    private void onNextPageError(VolleyError volleyError) {
        pullRefreshView.onPullUpRefreshComplete();
    }

    /**
     * An is_followed value of "1", in any case, means the user is followed, so the row is
     * unfollowed. Any other value, including null, leads to a follow.
     */
    private void toggleFollow(int position) {
        if (JmpUtils.requireLogin((Context) this)) {
            if ("1".equalsIgnoreCase(users.get(position).getIs_followed())) {
                unfollow(position);
            } else {
                follow(position);
            }
        }
    }

    private void follow(int position) {
        // Login is checked again here, so follow stays guarded even when it is called outside
        // toggleFollow.
        if (JmpUtils.requireLogin((Context) this)) {
            String userId = users.get(position).getUser_id();

            HashMap<String, Object> params = new HashMap<String, Object>();
            // The row position travels in params so that onFollowResult and onUnfollowResult can update that
            // row.
            params.put(UserRelationUtils.positionKey, position);
            UserRelationUtils.followCurrentUser(this, userId, params, this);
        }
    }

    private void unfollow(int position) {
        if (JmpUtils.requireLogin((Context) this)) {
            String userId = users.get(position).getUser_id();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(UserRelationUtils.positionKey, position);
            UserRelationUtils.unfollowCurrentUser(this, userId, params, this);
        }
    }

    /**
     * Case-insensitively finds the first row with this user id whose state differs, updates it,
     * redraws and returns. Rows already in the target state are skipped. isFollow must be
     * non-null.
     */
    private void updateFollowByUserId(String isFollow, String passUserId) {
        if (!TextUtils.isEmpty(passUserId)) {
            for (SearchUserMoreBean user : users) {
                if (passUserId.equalsIgnoreCase(user.getUser_id())
                        && !isFollow.equalsIgnoreCase(user.getIs_followed())) {
                    user.setIs_followed(isFollow);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * The comparison is case-sensitive, unlike updateFollowByUserId. The list is redrawn only when
     * the value changes, and position must index a current row.
     */
    private void updateFollowAt(String isFollow, int position) {
        if (!isFollow.equals(users.get(position).getIs_followed())) {
            users.get(position).setIs_followed(isFollow);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollow(int position) {
        toggleFollow(position);
    }

    @Override
    public void onUserClick(int position) {
        if (JmpUtils.requireLogin((Context) this)) {
            JmpUtils.openPersonProfile(this, users.get(position).getUser_id(),
                    users.get(position).getUsername(), users.get(position).getAvatar());
        }
    }

    /**
     * Type 1 marks the user as followed and type 0 as not followed. Any other type, or a null
     * event, is ignored.
     */
    public void onEvent(UserRelationEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                updateFollowByUserId("1", event.getUserId());
            } else if (event.getType() == 0) {
                updateFollowByUserId("0", event.getUserId());
            }
        }
    }

    @Override
    public void onFollowResult(boolean succeeded, HashMap<String, Object> params, String message) {
        // The row is updated only when the call succeeded and params carry the position. The
        // message is shown as a toast either way.
        if (succeeded && params != null && params.get(UserRelationUtils.positionKey) != null) {
            updateFollowAt("1", (Integer) params.get(UserRelationUtils.positionKey));
        }
        ToastUtil.show(message);
    }

    @Override
    public void onUnfollowResult(boolean succeeded, HashMap<String, Object> params, String message) {
        if (succeeded) {
            // A successful unfollow sets the row to "0". params must hold the position, because it
            // is unboxed without a null check.
            updateFollowAt("0", (Integer) params.get(UserRelationUtils.positionKey));
        }
        ToastUtil.show(message);
    }


    /**
     * Unregisters only when this activity is registered, so destroying it before setupListView has
     * registered it does not call unregister.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
