/*
 * Holds an item callback and builds action beans from its position and view type plus a given
 * action type. The callback must be set before use.
 */
package cc.raltanix.app.ui.thread.ui.view;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;

public abstract class PostBaseView {

    public BaseItemCallBack callBack;

    public PostActionBean createActionBean(int actionType) {
        return new PostActionBean(callBack.getPosition(), callBack.getViewType(), actionType);
    }
}
