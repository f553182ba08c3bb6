/*
 * Shows the signed-in user's like notifications as a paged, pull-to-refresh list. Pulling down
 * calls loadFirstPage, which replaces likeList; scrolling to the bottom calls loadNextPage, which
 * appends to it. pageIndex counts the pages loaded so far and sets the page number for the next
 * request. Each successful response is parsed with MJsonUtil, the shared list is updated, the
 * adapter is notified, and the refresh header or footer is closed. A tap on an avatar opens that
 * user's profile, and a tap on a row opens the thread the like belongs to.
 */
package cc.raltanix.app.fragment.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MessageNotificationLikeReturn;
import cc.raltanix.app.entitys.MessageNotificationLikeReturn.MessageNotificationLikeData;
import cc.raltanix.app.fragment.adapter.MessageNotificationLikeListAdapter;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.post.bean.util.BeanUtil;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.interfaces.INotificationLikeListCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知-点赞提醒
 */
public class MessageNotificationFragmentLike extends BaseFragment {

    private String TAG = "MessageNotificationFragmentLike";
    
    /**
     * Full-screen retry image. It is shown only when a first-page load fails while likeList is
     * still empty.
     */
    private ImageView reloadImage;
    
    private PullToRefreshListView refreshListView;
    private ListView listView;
    
    /**
     * Backing list shared with likeAdapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private List<MessageNotificationLikeData> likeList = new ArrayList<MessageNotificationLikeData>();
    private MessageNotificationLikeListAdapter likeAdapter = null;
    
    /**
     * Host activity callback, set in onAttach. It stays null when the activity does not implement
     * the interface.
     */
    private IMessageNotificationReadCallBack readCallBack = null;
    
    /**
     * Number of pages loaded so far: 1 after a first page, plus one for each non-empty appended
     * page.
     */
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
        
