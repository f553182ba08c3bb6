/*
 * Event subclass that postAction builds for module codes 80 and 81, passing its arguments straight
 * through.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class ThreadDetailsPostEvent extends PostEvent {

	public ThreadDetailsPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
