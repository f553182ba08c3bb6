/*
 * Event subclass that postAction builds for module codes 30 and 31, passing both arguments
 * unchanged.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class PersonPostEvent extends PostEvent {

	public PersonPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
