/*
 * Shows the user's official messages in a pull-to-refresh list that holds a single page. Pulling
 * down calls loadFirstPage, which replaces dataList, notifies the adapter, scrolls to the last row
 * and reports the messages as read. The scroll-load and pull-up handlers only close the footer, so
 * no further pages are requested.
 */
package cc.raltanix.app.fragment.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.MessageNotificationOfficialListAdapter;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.ims.entity.PersonMsgEntity;
import cc.raltanix.app.fragment.ims.entity.PersonMsgEntity.PersonMessageData;
import cc.raltanix.app.interfaces.IMessageDetailsCallBack;
import cc.raltanix.app.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotificationFragmentOfficial extends BaseFragment {
    
    private String TAG = "MessageNotificationFragmentOfficial";
    
    /**
     * Retry image, shown when a first-page load fails while dataList is empty.
     */
    private ImageView reloadImage;
    
    private PullToRefreshListView refreshListView;
    private ListView listView;
    
    /**
     * List shared with the adapter and updated in place. The adapter keeps a reference to it, so
     * it must not be replaced.
     */
    private List<PersonMessageData> dataList = new ArrayList<PersonMessageData>();
    private MessageNotificationOfficialListAdapter adapter = null;
    
    private IMessageNotificationReadCallBack readCallBack = null;
    
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
        
        reloadImage = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
        // Hides the retry image, shows the refresh header and reloads the first page.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                refreshListView.startRefreshing(true, 0);
                loadFirstPage();
            }
        });

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        // A cache color hint of 0 makes the list's scrolling cache transparent.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        adapter = new MessageNotificationOfficialListAdapter(getContext(), dataList, detailsCallBack);
        listView.setAdapter(adapter);

        refreshListView.setRefreshListener(new IRefreshListener() {
            
            // Paging is disabled here: a scroll-load or pull-up only closes the footer without a
            // request.
            @Override
            public void onScrollToLoad() {
                refreshListView.onPullUpRefreshComplete();
            }
            
            @Override
            public void onPullUpToRefresh() {
                refreshListView.onPullUpRefreshComplete();
            }
            
            @Override
            public void onPullDownToRefresh() {
                loadFirstPage();
            }
        });

        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        try {
            readCallBack = (IMessageNotificationReadCallBack) activity;
        } catch (ClassCastException e) {
        }
        super.onAttach(activity);
    }
    
    
    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        final Map<String, String> map = new HashMap<String, String>();
        // This request identifies the user with "to_user_id", unlike the like list, which uses
        // "user_id".
        map.put("to_user_id", GlobalVariable.getInstance().getUserId());
        map.put("ac", "getOfficalList");

        sendRequest(map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            /**
             * 解析json
             * 
             */
            private void parseResponse(String response) {

                MJsonUtil.parse(response, PersonMsgEntity.class, new MJsonUtil.MJsonCallBack() {
                    
                    @Override
                    public void onSuccess(Object obj) {
                        
                        final PersonMsgEntity mo = (PersonMsgEntity)obj;

                        //数据集
                        setFirstPageData(mo.getData().getList(), mo.getData().getTotal());

                        // 关闭
                        refreshListView.onPullDownRefreshComplete();
                    }
                    
                    @Override
                    public void onError(int errCode, String errString) {
                        handleError(errCode, errString);

                        // The retry image appears only if nothing has been loaded, so earlier
                        // messages stay visible after a failed refresh.
                        if (dataList.size() == 0) {
                            reloadImage.setVisibility(View.VISIBLE);
                        }
                        // 关闭
                        refreshListView.onPullDownRefreshComplete();
                    }
                });
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);

                if (dataList.size() == 0) {
                    reloadImage.setVisibility(View.VISIBLE);
                }
                // 关闭
                refreshListView.onPullDownRefreshComplete();
            }
        });

    }
    
    /**
     * 显示第一页数据
     * 
     * @param list
     * @param total
     *            数据总数
     */
    private void setFirstPageData(List<PersonMessageData> list, int total) {
        // An empty or null list changes nothing: old rows remain and no placeholder is shown.
        if (list == null || list.size() == 0) {
        } else {
            pageIndex = 1;
            // pageIndex is set to 1, so more data is flagged unless total is exactly 1. Since
            // scroll loading only closes the footer, this flag alone does not trigger a request.
            refreshListView.setHasMoreData(total != pageIndex);

            dataList.clear();
            for (PersonMessageData l : list) {
                dataList.add(l);
            }

            adapter.notifyDataSetChanged();
            // Scrolls to the last row. The count is at least 1 in this branch, so the position is
            // never negative.
            listView.setSelection(adapter.getCount() - 1);
            
            //通知已读
            if (readCallBack != null) {
                // Reports the messages as read only after a non-empty load, and only when the host
                // implements the callback.
                readCallBack.onMessageNotificationRead(14);
            }
        }
    }
    
    /**
     * Empty implementation passed to the adapter; it adds no behavior of its own.
     */
    private IMessageDetailsCallBack detailsCallBack = new IMessageDetailsCallBack() {};

}
