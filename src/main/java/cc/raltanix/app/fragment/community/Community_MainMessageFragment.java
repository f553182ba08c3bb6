/*
 * Shows the signed-in user's private conversations in a pull-to-refresh list, under a header of
 * four notification counters (comment, like, fans, fire). The conversation list, unread counts and
 * page total are static, so a rebuilt view can show cached rows through applyFirstPage with
 * fromCache true until resetStatics clears them. Pages come from postRequest with "ac"
 * getMessageList: the first page replaces the rows and later pages append. After each change the
 * unread total is pushed to the host's TopicCreatedListener, or else sent as a "message_count"
 * broadcast. A "message_fresh" broadcast reloads page one.
 */
package cc.raltanix.app.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.PersonMessageListData;
import cc.raltanix.app.entitys.PersonMessageListDataReturn;
import cc.raltanix.app.entitys.SuccessReturn;
import cc.raltanix.app.fragment.adapter.MessageListAdapter;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.notification.MessageNotificationDetailsActivity;
import cc.raltanix.app.interfaces.AdapterCallback;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.DialogUtils;
import cc.raltanix.app.utils.InflaterProvider;
import cc.raltanix.app.view.MessageNotificationView;
import cc.raltanix.app.view.OnNotificationItemClickListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.OnItemDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community_MainMessageFragment extends BaseFragment implements OnNotificationItemClickListener,OnItemDeleteListener
{
	/**
	 * Page count from the last first-page load; a nonzero value together with a non-empty
	 * messageList lets onCreateView reuse the cached rows instead of requesting them.
	 */
	private static int totalPages;
    /**
     * Shared by every instance and handed to the adapter, so changes here show once
     * notifyDataSetChanged is called; it stays null until the first onCreateView allocates it.
     */
    static ArrayList<PersonMessageListDataReturn.PersonMessageData> messageList = null;
    static UnreadCounts unreadCounts=null;
    
    /**消息通知view*/
    private MessageNotificationView commentNotification;
    /**
     * The codes 10 to 13 given to these counters in initNotificationHeader are the same codes that
     * onItemClick and resetNotificationCount switch on.
     */
    private MessageNotificationView likeNotification;
    private MessageNotificationView fansNotification;
    private MessageNotificationView fireNotification;
    
    /**下拉刷新*/
	PullToRefreshDeleteListView pullToRefreshListView;
	
	private DeleteListView listView;
    private MessageListAdapter adapter = null;
    /**
     * Last page loaded; applyFirstPage sets it to 1 and loadNextPage asks for currentPage+1.
     */
    private int currentPage = 0;
	
	/**
	 * Last computed unread total; onRestoreState compares a saved "count" against it.
	 */
	private int messageCount=0;
	private View rootView = null;
	private TopicCreatedListener topicCreatedListener;	
	private MessageReceiver messageReceiver;
	private View headerView =null;
	private View emptyView=null;
	int clickedPosition=-1;
	
	@Override
	public void onItemClick(int code) {
		// Codes 10 to 12 open their details list only if checkLogin(null) passes; 13 opens without
		// that check, and any other code, such as 0 from the empty-view text, does nothing.
		switch (code) {
		case 10:
			if (checkLogin(null))
				openCommentDetails();
			break;
		case 11:
			if(checkLogin(null))
				openLikeDetails();
			break;
		case 12:
			if(checkLogin(null)){
				openFansDetails();
				}
			break;
		case 13:
			openFireDetails();
			break;
		default:
			break;
		}
	}
	private void setNotificationCounts(int commentCount,int likeCount,int fansCount,int fireCount){
		commentNotification.setMessageNotificationInfo(commentCount);
		fansNotification.setMessageNotificationInfo(fansCount);
		likeNotification.setMessageNotificationInfo(likeCount);
		fireNotification.setMessageNotificationInfo(fireCount);
	}
	
	private class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver is registered with a "message_fresh" filter, so this is the only action
			// expected here.
			if(action.equals("message_fresh")){
				loadFirstPage();
			}
		}
		
	} 
	//列表项操作回调
	private AdapterCallback adapterListener = new AdapterCallback() {
		
		@Override
		public void onAction(int position,int code) {
			
			// Only code 3000 from the adapter does anything: it opens the conversation, and only
			// for an in-range row with a passing login check.
			if(position>=0&&position<messageList.size()&&checkLogin(null)){
				switch (code) {
				case 3000:
					openPersonMessage(position);
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onMessageDelete(int position) {
			if(position>=0&&position<messageList.size())
				deleteConversation(position);
		}

		@Override
		public void onMessageIgnore(int position) {
			if(position>=0&&position<messageList.size())
				ignoreMessage(position);
		}
	};

	/**
	 * Null counts leave the stored counts and header unchanged. An empty page only marks "no data"
	 * and keeps any rows already shown. Otherwise the call resets paging to page one and refreshes
	 * the list and total.
	 */
	private void applyFirstPage(UnreadCounts counts,List<PersonMessageListDataReturn.PersonMessageData> messages,int pages,boolean fromCache){
		if(counts!=null){
			unreadCounts=counts;
			setNotificationCounts(AppVersionUtils.toInteger(counts.comment).intValue(), AppVersionUtils.toInteger(counts.like).intValue(),
					AppVersionUtils.toInteger(counts.fans).intValue(), AppVersionUtils.toInteger(counts.fire).intValue());
		}
		if(messages == null||messages.size() == 0) {
				updateEmptyView(1);
		}else {
			currentPage=1;
			totalPages=pages;
			// More data exists while the server page count differs from 1; for example, pages 3
			// gives true and pages 1 gives false.
			pullToRefreshListView.setHasMoreData(pages!=currentPage);
			// From cache, messages is messageList itself, so clearing it first would empty both;
			// the rows are already in place.
			if(!fromCache){
				messageList.clear();
				for(PersonMessageListDataReturn.PersonMessageData message:messages)
					messageList.add(message);
			}
			adapter.notifyDataSetChanged();
			broadcastCount();
		}
	}
	/**设置缺省界面**/
	private void updateEmptyView(int statusCode) {
		// Does nothing while rows are shown. Code 0 also adds a cloud image footer that opens the
		// fire list, code 1 only marks no data, and other codes change nothing.
		if(messageList.size() != 0)
			return;
		switch (statusCode) {
		case 0:
			pullToRefreshListView.setLoadFooterImageView(createEmptyImage());
			pullToRefreshListView.setHasNoData();
			break;
		case 1:
			pullToRefreshListView.setHasNoData();
			break;
		default:
			break;
		}
	}

	/**重置头部通知栏**/
	private void resetNotificationCount(int resultCode){
		// A resultCode of 10 to 13 zeroes the matching counter; the total is broadcast for any
		// code.
		switch (resultCode) {
		case 10:
			commentNotification.setMessageNotificationInfo(0);
			break;
		case 11:
			likeNotification.setMessageNotificationInfo(0);
			break;
		case 12:
			fansNotification.setMessageNotificationInfo(0);
			break;
		case 13:
			fireNotification.setMessageNotificationInfo(0);
			break;
		default:
			break;
		}
		broadcastCount();
	}
	//跳转至私信页
	final void openPersonMessage(int position){
		PersonMessageListDataReturn.PersonMessageData message=messageList.get(position);
		// Zeroing the row's unread count before leaving makes the broadcast total drop by that
		// amount at once.
		if(!message.getCount().equals("0")){
			messageList.get(position).setCount("0");
			adapter.notifyDataSetChanged();
			broadcastCount();
		}
		
		String user_id = message.getUser_id();
		String name = message.getUsername();
		
		Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
		intent.putExtra("user_id", getUserId());
		intent.putExtra("to_user_id",user_id );
		intent.putExtra("to_user_name", name);
		// Started through the host activity with request 2000; onActivityResult here reloads page
		// one when that request returns 3000.
		getActivity().startActivityForResult(intent, 2000);
	}
	//忽略某个msg
	 final void ignoreMessage(int position){
		 if(position>=0&&position<messageList.size()){
			 // The response callback looks up the ignored row again, since earlier removals may
			 // have shifted its position.
			 clickedPosition=position;
			final PersonMessageListDataReturn.PersonMessageData message=messageList.get(position);
			if(message!=null){
				HashMap<String, String> paramss = new HashMap<String, String>();
				paramss.put("user_id", getUserId());
				paramss.put("to_user_id", message.getUser_id());
				// Same user pair as the list request, but with action "unmessage".
				paramss.put("ac", "unmessage");
			 
			 postRequest(paramss,new Response.Listener<SuccessReturn>() {

				@Override
				public void onResponse(SuccessReturn response) {
						if(response.isSuccess()){
							// If the list was reloaded meanwhile, indexOf returns -1 and no row is
							// removed, though the success toast still shows.
							clickedPosition=messageList.indexOf(message);
							if(clickedPosition>=0)
								onItemDeleted(clickedPosition,adapter.getView(clickedPosition, null, listView));
							Toast.makeText(getHostContext(),"已忽略", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getHostContext(),"忽略失败", Toast.LENGTH_SHORT).show();				}							
				}		
			},new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(getHostContext(),"忽略失败", Toast.LENGTH_SHORT).show();
				}});
			}
		 }
	}
	/**
	 * After this, the next onCreateView on a fresh view allocates a new list and counts, and
	 * totalPages 0 forces a network load.
	 */
	static public void resetStatics(){
		unreadCounts=null;
		messageList=null;
		totalPages=0;
	}
	//删除一个对话需要调用这个
	final void deleteConversation(final int position){
		if(position>=0&&position<messageList.size()){		
			// The row is removed only when the dialog is confirmed; position is the one captured
			// when the dialog opened.
			DialogUtils.showConfirmDialog(getActivity(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeItem(position);
				}
			}, "删除与<"+messageList.get(position).getUsername()+">的对话吗？", "");
		}

	}
	final void removeItem(int position){
		listView.deleteItem(position);
	}
	/** 初始化头部通知栏控件 */
	private void initNotificationHeader() {
		// Inflated with no parent and added as a list header; it needs pullToRefreshListView,
		// which onCreateView finds before calling this.
		headerView=LayoutInflater.from(getHostContext()).inflate(R.layout.view_message_notification, null);
		commentNotification=(MessageNotificationView) headerView.findViewById(R.id.comment);
		fansNotification=(MessageNotificationView) headerView.findViewById(R.id.fans);
		likeNotification=(MessageNotificationView) headerView.findViewById(R.id.like);
		fireNotification=(MessageNotificationView) headerView.findViewById(R.id.fire);
		commentNotification.setMessageNotificationInfo("评论",InflaterProvider.getInstance().getThemeValue(R.drawable.message_notification_comment_selected,R.drawable.message_notification_comment_unselected),false);
		fansNotification.setMessageNotificationInfo("新粉丝",InflaterProvider.getInstance().getThemeValue(R.drawable.message_notification_fans_selected,R.drawable.message_notification_fans_unselected),false);
		likeNotification.setMessageNotificationInfo("赞",InflaterProvider.getInstance().getThemeValue(R.drawable.message_notification_like_selected,R.drawable.message_notification_like_unselected),false);
		// Only the fire counter passes true as the last argument.
		fireNotification.setMessageNotificationInfo("小助手",InflaterProvider.getInstance().getThemeValue(R.drawable.message_notification_fire_selected,R.drawable.message_notification_fire_unselected),true);
		
		commentNotification.setItemClickListener(10, this);
		likeNotification.setItemClickListener(11, this);
		fansNotification.setItemClickListener(12, this);
		fireNotification.setItemClickListener(13, this);
		
		pullToRefreshListView.addHeaderView(headerView);
	}
	private void initEmptyView(){
		// A ViewStub can be inflated only once; this runs from the one-time setup in onCreateView
		// when the user is logged out.
		emptyView=((ViewStub)rootView.findViewById(R.id.message_empty_stub)).inflate();
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.empty_message));
		// Colours the first two characters of the empty-message text in a theme-dependent colour.
		stringBuilder.setSpan(
				new ForegroundColorSpan(InflaterProvider.getInstance().getThemeValue(Color.argb(255, 246, 129, 51), Color.argb(255, 141, 191, 208))), 0, 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);    
		((TextView)emptyView.findViewById(R.id.empty_message)).setText(stringBuilder);
		emptyView.findViewById(R.id.empty_message).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick(0);
			}
		});
	}
	/**加载第一页的数据**/
	final void loadFirstPage() {		
		// Logged out: stops the pull indicator and sends no request.
		if(!isLoggedIn()){
			pullToRefreshListView.onPullDownRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",getUserId());
		params.put("ac", "getMessageList");
		postRequest(params, new Response.Listener<PersonMessageListData>() {

			@Override
			public void onResponse(PersonMessageListData response) {
				pullToRefreshListView.onPullDownRefreshComplete();
				PersonMessageListDataReturn returns=response.getData();
				if(returns==null)
					updateEmptyView(1);
				else
				applyFirstPage(returns.getUnreadcounts(), returns.getMessages(),returns.getPages(),false); 
				}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error message is read as a numeric status for updateEmptyView; a null or
				// non-numeric message gives 0 (cloud image), "1" only marks no data, and any other
				// number changes nothing.
				int statusCode=0;
				if(error.getMessage()!=null){
					try {
						statusCode=Integer.parseInt(error.getMessage());
					} catch (NumberFormatException e) {
						statusCode=0;
					}
				}
				pullToRefreshListView.onPullDownRefreshComplete();
				updateEmptyView(statusCode);		
			}
		});
		}
	/**加载下一页**/
	final void loadNextPage() {
		if(!isLoggedIn()){
			pullToRefreshListView.onPullUpRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",getUserId());
		// For example, with currentPage 1 this asks for "2"; the first-page request sends no "p".
		params.put("p", (currentPage+1) + "");
		params.put("ac", "getMessageList");
		postRequest(params, new Response.Listener<PersonMessageListData>() {

			@Override
			public void onResponse(PersonMessageListData response) {
				PersonMessageListDataReturn data=response.getData();
				if(data==null){
					// A null payload or a failed request stops further scroll loading.
					pullToRefreshListView.setHasMoreData(false);
					return;
				}
				List<PersonMessageListDataReturn.PersonMessageData> messages=data.getMessages();
				
				appendPage(messages, data.getPages());
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.setHasMoreData(false);
				
			}});
		}
	
	/**
	 * An empty page ends paging without moving currentPage. Otherwise the page number advances.
	 * With pages 3 and currentPage going from 2 to 3, hasMoreData becomes false.
	 */
	private void appendPage(List<PersonMessageListDataReturn.PersonMessageData> messages, int pages) {
		if(messages == null || messages.size() == 0){
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		currentPage++;
		pullToRefreshListView.setHasMoreData(pages!=currentPage);
		for(PersonMessageListDataReturn.PersonMessageData message:messages)
			messageList.add(message);
		
		adapter.notifyDataSetChanged();
	}

	/**创建空缺界面**/
    private ImageView createEmptyImage() {
    	ImageView emptyImage = new ImageView(getHostContext());
    	emptyImage.setImageResource(R.drawable.loading_cloud);
    	emptyImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick(13);
			}
		});
    	return emptyImage;
	}


    /**列表为空或超过20条时重新加载*/
	final void loadIfStale(){
		// Reloads only when the list was never allocated or holds more than 20 rows; an existing
		// empty list is left as is.
		if(messageList==null||messageList.size()>20){
			loadFirstPage();
		}
	}
	/**打开详细评论列表*/
	private void openCommentDetails(){
		Intent intent = new Intent(getActivity(), MessageNotificationDetailsActivity.class);
		intent.putExtra("notificationType", 10);
		intent.putExtra("notificationTitle", "评论");
		// Started from the fragment with request 1000, so onActivityResult below receives it and
		// zeroes the counter.
		startActivityForResult(intent, 1000);
	}
	
	/** 打开详细赞的列表 **/
	private void openLikeDetails(){
		Intent intent = new Intent(getActivity(), MessageNotificationDetailsActivity.class);
		intent.putExtra("notificationType", 11);
		intent.putExtra("notificationTitle", "赞");
		startActivityForResult(intent, 1000);
	}
	
	/** 打开详细粉丝的列表 **/
 	private void openFansDetails() {
		Intent intent = new Intent(getActivity(), MessageNotificationDetailsActivity.class);
		intent.putExtra("notificationType", 12);
		intent.putExtra("notificationTitle", "新粉丝");
		startActivityForResult(intent, 1000);
		// Sends the current total at once; the fans counter is zeroed later, when request 1000
		// returns.
		broadcastCount();

	}

 	/** 打开详细通知列表 **/
 	private void openFireDetails() {
 		
 		Intent intent = new Intent(getActivity(), MessageNotificationDetailsActivity.class);
		intent.putExtra("notificationType", 13);
		intent.putExtra("notificationTitle", "小助手");
		startActivityForResult(intent, 1000);
	}
	/**
	 * Adds up each row's count (parsed with toInteger) and the four header counters. For example,
	 * rows "2","0","5" with counters 1,0,3,0 give 11. The header must already be inflated.
	 */
	private int computeUnreadCount(){
		int result=0;
		if(messageList!=null&&messageList.size()!=0)
		for(PersonMessageListDataReturn.PersonMessageData message:messageList){
			result+=AppVersionUtils.toInteger(message.getCount()).intValue();
		}
		
		result+=commentNotification.getCount()
				+fansNotification.getCount()
				+likeNotification.getCount()
				+fireNotification.getCount();
		return result;
	}
	private void broadcastCount(){
		messageCount=computeUnreadCount();
		//1.有监听者时直接回传
		if(topicCreatedListener!=null){
            topicCreatedListener.onMessageCountChanged(messageCount);
		}
		//2.否则发送全局广播
		else{
			Intent intent=new Intent("message_count");
	        intent.putExtra("count", messageCount);
	        getActivity().sendBroadcast(intent);
		}
	}
	@Override
    public void onItemDeleted(int position,View view) {   
        // Zeroing and broadcasting before the removal gives the same total as after it, because
        // the row already counts 0.
        if(messageList != null && messageList.size() > position) {
        	if(!messageList.get(position).getCount().equalsIgnoreCase("0")){
        		messageList.get(position).setCount("0");
        		broadcastCount();
        	}
        	messageList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		
		if(savedInstanceState!=null){
			// A missing "count" reads as -1, so no reload happens. A saved total above the current
			// one triggers one, and a null bundle always loads.
			if(savedInstanceState.getInt("count", -1)>messageCount){
				messageCount=savedInstanceState.getInt("count");
				loadFirstPage();
			}
		}else{
			loadFirstPage();
		}	
	}
	@Override
	public void refreshContent() {
		super.refreshContent();
		// Turns scroll and pull loading back on, since they stay off if the view was built while
		// logged out. Then hides the empty view and starts a pull refresh after 350 ms.
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(true);
		if(emptyView!=null)
			emptyView.setVisibility(View.GONE);
		pullToRefreshListView.doPullRefreshing(true, 350L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 comes from the notification details lists; 2000 comes from a conversation, where
		// result 3000 means the list should reload.
		if(requestCode==1000){
			resetNotificationCount(resultCode);
		}else if(requestCode==2000){
			if(resultCode==3000)
				loadFirstPage();
		}
	    super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
	    try {
	    	// A host that does not implement TopicCreatedListener fails at attach time with a
	    	// ClassCastException.
	    	topicCreatedListener = (TopicCreatedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement ITopicCreatedNameListener");
	    }
	}
	ImageView topImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All setup, including the header, adapter, refresh listener and receiver registration,
		// runs only the first time a view is built. Later calls return the same rootView.
		if (rootView == null) {
			rootView =InflaterProvider.getInstance().getInflater(getHostContext()).inflate(R.layout.fragment_community_message,null);
			topImage=(ImageView) rootView.findViewById(R.id.scrollTop);
			topImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listView.setSelection(0);					
				}
			});
			pullToRefreshListView=(PullToRefreshDeleteListView) rootView.findViewById(R.id.listview_pullrefresh);
			// Pull-up is disabled in favour of loading on scroll; both scroll loading and
			// pull-down work only when logged in.
			pullToRefreshListView.setPullLoadEnabled(false);
			pullToRefreshListView.setScrollLoadEnabled(isLoggedIn());
			pullToRefreshListView.setPullRefreshEnabled(isLoggedIn());
			listView=(DeleteListView) pullToRefreshListView.getRefreshableView();
			listView.setFadingEdgeLength(0);
			listView.setDividerHeight(0);	
			listView.setSelector(getResources().getDrawable(R.drawable.listview_selector));
			

		initNotificationHeader();
		
		if(messageList==null){
			messageList=new ArrayList<PersonMessageListDataReturn.PersonMessageData>();
		}
		if(unreadCounts==null)
			unreadCounts=new UnreadCounts();
		// Logged out: cached rows from an earlier session are dropped and the empty view is shown
		// instead.
		if(!isLoggedIn()){
			initEmptyView();
			messageList.clear();
		}
		adapter = new MessageListAdapter(getHostContext(), messageList,adapterListener);
        listView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DeleteListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<DeleteListView> refreshView) {
				loadFirstPage();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<DeleteListView> refreshView) {				
				loadNextPage();
			}
			
		});	
		IntentFilter filter = new IntentFilter("message_fresh");
		messageReceiver=new MessageReceiver();   		
		getActivity().registerReceiver(messageReceiver, filter);
		//有缓存数据时直接显示，否则加载第一页
		if(messageList!=null&&messageList.size()!=0&&totalPages!=0)
			applyFirstPage(unreadCounts,messageList,totalPages,true);
		else
			loadFirstPage();
		
			
		}
		// The reused view may still be attached to an earlier container and must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in the first onCreateView.
		getActivity().unregisterReceiver(messageReceiver);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}
