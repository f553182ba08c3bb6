/*
 * Casts each JSON action response to ActionReturn and reports the outcome for the bean given at
 * construction through PostActionUtil.postAction. An error code of "0", compared ignoring case,
 * posts success unless the bean's action is a special module. A null return or any other code
 * posts failure.
 */
package cc.raltanix.app.fragment.post.net.listener;

import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.event.action.PostActionUtil;

public class PostActionListener extends PostListener {

    public PostActionBean actionBean;

    @Override
    public void onResponse(Object obj) {
        handleActionReturn((ActionReturn) obj);
    }

    public PostActionListener(PostActionBean bean) {
        actionBean = bean;
    }

    public void handleActionReturn(ActionReturn actionReturn) {
        if (actionReturn != null && "0".equalsIgnoreCase(actionReturn.getError_code())) {

            if (PostActionUtil.isSpecialModule(actionBean.getAction())) {

            } else {
                PostActionUtil.postAction(true, actionBean);
            }

        } else {
            PostActionUtil.postAction(false, actionBean);
        }
    }
}
