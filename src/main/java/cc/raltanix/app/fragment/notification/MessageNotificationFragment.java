/*
 * Shows the user's message conversations as a list with pull-to-refresh and scroll loading. On
 * first visibility, or at view creation when the loadImmediately argument is true, the list is
 * emptied and a refresh is started. loadMessages requests the first page and loadMoreMessages
 * requests pageIndex + 1. showMessages replaces the list and resets pageIndex to 1, while
 * appendMessages adds rows and advances it; both edit the messages list that messageAdapter
 * displays. Tapping a row resets its count to "0" and opens the chat screen with the current
 * user's id and the other user's id and name.
 */
package cc.raltanix.app.fragment.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.PersonMessageListDataReturn;
import cc.raltanix.app.fragment.adapter.MessageListAdapter;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.interfaces.AdapterCallback;
import cc.raltanix.app.utils.UserInfoUtils;
import cc.raltanix.app.view.pullrefresh.PullRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageNotificationFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener{
	
	PullToRefreshListView refreshListView;
	private ListView listView;
	ImageView emptyImageView;
	
	/**
	 * Shared with messageAdapter, which is built over this same list.
	 */
	LinkedList<PersonMessageListDataReturn.PersonMessageData> messages = new LinkedList<PersonMessageListDataReturn.PersonMessageData>();
	MessageListAdapter messageAdapter = null;
	
	private int pageIndex;
	
	private boolean loadImmediately = false;
	
	private PullRefreshListener pullRefreshListener = new MessagePullListener(this);
	
	
	@Override
	public void onUserVisible() {
		super.onUserVisible();
		if(isFirstLoad()){
			setFirstLoad(false);
			if(messages != null){
				messages.clear();
			}
			// The list is emptied before the refresh starts, so the new first page does not mix
			// with stale rows.
			refreshListView.startRefresh(true, 350);
			
		}
	}
	

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// getBoolean gives false when the key is absent, so loading waits for visibility
			// unless the caller asks otherwise.
			loadImmediately  = bundle.getBoolean("loadImmediately");
		}
		pageIndex=0;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_message_fragment,
				container, false);

		emptyImageView = (ImageView) view.findViewById(R.id.message_none);
		emptyImageView.setOnClickListener(new BackClickListener(this));

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.message_listview);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(this.getResources().getDrawable(R.drawable.listview_bg));
		listView.setOnItemClickListener(this);
		// adapterCallback is declared further down, but field initialisers run at construction,
		// before onCreateView, so it is set by this point.
		messageAdapter = new MessageListAdapter(getAttachedContext(), messages, adapterCallback);
		listView.setAdapter(messageAdapter);
		refreshListView.setOnRefreshListener(new MessageRefreshListener(this));
		
		// onUserVisible uses refreshListView, so it can only be called here, after that view has
		// been found.
		if (loadImmediately) {
			this.onUserVisible();
		}
		
		return view;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released when the fragment is destroyed.
		if(messageAdapter != null){
			messageAdapter.release();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		PersonMessageListDataReturn.PersonMessageData item = messages.get(position);
		// The count is compared as a string; a non-zero value is set to "0" and the list redrawn
		// before the chat screen opens.
		if(!item.getCount().equals("0")){
			messages.get(position).setCount("0");
			messageAdapter.notifyDataSetChanged();
		}
		String user_id = item.getUser_id();
		String user_name = item.getUsername();
		// The caller's own id is read through UserInfoUtils and sent as user_id, while the tapped
		// row's user becomes to_user_id.
		UserInfoUtils userUtils = new UserInfoUtils(getAttachedContext());
		String myUserId = userUtils.getUserId();

		Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
		intent.putExtra("user_id", myUserId);
		intent.putExtra("to_user_id", user_id);
		intent.putExtra("to_user_name", user_name);

		getActivity().startActivity(intent);
		
		
	}
	
	private AdapterCallback adapterCallback = new AdapterCallbackImpl(this);
	

	final void loadMessages() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", getUserId());
		data.put("ac", "getUserDataMessage");
		sendRequest(data, new MessagesSuccessListener(this), new MessagesErrorListener(this));
	}
	
	final void loadMoreMessages() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", getUserId());
		// Asks for the page after the last loaded one; after the first page this is "2".
		data.put("p", (pageIndex + 1) + "");
		
		data.put("ac", "getUserDataMessage");
		sendRequest(data, new MoreMessagesSuccessListener(this), new MoreMessagesErrorListener(this));
	}

	/**
	 * Acts only while the list is empty. Tag 0 shows the clickable empty image, tag 1 the static
	 * placeholder, and any other tag does nothing. Example: an empty first page calls this with 1.
	 */
	private void showPlaceholder(int tag){
		if (messages.size() ==0){
			switch (tag){
			case 0:
				refreshListView.setLoadFooterImageView(createEmptyImageView());
				refreshListView.setHasNoData();
				break;
			case 1:
				refreshListView.setLoadFooterImageView(createPlaceholderImage());
				refreshListView.setHasNoData();
				break;
			}
			
		}
	}
	
	private ImageView createPlaceholderImage(){
		ImageView imageView=new ImageView(getAttachedContext());
		imageView.setImageResource(R.drawable.person_attention_none);
		return imageView;
	}
	
	private ImageView createEmptyImageView(){
		ImageView imageView=new ImageView(getAttachedContext());
		imageView.setImageResource(R.drawable.person_message_none);
		imageView.setOnClickListener(new EmptyImageClickListener(this));
		return imageView;
	}
	
	
	/**
	 * An empty or null first page leaves existing rows and pageIndex untouched, and only shows the
	 * placeholder when no rows remain.
	 */
	private void showMessages(List<PersonMessageListDataReturn.PersonMessageData> list, int pageCount) {
		// 判断数据是否获取
		if(list == null || list.size() == 0){
			//无数据显示无数据页面 数据可能为空
			//显示无数据页面
			showPlaceholder(1);
			return;
		}
		
		
		//获取当前页面
		pageIndex = 1;
		//判断是否还有更多的数据
		if(pageCount == pageIndex){
			// Example: pageCount 1 stops scroll loading; pageCount 4 leaves more pages to load.
			refreshListView.setHasMoreData(false);
		}else {
			refreshListView.setHasMoreData(true);
		}
		
		//获取页面数据
		messages.clear();
		for(PersonMessageListDataReturn.PersonMessageData item : list){
			messages.add(item);
		}
		
		messageAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * An empty or null page ends scroll loading without advancing pageIndex. Example: with
	 * pageIndex 2 and pageCount 3, a non-empty page makes pageIndex 3, which equals pageCount, so
	 * loading stops.
	 */
	final void appendMessages(List<PersonMessageListDataReturn.PersonMessageData> list, int pageCount) {
		
		// 判断数据是否获取
		if(list == null || list.size() == 0){
			refreshListView.setHasMoreData(false);
			return;
		}
		
		
		//获取当前页面
		pageIndex ++;
		//判断是否还有更多的数据
		if(pageCount == pageIndex){
			refreshListView.setHasMoreData(false);
		}else {
			refreshListView.setHasMoreData(true);
		}
		
		for(PersonMessageListDataReturn.PersonMessageData item : list){
			messages.add(item);
		}
		
		messageAdapter.notifyDataSetChanged();
		
	}
	
}
