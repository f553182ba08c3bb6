/*
 * Shows the signed-in user's like notifications in a pull-to-refresh list that loads further pages
 * when scrolled to its end. A pull-down or the reload button calls loadFirstPage, which requests
 * with no page value and replaces the rows through showFirstPage. Scroll loading calls
 * loadNextPage, which asks for pageIndex + 1 and appends through appendPage. likeList is shared
 * with the adapter, so every change to it is followed by notifyDataSetChanged. After a non-empty
 * first page, the host activity is told that like notifications were read, if it implements the
 * read callback. Taps on a row's user or thread come back through adapterCallBack and open the
 * profile or thread screen.
 */
package cc.raltanix.app.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.models.MessageNotificationLikeReturn;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.com.user.NotificationsCom;
import cc.raltanix.app.ui.adapter.MessageNotificationLikeListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.view.interfaces.INotificationLikeListCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息：（点赞）
 */
public class MessageNotificationFragmentLike extends BaseFragment {

    private String tag = "MessageNotificationFragmentLike";

    private PullToRefreshListView pullRefreshListView = null;
    private ListView listView = null;
    private ImageView reloadButton = null;
    private IMessageNotificationReadCallBack readCallBack;
    /**
     * Count of pages shown so far. It is 0 until the first page arrives, is reset to 1 by
     * showFirstPage and is raised by one in appendPage, so loadNextPage always requests the page
     * after it.
     */
    private int pageIndex = 0;

    /**
     * The same list instance the adapter reads. It is filled in place, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private List<MessageNotificationLikeReturn.MessageNotificationLikeData> likeList = new ArrayList<MessageNotificationLikeReturn.MessageNotificationLikeData>();
    private MessageNotificationLikeListAdapter adapter = null;
    /**
     * Receives row clicks from the adapter. Thread clicks carry an index into likeList, while user
     * clicks carry the user's fields directly.
     */
    private INotificationLikeListCallBack adapterCallBack = new INotificationLikeListCallBack() {

        @Override
        public void onUserClick(String userId, String userName, String userAvatar) {
            openUserProfile(userId, userName, userAvatar);
        }

        @Override
        public void onThreadClick(int position) {
            openThread(position);
        }
    };

