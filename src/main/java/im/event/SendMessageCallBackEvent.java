/*
 * Event that reports a message-send outcome. It carries a category of 100 or 101 and a status of
 * 201, 202 or 203, and the constructor throws IllegalStateException for any other value. postSent
 * and postAck build this event and post it on the default EventBus.
 */
package im.event;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import de.greenrobot.event.EventBus;

public class SendMessageCallBackEvent {

	private AVIMTypedMessage message;
	private int category = 0; // 100 or 101
	private int status = 0; // 201, 202 or 203
	private AVIMException exception;

	public SendMessageCallBackEvent(int category, int status, AVIMTypedMessage message, AVIMException exception) {
		this.category = category;
		this.status = status;
		this.message = message;
		this.exception = exception;
		// For example, new SendMessageCallBackEvent(100, 204, m, null) throws, so callers must
		// pass one of the listed codes.
		if (category != 100 && category != 101) {
			throw new IllegalStateException("unkonwn type");
		}
		if (status != 201 && status != 202 && status != 203) {
			throw new IllegalStateException("unkonwn type");
		}
	}

	/**
	 * 发送 category 100 的事件，并发送 ClearHistoryEvent
	 */
	public static void postSent(int status, AVIMTypedMessage message, AVIMException exception) {
		EventBus.getDefault().post(new SendMessageCallBackEvent(100, status, message, exception));
		// Posted right after the category 100 event, on the same default bus.
		EventBus.getDefault().post(new ClearHistoryEvent(false, null));
	}

	/**
	 * 发送 category 101 的事件
	 */
	public static void postAck(int status, AVIMTypedMessage message, AVIMException exception) {
		EventBus.getDefault().post(new SendMessageCallBackEvent(101, status, message, exception));
	}

}
