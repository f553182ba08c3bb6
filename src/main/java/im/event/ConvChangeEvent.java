/*
 * Event type that exposes an AVIMConversation through getConversation.
 */
package im.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class ConvChangeEvent {
	
	private AVIMConversation conversation;

	public AVIMConversation getConversation() {
		return conversation;
	}

}