        reloadImage = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
        // Hides the retry image, shows the refresh header and starts a fresh first-page load.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                refreshListView.startRefreshing(true, 0);
                loadFirstPage();
            }
        });

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        // Pull-up loading is off and scroll loading is on, so onScrollToLoad is the path that
        // normally fetches the next page.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        // likeCallBack is a field initializer, so it already exists when the adapter receives it
        // here.
        likeAdapter = new MessageNotificationLikeListAdapter(getContext(), likeList, likeCallBack);
        listView.setAdapter(likeAdapter);

        refreshListView.setRefreshListener(new IRefreshListener() {
            
            @Override
            public void onScrollToLoad() {
                loadNextPage();
            }
            
            @Override
            public void onPullUpToRefresh() {
                loadNextPage();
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
        // The cast is attempted in a try block, so a host that does not implement the callback is
        // tolerated: the exception is swallowed and readCallBack stays null.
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
        // Requests the first page with no "p" parameter, so the server chooses the starting page.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalVariable.getInstance().getUserId());
        map.put("ac", "getHearts");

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

                MJsonUtil.parse(response, MessageNotificationLikeReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        final MessageNotificationLikeReturn mnlr = (MessageNotificationLikeReturn) obj;

                        //数据集
                        setFirstPageData(mnlr.getData().getList(), mnlr.getData().getTotal());

                        // 延迟关闭刷新
                        Handler handler = new Handler();
                        // Closes the pull-down header 150 ms after the data is set. The check
                        // skips the call once the host activity is gone or finishing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    refreshListView.onPullDownRefreshComplete();
                                }
                            }
                        }, 150);
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        handleError(errCode, errString);

                        // A failure keeps any rows already shown and offers the retry image only
                        // when there is nothing to display.
                        if (likeList.size() == 0) {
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

                if (likeList.size() == 0) {
                    reloadImage.setVisibility(View.VISIBLE);
                }
                // 关闭
                refreshListView.onPullDownRefreshComplete();
            }
        });

    }
    
    
    /**
     * 如果加载到的数据是空或者null,则显示默认页
     * 
     * @param list
     * @param total
     *            数据总数
     */
    private void setFirstPageData(List<MessageNotificationLikeData> list, int total) {
        // An empty result leaves likeList as it was. showEmptyView adds the placeholder only if
        // the list is already empty.
        if (list == null || list.size() == 0) {
            // 没有数据
            showEmptyView(1);
        } else {
            pageIndex = 1;
            // More pages are signalled unless total equals the current page index. For example,
            // total 3 gives true at page 1, and stays true until two appends bring pageIndex to 3.
            // Because the test is inequality, a total below the page index also keeps loading
            // enabled.
            refreshListView.setHasMoreData(total != pageIndex);

            // Clears and refills rather than reassigning, because the adapter holds a reference to
            // this list.
            likeList.clear();
            for (MessageNotificationLikeData l : list) {
                likeList.add(l);
            }

            likeAdapter.notifyDataSetChanged();
            
            //通知已读
            if (readCallBack != null) {
                // Tells the host that these notifications were read, but only after a non-empty
                // first page.
                readCallBack.onMessageNotificationRead(12);
            }
        }
    }
    
    
    /**
     * 跟随加载
     * 
     * @param list
     * @param total
     */
    private void appendPageData(List<MessageNotificationLikeData> list, int total) {
        if (list == null || list.size() == 0) {
            // An empty page stops further scroll loading and leaves pageIndex unchanged.
            refreshListView.setHasMoreData(false);
        } else {
            // pageIndex advances only on a non-empty page, so a failed or empty request does not
            // skip a page number.
            pageIndex++;
            refreshListView.setHasMoreData(total != pageIndex);

            for (MessageNotificationLikeData l : list) {
                likeList.add(l);
            }

            likeAdapter.notifyDataSetChanged();
        }
    }
    
    
    /**
     * 加载下一页
     */
    private void loadNextPage() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalVariable.getInstance().getUserId());
        // Asks for the page after the last one loaded. For example, pageIndex 2 sends "3".
        map.put("p", (pageIndex + 1) + "");
        map.put("ac", "getHearts");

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

                MJsonUtil.parse(response, MessageNotificationLikeReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        MessageNotificationLikeReturn mnlr = (MessageNotificationLikeReturn)data;
                        // 数据集
                        appendPageData(mnlr.getData().getList(), mnlr.getData().getTotal());

                        // 关闭
                        refreshListView.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        handleError(errCode, errString);

                        // Closes the load footer without changing pageIndex, so the next scroll
                        // retries the same page.
                        refreshListView.onPullUpRefreshComplete();
                    }
                    
                });
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);

                refreshListView.onPullUpRefreshComplete();
            }
        });
    }
    
    
    /**
     * 展现默认页面
     * 
     * @param state
     *            0:服务器失败，1：无点赞
     */
    private void showEmptyView(int state) {
        // Placeholders are installed only when no rows are displayed, so existing content is never
        // hidden. State 0 uses a tappable reload image and state 1 uses the no-likes image.
        if (likeList.size() == 0) {
            switch (state) {
            case 0:
                refreshListView.setLoadFooterImageView(createReloadView());
                refreshListView.setHasNoData();
                break;
            case 1:
                refreshListView.setLoadFooterImageView(createNoLikeView());
                refreshListView.setHasNoData();
                break;
            default:
                break;
            }

        }
    }
    
    
    /**
     * 默认页 -- 无点赞
     * 
     * @return
     */
    private ImageView createNoLikeView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.default_notification_no_like);
        return imageView;
    }

    
    /**
     * 默认页 -- 重新加载
     * 
     * @return
     */
    private ImageView createReloadView() {

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.loading_reload);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the refresh header. This call does not request data directly.
                refreshListView.startRefreshing(true, 0);
            }
        });
        return imageView;
    }
    
    
    
    /**
     * Adapter callback: an avatar tap is routed to openUserProfile, and the method named
     * onLikeListError receives a row index for openThreadDetail.
     */
    private INotificationLikeListCallBack likeCallBack = new INotificationLikeListCallBack() {

        @Override
        public void onLikeListItem(String userId, String aliasName, String avatarUrl) {
            // 点击item上的头像 -- 查看人员主页
            openUserProfile(userId, aliasName, avatarUrl);
        }

        @Override
        public void onLikeListError(int index) {
            // 点击item -- 查看动态详细
            openThreadDetail(index);
        }

    };
    
    /**
     * 查看用户
     * 
     * @param userId
     */
    private void openUserProfile(String userId, String aliasName, String avatarUrl) {

        // A missing id or the id "0" shows a tip instead of opening a profile.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            // 查看人员主页
            Intent navigator = new Intent(getActivity(), Person_MainActivity.class);

            navigator.putExtra("username", aliasName);
            navigator.putExtra("userid", userId);
            navigator.putExtra("avatar", avatarUrl);

            getActivity().startActivity(navigator);
        } else {
            showToast(R.string.tips_user_null);
        }

    }
    
    
    private void openThreadDetail(int index) {
        // Ignores indexes outside likeList, so a stale index from the adapter cannot throw.
        if ((index > -1) && (index < likeList.size())) {
            MessageNotificationLikeData threadData = (MessageNotificationLikeData)likeList.get(index);
            if (threadData != null) {
                // Copies thread_id into id before formatBean, so the detail screen receives the
                // thread's id rather than the notification's.
                threadData.setId((threadData.getThread_id()));
                ThreadDetailsActivity.launch(getActivity(), BeanUtil.formatBean(threadData), null, true);
            }
        }
    }

    
    @Override    
    public void onDestroyView() {    
        super.onDestroyView();
    }

}
