package cc.raltanix.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.constants.GlobalVariable;

/**
 * 消息数刷新: on each start, broadcasts the unread total that GlobalVariable holds as "count" with
 * the message_refresh action, for the main screen's message icon.
 */
public class MessageRefreshService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent refresh = new Intent(Constants.ActionS.ACTION_MESSAGE_REFRESH);
		refresh.putExtra("count", GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().getTotal());
		sendBroadcast(refresh);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
