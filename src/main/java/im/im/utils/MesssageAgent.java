/*
 * Sends text, image and audio messages into one conversation and reports progress through an
 * optional SendCallback and through SendMessageCallBackEvent posts. Each send method builds a
 * typed message, copying media into a fresh app file first, and hands it to sendMessage.
 * sendMessage stamps the sender, the current conversation id, a random id, sending status and the
 * estimated server time, stores the message in TMsgsTable and sends it. Its completion updates the
 * stored row or routes failures through handleSendError. Events use 201 for failed, 202 for sent
 * and 203 for error codes 101 and 102.
 */
package im.im.utils;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.event.SendMessageCallBackEvent;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.manage.ChatManager;
import im.utils.ErrorUtils;
import im.utils.FileUtils;
import im.utils.IMUtils;
import im.utils.LeancloudUtils;
import im.utils.PathUtils;
import im.utils.PhotoUtils;
import im.utils.Utils;
import im.utils.bubble.BubbleManage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MesssageAgent {

	/**
	 * Used by the send methods; resendMessage takes its own callback instead.
	 */
	private SendCallback callback;

	public void setConversation(AVIMConversation conversation) {
		this.conversation = conversation;
	}
	/**
	 * May be null or replaced through setConversation; when null, a send fails only after the
	 * message has been stored.
	 */
	private AVIMConversation conversation;
	private ChatManager chatManager;

	public MesssageAgent(AVIMConversation conversation) {
		this.conversation = conversation;
		this.chatManager = ChatManager.getInstance();
	}

	public void setCallback(SendCallback callback) {
		this.callback = callback;
	}

	public interface SendCallback {
		public void onSending(AVIMTypedMessage message);

		public void onSendSuccess(AVIMTypedMessage message);

		public void onSendFailed(AVIMTypedMessage message, Exception exception);

		public void onSendError(AVIMTypedMessage message, int errorCode,
				Exception exception);
	}

	private void sendMessage(final AVIMTypedMessage message,
			final SendCallback callback) {

		// A missing connection only logs; the send still goes ahead.
		if (!chatManager.isConnected()) {
			MBLog.debug("im not connect");
		}
		// The conversation id stamped on the message comes from ConvCache, not from the held
		// conversation object.
		if (TextUtils.isEmpty(ConvCache.getCurrentConversationId())) {
			ErrorUtils.showSendNoConversationError();
		} else {
			// Kept in a final local so the completion can find the stored row with updateMessage.
			final String id = Utils.generateRandomToken();
			final long sendTime = IMTimeUtils.getServerTime();

			message.setFrom(GlobalVariable.getInstance().getUserId());
			message.setConversationId(ConvCache.getCurrentConversationId());
			message.setMessageId(id);
			message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSending);
			message.setTimestamp(sendTime);
			// 填充本地文件属性
			IMUtils.setLocalFileAttr(message);

			// Inserted before the network send, so onSending and both outcomes refer to a message
			// already in the local table.
			TMsgsTable.insertMessage(message);
			if (null != callback) {
				callback.onSending(message);
			}

			if (null == conversation) {
				message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
				if (null != callback) {
					callback.onSendFailed(message, null);
				}
				SendMessageCallBackEvent.postSent(201, message, null);
				MBLog.debug("消息发送失败:AVIMConversation未初始化");
				

			} else {
				conversation.sendMessage(message, 17,new AVIMConversationCallback(){

					@Override
					public void done(AVIMException e) {
						// App error code 100 counts as success: the status is forced to Sent and
						// the success path runs.
						if (null != e && !LeancloudUtils.isAppErrorCode100(e)) {

							message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
							handleSendError(message, e, callback);
							MBLog.debug("消息发送失败:"+e.toString());
						} else {
							if(LeancloudUtils.isAppErrorCode100(e)){
								message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
							}

							TMsgsTable.updateMessage(message, id);
							// Restores the local send time after the row update, so the message
							// passed to onSendSuccess carries it.
							message.setTimestamp(sendTime);

							// Event 202 is posted whether or not a callback is set.
							if (null != callback) {
								callback.onSendSuccess(message);
							}
							SendMessageCallBackEvent.postSent(202, message, e);
							MBLog.debug("消息发送成功");
						}
						
						
					}
							
					
				});

				try {
					// Sets the send time again right after dispatch; the completion may run before
					// or after this line.
					message.setTimestamp(sendTime);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}

	}

	public void resendMessage(final AVIMTypedMessage message,
			final SendCallback callback) {
		if (null == conversation) {
			message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
			if (null != callback) {
				callback.onSendFailed(message, null);
			}
			// Unlike sendMessage, the resend path posts through postAck.
			SendMessageCallBackEvent.postAck(201, message, null);
			MBLog.debug("消息发送失败:AVIMConversation未初始化");
		} else {
			final String id = message.getMessageId();
			final String userId = GlobalVariable.getInstance().getUserId();

			// The clone is what gets sent and updated, and the row is found by the original
			// message id.
			final AVIMTypedMessage resent = IMUtils.cloneWithLocalFile(message);
			conversation.sendMessage(resent, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					
					if (null != e && !LeancloudUtils.isAppErrorCode100(e)) {

						resent.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
						handleSendError(resent, e, callback);
						MBLog.debug("重发失败:"+e.toString());
					} else {
						if(LeancloudUtils.isAppErrorCode100(e)){
							resent.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
						}

						TMsgsTable.updateMessage(resent, id);

						// Here the 202 event posts only when a callback is set.
						if (null != callback) {
							callback.onSendSuccess(resent);
							SendMessageCallBackEvent.postAck(202, resent, null);
						}
						MBLog.debug("重发成功");
						
					}
					
				}
				
			});

			try {
				// The sender is set on the clone only after dispatch.
				resent.setFrom(userId);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// error code 101、102 按错误处理，其余按发送失败处理
	public void handleSendError(final AVIMTypedMessage message,
			AVIMException e, SendCallback callback) {
		// Each branch posts through postSent, even when called from resendMessage.
		if (LeancloudUtils.isAppErrorCode101(e)) {
			if (null != callback) {
				callback.onSendError(message, 101, e);
			}
			SendMessageCallBackEvent.postSent(203, message, e);
		} else if (LeancloudUtils.isAppErrorCode102(e)) {
			if (null != callback) {
				callback.onSendError(message, 102, e);
			}
			SendMessageCallBackEvent.postSent(203, message, e);
		} else {
			if (null != callback) {
				callback.onSendFailed(message, e);
			}
			SendMessageCallBackEvent.postSent(201, message, e);
		}

	}

	public void sendText(String text) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		
	    
	    Map<String, Object> msgAttr = new HashMap<String, Object>();	    
	    // Text messages always carry the current bubble id as an attribute.
	    msgAttr.put("bubble_id", BubbleManage.getBubbleId());	    
	    message.setAttrs(msgAttr);
		
		sendMessage(message, callback);
	}

	

	public void sendImageFile(String imagePath, boolean onlyReCompressWithPNG) {
		// A missing path or file shows an error and sends nothing.
		if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
			ErrorUtils.showSendFileMissingError(null);
		} else {
			// Media is copied or re-encoded to a new randomly named path, and the message is built
			// from that copy rather than the caller's file.
			String destPath = PathUtils.getFilePath(Utils
					.generateRandomToken());

			// 对于GIF动画不能再压缩
			if (imagePath.toLowerCase().contains(".gif")) {
				FileUtils.copyFile(imagePath, destPath);
			} else {
				// Emoticons are copied unchanged, while ordinary images are scaled before saving.
				if (onlyReCompressWithPNG) {
					FileUtils.copyFile(imagePath, destPath);
				} else {
					PhotoUtils.scaleAndSaveImage(imagePath, destPath);

				}
			}

			try {
				AVIMImageMessage message = new AVIMImageMessage(destPath);
				// Only emoticon images get attributes, marked "emoticon" with the bubble id; plain
				// images carry none.
				if (onlyReCompressWithPNG) {
					Map<String, Object> msgAttr = new HashMap<String, Object>();
					msgAttr.put("type", "emoticon");					
					msgAttr.put("bubble_id", BubbleManage.getBubbleId());					
					message.setAttrs(msgAttr);
				}
				sendMessage(message, callback);
			} catch (IOException e) {
				ErrorUtils.showSendFileError(null);
				e.printStackTrace();
			}
		}
	}
	public void sendImage(String imagePath) {
		sendImageFile(imagePath, false);
	}

	public void sendAudio(String audioPath) {
		if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
			ErrorUtils.showSendFileMissingError(null);
		} else {
			String destPath = PathUtils.getFilePath(Utils
					.generateRandomToken());

			// Audio is copied unchanged before the message is built from the copy.
			FileUtils.copyFile(audioPath, destPath);
			AVIMAudioMessage message;
			try {
				// An IOException here is printed and an error is shown.
				message = new AVIMAudioMessage(destPath);
				Map<String, Object> msgAttr = new HashMap<String, Object>();
				
				msgAttr.put("bubble_id", BubbleManage.getBubbleId());
			    
			    message.setAttrs(msgAttr);
				sendMessage(message, callback);
			} catch (IOException e) {
				ErrorUtils.showSendFileError(null);
				e.printStackTrace();
			}
		}
	}
	
}
