/*
 * Event that dispatchPostEvent posts for module codes 30 and 31. It adds no state to PostEvent.
 */
package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

public class PersonPostEvent extends PostEvent {
    public PersonPostEvent(boolean posted, PostActionBean bean) {
        super(posted, bean);
    }
}
