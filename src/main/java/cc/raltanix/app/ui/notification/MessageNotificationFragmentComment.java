/*
 * Lists the current user's comment notifications in a pull-to-refresh list that pages further as
 * the user scrolls. loadComments requests the first page and replaces the list through
 * setComments; loadMoreComments requests page + 1 and appends through appendComments. The page
 * counter is set to 1 on a non-empty refresh and advances only when an append returns items. The
 * first non-empty refresh tells the host activity, if it implements the read callback, to mark
 * comments read. Row taps come back through commentListCallBack to open a user profile or the
 * commented thread. When a first load fails and nothing is shown, a reload image appears.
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
import cc.raltanix.app.models.MessageNotificationCommentReturn;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.com.user.NotificationsCom;
import cc.raltanix.app.ui.adapter.MessageNotificationCommentListAdapter;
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

public class MessageNotificationFragmentComment extends BaseFragment {
	private String TAG = "MessageNotificationFragmentComment";
	private PullToRefreshListView refreshListView;
	private ImageView reloadView;
	private ListView listView;
	/**
	 * The adapter holds this same list, so it is only cleared or added to, never reassigned, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<MessageNotificationCommentReturn.MessageNotificationCommentData> comments 
									= new ArrayList<MessageNotificationCommentReturn.MessageNotificationCommentData>();

	/**
	 * Starts at 0 and is the last page successfully loaded.
	 */
	private int page;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout,
				container, false);
		reloadView = (ImageView) view
				.findViewById(R.id.person_fragment_layout_reload);
		// The reload image hides itself, shows the refreshing header and starts a first-page
		// request directly.
		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadView.setVisibility(View.GONE);
				refreshListView.doPullRefreshing(true,0L);
				loadComments();
			}
		});

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Pull-up loading is off; scroll loading drives paging through onAutoLoad.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(
				R.drawable.transparent));

		adapter = new MessageNotificationCommentListAdapter(getContext(), comments, commentListCallBack);
		listView.setAdapter(adapter);
		refreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onRefresh() {
				loadComments();
			}

			@Override
			public void onLoadMore() {
				loadMoreComments();
			}

			@Override
			public void onAutoLoad() {
				loadMoreComments();
			}
		});
		return view;
	}

	/**
	 * Assigned in onCreateView, so callbacks that use it must not run before the view is created.
	 */
	private MessageNotificationCommentListAdapter adapter = null;
	private INotificationLikeListCallBack commentListCallBack = new INotificationLikeListCallBack() {
		
		@Override
		public void onUserClick(String userId, String username, String avatar) {
			openUserProfile(userId, username, avatar);
		}
		
		@Override
		public void onThreadClick(int position) {
			openThread(position);
		}
	};
	/**
	 * Stays null when the host activity does not implement the interface; setComments checks for
	 * that.
	 */
	private IMessageNotificationReadCallBack readCallback;
	
    @Override
	public void onAttach(Activity activity) {
		try{
			readCallback =(IMessageNotificationReadCallBack)activity;
		}catch (ClassCastException e){
			// 宿主Activity未实现回调时忽略
		}
		super.onAttach(activity);
	}

	private void loadComments(){
    	// A null page argument requests the first page.
    	NotificationsCom.getCommentNotifications(this, GlobalVariable.getInstance().getUserId(), null, new Response.Listener<MessageNotificationCommentReturn>() {
			
			@Override
			public void onResponse(MessageNotificationCommentReturn response) {
				if (response.isSuccess()){
					refreshListView.onPullDownRefreshComplete();
					// total arrives boxed and is unboxed here.
					setComments(response.getData().getList(),response.getData().getTotal().intValue());
				} else {
					// The reload image is shown only when the list has no items, so a failed
					// refresh keeps the old rows.
					if (comments.size() == 0){
						reloadView.setVisibility(View.VISIBLE);
					}
					refreshListView.onPullDownRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadError(error);
			}
		});
    }
    
	/**
	 * Handles a network error on the first page: toast, reload image when the list is empty, and
	 * end the header animation.
	 */
	private void onLoadError(VolleyError error) {
		showToastByResId(R.string.http_error);
		if (comments.size() == 0){
			reloadView.setVisibility(View.VISIBLE);
		}
		refreshListView.onPullDownRefreshComplete();
	}
	
	private void loadMoreComments() {
		// After a refresh page is 1, so this asks for page "2"; a failed request leaves page
		// unchanged so the same page is asked for again.
		NotificationsCom.getCommentNotifications(this, GlobalVariable.getInstance().getUserId(), "" + (page + 1), new Response.Listener<MessageNotificationCommentReturn>() {

			@Override
			public void onResponse(MessageNotificationCommentReturn response) {
				if (response.isSuccess()){
					refreshListView.onPullUpRefreshComplete();
					appendComments(response.getData().getList(),response.getData().getTotal().intValue());
				} else {
					refreshListView.onPullUpRefreshComplete();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadFailure(error);
			}
		});
	}

	/**
	 * Paging errors only end the footer animation and leave the list as it is.
	 */
	private void onLoadFailure(VolleyError error) {
		error.printStackTrace();
		showToastByResId(R.string.http_error);
		refreshListView.onPullUpRefreshComplete();
	}

	/**
	 * An empty result calls showEmptyView, which acts only when the list is already empty, so
	 * existing rows and page stay unchanged.
	 */
	private void setComments(final List<MessageNotificationCommentReturn.MessageNotificationCommentData> comments, int total) {
		if (comments == null || comments.size() == 0) {
			showEmptyView(1);
		} else {
			page = 1;
			// More pages are offered unless total equals page; for example total 1 stops paging,
			// total 4 keeps it on.
			refreshListView.setHasMoreData(total==page?false:true);
			this.comments.clear();
			for(MessageNotificationCommentReturn.MessageNotificationCommentData comment : comments){
				this.comments.add(comment);
			}
			adapter.notifyDataSetChanged();
			
			// The read notice is sent only after a non-empty first page.
			if (readCallback!= null){
				readCallback.onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_COMMENT);
			}
		}

	}

	/**
	 * An empty page turns off further loading without moving page.
	 */
	private void appendComments(final List<MessageNotificationCommentReturn.MessageNotificationCommentData> comments, int total) {
		if (comments == null || comments.size() == 0) {
			refreshListView.setHasMoreData(false);
		} else {
			page++;
			// For example with total 3, an append moves page from 2 to 3 and paging stops.
			refreshListView.setHasMoreData(total==page?false:true);
			for(MessageNotificationCommentReturn.MessageNotificationCommentData comment : comments){
				this.comments.add(comment);
			}
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Type 0 shows a tappable retry image and type 1 the no-comment image; this class calls it
	 * only with 1.
	 */
	private void showEmptyView(int type) {
		if (comments.size() == 0) {
			switch (type) {
			case 0:
				refreshListView.setLoadFooterImageView(createRetryView());
				refreshListView.setHasNoData();
				break;
			case 1:
				refreshListView.setLoadFooterImageView(createNoCommentView());
				refreshListView.setHasNoData();
				break;
			}
		}
	}

	private ImageView createNoCommentView() {
		ImageView noCommentView = new ImageView(getContext());
    	noCommentView.setImageResource(R.drawable.default_notification_no_comment);
		return noCommentView;
	}

	private ImageView createRetryView() {
		ImageView retryView = new ImageView(getContext());
		retryView.setImageResource(R.drawable.loading_reload);
		retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onReloadClick(v);
			}
		});
		return retryView;
	}

	/**
	 * Starts the pull-refresh animation.
	 */
	private void onReloadClick(View v) {
		refreshListView.doPullRefreshing(true,0L);
	}
	
	private void openUserProfile(String userId, String username, String avatarLink) {
    	// An empty user id or "0" is treated as no user and only shows a toast.
    	if (TextUtils.isEmpty(userId)||userId.equals("0")){
    		showToastByResId(R.string.tips_user_null);
    		return;
    	}
		Intent intent = new Intent(getActivity(), PersonMainActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("userid", userId);
		intent.putExtra("avatar", avatarLink);
		getActivity().startActivity(intent);
	}
	
	private void openThread(int position) {
		// The bounds check ignores positions outside the current list.
		if(position>-1&&position<comments.size()){
			MessageNotificationCommentReturn.MessageNotificationCommentData data = comments.get(position);
			if (data == null) {
				return;
			}
			
			// Special topic types open the thread by id; other types open it with a post bean
			// built from the notification data.
			if(!TopicTypeUtil.isSpecialType(data.getTopic_type())){
				ThreadDetailsActivity.startWithPost(getActivity(), BeanUtil.formatBean(data), null,true);				
			}else{
				ThreadDetailsActivity.startById(getActivity(), data.getThread_id());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
