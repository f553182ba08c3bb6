/*
 * Shows the signed-in user's blacklist as a paged list and lets the user remove people from it.
 * Pull-down refresh asks the server for page 1, while scroll loading asks for pageIndex + 1, and
 * both fill blackList, the list handed to the adapter. Removal goes from a row's delete button to
 * a popup menu, then to UserRelationUtils, with this activity as the callback that gets the result
 * in onRemoveFromBlacklistResult. requestPending blocks a second removal until that result
 * arrives, and the reload image appears only when a load fails while the list is empty.
 */
package cc.raltanix.app.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.PersonBlackListDataReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.PersonBlackListAdapter;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.IBlackRelationCallBack;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 黑名单列表
 */
public class SettingBlackListActivity extends BaseTitleBarResizeAppCompatActivity implements AdapterView.OnItemClickListener,
        SwipeListViewDeleteListener, IBlackRelationCallBack {

    /**
     * Shown only when a load fails while no rows are listed; tapping it hides it and reloads page
     * 1.
     */
    ImageView reloadImage;

    PullToRefreshDeleteListView refreshListView;
    private DeleteListView listView;

    ArrayList<PersonBlackListDataReturn.PersonBlackData> blackList = new ArrayList<>();

    private PersonBlackListAdapter adapter = null;

    /**
     * Number of pages currently shown: 0 before any, 1 after a first-page refresh, plus one for
     * each non-empty next page.
     */
    private int pageIndex = 0;

    /**
     * Set to the row whose menu opens and put back to -1 when a removal result arrives.
     */
    private int selectedPosition = -1;

    /**
     * True from the time a removal request is sent. While true, delete buttons are ignored. Only
     * onRemoveFromBlacklistResult clears it.
     */
    private boolean requestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_list_withunlogin);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText("黑名单");
        reloadImage = (ImageView) findViewById(R.id.community_topic_reload);
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReloadClick(view);
            }
        });
        refreshListView = (PullToRefreshDeleteListView) findViewById(R.id.community_topic_details_pulltorefreshlistview);
        // Next pages come from scroll loading; pull-up loading is turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        // Registers this activity for onItemDelete, which drops a removed row from blackList.
        listView.setSwipeListViewDeleteListener(this);
        // The adapter gets blackList and itemMenuListener; changes to blackList reach the screen
        // only after notifyDataSetChanged.
        adapter = new PersonBlackListAdapter(getAppContext(), blackList, itemMenuListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Pull-down reloads page 1; load-more and auto-load both fetch the next page.
        refreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFirstPage();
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
    }

    /**
     * 刷新按钮事件
     *
     * @param v
     */
    private void onReloadClick(View v) {
        reloadImage.setVisibility(View.GONE);
        // Shows the pull-down indicator from code, since this request is started here rather than
        // by a gesture.
        refreshListView.doPullRefreshing(true, 0);
        refreshFirstPage();
    }

    /**
     * 由用户主动刷新或第一次进入时执行刷新操作。
     */
    private void refreshFirstPage() {
        // A pull-down always asks for page 1, in the third argument. pageIndex moves to 1 only
        // when that page arrives. Next-page requests use the fourth argument.
        if (blackList.size() == 0) {
            // With rows present, pageIndex is left as is, so a refresh that fails or returns
            // nothing keeps paging where it was.
            pageIndex = 0;
        }

        UserCom.getBlacklist(this, GlobalVariable.getInstance().getUserId(), "1", null,
                new Response.Listener<PersonBlackListDataReturn>() {
                    @Override
                    public void onResponse(PersonBlackListDataReturn data) {
                        onFirstPageResponse(data);
                    }

                    public void onFirstPageResponse(PersonBlackListDataReturn data) {
                        if (data.isSuccess()) {
                            showFirstPage(data.getData().getList(), data.getData().getTotal());

                            // The pull-down indicator ends 150 ms after the rows are shown, and
                            // only if the activity is not finishing by then.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    finishRefresh();
                                }
                            }, 150);

                        } else {
                            // A non-success reply shows no toast and keeps any existing rows; only
                            // an empty list brings back the reload image.
                            if (blackList.size() == 0) {
                                reloadImage.setVisibility(View.VISIBLE);
                            }

                            // 出错时需要把刷新界面去掉
                            refreshListView.onPullDownRefreshComplete();
                        }
                    }

                    void finishRefresh() {
                        if (!isFinishing()) {
                            refreshListView.onPullDownRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFirstPageError(error);
                    }
                });
    }

    private void onFirstPageError(VolleyError error) {
        if (blackList.size() == 0) {
            reloadImage.setVisibility(View.VISIBLE);
        }
        // Unlike a non-success reply, a network error also shows a toast.
        ToastUtil.show(R.string.http_error);
        // 出错时需要把刷新界面去掉
        refreshListView.onPullDownRefreshComplete();
    }

    private void loadNextPage() {

        // pageIndex changes only in appendPage, so after a failed request the same page number is
        // asked for again; with 2 pages shown the request sends "3".
        UserCom.getBlacklist(this, GlobalVariable.getInstance().getUserId(), null, (pageIndex + 1) + "",
                new Response.Listener<PersonBlackListDataReturn>() {
                    @Override
                    public void onResponse(PersonBlackListDataReturn data) {
                        onNextPageResponse(data);
                    }

                    public void onNextPageResponse(PersonBlackListDataReturn data) {
                        // The indicator is ended before the reply is examined, so every reply ends
                        // it.
                        refreshListView.onPullUpRefreshComplete(); // 取消加载效果

                        // Exceptions while reading the reply are printed and not passed on.
                        try {
                            if (data.isSuccess()) {
                                appendPage(data.getData().getList(), data.getData().getTotal());
                            } else {
                                if (blackList.size() == 0) {
                                    reloadImage.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadMoreError(error);
                    }
                });
    }

    private void onLoadMoreError(VolleyError error) {
        if (blackList.size() == 0) {
            reloadImage.setVisibility(View.VISIBLE);
        }
        // 出错时需要把压入加载更多的界面去掉
        ToastUtil.show(R.string.http_error);
        refreshListView.onPullUpRefreshComplete();
    }

    /**
     * 刷新第一页数据,并显示出来
     *
     * @param data
     */
    private void showFirstPage(List<PersonBlackListDataReturn.PersonBlackData> data,
                                  int total) {

        // An empty first page leaves rows, pageIndex and the has-more flag untouched.
        if (data == null || data.size() == 0) {
            // 如果返回的数据为空，则保持原有数据展现，不做处理。
            return;
        }

        // A non-empty first page replaces all rows and resets paging to one page; has-more stays
        // on while total differs from pageIndex, so total 3 gives more after page 1.
        blackList.clear();
        pageIndex = 1;

        // 设置有更多标识
        refreshListView.setHasMoreData(total != pageIndex);

        for (PersonBlackListDataReturn.PersonBlackData dataItem : data) {
            blackList.add(dataItem);
        }

        adapter.notifyDataSetChanged();
    }

    private void appendPage(List<PersonBlackListDataReturn.PersonBlackData> data, int total) {
        // An empty next page ends loading: has-more turns off and pageIndex stays.
        if (data == null || data.size() == 0) {
            refreshListView.setHasMoreData(false);
            return;
        }

        // pageIndex counts this page before the has-more check: with total 3, loading page 3 makes
        // pageIndex 3 and turns has-more off.
        pageIndex++;
        // 设置有更多标识
        refreshListView.setHasMoreData(total != pageIndex);

        for (PersonBlackListDataReturn.PersonBlackData dataItem : data) {
            blackList.add(dataItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 移出黑名单
     *
     * @param userId
     */
    private void removeFromBlackList(String userId) {
        // onRemoveFromBlacklistResult reads user_id from requestParams to find the row, so the key
        // name must match there.
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("user_id", userId);
        // Passes this activity as the IBlackRelationCallBack for the result.
        UserRelationUtils.removeFromBlacklist(this, GlobalVariable.getInstance().getUserId(), userId, bundle, this);
    }

    /**
     * 点击列表上的删除按钮时弹出菜单
     */
    private void showBlackListMenu(final String userId, String userName) {
        HchCommonPopwin popWin;
        popWin = new HchCommonPopwin(getAppContext());
        // Item 1 only shows the quoted user name; item 2 is the remove action, the sole id that
        // onMenuItemSelected acts on.
        popWin.addItem(new HchCommonPopwinItem(1, "\"" + userName + "\"", 1));
        popWin.addItem(new HchCommonPopwinItem(2, "移出黑名单", 1));
        popWin.setListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int itemId) {
                onMenuItemSelected(userId, itemId);
            }
        });
        popWin.show(refreshListView);
    }

    private void onMenuItemSelected(String userId, int itemId) {
        switch (itemId) {
            case 2:
                // 删除
                removeFromBlackList(userId);
                // Set after sending the request, so no other row's menu can open until onRemoveFromBlacklistResult
                // clears it.
                requestPending = true;
                break;
            default:
                break;
        }
    }

    /**
     * Asks the list view to remove the row; single rows leave blackList only in onItemDelete.
     */
    private void deleteListItem(int position) {
        listView.removeItem(position);
    }

    @Override
    public void onItemDelete(int position, View convertView) {
        // Positions outside blackList are ignored; otherwise the row is removed and the adapter
        // told.
        if (blackList != null
                && blackList.size() > position) {
            blackList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * One listener serves the delete buttons of all rows; the row comes from the clicked view's
     * tag.
     */
    private View.OnClickListener itemMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemMenuClick(view);
        }
    };

    /**
     * 删除按钮被点击
     *
     * @param view
     */
    private void onItemMenuClick(View view) {
        if (requestPending) {
            return;
        }

        // The tag is read as an Integer row position; positions no longer within blackList, such
        // as after a refresh shrank it, open no menu.
        int position = (Integer) view.getTag();
        if (position > -1 && position < blackList.size()) {
            selectedPosition = position;
            showBlackListMenu(blackList.get(position).getUser_id(),
                    blackList.get(position).getUsername());
        }
    }

    @Override
    public void onAddToBlacklistResult(boolean succeeded, HashMap<String, Object> requestParams, String message) {
        ;
    }

    @Override
    public void onRemoveFromBlacklistResult(boolean succeeded, HashMap<String, Object> requestParams, String message) {
        // Errors while handling the result are printed, and the flags below are reset after them
        // as well.
        try {
            if (succeeded) {
                // Removes the row of the removed user, found by id because the list may have been
                // reloaded meanwhile, then shows the message returned with the result.
                for (int i = 0; i < blackList.size(); i++) {
                    // If no row matches, nothing is removed and no toast is shown; only the first
                    // match is removed.
                    if (TextUtils.equals((String) requestParams.get("user_id"), blackList.get(i).getUser_id())) {
                        deleteListItem(i);
                        ToastUtil.show(message);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both are reset whether the removal succeeded or failed, so the delete buttons work
        // again.
        selectedPosition = -1;
        requestPending = false;
    }
}
