/*
 * Shows the signed-in user's official notifications in a list where each pull-down fetches the
 * next page and inserts it above the rows already shown. loadPage requests page pageIndex.
 * showMessages then advances pageIndex and adds the rows to messageList, the list the adapter
 * reads, keeping the view on the row that was first before the insert. Once the last page is
 * reached, pull-down is turned off, and load-more gestures only close their footer. Each non-empty
 * page also tells the host activity that official notifications were read, if it implements the
 * read callback.
 */
package cc.raltanix.app.ui.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.network.com.user.NotificationsCom;
import cc.raltanix.app.ui.adapter.MessageNotificationOfficialListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.view.interfaces.IMessageDetailsCallBack;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 消息：（官方）
 */
public class MessageNotificationFragmentOfficial extends BaseFragment {

    private String tag = "MessageNotificationFragmentOfficial";

    private PullToRefreshListView pullRefreshListView = null;
    private ListView listView = null;
    private ImageView reloadButton = null;
    private IMessageNotificationReadCallBack readCallBack;

    private LinkedList<PersonMsgEntity.PersonMessageData> messageList = new LinkedList<PersonMsgEntity.PersonMessageData>();
    private MessageNotificationOfficialListAdapter adapter = null;
    /**
     * The page to request next. It starts at 1 and is raised by showMessages after each non-empty
     * page until the reported total is reached.
     */
    private int pageIndex = 1;
    /**
     * Passed to the adapter as a callback that overrides nothing.
     */
    private IMessageDetailsCallBack adapterCallBack = new IMessageDetailsCallBack() {

    };

    public MessageNotificationFragmentOfficial() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
        reloadButton = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
        reloadButton.setOnClickListener(v -> onReloadClick(v));

        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        pullRefreshListView.setPullLoadEnabled(false);
        // Both pull-up and scroll loading are off, and the load-more callbacks below just end the
        // footer state.
        pullRefreshListView.setScrollLoadEnabled(false);

        listView = pullRefreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        adapter = new MessageNotificationOfficialListAdapter(getContext(), messageList, adapterCallBack);
        listView.setAdapter(adapter);

        pullRefreshListView.setRefreshListener(new IRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down is the only way pages are fetched here, and each pull requests the
                // current pageIndex.
                loadPage();
           }

            @Override
            public void onLoadMore() {
                pullRefreshListView.onPullUpRefreshComplete();
            }

            @Override
            public void onAutoLoad() {
                pullRefreshListView.onPullUpRefreshComplete();
            }

        });

        return view;
    }

    private void onReloadClick(View view) {
        reloadButton.setVisibility(View.GONE);
        pullRefreshListView.doPullRefreshing(true, 0);
        loadPage();
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Without the interface, readCallBack stays null and showMessages skips the read
            // notice.
            readCallBack = (IMessageNotificationReadCallBack) activity;
        } catch (ClassCastException e) {
        }
        super.onAttach(activity);
    }

    //-------------------------------------------------------------------------

    private void loadPage() {
        NotificationsCom.getOfficialNotifications(this, GlobalVariable.getInstance().getUserId(), pageIndex + "",
                new Response.Listener<PersonMsgEntity>() {
                    @Override
                    public void onResponse(PersonMsgEntity response) {
                        // Rows are added before the header refresh ends. Both the pull-down and
                        // pull-up states are ended on every path, whether the request succeeds or
                        // not.
                        if(response!=null && response.isSuccess())  {
                            showMessages(response.getData().getList(), response.getData().getTotal());
                            pullRefreshListView.onPullDownRefreshComplete();
                        }else{
                            if (messageList.size() == 0) {
                                reloadButton.setVisibility(View.VISIBLE);
                            }
                            pullRefreshListView.onPullDownRefreshComplete();
                        }
                        pullRefreshListView.onPullUpRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToastByResId(R.string.http_error);
                        if (messageList.size() == 0) {
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                        pullRefreshListView.onPullDownRefreshComplete();
                        pullRefreshListView.onPullUpRefreshComplete();
                    }
                });
    }

    private void showMessages(List<PersonMsgEntity.PersonMessageData> listData,int totalPage) {

        // An empty or missing page changes nothing: pageIndex stays the same and pull-down remains
        // on.
        if (listData == null || listData.size() == 0) return;

        // With a total of 3, the responses for pages 1 and 2 raise pageIndex to 2 and then 3, and
        // the response for page 3 matches and disables pull-down. A total of 0 disables it at
        // once.
        if (totalPage==0||totalPage==pageIndex) {
            // 没有更多了
            pullRefreshListView.setPullRefreshEnabled(false);
        } else {
            pageIndex++;
        }

        // 添加到列表
        int position = 0;
        PersonMsgEntity.PersonMessageData message = null;
        // Later pages go to the front, and walking the page backwards with addFirst keeps the
        // page's own order. Existing [d, e] plus page [a, b, c] gives [a, b, c, d, e].
        if (messageList.size() != 0) {

            for (int i = listData.size() - 1; i >= 0; i--) {
                message = listData.get(i);
                messageList.addFirst(message);
            }

            // The row that was first before the insert now sits at index listData.size(), which is
            // 3 in the example above.
            position = listData.size();
        } else {
            for (int i = 0; i < listData.size(); i++) {
                message = listData.get(i);
                messageList.add(message);
            }
        }

        // After the first page the view jumps to the last row (messageList.size() - 1). After a
        // later page it stays on the previous first row at position.
        adapter.notifyDataSetChanged();

        // 选中上一页第一条
        // 清除已读
        listView.setSelection(position == 0 ? messageList.size() - 1 : position);
        // The read notice is sent after every non-empty page, not only the first.
        if (readCallBack != null) {
            // 14: 官方消息已读
            readCallBack.onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_OFFICIAL);
        }
    }



}
