package cc.raltanix.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.network.com.user.NotificationsCom;

import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import im.event.GetUnreadMsgEvent;

/**
 * 消息数刷新: on each start, and whenever a screen asks for them (GetUnreadMsgEvent), fetches the
 * unread notice counts, keeps them in GlobalVariable, posts them on the EventBus for the message
 * tab, and broadcasts the total as "count" with the message_refresh action, for the main screen's
 * message icon.
 */
public class MessageRefreshService extends Service {

	/** Id of the newest thread the find list has shown (null once that list is gone). */
	public static String latestFindId;

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		broadcastTotal();
		refresh();
		return START_NOT_STICKY;
	}

	public void onEvent(GetUnreadMsgEvent event) {
		refresh();
	}

	private void refresh() {
		NotificationsCom.getMessageCount(this, GlobalVariable.getInstance().getUserId(), new Response.Listener<MessageRefreshBean>() {
			@Override
			public void onResponse(MessageRefreshBean response) {
				// A reply without counts keeps the held ones.
				if (response != null && response.getData() != null && response.getData().getMsgCount() != null) {
					GlobalVariable.getInstance().setMessageRefresh(response);
					EventBus.getDefault().post(response.getData().getMsgCount());
					broadcastTotal();
				}
			}
		}, null);
	}

	private void broadcastTotal() {
		Intent refresh = new Intent(Constants.ActionS.ACTION_MESSAGE_REFRESH);
		refresh.putExtra("count", GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().getTotal());
		sendBroadcast(refresh);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