    public MessageNotificationFragmentLike() {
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
        // The reload button stays hidden until a first-page load fails while no rows are listed.
        reloadButton.setOnClickListener(v -> onReloadClick(v));

        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        // Pull-up loading is off and scroll loading is on, so pages after the first are requested
        // by reaching the list's end rather than by a pull-up gesture.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);

        listView = pullRefreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        adapter = new MessageNotificationLikeListAdapter(getContext(), likeList, adapterCallBack);
        listView.setAdapter(adapter);

        // Pull-down starts over from the first page. Both load-more callbacks fetch the next page,
        // so they behave the same here.
        pullRefreshListView.setRefreshListener(new IRefreshListener() {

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

        return view;
    }

    private void onReloadClick(View view) {
        // The button is hidden before reloading. loadFirstPage shows it again if this attempt also
        // fails while the list is empty.
        reloadButton.setVisibility(View.GONE);
        pullRefreshListView.doPullRefreshing(true, 0);
        loadFirstPage();
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Activities that do not implement the callback leave readCallBack null, and
            // showFirstPage then skips the read notice.
            readCallBack = (IMessageNotificationReadCallBack) activity;
        } catch (ClassCastException e) {
        }

        super.onAttach(activity);
    }

    //-------------------------------------------------------------------------

    private void loadFirstPage() {

        // A null page value asks for the first page. Its result replaces the list instead of
        // adding to it.
        NotificationsCom.getLikeNotifications(this, GlobalVariable.getInstance().getUserId(), null, new Response.Listener<MessageNotificationLikeReturn>() {
            @Override
            public void onResponse(MessageNotificationLikeReturn response) {
                if(response!=null && response.isSuccess()){
                    pullRefreshListView.onPullDownRefreshComplete();
                    showFirstPage(response.getData().getList(), response.getData().getTotal());
                }else {
                    // On a failed response the reload button appears only when nothing is listed,
                    // so rows already loaded stay on screen. The header's refresh state is ended
                    // on every path.
                    if (likeList.size() == 0) {
                        reloadButton.setVisibility(View.VISIBLE);
                    }
                    pullRefreshListView.onPullDownRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastByResId(R.string.http_error);
                if (likeList.size() == 0) {
                    reloadButton.setVisibility(View.VISIBLE);
                }
                pullRefreshListView.onPullDownRefreshComplete();
            }
        });
    }

    private void loadNextPage() {
        // Requests the page after the last one shown. With pageIndex 2, the page value sent is
        // "3".
        NotificationsCom.getLikeNotifications(this, GlobalVariable.getInstance().getUserId(), (pageIndex + 1) + "", new Response.Listener<MessageNotificationLikeReturn>() {
            @Override
            public void onResponse(MessageNotificationLikeReturn response) {
                if(response!=null && response.isSuccess()) {
                    pullRefreshListView.onPullUpRefreshComplete();
                    appendPage(response.getData().getList(), response.getData().getTotal());
                }else{
                    pullRefreshListView.onPullUpRefreshComplete();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastByResId(R.string.http_error);
                pullRefreshListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * totalPage is compared with pageIndex, so it is read as a page count. With totalPage 3, more
     * data is reported after the first page (1) and after the first append (2), but not after the
     * second append (3).
     */
    private void showFirstPage(List<MessageNotificationLikeReturn.MessageNotificationLikeData> listData, int totalPage) {

        MessageNotificationLikeReturn.MessageNotificationLikeData likeData = null;
        // An empty or null first page leaves likeList and pageIndex unchanged and only asks
        // showFooterState for the empty-state image.
        if (listData != null && listData.size() != 0) {

            pageIndex = 1;
            pullRefreshListView.setHasMoreData(totalPage != pageIndex);
            // The list is cleared only once new rows are in hand, so a refresh that returns
            // nothing keeps the old rows.
            likeList.clear();
            for (int i = 0; i < listData.size(); i++) {
                likeData = listData.get(i);
                likeList.add(likeData);
            }
            adapter.notifyDataSetChanged();

            // The read notice is sent only after a non-empty first page. Appended pages do not
            // send it.
            if (readCallBack != null) {
                // 12: 点赞消息已读
                readCallBack.onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_LIKE);
            }

        } else {
            showFooterState(1);
        }
    }

    private void appendPage(List<MessageNotificationLikeReturn.MessageNotificationLikeData> listData, int totalPage) {
        MessageNotificationLikeReturn.MessageNotificationLikeData likeData = null;
        if (listData != null && listData.size() != 0) {

            // pageIndex moves only when rows arrive. An empty page leaves it as is and turns
            // further loading off.
            pageIndex++;
            pullRefreshListView.setHasMoreData(totalPage != pageIndex);

            for (int i = 0; i < listData.size(); i++) {
                likeData = listData.get(i);
                likeList.add(likeData);
            }
            adapter.notifyDataSetChanged();

        } else {
            pullRefreshListView.setHasMoreData(false);
        }
    }

    //-------------------------------------------------------------------------

    private void showFooterState(int type) {
        // The footer image replaces the list content only while likeList is empty; with rows
        // present the call does nothing. Type 1 shows the no-likes image.
        if (likeList.size() == 0) {
            switch (type) {
                case 0:
                    ImageView reloadImageView = createReloadImage();
                    pullRefreshListView.setLoadFooterImageView(reloadImageView);
                    pullRefreshListView.setHasNoData();
                    break;
                case 1:
                    ImageView emptyImageView = createEmptyImage();
                    pullRefreshListView.setLoadFooterImageView(emptyImageView);
                    pullRefreshListView.setHasNoData();
                    break;
            }
        }
    }

    private ImageView createEmptyImage() {
        ImageView emptyImage = new ImageView(getContext());
        emptyImage.setImageResource(R.drawable.default_notification_no_like);
        return emptyImage;
    }

    private ImageView createReloadImage() {
        ImageView reloadImageView = new ImageView(getContext());
        reloadImageView.setImageResource(R.drawable.loading_reload);
        reloadImageView.setOnClickListener(v -> onReloadFooterClick(v));
        return reloadImageView;
    }

    private void onReloadFooterClick(View view) {
        pullRefreshListView.doPullRefreshing(true, 0);
    }

    //-------------------------------------------------------------------------

    private void openUserProfile(String userId, String userName, String userAvatar) {

        // Ids that are empty or "0" cannot be opened, so a toast is shown instead of the profile
        // screen.
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            showToastByResId(R.string.tips_user_null);
            return;
        }

        // The profile screen receives the name, id and avatar under the keys "username", "userid"
        // and "avatar".
        Intent intent = new Intent(getActivity(), PersonMainActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("userid", userId);
        intent.putExtra("avatar", userAvatar);
        getActivity().startActivity(intent);
    }

    private void openThread(int position) {
        // Indexes outside likeList are ignored instead of throwing.
        if (position > -1 && position < likeList.size()) {


            MessageNotificationLikeReturn.MessageNotificationLikeData data = likeList.get(position);
            if (data != null) {

                // Posts whose topic type is not the normal kind open from the row's own data,
                // converted by BeanUtil.formatBean. Normal posts open by thread id alone.
                if (!TopicTypeUtil.isNormalType(data.getTopic_type())) {
                    // 传入格式化后的帖子数据打开
                    ThreadDetailsActivity.startWithPost(getActivity(), BeanUtil.formatBean(data), null, true);

                } else {
                    // 常规传入id打开标准贴
                    ThreadDetailsActivity.startById(getActivity(), data.getThread_id());
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
