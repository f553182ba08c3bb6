/*
 * Event subclass that postAction builds for module codes 40 and 41, passing both arguments
 * unchanged.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class OthersPostEvent extends PostEvent {

	public OthersPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
