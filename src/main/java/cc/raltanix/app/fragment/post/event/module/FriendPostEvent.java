/*
 * Event subclass that postAction builds for module codes 10 and 11, passing both arguments
 * unchanged.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class FriendPostEvent extends PostEvent {

	public FriendPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}
}
