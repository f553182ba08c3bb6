/*
 * Sends app-wide notices. Login, logout and count refreshes go out as in-process
 * LocalBroadcastManager intents named by their action. Recording start and completion go out as
 * system broadcasts, and only while MBAudioService reports that it is running. Callers reach it
 * through a lazily created singleton.
 */
package cc.raltanix.app.receiver.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cc.raltanix.app.receiver.push.PushTagUtil;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;

public class BroadcastHelper {
	
	private static BroadcastHelper instance;
	
	private BroadcastHelper() {
	
	}
	
	public static BroadcastHelper getInstance() {
		if (instance == null)
			instance = new BroadcastHelper();
		return instance;
	}
	
	/**
	 * 发送本地广播
	 * 
	 * @param c
	 * @param action 广播的action
	 */
	public void sendBroadcastAction(Context c, String action) {
		// A null context drops the broadcast instead of throwing.
		if (c != null) {
			LocalBroadcastManager.getInstance(c).sendBroadcast(
					new Intent(action));
		}
	}
	
	/**
	 * After the login broadcast, the push alias is refreshed through a new PushTagUtil on the same
	 * context.
	 */
	public void notifyLoginSuccess(Context c) {
		sendBroadcastAction(c, "ACTION_LOGIN_SUCCESS");
		
		PushTagUtil util = new PushTagUtil();
		util.updateAlias(c);
	}
	
	public void notifyRegistLoginSuccess(Context c) {
		sendBroadcastAction(c, "ACTION_REGIST_LOGIN_SUCCESS");
	}
	
	public void notifyLogout(Context c) {
		sendBroadcastAction(c, "ACTION_LOGOUT");
	}
	
	public void notifyFriendCountRefresh(Context c) {
		sendBroadcastAction(c, "ACTION_REFRESH_FRIENDCOUNT");
	}
	
	public void notifySquareMsgCountRefresh(Context c) {
		sendBroadcastAction(c, "ACTION_REFRESH_SQUAREMSGCOUNT");
	}
	
	public void notifyMsgCountRefresh(Context c) {
		sendBroadcastAction(c, "ACTION_REFRESH_MSGCOUNT");
	}

	public void notifyRecordStart(Context c) {
		if (c != null) {
			if (MBAudioService.isRunning()) {
				// Context.sendBroadcast, unlike the local sends above, is not limited to receivers
				// registered with LocalBroadcastManager.
				c.sendBroadcast(new Intent(
						"ACTION_RECORD_START"));
			}
		}
	}
	
	
	public void notifyRecordComplete(Context c) {
		if (MBAudioService.isRunning()) {
			c.sendBroadcast(new Intent("ACTION_RECORD_COMPLETE"));
		}
	}
	
	/**
	 * A chat audio is about to play: the background player pauses.
	 */
	public void pauseBackgroundAudio(Context c) {
		MBBroadcastUtil.sendPauseBroadcast(c);
	}

}
