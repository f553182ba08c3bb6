/*
 * Shows the logged-in user's recent chat rooms in a pull-to-refresh list, or an inflated "not
 * logged in" stub otherwise. Room refreshes come from pull-down, EventBus events, adapter
 * callbacks and onResume, and all of them go through refreshRooms. refreshRooms keeps a queue of
 * at most two background tasks and runs them one at a time. Each finished task hands the shared
 * rooms list to the adapter, then loads user data for one-to-one rooms. On first login per user,
 * old-version conversations are fetched once, imported into the local tables and reported back to
 * the server.
 */
package cc.raltanix.app.ui.community.message;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.jumpbean.JumpingBeans;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import de.greenrobot.event.EventBus;

import im.event.ConnectEvent;
import im.event.MsgEvent;
import im.event.RefreshEvent;
import im.event.SendMessageCallBackEvent;
import im.event.UserRelationEvent;
import im.im.AVIMOldVersionMessage;
import im.im.data.bean.OldVersionConvBean;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.cache.UserCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.im.utils.IMTimeUtils;
import im.net.com.ImCom;
import im.net.http.GsonRequest;
import im.ui.adapter.RoomsAdapter;
import im.ui.view.NotNetBarView;
import im.utils.NetAsyncTask;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import login.utils.LoginUtils;

public class CommunityMsgImFragment extends BaseTitleBarFragment implements RoomsAdapter.DataChangeListener{

	private final static String TAG = "CommunityMsgFragment";
	
	private UnLoginViewStub unLoginStub;
	private PullToRefreshListView listView;
	private NotNetBarView notNetBar;
	private LinearLayout headerContainer;
	private RelativeLayout rootLayout;
	
	/**
	 * Only stopped and cleared in onDestroy.
	 */
	private JumpingBeans jumpingBeans; // 连接动画
	private View contentView;
	private RoomsAdapter roomsAdapter;
	private ConversationManager conversationManager;
	private ChatManager chatManager;

	/**
	 * FIFO queue holding at most two RefreshTasks. Only the head ever runs, and it polls itself
	 * out when it finishes.
	 */
	private Queue<RefreshTask> refreshTasks;
	private boolean refreshing = false;
	
	private boolean loggedIn = false;
	/**
	 * Written by RefreshTask.doWork on a background thread, then read in onFinished. Because of
	 * that, only one task may run at a time.
	 */
	private List<RoomBean> rooms = new ArrayList<RoomBean>();
	
