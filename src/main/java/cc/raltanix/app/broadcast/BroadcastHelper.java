/*
 * Sends broadcast intents that carry no extras, each with a fixed action string, from one shared
 * instance. Login, logout and count-refresh events go through sendAction to the app-local
 * LocalBroadcastManager. Record start and record complete use context.sendBroadcast and are sent
 * only while MusicPlayerService reports it is running.
 */
package cc.raltanix.app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cc.raltanix.app.services.music.MusicPlayerService;

public class BroadcastHelper {

	private static BroadcastHelper instance = null;

	private BroadcastHelper() {
	}

	public static BroadcastHelper getInstance() {
		if (instance == null) {
			instance = new BroadcastHelper();
		}
		return instance;
	}

	public void sendAction(Context context, String action) {
		// A null context makes this a no-op, so callers need not check it.
		if (context != null) {
			LocalBroadcastManager.getInstance(context).a(new Intent(
					action));
		}
	}

	public void sendLoginSuccess(Context cxt) {
		sendAction(cxt, "ACTION_LOGIN_SUCCESS");
	}

	public void sendLogout(Context cxt) {
		sendAction(cxt, "ACTION_LOGOUT");
	}

	public void sendFriendCountRefresh(Context cxt) {
		sendAction(cxt, "ACTION_REFRESH_FRIENDCOUNT");
	}

	public void sendSquareMsgCountRefresh(Context cxt) {
		sendAction(cxt, "ACTION_REFRESH_SQUAREMSGCOUNT");
	}

	public void sendMsgCountRefresh(Context cxt) {
		sendAction(cxt, "ACTION_REFRESH_MSGCOUNT");
	}
	
	public void sendRecordStart(Context context) {
		if (context != null && MusicPlayerService.isRunning()) {
			context.sendBroadcast(new Intent(
					"ACTION_RECORD_START"));
		}
	}

	public void sendRecordComplete(Context context) {
		// The caller must pass a non-null context whenever the music service is running, since
		// this method uses it without a check.
		if (MusicPlayerService.isRunning()) {
			context.sendBroadcast(new Intent(
					"ACTION_RECORD_COMPLETE"));
		}
	}

}
