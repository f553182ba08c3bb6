/*
 * Shows the user's blacklist in a pull-to-refresh list and lets the user remove people from it. A
 * pull-down, or a tap on the reload icon, fetches the first page and replaces the rows; a pull-up
 * load appends the next page, and the page field records the last page loaded. Each request goes
 * through sendVolleyRequest with an "ac" action, and MJsonUtil parses the JSON reply into a return
 * object. Tapping a row's button opens a confirmation popup; confirming sends an unblock request
 * and, on result "1", removes that user's row.
 */
package cc.raltanix.app.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.PersonBlackListDataReturn;
import cc.raltanix.app.entitys.PersonBlackListDataReturn.PersonBlackData;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.fragment.adapter.PersonBlackListAdapter;
import cc.raltanix.app.interfaces.IPersonActionCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.cityview.UserAddOrCancelPopwin;

import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function:设置黑名单界面
 */
public class SettingBlackListActivity extends BaseTitleBarActivity implements OnItemClickListener {

    private ListView mListview;
    private ImageView imgLoad;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * The list shared with the adapter. It is changed in place and then followed by
     * notifyDataSetChanged; the field itself is never reassigned.
     */
    private ArrayList<PersonBlackData> personBlackDatas = new ArrayList<PersonBlackListDataReturn.PersonBlackData>();
    private PersonBlackListAdapter mAdapter = null;
    /**
     * Number of the last page loaded, 0 before any load; the next request asks for page + 1.
     */
    private int page = 0;
    /**
     * Index of the row whose popup was opened; -1 means none.
     */
    private int currentPosition = -1; // 当前点击的是哪项操作

