/*
 * Immutable event holding a clearAll flag and a conversation id. SendMessageCallBackEvent.postSent
 * posts it with false and null.
 */
package im.event;

public class ClearHistoryEvent {

	private boolean clearAll;
	private String conversationId;

	public boolean getClearAll() {
		return clearAll;
	}

	public String getConversationId() {
		return conversationId;
	}

	public ClearHistoryEvent(boolean clearAll, String conversationId) {
		this.clearAll = clearAll;
		this.conversationId = conversationId;
	}

}