	private EventBus eventBus = EventBus.getDefault();
	private int refreshCount = 0;
	/**
	 * Set only after a successful import that had a conversation list, so a failed or empty
	 * response lets a later updateLoginState retry.
	 */
	boolean oldVersionSynced = false;
	public CommunityMsgImFragment() {
	}
	public String connectionTitle = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations, so the views and headers found on it
		// stay valid.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_main_msg_im, container, false);
		}
		updateLoginState(LoginUtils.isLoggedIn());
		return contentView;
	}
	
	/**
	 * Order matters here. initViews must run first, because it creates listView and notNetBar,
	 * which the next steps use. setupRoomsAdapter builds a new adapter on every call.
	 */
	public void updateLoginState(boolean login) {
		loggedIn = login;
		if (loggedIn) {
			initViews();
			conversationManager = ConversationManager.getInstance();
			chatManager = ChatManager.getInstance();
			notNetBar.refreshStatus();
		    setupRoomsAdapter();
		    if (!oldVersionSynced) {
		    	syncOldConversations();
		    }
		    
		    if (unLoginStub != null) {
		    	unLoginStub.setVisibility(View.GONE);
		    }
		} else {
			// showUnLoginView guarantees unLoginStub is non-null before it is shown.
			showUnLoginView();
			unLoginStub.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A ViewStub can be inflated only once, so once the stub exists it is reused rather than
	 * inflated again.
	 */
	private void showUnLoginView(){
		if (unLoginStub != null) {
			return;
		}
		unLoginStub = (UnLoginViewStub) ((ViewStub) contentView.findViewById(R.id.viewstub_unlogin)).inflate();
		unLoginStub.getTvContent().setText(getString(R.string.unlogin_tips_message));
		unLoginStub.getIvIcon().setImageResource(R.drawable.unlogin_icon_msg);
		unLoginStub.setCommonRegisterOrLoginBtn();
	}
	
	private void initViews() {
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.spv_root);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.plv_msg);
		listView.setVisibility(View.VISIBLE);
	    addNotNetHeader();
	}
	
	private void addNotNetHeader() {
		// Guarded so that repeated login-state updates add the offline header only once.
		if (headerContainer == null) {
			headerContainer = new LinearLayout(getActivity());
			listView.addHeader(headerContainer);
			notNetBar = new NotNetBarView(getActivity());
			headerContainer.addView(notNetBar);
			notNetBar.setVisibility(View.GONE);
		}
	}
	
	private void setupRoomsAdapter() {
		listView.getRefreshableView().setDivider(null);
		
	    roomsAdapter = new RoomsAdapter(getActivity());
	    roomsAdapter.setDataChangeListener(this);
	    
	    listView.getRefreshableView().setAdapter(roomsAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshRooms();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}
	
	/**
	 * A user id found in the persisted sync set means this user's import is already done, so no
	 * request is made. Each imported conversation gets a synthetic sent message built from its
	 * last message. That gives the room list a preview and a sort time.
	 */
	private void syncOldConversations() {
		final String userId = GlobalVariable.getInstance().getUserId();
		Set<String> users = Settings.getOldSyncMessageSet();
		if (users == null || !users.contains(userId)) {
			ImCom.getOldVersionConversations(this, new Response.Listener<OldVersionConvBean>() {
				@Override
				public void onResponse(OldVersionConvBean result) {
					if (result.isSuccess()) {
						List<OldVersionConvBean.DataEntity.OldVersionConvEntity> items = result.getData().getConversations();
						List<AVIMTypedMessage> messages = new ArrayList<AVIMTypedMessage>();
						if (items != null) {
							for (OldVersionConvBean.DataEntity.OldVersionConvEntity item : items) {
								TRoomsTable.importOldConversation(item);
								
								AVIMOldVersionMessage message = new AVIMOldVersionMessage();
								message.setFrom(item.getLastMessage().getFrom());
								message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
								message.setMessageId(item.getLastMessage().getMessageId());
								message.setTimestamp(IMTimeUtils.normalizeMillis(item.getLastMessage().getTimestamp()));
								message.setConversationId(item.getConversationId());
								message.setText(item.getLastMessage().getText());
								messages.add(message);
							}
							// The user is recorded as synced only after the messages are inserted
							// and a refresh is queued. If that step is never reached, the import
							// runs again on the next login.
							TMsgsTable.insertMessages(messages);
							refreshRooms();
							Settings.addOldSyncMessage(userId);
							reportSyncDone();
							oldVersionSynced = true;
						}
					}
				}
			}, null);

		}
	}
	
	/**
	 * Tells the server the conversation import is finished. Both listeners are null, so the
	 * response and any error are ignored.
	 */
	private void reportSyncDone() {
	    RequestParams params = new RequestParams();
	    params.put("ac", "doneIMTag");
	    params.put("type", "conve");
	    GsonRequest request = new GsonRequest<BaseReturn>(Request.Method.POST, HostUtils.getHost(), params, BaseReturn.class, null, null);
	    RequestManager.getInstance().addToRequestQueue(request, this);
	}
	
	/**
	 * The PENDING check stops the head task from being executed a second time while it is running
	 * or finished. An AsyncTask can be executed only once.
	 */
	private void startPendingRefresh() {
		if (!refreshTasks.isEmpty()) {
			RefreshTask task = refreshTasks.peek();
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.execute();
			}
		}
	}
	
	/**
	 * Worked example: an empty queue gets task A, which runs. A call during A adds B, which waits.
	 * A third call finds two tasks and adds nothing, because B will still read the latest rooms
	 * when it starts.
	 */
	private void refreshRooms() {
		if (refreshTasks == null) {
			refreshTasks = new LinkedList<RefreshTask>();
		}
		if (refreshTasks.size() < 2) {
			RefreshTask task = new RefreshTask(getActivity());
			refreshTasks.offer(task);
		}
		startPendingRefresh();
	}
	
	
	/**
	 * Only rooms with conversation type 0 contribute their other user's id. The users are loaded
	 * in the background, and the adapter is redrawn afterwards whatever the outcome.
	 */
	public void cacheRoomUsers(List<RoomBean> rooms) {
		if (rooms != null) {
			final List<String> userids = new ArrayList<String>();
			for (RoomBean room : rooms) {
				if (room.getConvType() == 0) {
					userids.add(room.getOtherId());
				}
			}
			new NetAsyncTask(MatchBoxActivityManager.getTopActivity(), false) {
				
				@Override
				protected void onFinished(Exception ex) {
					roomsAdapter.notifyDataSetChanged();
				}
				
				@Override
				protected void doWork() throws Exception {
					UserCache.loadUsers(userids);
				}
			}.execute();
		}
	}
	
	/**
	 * With no chat manager, or with a disconnected one, the title falls back to the unconnected
	 * text. Exceptions from getString are only printed.
	 */
	public void updateConnectionTitle(){
		try {
			if (chatManager == null) {
				connectionTitle = getString(R.string.msg_title_unconnet);
			}else if(chatManager.isConnected()){
				connectionTitle = getString(R.string.msg_title);
			}else{
				connectionTitle = getString(R.string.msg_title_unconnet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEvent(RefreshEvent event) {
		// Only refresh events of type 100 reload the rooms, and every other type is ignored.
		if (event.getType() == 100) {
			refreshRooms();
		}
	}
	
	public void onEvent(UserRelationEvent event) {
		if (event == null || TextUtils.isEmpty(event.getUserId())) {
			return;
		}
		// Types 0 and 1 set the room's follow flag to whether the type is 1. Types 10 and 11 set
		// the blacklist flag to whether the type is 11 and clear the cached follow attribute. Both
		// paths then queue a refresh.
		switch (event.getType()) {
		case 0:
		case 1:
			TRoomsTable.setRoomFollow(event.getUserId(), event.getType() == 1);
			ConvCache.setFollowAttribute(event.getUserId(), event.getType() == 1);
			refreshRooms();
			break;
			
		case 10:
		case 11:
			
			TRoomsTable.setRoomBlack(event.getUserId(), event.getType() == 11);
			ConvCache.setFollowAttribute(event.getUserId(), false);
			refreshRooms();
			break;
			
		default:
			break;
		}
	}
	
	public void onEvent(MsgEvent msg){
		refreshRooms();
	}
	
	public void onEvent(ConnectEvent event) {
		if (event != null) {
			// Status 0 refreshes the offline bar. When the network status is 1 or 2, the title
			// shows "connecting" until the chat manager reports a connection. Status 1 recomputes
			// the title from the chat manager.
			switch(event.getStatus()) {
			case 0:
				if (notNetBar != null) {
					notNetBar.refreshStatus();
				}
				if (GlobalVariable.getInstance().getNetworkStatus() == 2 || GlobalVariable.getInstance().getNetworkStatus() == 1) {
					 try {
						 if (chatManager == null || !chatManager.isConnected()) {
							connectionTitle = getString(R.string.msg_title_connetting);
						 }else{
							 connectionTitle = getString(R.string.msg_title);
						 }
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
				}
				break;
				
			case 1:
				updateConnectionTitle();
				break;
			default:
				break;
			}
		}
	}
	
	public void onEvent(SendMessageCallBackEvent event) {
		refreshRooms();
	}
	
	@Override
	public void onRefreshData() {
		updateLoginState(true);
	}


	@Override
	public void onDataChanged() {
		refreshRooms();
	}


	private class RefreshTask extends NetAsyncTask {
		
		RefreshTask(Context context) {
			super(context, false);
		}

		@Override
		protected void doWork() throws Exception {
			rooms = conversationManager.getRecentRooms();
		}

		@Override
		protected void onFinished(Exception e) {
			if (e == null) {
				try {
				listView.onPullDownRefreshComplete();
				roomsAdapter.updateRooms((ArrayList<RoomBean>) rooms);
				cacheRoomUsers(rooms);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (null!=refreshTasks&&!refreshTasks.isEmpty()) {
				refreshTasks.poll();
				startPendingRefresh();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// EventBus registration is guarded, so repeated resumes do not register the fragment
		// twice. Registration only happens while logged in.
		if (loggedIn) {
			refreshRooms();
			
			if (!eventBus.isRegistered(this)) {
				eventBus.register(this);
			}	
			if (chatManager != null) {
				notNetBar.refreshStatus();
				updateConnectionTitle();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
			// After unregistering, every queued task is cancelled, so their callbacks do not touch
			// views after the fragment is destroyed.
			eventBus.unregister(this);
			if (refreshTasks != null) {
				synchronized (refreshTasks) {
					for (RefreshTask task : refreshTasks) {
						if (task != null) {
							task.cancel(true);
						}
					}
				}
			}
			if (jumpingBeans != null) {
				jumpingBeans.stopJumping();
				jumpingBeans = null;
			}
	}
	
}