    /**
     * True from confirming an unblock until that request answers. While it is set, row button taps
     * are ignored; success, a parse error and a network error each clear it.
     */
    private boolean isBlackListCanceling = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.setting_blacklist_activity_layout);
        this.setLeftImageView(R.drawable.community_back);
        this.setTitleText("黑名单");

        imgLoad = (ImageView) findViewById(R.id.setting_blacklist_reload);
        imgLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the reload icon, shows the refreshing state, then reloads the first page.
                imgLoad.setVisibility(View.GONE);
                pullToRefreshListView.doPullRefreshing(true, 0);
                getBlackListData();
            }
        });

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.setting_blacklist_pulltorefreshlistview);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        mListview = pullToRefreshListView.getRefreshableView();
        mListview.setFadingEdgeLength(0);
        mListview.setDividerHeight(0);
        mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
        mListview.setOnItemClickListener(this);

        mAdapter = new PersonBlackListAdapter(getContext(), personBlackDatas, clickListener);
        mListview.setAdapter(mAdapter);

        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBlackListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreBlackListData();
            }
        });
        pullToRefreshListView.doPullRefreshing(true, 350);
    }

    private void getBlackListData() {
        // A refresh always restarts from the first page, so page + 1 below sends 1.
        this.page = 0;
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", this.getUserId_2());
        param.put("page", this.page + 1 + "");
        param.put("ac", "blocklist");

        this.sendVolleyRequest(param, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                MJsonUtil.JsonStringToObject(response, PersonBlackListDataReturn.class,
                        new MJsonCallBack() {

                            @Override
                            public void onResponse(Object object) {
                                PersonBlackListDataReturn blackListDataReturn = (PersonBlackListDataReturn) object;
                                // Replaces the rows with the first page; initData keeps the old
                                // rows if this page is empty.
                                initData(blackListDataReturn.getData().getList(),
                                        blackListDataReturn.getData().getTotal());
                                pullToRefreshListView.onPullDownRefreshComplete();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                // The reload icon appears only when no rows are shown. If earlier
                                // rows exist, they stay on screen and only the error is reported.
                                if (personBlackDatas.size() == 0) {
                                    imgLoad.setVisibility(View.VISIBLE);
                                }
                                showJsonError(errorCode, errorMsg);
                                pullToRefreshListView.onPullDownRefreshComplete();
                            }
                        });
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (personBlackDatas.size() == 0) {
                    imgLoad.setVisibility(View.VISIBLE);
                }
                showToast(R.string.http_error);
                // Every outcome, including parse and network errors, ends the pull-down state so
                // the indicator stops.
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });

    }

    private void loadMoreBlackListData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", this.getUserId_2());
        // Asks for the page after the last one loaded: after the first page, page is 1 and this
        // sends 2. page advances only in setMoreData, once a reply has rows.
        param.put("p", this.page + 1 + "");
        param.put("ac", "blocklist");

        this.sendVolleyRequest(param, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                MJsonUtil.JsonStringToObject(response, PersonBlackListDataReturn.class,
                        new MJsonCallBack() {

                            @Override
                            public void onResponse(Object object) {
                                PersonBlackListDataReturn blackListDataReturn = (PersonBlackListDataReturn) object;
                                setMoreData(blackListDataReturn.getData().getList(),
                                        blackListDataReturn.getData().getTotal());
                                pullToRefreshListView.onPullUpRefreshComplete();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (personBlackDatas.size() == 0) {
                                    imgLoad.setVisibility(View.VISIBLE);
                                }
                                showJsonError(errorCode, errorMsg);
                                pullToRefreshListView.onPullUpRefreshComplete();
                            }
                        });
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (personBlackDatas.size() == 0) {
                    imgLoad.setVisibility(View.VISIBLE);
                }
                showToast(R.string.http_error);
                // The pull-up state is ended on every path, just as the pull-down state is in
                // getBlackListData.
                pullToRefreshListView.onPullUpRefreshComplete();
            }
        });

    }

    private void initData(List<PersonBlackData> listReturn, int totalPage) {
        // An empty or missing first page returns early: the old rows stay and the adapter is not
        // notified.
        if (listReturn == null || listReturn.size() == 0) {
            return;
        } else {
            personBlackDatas.clear();
            page = 1;
            // With total 1 there is nothing more to load; with total 3, loading more stays
            // enabled.
            pullToRefreshListView.setHasMoreData(totalPage == page ? false : true);
            for (PersonBlackData listData : listReturn)
                personBlackDatas.add(listData);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setMoreData(List<PersonBlackData> list, int totalPage) {
        if (list == null || list.size() == 0) {
            // An empty page turns off loading more without changing page or the rows.
            pullToRefreshListView.setHasMoreData(false);
            return;
        } else {
            page = page + 1;
            // Trace with total 3: page goes from 1 to 2 and loading more stays on; the next reply
            // makes page 3, equal to total, which turns it off.
            pullToRefreshListView.setHasMoreData(totalPage == page ? false : true);
            for (PersonBlackData listData : list)
                personBlackDatas.add(listData);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends ac=block with the entry's username as block_id. A toast is shown only on result "1",
     * and the list is left unchanged; every outcome clears isBlackListCanceling.
     */
    private void blackListAdd(PersonBlackData personBlackData) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", this.getUserId_2());
        param.put("block_id", personBlackData.getUsername());
        param.put("ac", "block");

        this.sendVolleyRequest(param, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonCallBack() {

                    @Override
                    public void onResponse(Object object) {
                        isBlackListCanceling = false;
                        if (((ActionReturn) object).getData().getResult()
                                .equals("1")) {
                            showToast("加入黑名单");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        showJsonError(errorCode, errorMsg);
                        isBlackListCanceling = false;
                    }
                });
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);
                isBlackListCanceling = false;
            }
        });

    }

    /**
     * Sends ac=unblock. On result "1" the row with that id is removed.
     */
    private void blackListCancel(final String id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", this.getUserId_2());
        param.put("block_id", id);
        param.put("ac", "unblock");

        this.sendVolleyRequest(param, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonCallBack() {

                    @Override
                    public void onResponse(Object object) {
                        // Cleared before the result is checked, so taps work again whatever result
                        // came back.
                        isBlackListCanceling = false;
                        if (((ActionReturn) object).getData().getResult()
                                .equals("1")) {
                            // The row is found by id because the list may have been reloaded or
                            // shortened while the request was pending.
                            for (int i = 0; i < personBlackDatas.size(); i++) {
                                // TextUtils.equals treats two nulls as equal and does not throw on
                                // null; only the first matching row is removed.
                                if (TextUtils.equals(id, personBlackDatas.get(i).getUser_id())) {
                                    personBlackDatas.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Reset only when the result is "1"; any other result leaves
                            // currentPosition as it was.
                            currentPosition = -1;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        showJsonError(errorCode, errorMsg);
                        // A parse error or a network error resets the selection and the flag and
                        // leaves the list unchanged.
                        currentPosition = -1;
                        isBlackListCanceling = false;
                    }
                });
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);
                currentPosition = -1;
                isBlackListCanceling = false;
            }
        });
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        this.finish();
    }

    /**
     * The adapter receives this listener for its row buttons. The clicked view's tag must be an
     * Integer row position, or the cast fails.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isBlackListCanceling == false) {
                int position = (Integer) v.getTag();
                // The bounds check skips tags that no longer match a row, for example after rows
                // were removed.
                if (position > -1 && position < personBlackDatas.size()) {
                    currentPosition = position;
                    showCancelFollowPopwin(personBlackDatas.get(position).getUser_id(),
                            personBlackDatas.get(position).getUsername());
                }
            }
        }
    };

    /**
     * Shows two popups: a full-screen one with an alpha animation behind, then the action popup at
     * the bottom. Dismissing the action popup also dismisses the backdrop, so the two close
     * together.
     */
    private void showCancelFollowPopwin(final String othersId, String othersName) {
        View sub_view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.temp_popwin_layout, null);
        final PopupWindow temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
        temp.showAtLocation(pullToRefreshListView, Gravity.CENTER, 0, 0);

        final UserAddOrCancelPopwin actionPopwin = new UserAddOrCancelPopwin(getApplicationContext(),
                othersName, "移出黑名单");

        IPersonActionCallBack actionCallBack = new IPersonActionCallBack() {

            @Override
            public void onActionSure() {
                // The request is queued first and the flag is set right after; the request's
                // callbacks clear the flag again.
                blackListCancel(othersId);
                isBlackListCanceling = true;
            }

            @Override
            public void onActionCancel() {
                // Cancel only dismisses; the dismiss listener below then closes the backdrop, and
                // no request is sent.
                actionPopwin.dismiss();
            }
        };
        actionPopwin.setCallBack(actionCallBack);
        actionPopwin.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                temp.dismiss();
            }
        });
        actionPopwin.showAtLocation(pullToRefreshListView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rows react only through their button listener; a tap on the row itself does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

}
