/*
 * Event subclass that postAction builds for module codes 60 and 61, passing its arguments straight
 * through.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class TopicDetailsHotPostEvent extends PostEvent {

	public TopicDetailsHotPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
