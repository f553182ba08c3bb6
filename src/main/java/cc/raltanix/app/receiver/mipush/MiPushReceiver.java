/*
 * Receives Mi push callbacks. A tapped notification is parsed from JSON and routed by
 * PushJumpUtil. An arriving offline-type push either triggers PushJumpUtil's arrival handling or
 * is cleared. A successful registration uploads the registration id when it differs from the
 * stored one.
 */
package cc.raltanix.app.receiver.mipush;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.network.com.RegistPushCom;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.google.gson.JsonSyntaxException;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import login.utils.LoginUtils;

public class MiPushReceiver extends PushMessageReceiver {
	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		// praseJson yields null on malformed JSON and the dispatch still proceeds, since
		// dispatchPush has its own branch for null data.
		PushMessageBean data = praseJson(message.getContent());
		PushJumpUtil.jumpByPush(context, data);
	}
	
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// On a device that does not use Mi push, nothing below runs.
		if (!AppVersionUtils.isMiPushDevice()) {
			// This uses the overload without an id, unlike the calls below, which pass
			// message.getNotifyId().
			MiPushClient.clearNotification(context);
			return;
		}
		
		// 仅处理离线类型的推送
		PushMessageBean data = praseJson(message.getContent());
		// Non-offline pushes and content that fails to parse are left as delivered.
		if (data != null && PushJumpUtil.isOfflinePush(data)) {
			if (LoginUtils.isLoggedIn()) {
				data.setTitle(message.getTitle()); // 设置通知时的title
				
				// MiPushClient.clearNotification is called with the notify id when the user is logged out, or when
				// showArrivedPush returns true.
				if (PushJumpUtil.showArrivedPush(context, data)) {
					MiPushClient.clearNotification(context, message.getNotifyId());
				}
			} else {
				MiPushClient.clearNotification(context, message.getNotifyId());
			}
		} 
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
	
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		// The first command argument is taken as the registration id. An absent or empty argument
		// list leaves it null, which blocks the upload below.
		String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
		
		if ("register".equals(command)) {
			if (commandMessage.getResultCode() == 0L && !TextUtils.isEmpty(regId)) {
				// 若未上传或regid与保存的不一致时，重新上传
				if (!regId.equalsIgnoreCase(SharePreferenceUtil.getMipushRegisterId(context))) {
					RegistPushCom.registerPush(context, this, regId);
				}
			} 
		}
		
	}
	
	private PushMessageBean praseJson(String json) {
		PushMessageBean data = null;
		
		try {
			data = MJsonUtil.fromJson(json, PushMessageBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
}
