/*
 * Event subclass that postAction builds for module codes 20 and 21, passing both arguments
 * unchanged.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class SmilePostEvent extends PostEvent {

	public SmilePostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
