/*
 * Immutable event wrapping the single AVIMTypedMessage given to its constructor.
 */
package im.event;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class MsgEvent {
	
	private AVIMTypedMessage message;

	public MsgEvent(AVIMTypedMessage message) {
		this.message = message;
	}

	public AVIMTypedMessage getMessage() {
		return message;
	}

}
