/*
 * Event subclass that postAction builds for module codes 70 and 71, passing both arguments
 * unchanged.
 */
package cc.raltanix.app.fragment.post.event.module;

import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class HuoChaiPostEvent extends PostEvent {

	public HuoChaiPostEvent(boolean added, PostActionBean bean) {
		super(added, bean);
	}

}
