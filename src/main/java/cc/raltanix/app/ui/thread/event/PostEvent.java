/*
 * Base event posted on EventBus after an action on a post. It carries the action bean, a posted
 * flag and a handled flag that subscribers can read and set.
 */
package cc.raltanix.app.ui.thread.event;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;

public class PostEvent {
    /**
     * The constructor always overwrites this default with its posted argument.
     */
    public boolean posted = true;
    /**
     * Starts false on each new event, and only setHandled changes it.
     */
    public boolean handled = false;
    public PostActionBean actionBean;

    public PostEvent(boolean posted, PostActionBean actionBean) {
        this.posted = posted;
        this.actionBean = actionBean;
    }

    public PostActionBean getActionBean() {
        return actionBean;
    }

    public boolean getHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
