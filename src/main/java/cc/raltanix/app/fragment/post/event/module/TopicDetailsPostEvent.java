/*
 * Event subclass that postAction builds for module codes 50 and 51, passing its arguments straight
 * through.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class TopicDetailsPostEvent extends PostEvent {

	public TopicDetailsPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
