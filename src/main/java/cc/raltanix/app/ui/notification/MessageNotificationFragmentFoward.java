/*
 * Lists forward notifications for the current user in a pull-to-refresh list that pages by a
 * cursor instead of a page number. The first page is requested with an empty cursor, and later
 * pages with the lastid of the last loaded post. Each successful response ends the indicator,
 * updates postList in place and calls refreshAdapter. That method creates the adapter on first
 * data and reports the notifications as read to the host activity. While no posts are shown, a
 * footer image signals either no data or a load failure; tapping a row opens the thread details
 * for that post.
 */
package cc.raltanix.app.ui.notification;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.network.bean.thread.FwNotificationBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean.PostDataBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.notification.adapter.NotificationFowardAdapter;
import cc.raltanix.app.ui.notification.net.NotificationCom;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import login.net.CommonErrorListener;

public class MessageNotificationFragmentFoward extends BaseFragment implements AdapterView.OnItemClickListener {

    private String tag = "MessageNotificationFragmentForward";
    private IMessageNotificationReadCallBack readCallBack;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private ImageView reloadView;
    /**
     * Rows shown by the adapter, cleared and refilled in place. Its last element supplies the
     * cursor for the next page.
     */
    protected ArrayList<PostDataBean> postList = new ArrayList<PostDataBean>();
    /**
     * Created by refreshAdapter, so the list has no adapter until the first successful response
     * with a non-null list.
     */
    private NotificationFowardAdapter forwardAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
        this.reloadView = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadView.setVisibility(View.GONE);
                refreshListView.doPullRefreshing(true, 0L);
                loadFirstPage();
            }
        });

        this.refreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);

        // Row taps go to onItemClick, which checks bounds before opening the thread.
        listView.setOnItemClickListener(this);

        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        refreshListView.setRefreshListener(new IRefreshListener() {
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

    @Override
    public void onAttach(Activity activity) {
        try {
            readCallBack = (IMessageNotificationReadCallBack) activity;
        } catch (ClassCastException e) {

        }
        super.onAttach(activity);
    }

    public void loadFirstPage() {

        // An empty cursor asks for the newest page.
        NotificationCom.requestForwardNotifications(this, GlobalVariable.getInstance().getUserId(), "", new Response.Listener<FwNotificationBean>() {
            @Override
            public void onResponse(FwNotificationBean response) {
                handleFirstPageResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshListView.onPullDownRefreshComplete();
                // The indicator is ended before the shared error handling runs, so it does not
                // keep spinning; the handler is given the application context.
                new CommonErrorListener(getActivity().getApplicationContext()).onErrorResponse(error);
            }
        });
    }
    
    private void handleFirstPageResponse(FwNotificationBean response){
    	refreshListView.onPullDownRefreshComplete();
        // An error code of "0", compared ignoring case, counts as success. Any other code, or a
        // null response, shows the reload footer when no posts are displayed.
        if(response !=null && "0".equalsIgnoreCase(response.getError_code())){
            List<PostDataBean> list = response.getData().getList();
            if(list != null){
                // A reply with no posts still replaces the existing ones. For example, with 5
                // posts shown and 0 returned, the else branch clears postList and refreshes the
                // adapter. Then showEmptyState(1) finds the list empty and shows the no-data
                // image.
                if(list.size() == 0 && postList.size() == 0){
                    showEmptyState(1);
                } else {
                    postList.clear();
                    // Whether more pages exist is decided by BaseCom.isFullPage from this reply's
                    // size.
                    refreshListView.setHasMoreData(BaseCom.isFullPage(list.size()));
                    for(PostDataBean post : list){
                        postList.add(post);
                    }
                    refreshAdapter();
                    // Only has an effect when the reply left postList empty.
                    showEmptyState(1);
                }
            }
        } else {
            showEmptyState(0);
        }
    }

    
    public void loadNextPage() {
    	// With no cursor, because nothing is loaded or the last post has no id, no request is
    	// made.
    	if (!TextUtils.isEmpty(getLastPostId())) {
    		NotificationCom.requestForwardNotifications(this, GlobalVariable.getInstance().getUserId(), getLastPostId(), 
            		new Response.Listener<FwNotificationBean>() {

						@Override
						public void onResponse(FwNotificationBean bean) {
							handleNextPageResponse(bean);
						}
					},
            		new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							refreshListView.onPullUpRefreshComplete();
							new CommonErrorListener(getActivity().getApplicationContext()).onErrorResponse(error);
						}
					});
		}
    }
    
    private void handleNextPageResponse(FwNotificationBean bean){
    	refreshListView.onPullUpRefreshComplete();
        if(bean !=null && "0".equalsIgnoreCase(bean.getError_code())){
            List<PostDataBean> list = bean.getData().getList();
            if(list !=null){
                if(list.size() == 0){
                    refreshListView.setHasMoreData(false);
                }
                // The final more-data state follows BaseCom.isFullPage for this page's size.
                refreshListView.setHasMoreData(BaseCom.isFullPage(list.size()));
                for(PostDataBean post : list){
                    postList.add(post);
                }
                refreshAdapter();
            }
        }
    }

    private void refreshAdapter() {
        if (forwardAdapter == null) {
            forwardAdapter = new NotificationFowardAdapter(getContext(), postList);
            listView.setAdapter(forwardAdapter);
        } else {
            forwardAdapter.notifyDataSetChanged();
        }
        // Runs after every successful page, first or later, whenever the activity implements the
        // callback.
        if (readCallBack != null) {
            readCallBack.onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_FOWARD);
        }
    }

    /**
     * Type 0 shows a reload image in the footer and type 1 the no-like image. Nothing changes
     * while posts are present.
     */
    private void showEmptyState(int errorType) {
        if (postList.size() == 0) {
            switch (errorType) {
                case 0:
                    refreshListView.setLoadFooterImageView(createReloadView());
                    refreshListView.setHasNoData();
                    break;
                case 1:
                    refreshListView.setLoadFooterImageView(createNoLikeView());
                    refreshListView.setHasNoData();
                    break;
            }
        }
    }

    private ImageView createNoLikeView() {
        ImageView noLikeView = new ImageView(getContext());
        noLikeView.setImageResource(R.drawable.default_notification_no_like);
        return noLikeView;
    }

    private ImageView createReloadView() {
        ImageView reloadView = new ImageView(getContext());
        reloadView.setImageResource(R.drawable.loading_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListView.doPullRefreshing(true, 0L);
            }
        });
        return reloadView;
    }

    /**
     * get the last post id of post list
     */
    private String getLastPostId() {
        // Returns null for an empty list. Otherwise it returns the lastid of the final post, which
        // loadNextPage sends as the next-page cursor.
        return postList != null && postList.size() > 0 ? postList.get(postList.size() - 1).getLastid() : null;
    }

    private void onPostClick(int position) {
        // Positions outside postList are ignored.
        if (position >= 0 && position < postList.size()) {
            PostFeedBean.PostDataBean post = postList.get(position);
            if (post != null) {
                ThreadDetailsActivity.startWithPostData(getActivity(), post, null, true);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPostClick(position);
    }
}
