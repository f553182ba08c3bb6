/*
 * Immutable event describing a change in relation to a user, carrying an int type and a user id.
 * The static helpers post it on the default EventBus with type 1 for follow, 0 for unfollow, 11
 * for block and 10 for unblock.
 */
package im.event;

import de.greenrobot.event.EventBus;

public class UserRelationEvent {

	private int type;
	private String userId;

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public UserRelationEvent(int type, String userId) {
		this.type = type;
		this.userId = userId;
	}

	public static void postFollow(String userId) {
		EventBus.getDefault().post(new UserRelationEvent(1, userId));
	}

	public static void postUnfollow(String userId) {
		EventBus.getDefault().post(new UserRelationEvent(0, userId));
	}

	public static void postBlock(String userId) {
		EventBus.getDefault().post(new UserRelationEvent(11, userId));
	}

	public static void postUnblock(String userId) {
		EventBus.getDefault().post(new UserRelationEvent(10, userId));
	}

}
